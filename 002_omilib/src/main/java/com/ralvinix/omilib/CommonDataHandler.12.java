package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	public static class DECTPpSettings
	{
		public PPBootText bootTextHeadline = new PPBootText();
		public PPBootText bootTextStartup = new PPBootText();
		public Boolean dialByNumberOnly;
	}
	
	private class CommonDataItemDECTPpSettings extends CommonDataItemClass 
	{	
		private DECTPpSettings val;
		
		public CommonDataItemDECTPpSettings(OmiMessage.elemIds getId, 
										    OmiMessage.elemIds setId,
										    OmiMessage.elemIds misId,
										    OmiMessage.elemIds elem2Id,
										    OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			// A fresh value is created first so attributes absent from the message end up at their
			// defaults instead of keeping old data.
			val = new DECTPpSettings();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			// An update with no previous value falls back to a full set, so the first message
			// received always fills a new value.
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		/**
		 * Each attribute is copied only when present, letting a partial message update some fields
		 * and leave the rest as they were.
		 */
		private void getAttribValues(OmiMessage m)
		{
			/* dialByNumberOnly */
			if(m.getAttribVal(OmiMessage.attribIds.dialByNumberOnly.name()) != null)
			{
				val.dialByNumberOnly = m.getAttribValBool(OmiMessage.attribIds.dialByNumberOnly.name());
			}
			/* pPBootTextHeadline and pPBootTextStartup */
			for(OmiMessage actSub = m.getSubElement(); actSub != null; actSub = actSub.getNext())
			{
				if(actSub.id == OmiMessage.elemIds.bootTextHeadline)
				{
					/* PPBootTextHeadline */
					String tmp = actSub.getAttribVal(OmiMessage.attribIds.text.name());
					if(tmp != null)
					{
						val.bootTextHeadline.text = tmp;
					}
					if(actSub.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					{
						val.bootTextHeadline.enable = actSub.getAttribValBool(OmiMessage.attribIds.enable.name());
					}
				}
				else if(actSub.id == OmiMessage.elemIds.bootTextStartup)
				{
					/* PPBootTextStartup */
					String tmp = actSub.getAttribVal(OmiMessage.attribIds.text.name());
					if(tmp != null)
					{
						val.bootTextStartup.text = tmp;
					}
					if(actSub.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					{
						val.bootTextStartup.enable = actSub.getAttribValBool(OmiMessage.attribIds.enable.name());
					}
				}
			}
		}
		@Override
		public DECTPpSettings getVal()
		{
			return val;
		}
		/**
		 * Each field goes through its own setter so changed is raised only when something actually
		 * differs.
		 */
		@Override
		public void setVal(Object newVal)
		{
			setDialByNumberOnly(((DECTPpSettings)newVal).dialByNumberOnly);
			setBootTextHeadlineEnable(((DECTPpSettings)newVal).bootTextHeadline.enable);
			setBootTextHeadline(((DECTPpSettings)newVal).bootTextHeadline.text);
			setBootTextStartupEnable(((DECTPpSettings)newVal).bootTextStartup.enable);
			setBootTextStartup(((DECTPpSettings)newVal).bootTextStartup.text);
		}
		
		private void setDialByNumberOnly(Boolean val)
		{
			create();
			// Boolean is compared by reference here, so a different Boolean instance holding the
			// same value also counts as a change.
			if(val != null && this.val.dialByNumberOnly != val)
			{
				this.val.dialByNumberOnly = val;
				changed = true;
			}
		}
		
		private void setBootTextHeadlineEnable(Boolean val)
		{
			create();
			// Unboxing val makes this a value comparison, so an equal enable flag leaves changed
			// untouched.
			if(val != null && this.val.bootTextHeadline.enable != val.booleanValue())
			{
				this.val.bootTextHeadline.enable = val;
				changed = true;
			}
		}

		public void setBootTextHeadline(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.bootTextHeadline.text != null)
				{
					if(!this.val.bootTextHeadline.text.equals(val))
					{
						this.val.bootTextHeadline.text = val;
						changed = true;
					}
				}
				else
				{
					this.val.bootTextHeadline.text = val;
					changed = true;
				}
			}
		}

		private void setBootTextStartupEnable(Boolean val)
		{
			create();
			if(val != null && this.val.bootTextStartup.enable != val.booleanValue())
			{
				this.val.bootTextStartup.enable = val;
				changed = true;
			}
		}

		public void setBootTextStartup(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.bootTextStartup.text != null)
				{
					if(!this.val.bootTextStartup.text.equals(val))
					{
						this.val.bootTextStartup.text = val;
						changed = true;
					}
				}
				else
				{
					this.val.bootTextStartup.text = val;
					changed = true;
				}
			}
		}

		/**
		 * Creating the value counts as a change, so the first setVal always marks the item as
		 * changed.
		 */
		private void create()
		{
			if(val == null)
			{
				val = new DECTPpSettings();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			// dialByNumberOnly is a Boolean that stays null until a message or setVal supplies it,
			// so unboxing it here throws if neither has.
			req.addAttrib(OmiMessage.attribIds.dialByNumberOnly.name(), val.dialByNumberOnly.booleanValue());
			OmiMessage headline = req.addSubElement(OmiMessage.elemIds.bootTextHeadline);
			headline.addAttrib(OmiMessage.attribIds.enable.name(), val.bootTextHeadline.enable);
			headline.addAttrib(OmiMessage.attribIds.text.name(), val.bootTextHeadline.text);
			// The startup element is added through the headline element with addElement rather
			// than through req with addSubElement, so its placement in the message follows from
			// that call, not from the request root.
			OmiMessage startup = headline.addElement(OmiMessage.elemIds.bootTextStartup);
			startup.addAttrib(OmiMessage.attribIds.enable.name(), val.bootTextStartup.enable);
			startup.addAttrib(OmiMessage.attribIds.text.name(), val.bootTextStartup.text);
			return req;
		}
		@Override
		public void clear()
		{
			super.clear();
			// Dropping the value means the next received message rebuilds it through
			// setDataFromMessage.
			val = null;
		}
	}
	
	public static class CertificateServer
	{
		public UrlClass url = null;
		public String trustedCertsFileName = null;
		public String localCertsFileName = null;
		public String privateKeyFileName = null;
		
		/**
		 * The url starts as HTTPS with empty fields so getAttribValues can update it without a
		 * null check.
		 */
		public CertificateServer()
		{
			url = new UrlClass(OmiMessage.ProtType.HTTPS, "", "", "", null);
		}
	}
	
	private class CommonDataItemCertificateServer extends CommonDataItemClass 
	{	
		private CertificateServer val;
		
		public CommonDataItemCertificateServer(OmiMessage.elemIds getId, 
										  OmiMessage.elemIds setId,
										  OmiMessage.elemIds misId,
										  OmiMessage.elemIds elem2Id,
										  OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new CertificateServer();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		private void getAttribValues(OmiMessage m)
		{
			/* trustedCertsFileName */
			String tmp = m.getAttribVal(OmiMessage.attribIds.trustedCertificates.name());
			if(tmp != null)
			{
				val.trustedCertsFileName = tmp;
			}
			/* localCertsFileName */
			tmp = m.getAttribVal(OmiMessage.attribIds.localCertificates.name());
			if(tmp != null)
			{
				val.localCertsFileName = tmp;
			}
			/* privateKeyFileName */
			tmp = m.getAttribVal(OmiMessage.attribIds.privateKeys.name());
			if(tmp != null)
			{
				val.privateKeyFileName = tmp;
			}
			/* url */
			OmiMessage subElem = m.getSubElement();
			if(subElem != null)
			{
				val.url.updateFromMsg(subElem);
			}
			/* url enable could be in the wrong place here - only for safety ... */
			Boolean ebool = m.getAttribValBoolNotMandatory(OmiMessage.attribIds.enable.name());
			if(ebool != null)
			{
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "SIPCertificateServer: found element 'enable' outside url");
				val.url.enable = ebool;
			}
		}
		@Override
		public CertificateServer getVal()
		{
			return val;
		}
		@Override
		public void setVal(Object newVal)
		{
			setTrustedCertsFileName(((CertificateServer)newVal).trustedCertsFileName);
			setLocalCertsFileName(((CertificateServer)newVal).localCertsFileName);
			setPrivateKeyFileName(((CertificateServer)newVal).privateKeyFileName);
			setUrl(((CertificateServer)newVal).url);
		}
		
		private void setTrustedCertsFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.trustedCertsFileName != null)
				{
					if(!this.val.trustedCertsFileName.equals(val))
					{
						this.val.trustedCertsFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.trustedCertsFileName = val;
					changed = true;
				}
			}
		}
		private void setLocalCertsFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.localCertsFileName != null)
				{
					if(!this.val.localCertsFileName.equals(val))
					{
						this.val.localCertsFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.localCertsFileName = val;
					changed = true;
				}
			}
		}
		private void setPrivateKeyFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.privateKeyFileName != null)
				{
					if(!this.val.privateKeyFileName.equals(val))
					{
						this.val.privateKeyFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.privateKeyFileName = val;
					changed = true;
				}
			}
		}
		/**
		 * Unlike the other setters this one does not call create, so val must already exist; in
		 * setVal the three file name setters run first and create it.
		 */
		private void setUrl(UrlClass uc)
		{
			if(uc != null)
			{
				if(val.url == null)
				{
					val.url = new UrlClass();
				}
				// changed is OR-ed with the url result so a change recorded by an earlier setter
				// is never reset to false.
				changed |= val.url.updateFromOtherUrl(uc);
			}
		}

		private void create()
		{
			if(val == null)
			{
				val = new CertificateServer();
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			// Only the trusted certificates attribute is omitted when null; local certificates and
			// private keys are always added, even when null.
			if(val.trustedCertsFileName != null)
			{
				req.addAttrib(OmiMessage.attribIds.trustedCertificates.name(), val.trustedCertsFileName);
			}
			req.addAttrib(OmiMessage.attribIds.localCertificates.name(), val.localCertsFileName);
			req.addAttrib(OmiMessage.attribIds.privateKeys.name(), val.privateKeyFileName);
			val.url.addUrlToMsg(req);
			return req;
		}
		
		@Override
		public void clear()
		{
			super.clear();
			val = null;
		}
	}
	
	public static class RemoteSystemDumpClass
	{
		public boolean enable = false;
		public int hour = 0;
		public int min = 0;
		public UrlClass url = null;
		
		/**
		 * The url starts as TFTP with empty fields so received messages can update it in place.
		 */
		public RemoteSystemDumpClass()
		{
			this.url = new UrlClass(OmiMessage.ProtType.TFTP, "", "", "", null);
		}
	}
	
	private class CommonDataItemRemoteSystemDump extends CommonDataItemClass 
	{	
		private RemoteSystemDumpClass val;
		
		public CommonDataItemRemoteSystemDump(OmiMessage.elemIds getId, 
										 	OmiMessage.elemIds setId,
										 	OmiMessage.elemIds misId,
										 	OmiMessage.elemIds elem2Id,
										 	OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new RemoteSystemDumpClass();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		@Override
		public RemoteSystemDumpClass getVal()
		{
			return val;
		}
		@Override
		public void setVal(Object newVal)
		{
			// enable is a primitive and always applied; hour and min are boxed to Integer here, so
			// their null checks never skip them when called from setVal.
			setEnable(((RemoteSystemDumpClass)newVal).enable);
			setHour(((RemoteSystemDumpClass)newVal).hour);
			setMin(((RemoteSystemDumpClass)newVal).min);
			setUrl(((RemoteSystemDumpClass)newVal).url);
		}
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			req.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			req.addAttrib(OmiMessage.attribIds.hour.name(), val.hour);
			req.addAttrib(OmiMessage.attribIds.minute.name(), val.min);
			val.url.addUrlToMsg(req);
			return req;
		}
		@Override
		public void clear()
		{
			super.clear();
			val = null;
		}
		private void getAttribValues(OmiMessage m)
		{
			/* enable */
			Boolean ebool = m.getAttribValBoolNotMandatory(OmiMessage.attribIds.enable.name());
			if(ebool != null)
			{
				val.enable = ebool;
			}
			/* hour */
			Integer hour = m.getAttribValIntNotMandatory(OmiMessage.attribIds.hour.name());
			if(hour != null)
			{
				val.hour = hour;
			}
			/* minute */
			Integer min = m.getAttribValIntNotMandatory(OmiMessage.attribIds.minute.name());
			if(min != null)
			{
				val.min = min;
			}
			/* URL */
			OmiMessage subElem = m.getSubElement();
			if(subElem != null)
			{
				val.url.updateFromMsg(subElem);
			}
		}
		private void setUrl(UrlClass uc)
		{
			create();
			if(uc != null)
			{
				if(val.url == null)
				{
					val.url = new UrlClass();
				}
				changed |= val.url.updateFromOtherUrl(uc);
			}
		}
		private void setEnable(boolean b)
		{
			create();
			if(val.enable != b)
			{
				val.enable = b;
				changed = true;
			}
		}
		private void setHour(Integer h)
		{
			create();
			if(h != null)
			{
				// Both sides unbox to int, so this is a value comparison.
				if(val.hour != h)
				{
					val.hour = h;
					changed = true;
				}
			}
		}
		private void setMin(Integer m)
		{
			create();
			if(m != null)
			{
				if(val.min != m)
				{
					val.min = m;
					changed = true;
				}
			}
		}
		private void create()
		{
			if(val == null)
			{
				val = new RemoteSystemDumpClass();
				changed = true;
			}
		}
	}
	
	/* Key and URL of the special branding. */
	public static class SpecialBrandingClass
	{
		public String key = "";
		public UrlClass url = null;
	}
	
	private class CommonDataItemSpecialBranding extends CommonDataItemClass 
	{	
		private SpecialBrandingClass val;
		
		public CommonDataItemSpecialBranding(OmiMessage.elemIds getId,
										 	OmiMessage.elemIds setId,
											OmiMessage.elemIds misId,
											OmiMessage.elemIds elem2Id,	
											OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new SpecialBrandingClass();
			// setDataFromMessage replaces the whole value, so a missing key attribute becomes null
			// here, whereas updateDataFromMessage keeps the old key in that case.
			val.key = m.getAttribVal(OmiMessage.attribIds.key.name());
			val.url = new UrlClass(m.getSubElement());
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			// With no previous value the update becomes a full set, so a missing key or url is
			// filled from this message.
			if(val != null)
			{
				/* key */
				String tmp = m.getAttribVal(OmiMessage.attribIds.key.name());
				if(tmp != null)
				{
					val.key = tmp;
				}
				/* url */
				OmiMessage subElem = m.getSubElement();
				if(subElem != null)
				{
					val.url.updateFromMsg(subElem);
				}
				super.updateDataFromMessage(m);
			}
			else
			{
				setDataFromMessage(m);
			}
		}
		/*
		 * getter and setter functions
		 * ---------------------------
		 */
		@Override
		public SpecialBrandingClass getVal()
		{
			return val;
		}
		
		/**
		 * An empty or null key clears the stored key to null without marking changed, while any
		 * non-empty key marks changed even when it equals the stored one.
		 */
		public void setKey(String key)
		{
			create();
			if(key != null && key.length() > 0)
			{
				this.val.key = key;
				changed = true;
			}
			else
			{
				val.key = null;
			}
		}
		
		public void setUrl(UrlClass uc)
		{
			create();
			if(uc != null)
			{
				if(this.val.url == null)
				{
					this.val.url = new UrlClass();
				}
				changed |= this.val.url.updateFromOtherUrl(uc);
			}
		}
		
		@Override
		public void setVal(Object newVal)
		{
			setKey(((SpecialBrandingClass)newVal).key);
			setUrl(((SpecialBrandingClass)newVal).url);
		}
		
		private void create()
		{
			if(val == null)
			{
				val = new SpecialBrandingClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage m = new OmiMessage(setId.name());
			// A key cleared to null by setKey is left out of the request entirely.
			if(val.key != null)
			{
				m.addAttrib(OmiMessage.attribIds.key.name(), val.key);
			}
			// val.url is only assigned by setDataFromMessage or setUrl, so building a request
			// before either of them has run fails here.
			val.url.addUrlToMsg(m);
			return m;
		}
	}
	
	public static class SIPPortRangeType
	{
		public int startPort;
		public int endPort;
	}
	
	public static class PortRangeSIP
	{
		public SIPPortRangeType portRangeUserUdpTcp = new SIPPortRangeType();
		public SIPPortRangeType portRangeUserTls = new SIPPortRangeType();
		public SIPPortRangeType portRangeConfUdpTcp = new SIPPortRangeType();
		public SIPPortRangeType portRangeConfTls = new SIPPortRangeType();
	}
	
}
