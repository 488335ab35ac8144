package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {
	
	static public class SIPPortRangeType { 
		public int startPort; 
		public int endPort; 
	}

	static public class PortRangeSIP { 
		public SIPPortRangeType portRangeUserUdpTcp = new SIPPortRangeType(); 
		public SIPPortRangeType portRangeUserTls = new SIPPortRangeType(); 
		public SIPPortRangeType portRangeConfUdpTcp = new SIPPortRangeType(); 
		public SIPPortRangeType portRangeConfTls = new SIPPortRangeType(); 
	}

	private class CommonDataItemPortRangeSIP extends CommonDataItemClass {
		
		private PortRangeSIP val;
		
		public CommonDataItemPortRangeSIP(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			// A fresh object is made before parsing so values from an earlier message do not
			// survive a full set; updateDataFromMessage keeps them instead.
			val = new PortRangeSIP();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			// A first update with no data yet falls back to a full set, so getAttribValues never
			// runs against a null val.
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the port range values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {

			// Each child element fills one range; a child naming none of the four is logged and
			// skipped, and ranges with no matching child keep their earlier values.
			for (OmiMessage omiMsg = msgElem.getSubElement(); omiMsg != null; omiMsg = omiMsg.getNext()) {
				switch (omiMsg.id) {
				case userUdpTcp:
					val.portRangeUserUdpTcp.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeUserUdpTcp.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case userTls:
					val.portRangeUserTls.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeUserTls.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case confRoomUdpTcp:
					val.portRangeConfUdpTcp.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeConfUdpTcp.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case confRoomTls:
					val.portRangeConfTls.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeConfTls.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				default:
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, 
							msgElem.id.name() + " - invalid subelement received");
					break;
				}
			}
		}

		@Override
		public PortRangeSIP getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			// The four ranges are copied field by field so changed becomes true only when a port
			// actually differs; passing the same values again leaves it false.
			this.setPortRangeUserUdpTcp(((PortRangeSIP)val).portRangeUserUdpTcp);
			this.setPortRangeUserTls(((PortRangeSIP)val).portRangeUserTls);
			this.setPortRangeConfUdpTcp(((PortRangeSIP)val).portRangeConfUdpTcp);
			this.setPortRangeConfTls(((PortRangeSIP)val).portRangeConfTls);
		}
		
		private void setPortRangeUserUdpTcp (SIPPortRangeType portRangeUser) {
			this.create();
			if (this.val.portRangeUserUdpTcp.startPort != portRangeUser.startPort) {
				this.val.portRangeUserUdpTcp.startPort = portRangeUser.startPort;
				changed = true;
			}
			if (this.val.portRangeUserUdpTcp.endPort != portRangeUser.endPort) {
				this.val.portRangeUserUdpTcp.endPort = portRangeUser.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeUserTls (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeUserTls.startPort != portRange.startPort) {
				this.val.portRangeUserTls.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeUserTls.endPort != portRange.endPort) {
				this.val.portRangeUserTls.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeConfUdpTcp (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeConfUdpTcp.startPort != portRange.startPort) {
				this.val.portRangeConfUdpTcp.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeConfUdpTcp.endPort != portRange.endPort) {
				this.val.portRangeConfUdpTcp.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeConfTls (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeConfTls.startPort != portRange.startPort) {
				this.val.portRangeConfTls.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeConfTls.endPort != portRange.endPort) {
				this.val.portRangeConfTls.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		/**
		 * Setters call this first so setVal works after clear(); creating the holder counts as a
		 * change on its own.
		 */
		private void create() {
			if (this.val == null) {
				this.val = new PortRangeSIP();
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			OmiMessage omiElement = omiMsg.addSubElement(OmiMessage.elemIds.userUdpTcp.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeUserUdpTcp.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeUserUdpTcp.endPort);
			
			// addElement on the previous element is used instead of addSubElement on omiMsg, so
			// the four ranges come out as siblings under one parent in the order userUdpTcp,
			// userTls, confRoomUdpTcp, confRoomTls.
			omiElement = omiElement.addElement(OmiMessage.elemIds.userTls.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeUserTls.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeUserTls.endPort);
			
			omiElement = omiElement.addElement(OmiMessage.elemIds.confRoomUdpTcp.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeConfUdpTcp.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeConfUdpTcp.endPort);
			
			omiElement = omiElement.addElement(OmiMessage.elemIds.confRoomTls.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeConfTls.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeConfTls.endPort);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	static public class IntercomCallHandlingSIPClass {
		public boolean autoAnswer;
		public boolean microphoneMute;
		public boolean warningTone;
		public boolean allowBargeIn;
		public String pushToTalkPrefix = null;
	}

	private class CommonDataItemIntercomCallHandlingSIP extends CommonDataItemClass {
		
		private IntercomCallHandlingSIPClass val;
		
		public CommonDataItemIntercomCallHandlingSIP(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new IntercomCallHandlingSIPClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the intercom attribute values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			Boolean b;
			// Absent attributes leave the current value untouched, so an update message may carry
			// only the flags that changed.
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.autoAnswer.name())) != null) 
				val.autoAnswer = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.microphoneMute.name())) != null) 
				val.microphoneMute = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.warningTone.name())) != null) 
				val.warningTone = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.allowBargeIn.name())) != null) 
				val.allowBargeIn = b;
			String s;
			// An absent prefix keeps the current one; there is no way to clear it from a message.
			if ((s = msgElem.getAttribVal (OmiMessage.attribIds.pushToTalkPrefix.name())) != null) 
				val.pushToTalkPrefix = s;
		}

		@Override
		public IntercomCallHandlingSIPClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setAutoAnswer(((IntercomCallHandlingSIPClass)val).autoAnswer);
			this.setMicrophoneMute(((IntercomCallHandlingSIPClass)val).microphoneMute);
			this.setWarningTone(((IntercomCallHandlingSIPClass)val).warningTone);
			this.setAllowBargeIn(((IntercomCallHandlingSIPClass)val).allowBargeIn);
			this.setPushToTalkPrefix(((IntercomCallHandlingSIPClass)val).pushToTalkPrefix);
		}
		
		private void setAutoAnswer (boolean b) {
			this.create();
			if (this.val.autoAnswer != b) {
				this.val.autoAnswer = b;
				changed = true;
			}
		}

		private void setMicrophoneMute (boolean b) {
			this.create();
			if (this.val.microphoneMute != b) {
				this.val.microphoneMute = b;
				changed = true;
			}
		}

		private void setWarningTone (boolean b) {
			this.create();
			if (this.val.warningTone != b) {
				this.val.warningTone = b;
				changed = true;
			}
		}

		private void setAllowBargeIn (boolean b) {
			this.create();
			if (this.val.allowBargeIn != b) {
				this.val.allowBargeIn = b;
				changed = true;
			}
		}

		private void setPushToTalkPrefix (String s) {
			this.create();
			// A null prefix is ignored rather than clearing the stored one, so setVal with a null
			// pushToTalkPrefix leaves the current value in place.
			if (s != null) {
				if (this.val.pushToTalkPrefix != null) {
					if (!this.val.pushToTalkPrefix.equals(s)) {
						this.val.pushToTalkPrefix = s;
						changed = true;
					}
				} else {
					this.val.pushToTalkPrefix = s;
					changed = true;
				}
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new IntercomCallHandlingSIPClass();
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			// BuildSetReq reads val directly and needs a prior set or setVal; it is not guarded
			// against a cleared item.
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.autoAnswer.name(), val.autoAnswer);
			omiMsg.addAttrib(OmiMessage.attribIds.microphoneMute.name(), val.microphoneMute);
			omiMsg.addAttrib(OmiMessage.attribIds.warningTone.name(), val.warningTone);
			omiMsg.addAttrib(OmiMessage.attribIds.allowBargeIn.name(), val.allowBargeIn);
			// The prefix is sent as is and may be null when neither the server nor setVal ever
			// supplied one.
			omiMsg.addAttrib(OmiMessage.attribIds.pushToTalkPrefix.name(), val.pushToTalkPrefix);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	static public class SystemCredentialsClass {
		public String username;
		public String password;
	}

	private class CommonDataItemSystemCredentials extends CommonDataItemClass {
		
		private SystemCredentialsClass val;
		
		public CommonDataItemSystemCredentials(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new SystemCredentialsClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the user name from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			String s;
			// Only the username is read from the server message; the password is never taken from
			// incoming data and keeps whatever setVal last stored.
			if ((s = msgElem.getAttribVal (OmiMessage.attribIds.username.name())) != null) 
				val.username = s;
		}
		
		@Override
		public SystemCredentialsClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setUsername(((SystemCredentialsClass)val).username);
			this.setPassword(((SystemCredentialsClass)val).password);
		}
		
		private void setUsername (String s) {
			this.create();
			// A null username is ignored; the stored name can only be replaced, never cleared,
			// through setVal.
			if (s != null) {
				if (this.val.username != null) {
					if (!this.val.username.equals(s)) {
						this.val.username = s;
						changed = true;
					}
				} else {
					this.val.username = s;
					changed = true;
				}
			}
		}

		// the password is stored RSA encrypted and Base64 encoded
		private void setPassword (String s) {
			this.create();
			if (s != null) {
				// Only an RSA-encrypted, Base64-encoded form is kept; the plain text is never
				// stored in val, so getVal() and BuildSetReq() only ever see the encoded string.
				byte [] p = OmiRSA.encrypt(s);
				if (p != null) {
					char[] encoded = Base64Coder.encode( p );
					// changed is set on every non-null password, even an equal one, because the
					// encoded result cannot be compared with the plain input.
					this.val.password = new String(encoded);
					changed = true;
				} else {
					this.val.password = null;
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, 
							"CommonData system credentials: Password encryption failed");
				}
			} else {
				this.val.password = null;
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new SystemCredentialsClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.username.name(), val.username);
			// The password attribute is left out when none is set, so a request built after
			// reading server data only carries the username.
			if (val.password != null) omiMsg.addAttrib(OmiMessage.attribIds.password.name(), val.password);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}

	}

	static public class SystemProvUpdTrigClass {
		public boolean enable = false;
		public int hour = 0;
		public int min = 0;
	}

	private class CommonDataItemSystemProvUpdTrig extends CommonDataItemClass {
		
		private SystemProvUpdTrigClass val;
		
		public CommonDataItemSystemProvUpdTrig(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new SystemProvUpdTrigClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the update trigger values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			Boolean b;
			// Missing enable, hour or minute attributes keep their earlier values, which start as
			// false, 0 and 0 after a full set.
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.enable.name())) != null) 
				val.enable = b;
			Integer i;
			if ((i = msgElem.getAttribValIntNotMandatory (OmiMessage.attribIds.hour.name())) != null) 
				val.hour = i;
			if ((i = msgElem.getAttribValIntNotMandatory (OmiMessage.attribIds.minute.name())) != null) 
				val.min = i;
		}
		
		@Override
		public SystemProvUpdTrigClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setEnable(((SystemProvUpdTrigClass)val).enable);
			// The int fields are boxed here, so the null checks in setHour and setMin never fire
			// on this path.
			this.setHour(((SystemProvUpdTrigClass)val).hour);
			this.setMin(((SystemProvUpdTrigClass)val).min);
		}
		
		private void setEnable (Boolean b) {
			this.create();
			if (b != null) {
				if (this.val.enable != b.booleanValue()) {
					this.val.enable = b;
					changed = true;
				}
			}
		}

		private void setHour (Integer i) {
			this.create();
			if (i != null) {
				if (this.val.hour != i.intValue()) {
					this.val.hour = i;
					changed = true;
				}
			}
		}

		private void setMin (Integer i) {
			this.create();
			if (i != null) {
				if (this.val.min != i.intValue()) {
					this.val.min = i;
					changed = true;
				}
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new SystemProvUpdTrigClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			omiMsg.addAttrib(OmiMessage.attribIds.hour.name(), val.hour);
			omiMsg.addAttrib(OmiMessage.attribIds.minute.name(), val.min);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}

	}

	static public class UserDeviceSyncOMMClass {
		public boolean enable = false;
		public String omm1DomainName = null;
		public String omm2DomainName = null;
		public String user = null;
		public String password = null;
	}

}
