package com.ralvinix.omilib;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	private OmiHandler omiHandler = null;

	public static class DECTSubscriptionMode {
		public OmiMessage.DECTSubscriptionModeType mode;
		public int timeout;
		
		public DECTSubscriptionMode() { }
		
		public DECTSubscriptionMode(OmiMessage.DECTSubscriptionModeType m, int t) { 
			mode = m;
			timeout = t;
		}
	}
	
	private class CommonDataItemDECTSubMode extends CommonDataItemClass {
		public DECTSubscriptionMode val;
		
    	public CommonDataItemDECTSubMode(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			val = new DECTSubscriptionMode();
			// defaults to Off when the attribute is missing
			val.mode = OmiMessage.DECTSubscriptionModeType.Off;
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.mode.name());	// "mode"
			if (sVal != null)
				try {
					// Throws on a name not in DECTSubscriptionModeType; mode is then null, unlike
					// the Off used when the attribute is absent, so callers must handle a null
					// mode.
					val.mode = OmiMessage.DECTSubscriptionModeType.valueOf(sVal);
				} catch (Exception e) {
					val.mode = null;	// unknown mode
				}
			// Called on every path, including a null or unknown mode, so the base class always
			// sees the message.
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// A notification is handled as a full reparse, so a notification without the mode
			// attribute resets the mode to Off.
			setDataFromMessage(omiMsg);
			super.updateDataFromMessage(omiMsg);
		}

		@Override
		public DECTSubscriptionMode getVal() {
			return val;
		}
		 
		// sends the set request immediately
		@Override
		public void setVal(Object o) { 
			// Unlike the other items this one never sets changed or val; the request goes straight
			// out and val only changes when the reply or notification arrives. Without a handler
			// the call does nothing.
			if (omiHandler != null) {
				DECTSubscriptionMode dm =(DECTSubscriptionMode)o;
				OmiMessage omiMsg = new OmiMessage(setId.name());
				omiMsg.addAttrib(OmiMessage.attribIds.mode.name(), dm.mode.name());							// "mode"
				// timeout is only sent for Wildcard; for other modes the field is ignored.
				if (dm.mode == OmiMessage.DECTSubscriptionModeType.Wildcard)
					omiMsg.addAttrib(OmiMessage.attribIds.timeout.name(), dm.timeout);						// "timeout"
				omiHandler.sendOmiMessage(omiMsg);
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// Needs val and val.mode to be set; a null mode from an unknown value throws here.
			omiMsg.addAttrib(OmiMessage.attribIds.mode.name(), val.mode.name());										// "mode"
			if (val.mode == OmiMessage.DECTSubscriptionModeType.Wildcard)
				omiMsg.addAttrib(OmiMessage.attribIds.timeout.name(), val.timeout);										// "timeout"
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class NetParamClass {
		/**
		 * Upper bound for the ToS fields; 63 is the largest six-bit value. Nothing in this class
		 * enforces it.
		 */
		public static final int MaxDiffServ = 63;
		public int voiceToS = 0;
		public int sigToS = 0;
		public int ttl = 0;
		public int voiceEthPrio = 0;
		public int sigEthPrio = 0;

		public NetParamClass() { }
		
		public NetParamClass(int vToS, int sToS, int t, int vPrio, int sPrio) { 
			voiceToS = vToS;
			sigToS = sToS;
			ttl = t;
			voiceEthPrio = vPrio;
			sigEthPrio = sPrio;
		}
		
		/**
		 * Adds one "net" child element carrying all five values, zeros included.
		 */
		public void appendToMsg(OmiMessage omiMsg) {
			OmiMessage np = omiMsg.addSubElement(OmiMessage.elemIds.net.name());
			np.addAttrib(OmiMessage.NetParamType.voiceToS.name(), voiceToS);
			np.addAttrib(OmiMessage.NetParamType.sigToS.name(), sigToS);
			np.addAttrib(OmiMessage.NetParamType.ttl.name(), ttl);
			np.addAttrib(OmiMessage.NetParamType.voiceEthPrio.name(), voiceEthPrio);
			np.addAttrib(OmiMessage.NetParamType.sigEthPrio.name(), sigEthPrio);
		}
	}
	
	private class CommonDataItemNetParams extends CommonDataItemClass {	// GET&SET
		public NetParamClass val = null;
		
    	public CommonDataItemNetParams(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}

		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			OmiMessage np = omiMsg.getSubElement();
			// A reply without a "net" child leaves val and the base state untouched.
			if (np != null && np.id == OmiMessage.elemIds.net) {
				val = new NetParamClass(np.getAttribValInt(OmiMessage.NetParamType.voiceToS.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.sigToS.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.ttl.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.voiceEthPrio.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.sigEthPrio.name()));
				super.setDataFromMessage(omiMsg);
			}
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// With no earlier value the update falls back to a full parse.
			if (val != null) {
				OmiMessage np = omiMsg.getSubElement();
				if (np != null && np.id == OmiMessage.elemIds.net) {
					// Only attributes present in the notification overwrite the stored values;
					// missing ones keep their old value.
					if (np.getAttribVal(OmiMessage.NetParamType.voiceToS.name()) != null)
						val.voiceToS = np.getAttribValInt(OmiMessage.NetParamType.voiceToS.name());
					if (np.getAttribVal(OmiMessage.NetParamType.sigToS.name()) != null)
						val.sigToS = np.getAttribValInt(OmiMessage.NetParamType.sigToS.name());
					if (np.getAttribVal(OmiMessage.NetParamType.ttl.name()) != null)
						val.ttl = np.getAttribValInt(OmiMessage.NetParamType.ttl.name());
					if (np.getAttribVal(OmiMessage.NetParamType.voiceEthPrio.name()) != null)
						val.voiceEthPrio = np.getAttribValInt(OmiMessage.NetParamType.voiceEthPrio.name());
					if (np.getAttribVal(OmiMessage.NetParamType.sigEthPrio.name()) != null)
						val.sigEthPrio = np.getAttribValInt(OmiMessage.NetParamType.sigEthPrio.name());
					super.updateDataFromMessage(omiMsg);
				}
			} else
				setDataFromMessage(omiMsg);
		}

		@Override
		public NetParamClass getVal() {
			return val;
		}
		
		public void setVoiceToS(int voiceToS) {
			// Creating the value counts as a change even when the new number equals the default 0,
			// so a first set of 0 is still sent.
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.voiceToS != voiceToS) {
				val.voiceToS = voiceToS;
				changed = true;
			}
		}

		public void setSigToS(int sigToS) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.sigToS != sigToS) {
				val.sigToS = sigToS;
				changed = true;
			}
		}

		public void setTtl(int ttl) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.ttl != ttl) {
				val.ttl = ttl;
				changed = true;
			}
		}

		public void setVoiceEthPrio(int voiceEthPrio) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.voiceEthPrio != voiceEthPrio) {
				val.voiceEthPrio = voiceEthPrio;
				changed = true;
			}
		}

		public void setSigEthPrio(int sigEthPrio) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.sigEthPrio != sigEthPrio) {
				val.sigEthPrio = sigEthPrio;
				changed = true;
			}
		}

		@Override
		public void setVal(Object o) {
			// Each field goes through its own setter so changed only turns true when something
			// really differs; o must be a NetParamClass, not null.
			setVoiceToS(((NetParamClass)o).voiceToS);
			setSigToS(((NetParamClass)o).sigToS);
			setTtl(((NetParamClass)o).ttl);
			setVoiceEthPrio(((NetParamClass)o).voiceEthPrio);
			setSigEthPrio(((NetParamClass)o).sigEthPrio);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// Needs val; it is non-null once a set method or a parsed reply has run.
			val.appendToMsg(omiMsg);
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemPPLoginVariant extends CommonDataItemClass { // GET&SET
    	public OmiMessage.PPLoginVariantType val = null;

    	public CommonDataItemPPLoginVariant(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.login.name());		// "login"
			if (sVal != null)
				val = OmiMessage.PPLoginVariantType.valueOf(sVal);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public OmiMessage.PPLoginVariantType getVal() {
			return val;
		}
		 
		@Override
		public void setVal(Object o) {
			// Enum constants are singletons, so comparing references is enough here.
			if ((OmiMessage.PPLoginVariantType) o != val) {
				val = (OmiMessage.PPLoginVariantType) o;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			omiMsg.addAttrib(OmiMessage.attribIds.login.name(), val.name());									// "login"				
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemDECTRegDomain extends CommonDataItemClass { // GET&SET
    	public OmiMessage.DECTRegDomainType val;

    	public CommonDataItemDECTRegDomain(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.regDomain.name());
			if (sVal != null)
				val = OmiMessage.DECTRegDomainType.valueOf(sVal);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public OmiMessage.DECTRegDomainType getVal() {
			return val;
		}
		 
		@Override
		public void setVal(Object o) {  
			// A different value of another type gets past this check and then fails in the cast.
			if (o != val) {
				val = (OmiMessage.DECTRegDomainType) o;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage regDomElem = new OmiMessage(setId.name());
			regDomElem.addAttrib(OmiMessage.attribIds.regDomain.name(), val.name());	// "regDomain"
			return regDomElem;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}
	
	
	private class CommonDataItemWLANRegDomainList extends CommonDataItemClass { // only GET
		String[] list = null;
		
		public CommonDataItemWLANRegDomainList(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
				OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			// setId and both response ids are passed as null because this list is read only; the
			// given setId and response ids are ignored.
			super(getId, null, notificationId, null, null);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			// First pass counts the regDomain children so the array can be sized exactly; other
			// child types are skipped in both passes.
			int i=0;
			OmiMessage msg = omiMsg.getSubElement();
			while (msg != null) {
				if (msg.id == OmiMessage.elemIds.regDomain)
					i++;
				msg = msg.getNext();
			}
			if (i > 0) { 
				list = new String[i];
				i=0;
				msg = omiMsg.getSubElement();
				while (msg != null) {
					if (msg.id == OmiMessage.elemIds.regDomain) {
						// An entry is null when a regDomain child has no name attribute.
						list[i] = msg.getAttribVal(OmiMessage.attribIds.name.name());
						i++;
					}
					msg = msg.getNext();
				}
			} else
				list = null;
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}
	
		@Override
		public String[] getVal() {
			return list;
		}
		
		@Override
		public void clear() {
			super.clear();
			list = null;
		}
	}
	
	public static class WLANRegDomainElem {
		public String domain = null;
		public int[] channels2_4G = new int[0];
		public int[] channels5G = new int[0];
		
		public WLANRegDomainElem() {
		}
		
		public WLANRegDomainElem(String listElem) {
			domain = listElem;
		}
		
		public WLANRegDomainElem(String s, int[] c2_4G, int[] c5G) {
			domain = s;
			channels2_4G = c2_4G;
			channels5G = c5G;
		}
		
		// channel lists are comma separated
		public WLANRegDomainElem(String s, String sChannels2_4G, String sChannels5G) {
			domain = s;
			// Null or empty strings keep the zero-length arrays. For "1,6,11" the result is {1, 6,
			// 11}; blanks or non-numbers throw NumberFormatException.
			if (sChannels2_4G != null && !sChannels2_4G.isEmpty()) {
				String[] parts = sChannels2_4G.split(","); 
				channels2_4G = new int[parts.length];
				for (int i=0; i<parts.length; i++) {
					channels2_4G[i] = new Integer(parts[i]);
				}
			}
			if (sChannels5G != null && !sChannels5G.isEmpty()) {
				String[] parts = sChannels5G.split(","); 
				channels5G = new int[parts.length];
				for (int i=0; i<parts.length; i++) {
					channels5G[i] = new Integer(parts[i]);
				}
			}
		}
	}
	
	private class CommonDataItemWLANRegDomain extends CommonDataItemClass {
		public WLANRegDomainElem val;
		
		public CommonDataItemWLANRegDomain(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
				OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			super(getId, setId, notificationId, getResponseId, setResponseId);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String s = null;
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.regDomain.name());	// "regDomain"
			if (sVal != null) {
				// invalid domains are shown with their translated text
				OmiMessage.WlanRegDomainInvalidType regDomainInvalidAxi = OmiMessage.WlanRegDomainInvalidType.getInvalidDomainFromAxi(sVal);
				if (regDomainInvalidAxi != null)
					s = regDomainInvalidAxi.getStrTranslated();
				else
					s = sVal;
			}
			String sChannels2_4G = omiMsg.getAttribVal(OmiMessage.attribIds.channels2_4G.name());	// "channels2_4G"
			String sChannels5G = omiMsg.getAttribVal(OmiMessage.attribIds.channels5G.name());		// "channels5G"
			// The element is always rebuilt, so channels missing from a notification become empty
			// arrays.
			val = new WLANRegDomainElem(s, sChannels2_4G, sChannels5G);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public WLANRegDomainElem getVal() {
			return val;
		}
		
		@Override
		public void setVal(Object o) {
			// Needs val and val.domain to be non-null; only the domain is compared and copied,
			// channel lists are not sent.
			if (!val.domain.equals(((WLANRegDomainElem)o).domain)) {
				val.domain = ((WLANRegDomainElem)o).domain;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			omiMsg.addAttrib(OmiMessage.attribIds.regDomain.name(), val.domain);			// "regDomain"
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class UserDataServerClass {
		public UrlClass url = null;
	}
	
	private class CommonDataItemUserDataServer extends CommonDataItemClass { // GET&SET
		public UserDataServerClass val = null;
		
    	public CommonDataItemUserDataServer(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			super(getId, setId, notificationId, getResponseId, setResponseId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			val = new UserDataServerClass();
			// The URL is built from the first child element, whatever it is.
			val.url = new UrlClass(omiMsg.getSubElement());
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// Needs val from an earlier parse. A notification without a child element clears the
			// stored URL.
			OmiMessage url = omiMsg.getSubElement();
			if (url != null) {
				if (val.url != null)
					val.url.updateFromMsg(url);
				else
					val.url = new UrlClass(url);
			} else
				val.url = null;
			super.updateDataFromMessage(omiMsg);
		}

		@Override
		public UserDataServerClass getVal() {
			return val;
		}
		
		private void create() {
			if (val == null) {
				val = new UserDataServerClass();
				changed = true;
			}
		}
		
		public void setUrl(UrlClass u) {
			create();
			// A null URL leaves the existing one in place; it never clears it.
			if (u != null) {
				if (val.url == null)
					val.url = new UrlClass();
				// changed only turns true when updateFromOtherUrl reports a difference, and stays
				// true once set.
				changed |= val.url.updateFromOtherUrl(u);
			}
		}
		
		@Override
		public void setVal(Object o) {
			// Exact class match; subclasses are rejected as well.
			if (o.getClass() == UserDataServerClass.class)
				setUrl(((UserDataServerClass)o).url);
			else
				throw new IllegalArgumentException("wrong argument type");
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// With no URL the set request goes out with no child element.
			if (val.url != null)
				val.url.addUrlToMsg(omiMsg);	// child element
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class BasicSIPClass {
		public OmiMessage.SIPSecureTransportProtocolType transportProt = OmiMessage.SIPSecureTransportProtocolType.UDP;
		public String proxyServer = null;
		public int proxyPort = 0;
		public String outboundProxyServer = null;
		public int outboundProxyPort = 0;
		public String regServer = null;
		public int regPort = 0;
		public int regPeriod = 0;
		public String sipRegisterCheckNum = null;
		public Boolean gruu = null;

		
		public BasicSIPClass() { }
		
		/**
		 * Outbound proxy fields and gruu keep their defaults; transport stays UDP.
		 */
		public BasicSIPClass(String pServer, int pPort, String rServer, int rPort, int rPeriod, String checkNum) { 
			proxyServer = pServer;
			proxyPort = pPort;
			regServer = rServer;
			regPort = rPort;
			regPeriod = rPeriod;
			sipRegisterCheckNum = checkNum;
		}
	}

}
