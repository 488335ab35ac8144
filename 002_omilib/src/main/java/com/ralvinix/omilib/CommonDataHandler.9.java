package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.HealthComponentType;
import com.ralvinix.omilib.OmiMessage.HealthStateType;
import com.ralvinix.omilib.OmiMessage.IMACnfType;
import com.ralvinix.omilib.OmiMessage.LicenseAttribType;
import com.ralvinix.omilib.OmiMessage.LicenseRfpType;
import com.ralvinix.omilib.OmiMessage.LicenseStateType;
import com.ralvinix.omilib.OmiMessage.LicenseType;
import com.ralvinix.omilib.OmiMessage.LicenseTypeType;
import com.ralvinix.omilib.OmiMessage.LicenseViolationType;
import com.ralvinix.omilib.OmiMessage.OpenRespAttribType;
import com.ralvinix.omilib.OmiMessage.PBXType;
import com.ralvinix.omilib.OmiMessage.SeverityType;
import com.ralvinix.omilib.OmiMessage.SyslogCnfType;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	// SyslogCnf
	public static class SyslogCnfClass {
		public boolean enable;
		public String ipAddr;
		public int port;
		/**
		 * Boolean rather than boolean so that "not reported" (null) can be told apart from false;
		 * BuildSetReq leaves it out when null.
		 */
		public Boolean forward;
		
		//default init
		public SyslogCnfClass() {
			enable = false;
			ipAddr = null;
			port = 0;
			forward = null;
		}
	}
	
	private class CommonDataItemSyslogCnf extends CommonDataItemClass
	{
		public SyslogCnfClass val;
		
		public CommonDataItemSyslogCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			super(setId, getId, addId, delId, indId);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new SyslogCnfClass();
			val.ipAddr = msg.getAttribVal(SyslogCnfType.ipAddr.name());
			val.enable = msg.getAttribValBool(SyslogCnfType.enable.name());
			val.port   = msg.getAttribValInt(SyslogCnfType.port.name());
			val.forward = msg.getAttribValBoolNotMandatory(SyslogCnfType.forward.name());	
			super.setDataFromMessage(msg);
		}
		
		/**
		 * Applies a partial message: only attributes present are copied, so fields the message
		 * leaves out keep their stored values. With no stored value yet, this falls back to a full
		 * set.
		 */
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				//only values present in the message are set
				String ip = msg.getAttribVal(SyslogCnfType.ipAddr.name());
				if(ip!=null)
					val.ipAddr = ip;
				val.enable = updateNotMandatoryBoolean(msg, SyslogCnfType.enable.name(), val.enable);
				val.forward = updateNotMandatoryBoolean(msg, SyslogCnfType.forward.name(), val.forward);
				if(msg.getAttribVal(SyslogCnfType.port.name())!=null)
					val.port = msg.getAttribValInt(SyslogCnfType.port.name());
				super.updateDataFromMessage(msg);
			}
		}
		
		public SyslogCnfClass getVal() {
			return val;
		}
		
		/**
		 * Creating the value counts as a change, even when the following setter writes the default
		 * it already has.
		 */
		private void create() {
			if(val==null) {
				val = new SyslogCnfClass();
				changed = true;
			}
		}
		
		public void setEnable(boolean enable) {
			create();
			if(val.enable!=enable) {
				val.enable=enable;
				changed = true;
			}
		}
		
		/**
		 * A null address is ignored rather than clearing the stored one.
		 */
		public void setIpAddr(String ipAddr) {
			create();
			if(ipAddr!=null) {
				if(val.ipAddr!=null) {
					if(!val.ipAddr.equals(ipAddr)) {
						val.ipAddr = ipAddr;
						changed = true;
					}
				} else {
					val.ipAddr = ipAddr;
					changed = true;
				}
			}
		}
		
		public void setPort(int port) {
			create();
			if(val.port!=port) {
				val.port=port;
				changed = true;
			}
		}
		
		/**
		 * A null argument keeps the current value; there is no way to reset forward to null
		 * through this setter.
		 */
		public void setForward(Boolean forward) {
			create();
			if(forward!=null) {
				if(val.forward==null) {
					val.forward=forward;
					changed = true;
				} else {
					if(!val.forward.equals(forward)) {
						val.forward=forward;
						changed = true;
					}
				}
			}
		}
		
		/**
		 * Goes through the single setters so changed is raised only for fields that differ; a null
		 * ipAddr or forward in the argument leaves the stored value as it is.
		 */
		public void setVal(Object val) {
			setEnable(((SyslogCnfClass) val).enable);
			setIpAddr(((SyslogCnfClass) val).ipAddr);
			setPort(((SyslogCnfClass) val).port);
			setForward(((SyslogCnfClass) val).forward);
		}
		
		/**
		 * Port is sent only together with an address, so a port set without ipAddr is not
		 * transmitted. Calling this before any value exists fails on val.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			om.addAttrib(SyslogCnfType.enable.name(), val.enable);
			if(val.ipAddr!=null) {
				om.addAttrib(SyslogCnfType.ipAddr.name(), val.ipAddr);
				om.addAttrib(SyslogCnfType.port.name(), val.port);
			}
			if(val.forward!=null)
				om.addAttrib(SyslogCnfType.forward.name(), val.forward.booleanValue());

			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}
	
	//IMACnf
	public static class IMACnfClass {
		public boolean enable;
		public UrlClass url;
		
		//default init
		public IMACnfClass() {
			enable = false;
			url = null;
		}
	}
	
	private class CommonDataItemImaCnf extends CommonDataItemClass
	{
		public IMACnfClass val;
		
		public CommonDataItemImaCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			super(setId, getId, addId, delId, indId);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new IMACnfClass();
			val.enable = msg.getAttribValBool(IMACnfType.enable.name());
			val.url = new UrlClass(msg.getSubElement());
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				if(msg.getAttribVal(IMACnfType.enable.name())!=null)
					val.enable = msg.getAttribValBool(IMACnfType.enable.name());
				
				// Only the URL sub element is merged; this assumes val.url exists, which
				// setDataFromMessage always ensures.
				OmiMessage url = msg.getSubElement();
				if(url!=null)
					val.url.updateFromMsg(url);
				super.updateDataFromMessage(msg);
			}
		}
		
		public IMACnfClass getVal() {
			return val;
		}
		
		private void create() {
			if(val==null) {
				val = new IMACnfClass();
				changed = true;
			}
		}
		
		public void setEnable(boolean enable) {
			create();
			if(val.enable!=enable) {
				val.enable=enable;
				changed = true;
			}
		}
		
		/**
		 * A null url is ignored. The change flag is ORed with the merge result so an earlier
		 * change is not lost.
		 */
		public void setURL(UrlClass url) {
			create();
			if(url!=null) {
				if(val.url==null)
					val.url = new UrlClass();
				changed |= val.url.updateFromOtherUrl(url);
			}
		}
		
		public void setVal(Object val) {
			setEnable(((IMACnfClass)val).enable);
			setURL(((IMACnfClass)val).url);
		}
		
		/**
		 * Expects val.url to be set; an item filled only through setEnable has a null url here.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			om.addAttrib(IMACnfType.enable.name(), val.enable);
			val.url.addUrlToMsg(om);

			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}
	
	//PBXCnf
	public static class PbxCnfClass {
		public String pbx;
		public String pbxStb;
		public int pbxPort;
		public int pbxStbPort;
		
		//default init
		public PbxCnfClass() {
			pbx = null;
			pbxStb = null;
			pbxPort = 0;
			pbxStbPort = 0;
		}
	}
	
	private class CommonDataItemPbxCnf extends CommonDataItemClass
	{
		public PbxCnfClass val;
		
		public CommonDataItemPbxCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			// This item also passes havePBXAddressCnf to the base class, unlike the other items.
			super(setId, getId, addId, delId, indId, OpenRespAttribType.havePBXAddressCnf);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new PbxCnfClass();
			val.pbx = msg.getAttribVal(PBXType.pbx.name());
			val.pbxPort = msg.getAttribValInt(PBXType.pbxPort.name());
			val.pbxStb = (String) msg.getAttribVal(PBXType.pbxStb.name());
			val.pbxStbPort = msg.getAttribValInt(PBXType.pbxStbPort.name());
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				if(msg.getAttribVal(PBXType.pbx.name())!=null)
					val.pbx =  msg.getAttribVal(PBXType.pbx.name());
				if(msg.getAttribVal(PBXType.pbxPort.name())!=null)
					val.pbxPort =  msg.getAttribValInt(PBXType.pbxPort.name());
				if(msg.getAttribVal(PBXType.pbxStb.name())!=null)
					val.pbxStb =  (String) msg.getAttribVal(PBXType.pbxStb.name());
				if(msg.getAttribVal(PBXType.pbxStbPort.name())!=null)
					val.pbxStbPort =  msg.getAttribValInt(PBXType.pbxStbPort.name());
				
				super.updateDataFromMessage(msg);
			}
		}
		
		public PbxCnfClass getVal() {
			return val;
		}
		
		private void create() {
			if(val==null) {
				val = new PbxCnfClass();
				changed = true;
			}
		}
		
		public void setPbx(String pbx) {
			create();
			if(pbx!=null) {
				if(val.pbx!=null) {
					if(!val.pbx.equals(pbx)) {
						val.pbx=pbx;
						changed = true;
					}
				} else {
					val.pbx=pbx;
					changed = true;
				}
			}
		}
		
		public void setPbxPort(int pbxPort) {
			create();
			if(val.pbxPort!=pbxPort) {
				val.pbxPort=pbxPort;
				changed = true;
			}
		}
		
		public void setPbxStb(String pbxStb) {
			create();
			if(pbxStb!=null) {
				if(val.pbxStb!=null) {
					if(!val.pbxStb.equals(pbxStb)) {
						val.pbxStb=pbxStb;
						changed = true;
					}
				} else {
					val.pbxStb=pbxStb;
					changed = true;
				}
			}
		}
		
		public void setPbxStbPort(int pbxStbPort) {
			create();
			if(val.pbxStbPort!=pbxStbPort) {
				val.pbxStbPort=pbxStbPort;
				changed = true;
			}
		}
		
		public void setVal(Object val) {
			setPbx(((PbxCnfClass)val).pbx);
			setPbxPort(((PbxCnfClass)val).pbxPort);
			setPbxStb(((PbxCnfClass)val).pbxStb);
			setPbxStbPort(((PbxCnfClass)val).pbxStbPort);
		}
		
		/**
		 * Each address is sent only with its port; a port without its address is not transmitted.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			if(val.pbx!=null) {
				om.addAttrib(PBXType.pbx.name(), val.pbx);
				om.addAttrib(PBXType.pbxPort.name(), val.pbxPort);
			}
			if(val.pbxStb!=null) {
				om.addAttrib(PBXType.pbxStb.name(), val.pbxStb);
				om.addAttrib(PBXType.pbxStbPort.name(), val.pbxStbPort);
			}
			
			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}
	
	//health state
		public static class HealthStateClass {
			public SeverityType severity[];
			public String reason[];
			public int reasonCode[];
			
			//default init
			public HealthStateClass() {
				// One slot per HealthComponentType, indexed by ordinal; every slot starts as
				// Unknown with an empty reason and code 0 so readers never see null.
				severity = new SeverityType[HealthComponentType.values().length];
				reason = new String[HealthComponentType.values().length];
				reasonCode = new int[HealthComponentType.values().length];
				for(int ii=0; ii<HealthComponentType.values().length; ii++) {
					reason[ii]="";
					reasonCode[ii]=0;
					severity[ii]=SeverityType.Unknown;
				}
			}
		}
		
		private class CommonDataItemHealthState extends CommonDataItemClass
		{	
			public HealthStateClass val;
			
			public CommonDataItemHealthState(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
				super(setId, getId, addId, delId, indId);
				val = null;
			}

			/**
			 * Reads one health state entry into the slot of its component. Any failure, such as a
			 * missing component (null ordinal) or an unknown severity text, is logged and the
			 * entry is skipped, so partial entries are never stored; already set slots keep their
			 * old values.
			 */
			private void addHealthState(OmiMessage msg) {
				HealthComponentType component = null;
				SeverityType severity = SeverityType.Unknown;
				String reason = msg.getAttribVal(HealthStateType.reason.name());

				try {
					String componentStr = (String) msg.getAttribVal(HealthStateType.component.name());
					if(componentStr!=null)
						component = HealthComponentType.valueOf(componentStr);
					
					String severityStr = (String) msg.getAttribVal(HealthStateType.severity.name());
					if(severityStr!=null)
						severity = SeverityType.valueOf(severityStr);
					// The reasonCode is written first, so if reading it throws, severity and
					// reason of that component stay as they were.
					val.reasonCode[component.ordinal()] = msg.getAttribValInt(HealthStateType.reasonCode.name());
					val.severity[component.ordinal()] = severity;
					val.reason[component.ordinal()] = reason;
				} catch (Exception e) {
					//dont add incomplete HS
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, String.format("addHealthState caused exception: '%s'", e.getMessage()));
				}
			}

			private void addAllHealthStates(OmiMessage msg) {
				OmiMessage healthState = msg.getSubElement();
				while(healthState!=null) {
					addHealthState(healthState);
					healthState = healthState.getNext();
				}
			}
			
			protected void setDataFromMessage(OmiMessage msg) {
				val = new HealthStateClass();
				addAllHealthStates(msg);
				super.setDataFromMessage(msg);
			}
			
			/**
			 * No val==null check here, unlike the other items: this relies on setDataFromMessage
			 * having run first, or the writes in addHealthState fail and are only logged.
			 */
			protected void updateDataFromMessage(OmiMessage msg) {
				addAllHealthStates(msg);
				super.updateDataFromMessage(msg);
			}
			
			public HealthStateClass getVal() {
				return val;
			}
			
			public void setVal(Object val) {
				//not supported in this class
			}
			
			public OmiMessage BuildSetReq() {
				//not supported in this class
				return null;
			}
		
			public void clear() {
				super.clear();
				val = null;
			}
		}

		//licensedata
		public static class LicenseData {
			public String key;
			public int number;
			public String systemLicenseVersion;
			public boolean messagingLicenseRcvMsgs;
			public boolean locatingLicense;

			//default init
			public LicenseData() {
			}
		}

		public static class LicenseRfpTypeClass {
			public int id;
			public String ethAddr;
			public boolean connected;
			
			//default init
			public LicenseRfpTypeClass() {
			}
		}
		
		public static class LicenseClass {
			public LicenseTypeType type;
			public LicenseStateType state;
			public int latency;
			public String park;
			public LicenseData sysLicense;
			public LicenseData msgLicense;
			public LicenseData locLicense;
			public static final int MAX_NUM_LICENSE_RFPS = 3;
			public int numRfps;
			/**
			 * Only the first numRfps entries are valid.
			 */
			public LicenseRfpTypeClass licenseRfpType[]; // max size is MAX_NUM_LICENSE_RFPS
			public int numViolations;
			/**
			 * Only the first numViolations entries are valid.
			 */
			public LicenseViolationType violations[];

			//default init
			public LicenseClass() {
				latency = 0;
				park = "";
				sysLicense = null;
				msgLicense = null;
				locLicense = null;
				numRfps = 0;
				licenseRfpType = new LicenseRfpTypeClass[MAX_NUM_LICENSE_RFPS];
				numViolations = 0;
				violations = new LicenseViolationType[LicenseViolationType.values().length];
			}
		}

		private class CommonDataItemLicense extends CommonDataItemClass
		{	
			public LicenseClass val;
			
			public CommonDataItemLicense(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
				super(setId, getId, addId, delId, indId);
				val = null;
			}

			private LicenseData getLicenseData(OmiMessage msg) {
				LicenseData data = new LicenseData();
				data.key = msg.getAttribVal(LicenseType.key.name());
				data.number = msg.getAttribValInt(LicenseType.number.name());
				data.systemLicenseVersion = msg.getAttribVal(LicenseType.systemLicenseVersion.name());
				data.messagingLicenseRcvMsgs = msg.getAttribValBool(LicenseType.messagingLicenseRcvMsgs.name());
				data.locatingLicense = msg.getAttribValBool(LicenseType.locatingLicense.name());
				return data;
			}
			
			private void addLicenseData(OmiMessage msg) {
				boolean first;

				// The type and state parses are each wrapped on their own, so an unknown enum text
				// only leaves that field unchanged and the rest of the message is still read.
				try {
					String typeStr = (String) msg.getAttribVal(LicenseAttribType.type.name());
					if(typeStr != null) {
						val.type = LicenseTypeType.valueOf(typeStr);
					}
				} catch (Exception e) { }

				try {
					String stateStr = (String) msg.getAttribVal(LicenseAttribType.state.name());
					if(stateStr != null) {
						val.state = LicenseStateType.valueOf(stateStr);
					}
				} catch (Exception e) { }

				if(msg.getAttribVal(LicenseAttribType.latency.name())!=null)
					val.latency = msg.getAttribValInt(LicenseAttribType.latency.name());

				String parkStr = msg.getAttribVal(LicenseAttribType.park.name());
				if(parkStr != null)
					val.park = parkStr;

				OmiMessage subOm = msg.getSubElement();
				first = true;
				boolean firstViolation = true;
				while(subOm!=null) {
					switch(subOm.id) {
					case violation:
						// The first violation in a message resets the count, so a message that
						// carries violations replaces the stored list, while a message without any
						// leaves the previous list untouched.
						if(firstViolation) {
							firstViolation = false;
							val.numViolations = 0;
						}
						String violStr = subOm.getBodyText();
						try {
							// Violations are counted only when the body text parses as a
							// LicenseViolationType; unknown text is skipped without advancing
							// numViolations. The array holds one slot per enum constant, so more
							// violation entries than constants in one message would index past the
							// end and throw out of this loop.
							val.violations[val.numViolations] = LicenseViolationType.valueOf(violStr);
							val.numViolations++;
						} catch (Exception e) { }
						break;
					case licenseRfp:
						// The first licenseRfp entry in a message resets numRfps, so the stored
						// list is replaced, not appended to. Entries beyond MAX_NUM_LICENSE_RFPS
						// are dropped silently.
						if(first) {
							first = false;
							val.numRfps = 0;
						}
						if(val.numRfps < LicenseClass.MAX_NUM_LICENSE_RFPS) {
							// The slots must already hold objects; createNewLicenseClass fills
							// them, and a plain new LicenseClass() would leave them null here.
							val.licenseRfpType[val.numRfps].id = subOm.getAttribValInt(LicenseRfpType.id.name());
							val.licenseRfpType[val.numRfps].ethAddr = subOm.getAttribVal(LicenseRfpType.ethAddr.name());
							val.licenseRfpType[val.numRfps].connected = subOm.getAttribValBool(LicenseRfpType.connected.name());
							val.numRfps++;
						}
						break;
					case sysLicense:
						val.sysLicense = getLicenseData(subOm);
						break;
					case msgLicense:
						val.msgLicense = getLicenseData(subOm);
						break;
					case locLicense:
						val.locLicense = getLicenseData(subOm);
						break;
					default:
						break;
					}

					subOm = subOm.getNext();
				}
			}
			
			protected void setDataFromMessage(OmiMessage msg) {
				val = createNewLicenseClass();
				addLicenseData(msg);
				super.setDataFromMessage(msg);
			}
			
			protected void updateDataFromMessage(OmiMessage msg) {
				if(val==null) {
					val = createNewLicenseClass();
				}
				addLicenseData(msg);
				super.updateDataFromMessage(msg);
			}
			
			public LicenseClass getVal() {
				return val;
			}
			
			public void setVal(Object val) {
				//not supported in this class
			}
			
			public OmiMessage BuildSetReq() {
				//not supported in this class
				return null;
			}
		
			/**
			 * The order differs from the other clear methods; both only reset state, so it has no
			 * effect.
			 */
			public void clear() {
				val = null;
				super.clear();
			}
			
			/**
			 * Builds a LicenseClass with all MAX_NUM_LICENSE_RFPS entries filled, because
			 * addLicenseData writes into existing slots instead of creating them.
			 */
			private LicenseClass createNewLicenseClass()
			{
				LicenseClass newVal = new LicenseClass();
				for(int ii = 0; ii < LicenseClass.MAX_NUM_LICENSE_RFPS; ii++) {
					newVal.licenseRfpType[ii] = new LicenseRfpTypeClass();
				}
				return newVal;
			}
		}

		//licenseserver
		public static class LicenseServerData {
			public String server;
			public int port;
			public String serverStandby;
			public int portStandby;

			//default init
			public LicenseServerData() {
				server = "";
				port = 38229;
				serverStandby = "";
				portStandby = 38229;
			}
		}
		
		/**
		 * Defaults: the server is active, there are MAX_NUM_LICENSE_SERVER entries, each on port
		 * 38229, and only the first entry has an address, the local loopback.
		 */
		public static class LicenseServerClass {
			public boolean serverActive;
			public int installationId;
			public static final int MAX_NUM_LICENSE_SERVER = 3;
			public LicenseServerData licenseServerList[];

			//default init
			public LicenseServerClass() {
				serverActive = true;
				installationId = 0;
				licenseServerList = new LicenseServerData[MAX_NUM_LICENSE_SERVER];
				for(int ii = 0; ii < MAX_NUM_LICENSE_SERVER; ii++) {
					licenseServerList[ii] = new LicenseServerData();
				}
				
				// set default values
				licenseServerList[0].server = "127.0.0.1";
			}
		}	
}
