package com.ralvinix.omilib;

/**
 * OMI CommonData configuration changes event handler class.<br>
 */
public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	public static class BasicSIPClass {
		/**
		 * UDP is used when a message carries no transport attribute.
		 */
		public OmiMessage.SIPSecureTransportProtocolType transportProt = OmiMessage.SIPSecureTransportProtocolType.UDP;
		public String proxyServer = null;							//CommonData.SIP.BasicSIP.proxyServer
		public int proxyPort = 0;									//CommonData.SIP.BasicSIP.proxyPort
		public String outboundProxyServer = null;					//CommonData.SIP.BasicSIP.outboundProxyServer
		public int outboundProxyPort = 0;							//CommonData.SIP.BasicSIP.outboundProxyPort
		public String regServer = null;								//CommonData.SIP.BasicSIP.regServer
		public int regPort = 0;										//CommonData.SIP.BasicSIP.regPort
		public int regPeriod = 0;									//CommonData.SIP.BasicSIP.regPeriod
		public String sipRegisterCheckNum = null;					//CommonData.SIP.BasicSIP.sipRegisterCheckNum
		/**
		 * Boxed so null can mean "not provided"; BuildSetReq omits it then.
		 */
		public Boolean gruu = null;									//CommonData.SIP.BasicSIP.gruu
		
		public BasicSIPClass() {}
		
		/**
		 * Transport, outbound proxy and gruu keep their field defaults here and are filled in
		 * separately.
		 */
		public BasicSIPClass(String proxyServer, int proxyPort, String regServer, int regPort, int regPeriod, String sipRegisterCheckNum) {
			this.proxyServer 			= proxyServer;
			this.proxyPort 				= proxyPort;
			this.regServer 				= regServer;
			this.regPort 				= regPort;
			this.regPeriod 				= regPeriod;
			this.sipRegisterCheckNum 	= sipRegisterCheckNum;
		}
	}
	
	public static class AdvancedSIPClass {
		public boolean mwiSubscription = false;						//CommonData.SIP.AdvancedSIP.mwiSubscription
		public boolean userAgentInfo = false;						//CommonData.SIP.AdvancedSIP.userAgentInfo
		public boolean userAgentCompatibility = false;				//CommonData.SIP.AdvancedSIP.userAgentCompatibility
		public boolean xRalvinixId = false;							//CommonData.SIP.AdvancedSIP.xRalvinixId
		public String dialTerminator = "#";							//CommonData.SIP.AdvancedSIP.dialTerminator
		public int regTimeoutRetryTimer = 0;						//CommonData.SIP.AdvancedSIP.regTimeoutRetryTimer
		public int regFailedRetryTimer = 0;							//CommonData.SIP.AdvancedSIP.regFailedRetryTimer
		public int transactionTimer = 0;							//CommonData.SIP.AdvancedSIP.transactionTimer
		public int blacklistTimeout = 0;							//CommonData.SIP.AdvancedSIP.blacklistTimeout
		public OmiMessage.CallerDeterminationType callerDetermination = OmiMessage.CallerDeterminationType.PAssertIdentity;	//CommonData.SIP.AdvancedSIP.callerDetermination
		public boolean multipleRing = true;							//CommonData.SIP.AdvancedSIP.multipleRing
		public OmiMessage.SemiAttendedTransferModeType sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.Blind; //CommonData.SIP.AdvancedSIP.sAttTransferMode
		public boolean referToWithReplaces = false;					//CommonData.SIP.AdvancedSIP.referToWithReplaces
		/**
		 * Both reject codes start at 486 until a message overrides them.
		 */
		public int callRejectStateCodeUsr = 486;					//CommonData.SIP.AdvancedSIP.callRejectStateCodeUsr
		public int callRejectStateCodeDev = 486;					//CommonData.SIP.AdvancedSIP.callRejectStateCodeDev
		public int sessionTimer = 0;								//CommonData.SIP.AdvancedSIP.sessionTimer
		/**
		 * Starts at 180 rather than 0, unlike the other timers here.
		 */
		public int incomingCallTimeout = 180;						//CommonData.SIP.AdvancedSIP.incomingCallTimeout
		public OmiMessage.SIPContactMatchingType contactMatching = null; 	//CommonData.SIP.AdvancedSIP.contactMatching
	}
	
	/**
	 * Common data item holding the BasicSIP settings.
	 */
	private class CommonDataItemBasicSIP extends CommonDataItemClass {
		/**
		 * Null until a message or a setter supplies data; BuildSetReq relies on it being set.
		 */
		public BasicSIPClass val = null;
		public CommonDataItemBasicSIP(OmiMessage.elemIds getId, OmiMessage.elemIds setId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds clrId) {
			super(getId, setId, addId, delId, clrId);
		}
		// override base class method
		@Override
		protected void setDataFromMessage(OmiMessage m){
			// take the whole value from the message attributes
			val = new BasicSIPClass(
					m.getAttribVal(OmiMessage.BasicSIPType.proxyServer.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.proxyPort.name()),
					m.getAttribVal(OmiMessage.BasicSIPType.regServer.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.regPort.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.regPeriod.name()),
					m.getAttribVal(OmiMessage.BasicSIPType.sipRegisterCheckNum.name()));
			// transportProt keeps its UDP default when the attribute is absent; a present value
			// that is not an enum constant name makes valueOf throw IllegalArgumentException.
			if(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()) != null) { 
				val.transportProt = OmiMessage.SIPSecureTransportProtocolType.valueOf(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()));
			}
			val.outboundProxyServer = m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyServer.name());
			val.outboundProxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.outboundProxyPort.name());
			val.gruu = m.getAttribValBoolNotMandatory(OmiMessage.BasicSIPType.gruu.name());
			// The base class is called only after val is fully rebuilt.
			super.setDataFromMessage(m);
		}
		// override base class method
		@Override
		protected void updateDataFromMessage(OmiMessage m){
			// A partial update is only meaningful on top of earlier data; with no stored value the
			// message is handled as a full set.
			if(val != null) {
				//some values were read before
				//attributes / values are not mandatory, only the ones present are updated
				if(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()) != null) { 
					val.transportProt = OmiMessage.SIPSecureTransportProtocolType.valueOf(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()));
				}
				// Strings are updated only when the attribute is present, so an update message can
				// never reset a stored string to null.
				String x = m.getAttribVal(OmiMessage.BasicSIPType.proxyServer.name());
				if(x != null) { val.proxyServer = x; }
				// Presence is tested with getAttribVal before reading the int, so an absent port
				// keeps the stored value instead of taking whatever the int accessor returns for a
				// missing attribute.
				if(m.getAttribVal(OmiMessage.BasicSIPType.proxyPort.name()) != null) { 
					val.proxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.proxyPort.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyServer.name());
				if(x != null) { val.outboundProxyServer = x; }
				if(m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyPort.name()) != null) { 
					val.outboundProxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.outboundProxyPort.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.regServer.name());
				if(x != null) { val.regServer = x; }
				if(m.getAttribVal(OmiMessage.BasicSIPType.regPort.name()) != null) { 
					val.regPort = m.getAttribValInt(OmiMessage.BasicSIPType.regPort.name());
				}
				if(m.getAttribVal(OmiMessage.BasicSIPType.regPeriod.name()) != null) { 
					val.regPeriod = m.getAttribValInt(OmiMessage.BasicSIPType.regPeriod.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.sipRegisterCheckNum.name());
				if(x != null) { val.sipRegisterCheckNum = x; }
				// The presence check comes first, so getAttribValBool is only called when gruu
				// exists; setDataFromMessage uses the not-mandatory variant instead, which can
				// leave gruu null.
				if(m.getAttribVal(OmiMessage.BasicSIPType.gruu.name()) != null) { 
					val.gruu = m.getAttribValBool(OmiMessage.BasicSIPType.gruu.name());
				}
				// Base update runs only after every present field has been copied.
				super.updateDataFromMessage(m);
			}
			else {
				// no stored value yet: take the whole value from the message
				setDataFromMessage(m);
			}
		}
		@Override
		public BasicSIPClass getVal(){
			return val;
		}
		public void setTransportProtocol(OmiMessage.SIPSecureTransportProtocolType t) {
			// Creating the holder counts as a change even if the new field value equals the
			// default, e.g. setProxyPort(0) on an empty item still marks it changed.
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.transportProt != t){
				val.transportProt = t;
				changed = true;
			}
		}
		public void setProxyServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			// A stored null is replaced unconditionally, so setting null onto null still marks the
			// item changed.
			if(val.proxyServer == null) {
				val.proxyServer = s;
				changed = true;
			}
			else if(!val.proxyServer.equals(s)){
				val.proxyServer = s;
				changed = true;
			}
		}
		public void setProxyPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.proxyPort != i){
				val.proxyPort = i;
				changed = true;
			}
		}
		public void setOutboundProxyServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.outboundProxyServer == null) {
				val.outboundProxyServer = s;
				changed = true;
			}
			else if(!val.outboundProxyServer.equals(s)){
				val.outboundProxyServer = s;
				changed = true;
			}
		}
		public void setOutboundProxyPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.outboundProxyPort != i){
				val.outboundProxyPort = i;
				changed = true;
			}
		}
		public void setRegServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regServer == null) {
				val.regServer = s;
				changed = true;
			}
			else if(!val.regServer.equals(s)){
				val.regServer = s;
				changed = true;
			}
		}
		public void setRegPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regPort != i){
				val.regPort = i;
				changed = true;
			}
		}
		public void setRegPeriod(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regPeriod != i){
				val.regPeriod = i;
				changed = true;
			}
		}
		public void setGruu(boolean b) {
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			// A null gruu means "never set", so the first call always stores the value and marks a
			// change.
			if(val.gruu == null) {
				val.gruu = b;
				changed = true;
			}
			else if(val.gruu.booleanValue() != b) {
				val.gruu = b;
				changed = true;
			}
		}
		
		
		// override base class method
		@Override
		public void setVal(Object val){
			// Exact class match, so a subclass of BasicSIPClass is rejected too; a null argument
			// fails here with NullPointerException before any field is applied.
			if(val.getClass() != BasicSIPClass.class) {
				throw new IllegalArgumentException("wrong argument type");
			}
			// Each setter raises the changed flag only when its field really differs, so applying
			// an identical value leaves the item unchanged; sipRegisterCheckNum is never applied
			// from the argument.
			setTransportProtocol(((BasicSIPClass)val).transportProt);
			setProxyServer(((BasicSIPClass)val).proxyServer);
			setProxyPort(((BasicSIPClass)val).proxyPort);
			setOutboundProxyServer(((BasicSIPClass)val).outboundProxyServer);
			setOutboundProxyPort(((BasicSIPClass)val).outboundProxyPort);
			setRegServer(((BasicSIPClass)val).regServer);
			setRegPort(((BasicSIPClass)val).regPort);
			setRegPeriod(((BasicSIPClass)val).regPeriod);
			// gruu is optional
			if(((BasicSIPClass)val).gruu != null) {
				setGruu(((BasicSIPClass)val).gruu);
			}
		}
		// override base class method
		@Override
		public OmiMessage BuildSetReq(){
			// Assumes val is not null; calling this before any value is set or after clear()
			// throws NullPointerException.
			OmiMessage m = new OmiMessage(setId.name());
			// transportProt and the int fields are always sent, even when zero, while null strings
			// and a null gruu are left out of the request.
			m.addAttrib(OmiMessage.BasicSIPType.transportProt.name(), val.transportProt.name());
			if(val.proxyServer != null) { m.addAttrib(OmiMessage.BasicSIPType.proxyServer.name(), val.proxyServer); }
			m.addAttrib(OmiMessage.BasicSIPType.proxyPort.name(), val.proxyPort);
			if(val.outboundProxyServer != null) { m.addAttrib(OmiMessage.BasicSIPType.outboundProxyServer.name(), val.outboundProxyServer); }
			m.addAttrib(OmiMessage.BasicSIPType.outboundProxyPort.name(), val.outboundProxyPort);
			if(val.regServer != null) { m.addAttrib(OmiMessage.BasicSIPType.regServer.name(), val.regServer); }
			m.addAttrib(OmiMessage.BasicSIPType.regPort.name(), val.regPort);
			m.addAttrib(OmiMessage.BasicSIPType.regPeriod.name(), val.regPeriod);
			if(val.gruu != null) { m.addAttrib(OmiMessage.BasicSIPType.gruu.name(), val.gruu.booleanValue()); }
			return m;
		}
		// override base class method
		@Override
		public void clear(){
			// The base state is cleared first, then the value, so a later update rebuilds
			// everything from a full message.
			super.clear();
			val = null;
		}
	}
	
}
