package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.LimitsType;
import com.ralvinix.omilib.OmiMessage.UserMonitoringType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

/**
 *   Handles the OMI common data elements.
 *   Property data is stored and can be accessed by get/set methods on a per property basis or by passing an object that
 *   describes the properties.
 *
 */
public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	/**
	 *   User device sync settings with all parameters
	 *   
	 */
	public static class UserDeviceSyncOMMClass 
	{
		public boolean enable = false;
		public String  omm1DomainName = null;
		public String  omm2DomainName = null;
		public String  user = null;
		public String  password = null;
	}
	
	/**
	 *   Common data UserDeviceSyncOMM handler.
	 *   
	 */
	private class CommonDataItemUserDeviceSyncOMM extends CommonDataItemClass {
		private UserDeviceSyncOMMClass val;

		public CommonDataItemUserDeviceSyncOMM(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId, OmiMessage.OpenRespAttribType.haveUserDeviceSync);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            // A full load replaces the whole value, so fields missing from the message become null
            // or false rather than keeping old data.
            val = new UserDeviceSyncOMMClass();
            val.enable = msg.getAttribValBool(attribIds.enable.name());
            val.omm1DomainName = msg.getAttribVal(attribIds.omm1DomainName.name());
            val.omm2DomainName = msg.getAttribVal(attribIds.omm2DomainName.name());
            val.user = msg.getAttribVal(attribIds.user.name());
            
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	// Without stored data there is nothing to merge into, so the message is treated as a
        	// full load instead.
        	if (val != null) {
        		Boolean En;
        		// enable is read with the optional getter, so a message without it keeps the
        		// current flag instead of failing or resetting it.
        		if ((En = msg.getAttribValBoolNotMandatory(attribIds.enable.name())) != null)
        			val.enable = En;
        		String attribVal;
        		// Only attributes present in the message overwrite stored fields; absent ones keep
        		// their previous values. The password is never read back from a message.
        		if ((attribVal = msg.getAttribVal(attribIds.omm1DomainName.name())) != null)
        			val.omm1DomainName = attribVal;
        		if ((attribVal = msg.getAttribVal(attribIds.omm2DomainName.name())) != null)
        			val.omm2DomainName = attribVal;
        		if ((attribVal = msg.getAttribVal(attribIds.user.name())) != null)
        			val.user = attribVal;
        		
        		super.updateDataFromMessage(msg);
	    	} else {
	            setDataFromMessage(msg); 
	    	}
        }

        @Override
        public UserDeviceSyncOMMClass getVal() {
            return val;
        }
        
        @Override
        public void setVal(Object newVal) {
            // this val will not be a reference to newVal
        	setEnable(((UserDeviceSyncOMMClass)newVal).enable);
        	setOMM1DomainName(((UserDeviceSyncOMMClass)newVal).omm1DomainName);
        	setOMM2DomainName(((UserDeviceSyncOMMClass)newVal).omm2DomainName);
        	setUser(((UserDeviceSyncOMMClass)newVal).user);
        	setPassword(((UserDeviceSyncOMMClass)newVal).password);
        }

        private void setEnable(boolean newEnable) {    
        	create();
        		
        	if (val.enable != newEnable) {
        		val.enable = newEnable;
        		changed = true;
        	}        	
        }
  
        private void setOMM1DomainName(String newOmm1DomainName) {
        
        	create();
        	
        	// A null domain name leaves the stored value unchanged, so an existing name cannot be
        	// cleared through setVal.
        	if (newOmm1DomainName != null) {
	        	if (val.omm1DomainName != null) {
	        		if (!val.omm1DomainName.equals(newOmm1DomainName)) {
	        			val.omm1DomainName = newOmm1DomainName;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.omm1DomainName = newOmm1DomainName;
	        		changed = true;
	        	}    
        	}
        }
  
        private void setOMM2DomainName(String newOmm2DomainName) {
        	
        	create();
        	
        	if (newOmm2DomainName != null) {
	        	if (val.omm2DomainName != null) {
	        		if (!val.omm2DomainName.equals(newOmm2DomainName)) {
	        			val.omm2DomainName = newOmm2DomainName;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.omm2DomainName = newOmm2DomainName;
	        		changed = true;
	        	}
        	}
        }

        private void setUser(String newUser) {      	
        	
        	create();
        	
        	if (newUser != null) {
	        	if (val.user != null) {
	        		if (!val.user.equals(newUser)) {
	        			val.user = newUser;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.user = newUser;
	        		changed = true;
	        	}    
        	}	
        }
  
        /**
         *   Stores the password RSA-encrypted and Base64-encoded
         * 
         */
        private void setPassword(String newPassword) {
        	
        	create();
        	
        	if (newPassword != null) {	
        		// The plain password is never kept; only the RSA result, Base64-encoded, is stored
        		// and sent. If encryption returns null the stored password is cleared and an error
        		// is logged, and changed is not raised for that field.
        		byte[] encBytes = OmiRSA.encrypt(newPassword);
        		if (encBytes != null) {
        			char[] chars = Base64Coder.encode(encBytes);
        			val.password = new String(chars);
        			changed = true;
        		}
        		else {
        			val.password = null;
        			UtilSpy.spyError(SpyIdEnum.OMI_DB, this, "CommonData system credentials: Password encryption failed");
        		}
        		
        	}
        	else {
        		// A null password clears the stored one without raising changed, so passing null
        		// alone does not trigger a set request.
        		val.password = null;
        	}
        }

        /**
         * Lazily creates the value on the first setter call and marks the item changed, so a fresh
         * item always counts as modified even if every field matches the defaults.
         */
        private void create() {
        	if (val == null) {
            	val = new UserDeviceSyncOMMClass();
                changed = true;
        	}
        }
        
        @Override
        public OmiMessage BuildSetReq() {
            // Reads val without a null check; call this only after the value has been loaded from
            // a message or set through setVal.
            OmiMessage msg = new OmiMessage(setId.name());
            
            msg.addAttrib(attribIds.enable.name(), val.enable);
            msg.addAttrib(attribIds.omm1DomainName.name(), val.omm1DomainName);
            msg.addAttrib(attribIds.omm2DomainName.name(), val.omm2DomainName);
            msg.addAttrib(attribIds.user.name(), val.user);
            // Password: just insert if it not null
            if (val.password != null) {
                msg.addAttrib(attribIds.password.name(), val.password);
            }

            return msg;
        }
        
	}
	
	/**
	 *   Licensing limits data
	 *   
	 */
	public static class LimitsClass  
	{
		public int axiClients;
		public int codec;
		public int ldapServer;
		public int licLatency;
		public int ppnNum;
		public int records;
		public int rfpNum;
		public int site;
		public int ssidWlan;
		public int ssidWlanKey;
		public int ppProfileNum;
		public int certificatNum;
		public int trigger;
		public int urlLen;
		public int userId;
		public int dnsServer;
		public int ntpServer;
		public int wlanClients;
		public int wlanMacFilter;
		public int xmlBuiltInAppl;
		public int bluetoothBeacons;
		public int bluetoothNeighbours;
		public int bluetoothRssiValues;
		public int conferenceRooms;
		
		public int xmlDynAppl;
		public int xmlCorpDirAppl; 
		public int limitRTT1; 
		public int limitRTT2;
		public int limitRTT3; 
		public int limitRTT4; 
	}
	
	/**
	 *   Common data Limits handler.
	 *   
	 */
	private class CommonDataItemLimits extends CommonDataItemClass {
		public LimitsClass val = null;

		public CommonDataItemLimits(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new LimitsClass();
            // The value must exist before getAttribValues is called, because that method writes
            // straight into val.
            getAttribValues(msg);
            
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {
        		// An update rereads every limit instead of merging, so an update message carries
        		// the full set of limits.
        		getAttribValues(msg);
        		
        		super.updateDataFromMessage(msg);
        	}	
        }

        @Override
        public LimitsClass getVal() {
            return val;
        }
        

        
    	private void getAttribValues(OmiMessage msg) {
    		// axiClients is read only when present and falls back to 0 otherwise; every other
    		// limit is read unconditionally by getAttribValInt.
    		if (msg.getAttribVal(LimitsType.axiClients.name()) != null) val.axiClients = msg.getAttribValInt(LimitsType.axiClients.name());
    		else  val.axiClients = 0;
            val.codec = msg.getAttribValInt(LimitsType.codec.name());
            val.ldapServer = msg.getAttribValInt(LimitsType.ldapServer.name());
            val.licLatency = msg.getAttribValInt(LimitsType.licLatency.name());
            val.ppnNum = msg.getAttribValInt(LimitsType.ppnNum.name());
            val.records = msg.getAttribValInt(LimitsType.records.name());
            val.rfpNum = msg.getAttribValInt(LimitsType.rfpNum.name());
            val.site = msg.getAttribValInt(LimitsType.site.name());
            val.ssidWlan = msg.getAttribValInt(LimitsType.ssidWlan.name());
            val.ssidWlanKey = msg.getAttribValInt(LimitsType.ssidWlanKey.name());
            val.ppProfileNum = msg.getAttribValInt(LimitsType.ppProfileNum.name());
            val.certificatNum = msg.getAttribValInt(LimitsType.certificatNum.name());
            val.trigger = msg.getAttribValInt(LimitsType.trigger.name());
            val.urlLen = msg.getAttribValInt(LimitsType.urlLen.name());
            val.userId = msg.getAttribValInt(LimitsType.userId.name());
            val.dnsServer = msg.getAttribValInt(LimitsType.dnsServer.name());
            val.ntpServer = msg.getAttribValInt(LimitsType.ntpServer.name());
            val.wlanClients = msg.getAttribValInt(LimitsType.wlanClients.name());
            val.wlanMacFilter = msg.getAttribValInt(LimitsType.wlanClients.name());
            val.xmlBuiltInAppl = msg.getAttribValInt(LimitsType.xmlBuiltInAppl.name());
            val.bluetoothBeacons = msg.getAttribValInt(LimitsType.bluetoothBeacons.name());
            val.bluetoothNeighbours = msg.getAttribValInt(LimitsType.bluetoothNeighbours.name());
            val.bluetoothRssiValues = msg.getAttribValInt(LimitsType.bluetoothRssiValues.name());
            val.conferenceRooms = msg.getAttribValInt(LimitsType.conferenceRooms.name());
            val.xmlDynAppl = msg.getAttribValInt(LimitsType.xmlDynAppl.name());
            val.xmlCorpDirAppl = msg.getAttribValInt(LimitsType.xmlCorpDirAppl.name());
            val.limitRTT1 = msg.getAttribValInt(LimitsType.limitRTT1.name());
            val.limitRTT2 = msg.getAttribValInt(LimitsType.limitRTT2.name());
            val.limitRTT3 = msg.getAttribValInt(LimitsType.limitRTT3.name());
            val.limitRTT4 = msg.getAttribValInt(LimitsType.limitRTT4.name());
		}
	}
	
	/**
	*   User monitoring with all parameters
	*   
	*/
	public static class UserMonitoringClass 
	{
		public int startupDelay;
		public int escalationDelay;
		public int activityTimeout1;
	    public  int activityTimeout2;
	    public int batteryThresholdValue;
	    public boolean locatingEscalation = false;
	}

	/**
	*   Common data UserMonitoring handler.
	*   
	*/
	private class CommonDataItemUserMonitoring extends CommonDataItemClass {
		public UserMonitoringClass val = null;

		public CommonDataItemUserMonitoring(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId, OmiMessage.OpenRespAttribType.haveUMO);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            // A full load replaces every monitoring field, so a partial message resets the fields
            // it leaves out to whatever the getters return for them.
            val = new UserMonitoringClass();
            val.startupDelay = msg.getAttribValInt(UserMonitoringType.startupDelay.name());
            val.escalationDelay = msg.getAttribValInt(UserMonitoringType.escalationDelay.name());
            val.activityTimeout1 = msg.getAttribValInt(UserMonitoringType.activityTimeout1.name());
            val.activityTimeout2 = msg.getAttribValInt(UserMonitoringType.activityTimeout2.name());
            val.batteryThresholdValue = msg.getAttribValInt(UserMonitoringType.batteryThresholdValue.name());
            val.locatingEscalation = msg.getAttribValBool(UserMonitoringType.locatingEscalation.name());

            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {  // update existing data
        		// ignore values that are not in the attr list
			
				String attribVal = null;
				// The presence check only decides whether to update; the value itself is parsed
				// again with the typed getter, so a field missing from the message keeps its old
				// value.
				if ((attribVal = msg.getAttribVal(UserMonitoringType.startupDelay.name())) != null) 
					val.startupDelay = msg.getAttribValInt(UserMonitoringType.startupDelay.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.escalationDelay.name())) != null) 
					val.escalationDelay = msg.getAttribValInt(UserMonitoringType.escalationDelay.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.activityTimeout1.name())) != null) 
					val.activityTimeout1 = msg.getAttribValInt(UserMonitoringType.activityTimeout1.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.activityTimeout2.name())) != null) 
					val.activityTimeout2 = msg.getAttribValInt(UserMonitoringType.activityTimeout2.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.batteryThresholdValue.name())) != null) 
					val.batteryThresholdValue = msg.getAttribValInt(UserMonitoringType.batteryThresholdValue.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.locatingEscalation.name())) != null) 
					val.locatingEscalation = msg.getAttribValBool(UserMonitoringType.locatingEscalation.name());

    			super.updateDataFromMessage(msg);
        	}	
     	}

        @Override
        public UserMonitoringClass getVal() {
            return val;
        }

        /**
         * Creates the value on first use and marks the item changed, so setVal on an empty item
         * always ends in a set request.
         */
        private void create() {
        	if (val == null) {
            	val = new UserMonitoringClass();
                changed = true;
        	}
        }
        
        @Override
        public void setVal(Object newVal) {
            // this val will not be a reference to newVal
        	setStartupDelay(((UserMonitoringClass)newVal).startupDelay);
        	setEscalationDelay(((UserMonitoringClass)newVal).escalationDelay);
        	setActivationTimeout1Delay(((UserMonitoringClass)newVal).activityTimeout1);
        	setActivationTimeout2Delay(((UserMonitoringClass)newVal).activityTimeout2);
        	setBatteryThresholdValue(((UserMonitoringClass)newVal).batteryThresholdValue);
        	setLocatingEscalation(((UserMonitoringClass)newVal).locatingEscalation);
        }

        private void setStartupDelay(int newStartupDelay) {        
        	
        	create();
        	
        	if (val.startupDelay != newStartupDelay) {
        		val.startupDelay = newStartupDelay;
        		changed = true;
        	}        	
        }
  
        private void setEscalationDelay(int newEscalationDelay) {
        
        	create();
        	
        	if (val.escalationDelay != newEscalationDelay) {
        		val.escalationDelay = newEscalationDelay;
        		changed = true;
        	}
        	
        }
  
        private void setActivationTimeout1Delay(int newActivationTimeout1Delay) {
        	
        	create();
        	
        	if (val.activityTimeout1 != newActivationTimeout1Delay) {
        		val.activityTimeout1 = newActivationTimeout1Delay;
        		changed = true;
        	}
        }
  
        private void setActivationTimeout2Delay(int newActivationTimeout2Delay) {
        	
        	create();
        	
        	if (val.activityTimeout2 != newActivationTimeout2Delay) {
        		val.activityTimeout2 = newActivationTimeout2Delay;
        		changed = true;
        	}
        }

        private void setBatteryThresholdValue(int newBatteryThresholdValue) {
          	
           create();
           
           if (val.batteryThresholdValue != newBatteryThresholdValue) {
        	   val.batteryThresholdValue = newBatteryThresholdValue;
        	   changed = true;
           }
        }

        private void setLocatingEscalation(boolean newLocatingEscalation) {
          	
            create();
            
            if (val.locatingEscalation != newLocatingEscalation) {
         	   val.locatingEscalation = newLocatingEscalation;
         	   changed = true;
            }
         }
        
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            
            // All six fields are always sent; val must be non-null here.
            msg.addAttrib(UserMonitoringType.startupDelay.name(), val.startupDelay);
            msg.addAttrib(UserMonitoringType.escalationDelay.name(), val.escalationDelay);
            msg.addAttrib(UserMonitoringType.activityTimeout1.name(), val.activityTimeout1);
            msg.addAttrib(UserMonitoringType.activityTimeout2.name(), val.activityTimeout2);
            msg.addAttrib(UserMonitoringType.batteryThresholdValue.name(), val.batteryThresholdValue);
            msg.addAttrib(UserMonitoringType.locatingEscalation.name(), val.locatingEscalation);
            
            return msg;
        }

        @Override
        public void clear() {
        	// Dropping val makes the next update message do a full load instead of a merge.
        	super.clear();
   		 	val = null;
        }
        
	}
	
	/**
	 *   NTP server configuration
	 *   
	 */
	public static class NTPServerCnfClass 
	{
		public String srv1 = null;
		public String srv2 = null;
		public String srv3 = null;
	}
	
	/**
	 *   Common data NTPServer handler.
	 *   
	 */
	private class CommonDataItemNTPServer extends CommonDataItemClass {
		public NTPServerCnfClass val = null;

		public CommonDataItemNTPServer(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new NTPServerCnfClass();
            // Missing server names are stored as null. BuildSetReq and toString skip null entries.
            val.srv1 = msg.getAttribVal(attribIds.ntpServerName1.name());
            val.srv2 = msg.getAttribVal(attribIds.ntpServerName2.name());
            val.srv3 = msg.getAttribVal(attribIds.ntpServerName3.name());
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {  // update existing data
        	
				// ignore values that are not in the attr list
				String attribVal = null;
				// Only names present in the message replace stored ones, so a server cannot be
				// removed by leaving it out of an update.
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName1.name())) != null) {
					val.srv1 = attribVal;
				}
	
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName2.name())) != null) {
					val.srv2 = attribVal;
				}
				
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName3.name())) != null) {
					val.srv3 = attribVal;
				}
				
	    		super.updateDataFromMessage(msg);
        	}	
        }

        @Override
        public NTPServerCnfClass getVal() {
            return val;
        }
        
        @Override
        public void setVal(Object newVal) {

        	// create runs before the comparisons so val is never null below. On an empty item it
        	// also raises changed even when newVal holds only nulls.
        	create();

        	// For each server, a null in newVal keeps the current name. A non-null value replaces
        	// it and raises changed only if it differs, so no name can be cleared this way.
        	if (val.srv1 != null) {
	        	if (((NTPServerCnfClass)newVal).srv1 != null) {
		    		if (!val.srv1.equals(((NTPServerCnfClass)newVal).srv1)) {
		    			val.srv1 = ((NTPServerCnfClass)newVal).srv1;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv1 != null) {
        			val.srv1 = ((NTPServerCnfClass)newVal).srv1;
        			changed = true;	
        		}
        	}
        	
        	if (val.srv2 != null) {
	        	if (((NTPServerCnfClass)newVal).srv2 != null) {
		    		if (!val.srv2.equals(((NTPServerCnfClass)newVal).srv2)) {
		    			val.srv2 = ((NTPServerCnfClass)newVal).srv2;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv2 != null) {
        			val.srv2 = ((NTPServerCnfClass)newVal).srv2;
        			changed = true;	
        		}
        	}
        	
        	if (val.srv3 != null) {
	        	if (((NTPServerCnfClass)newVal).srv3 != null) {
		    		if (!val.srv3.equals(((NTPServerCnfClass)newVal).srv3)) {
		    			val.srv3 = ((NTPServerCnfClass)newVal).srv3;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv3 != null) {
        			val.srv3 = ((NTPServerCnfClass)newVal).srv3;
        			changed = true;	
        		}
        	}
        }
        
        private void create() {
        	if (val == null) {
            	val = new NTPServerCnfClass();
                changed = true;
        	}
        }
        
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            
            // Unset servers are left out of the request instead of being sent empty.
            if (val.srv1 != null) msg.addAttrib(attribIds.ntpServerName1.name(), val.srv1);
            if (val.srv2 != null) msg.addAttrib(attribIds.ntpServerName2.name(), val.srv2);
            if (val.srv3 != null) msg.addAttrib(attribIds.ntpServerName3.name(), val.srv3);
            
            return msg;
        }
        
        @Override
        public void clear() {
        	super.clear();
   		 	val = null;
        }
        
        @Override
        public String toString() {
        	// Joins the servers that are set with ", ", e.g. srv1 "a" and srv3 "c" give "a, c". If
        	// srv1 is null the result starts with ", ". This throws if val is null.
        	String retVal = "";
        	
        	if (val.srv1 != null) retVal += val.srv1;
    		if (val.srv2 != null) retVal += ", " + val.srv2;
    		if (val.srv3 != null)retVal += ", " + val.srv3;

        	return retVal;
        }
	}
	
    /**
     * There is one slot per CommonDataItemEnum constant, so adding a constant grows the array
     * automatically.
     */
    private CommonDataItemClass dataElems[] = new CommonDataItemClass[CommonDataItemEnum.values().length];  

}
