package com.ralvinix.omilib;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	private OmiManagement om = null;
	
    // data items

    // ConferenceServerSIP
	public static class ConferenceServerSIPClass {
		public OmiMessage.ConferenceServerSIPTypeType type = null;
		public String uri = null;		
	};
	private class CommonDataItemConferenceServerSIP extends CommonDataItemClass {
		public ConferenceServerSIPClass val = null;
		
		public CommonDataItemConferenceServerSIP(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id, OmiMessage.OpenRespAttribType.haveConference);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			val = new ConferenceServerSIPClass();
			// Type is only parsed when present because valueOf throws on null; an unknown name
			// still throws IllegalArgumentException.
			if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()) != null)
				val.type = OmiMessage.ConferenceServerSIPTypeType.valueOf(msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()));
			val.uri = msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name());
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else
			{
				// Merge update: only attributes present in the message overwrite the stored value,
				// so partial indications keep earlier fields.
				if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()) != null)
					val.type = OmiMessage.ConferenceServerSIPTypeType.valueOf(msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()));
				if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name()) != null)
					val.uri = msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name());
				super.updateDataFromMessage(msg);
			}
		}
		
		@Override
		public ConferenceServerSIPClass getVal() {
			return val;
		}
		
		//creator and setters
		private void create() {
			// Creating the value counts as a change, so a later BuildSetReq is sent even if the
			// first field set equals its default.
			if (val == null)  {
				this.val = new ConferenceServerSIPClass();
				changed = true;
			}
		}

		public void setConferenceServerUri(String val) {
			this.create();
			// Compares references, not contents, so an equal but distinct String still marks the
			// item changed and triggers a send.
			if (this.val.uri != val) {
				this.val.uri = val;
				changed = true;
			}
		}

		public void setConferenceServerType(OmiMessage.ConferenceServerSIPTypeType val) {
			this.create();
			if (this.val.type != val) {
				this.val.type = val;
				changed = true;
			}
		}
		
		@Override
		public void setVal(Object val) {
			// Type is applied before the URI, and each setter creates val on first use, so a null
			// val here becomes a fresh object marked changed.
			setConferenceServerType(((ConferenceServerSIPClass)val).type);
			setConferenceServerUri(((ConferenceServerSIPClass)val).uri);			
		};


		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			// Throws if val or val.type is null, so a set request needs a type set via setVal or a
			// prior indication.
			msg.addAttrib(OmiMessage.ConferenceServerSIPType.conferenceServerType.name(), val.type.name());
			msg.addAttrib(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name(), val.uri);
			return msg;
		}
		
		@Override
		public void clear() {
			super.clear();
			this.val = null;
		}
	}
	
	public static class DbTransferStateClass {
		public OmiMessage.DbTransferStateSelectType select = OmiMessage.DbTransferStateSelectType.manualBackup;
		public OmiMessage.DbTransferStateType state = OmiMessage.DbTransferStateType.idle;
		public String error = "";
		public String lastupd = "";
		public String url  = "";
	};

	private class CommonDataItemDbTransferState extends CommonDataItemClass {
		public DbTransferStateClass val = null;
		
		public CommonDataItemDbTransferState(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds requestGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, requestGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// Replaces the whole value on every message; updateDataFromMessage calls this, so
			// fields absent from an update are reset to their defaults rather than kept.
			val = new DbTransferStateClass();
			String attribVal = msg.getAttribVal(OmiMessage.attribIds.select.name());
			if (attribVal != null) {
				// Any missing or unknown value stops the remaining assignments, so fields after
				// the failing one keep the defaults of the fresh DbTransferStateClass instead of
				// throwing.
				try {
					val.select = OmiMessage.DbTransferStateSelectType.valueOf(attribVal);
					// valueOf throws on null, so a message that carries select but no state leaves
					// state at idle and error, lastupd and url at empty strings.
					val.state = OmiMessage.DbTransferStateType.valueOf(msg.getAttribVal(OmiMessage.attribIds.state.name()));				
					val.error = msg.getAttribVal(OmiMessage.attribIds.error.name());
					val.lastupd = msg.getAttribVal(OmiMessage.attribIds.lastupd.name());
					val.url = msg.getAttribVal(OmiMessage.attribIds.url.name());
				} catch (Exception e) {}
			}
			super.setDataFromMessage(msg);
		}
		
		
		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			// Full replace instead of merge; see setDataFromMessage.
			setDataFromMessage(msg);
		}
		
		@Override
		public DbTransferStateClass getVal() {
			return val;
		}
		
		/**
		 * Read-only item: setting has no effect and BuildSetReq returns null, so callers must not
		 * send a set request for it.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			val = null;
			super.clear();
		}
	}

	public static class PPFirmwareUpdateClass {
		public boolean enable;
		public String name;
	}

	private class CommonDataItemPPFirmwareUpdate extends CommonDataItemClass {
		public PPFirmwareUpdateClass val = null;

		public CommonDataItemPPFirmwareUpdate(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			val = new PPFirmwareUpdateClass();
			// On a full set a missing enable attribute still yields a value from getAttribValBool,
			// unlike the merge path below, which keeps the old one.
			val.enable = msg.getAttribValBool(OmiMessage.attribIds.enable.name());
			val.name = msg.getAttribVal(OmiMessage.attribIds.name.name());
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				if (msg.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					val.enable = msg.getAttribValBool(OmiMessage.attribIds.enable.name());
				if (msg.getAttribVal(OmiMessage.attribIds.name.name()) != null)
					val.name = msg.getAttribVal(OmiMessage.attribIds.name.name());
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public PPFirmwareUpdateClass getVal() {
			return val;
		}

		//creator and setters
		private void create() {
			if (val == null) {
				this.val = new PPFirmwareUpdateClass();
				changed = true;
			}
		}

		@Override
		public void setVal(Object val) {
			// Only enable is writable; name is ignored here and not sent by BuildSetReq.
			setEnable(((PPFirmwareUpdateClass)val).enable);
		}

		private void setEnable(boolean _val) {
			this.create();
			if (this.val.enable != _val) {
				this.val.enable = _val;
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			msg.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			return msg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class PPFirmwareUpdateOverviewClass 
	{
		public OmiMessage.PPFirmwareUpdateOverviewStateType state;
		public int known;
		public int ready;
		public int pending;
		public int active;
		public int barred;
		public int errored;
		public int notReachable;
		public int detached;
		public String version;
	}

	private class CommonDataItemPPFirmwareUpdateOverview extends
			CommonDataItemClass {

		PPFirmwareUpdateOverviewClass val = null;

		public CommonDataItemPPFirmwareUpdateOverview(OmiMessage.elemIds requestId,
				OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup, OmiMessage.elemIds setId,
				OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// Counts not in the message stay 0 and version stays null on a fresh value; later
			// updates keep previously received counts.
			val = new PPFirmwareUpdateOverviewClass();
			getAttribValues(msg);
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				getAttribValues(msg);
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public PPFirmwareUpdateOverviewClass getVal() {
			return val;
		}

		private void getAttribValues(OmiMessage msg) {
			// state takes precedence; status is only read when state is absent, and both are
			// parsed into the same enum, so an unknown name throws.
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.state
					.name()) != null)
				val.state = OmiMessage.PPFirmwareUpdateOverviewStateType
						.valueOf(msg
								.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.state
										.name()));
			else if (msg
					.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.status
							.name()) != null)
				val.state = OmiMessage.PPFirmwareUpdateOverviewStateType
						.valueOf(msg
								.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.status
										.name()));

			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.known
					.name()) != null)
				val.known = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.known
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.ready
					.name()) != null)
				val.ready = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.ready
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.pending
					.name()) != null)
				val.pending = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.pending
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.active
					.name()) != null)
				val.active = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.active
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.barred
					.name()) != null)
				val.barred = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.barred
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.errored
					.name()) != null)
				val.errored = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.errored
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.notReachable
					.name()) != null)
				val.notReachable = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.notReachable
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.detached
					.name()) != null)
				val.detached = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.detached
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.version
					.name()) != null)
				val.version = msg
						.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.version
								.name());

		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	/**
	 * The three limits are shown for callers; nothing in this item checks values against them
	 * before sending.
	 */
	public static class BlueToothSensitivityClass {
		public static final int BT_SENSITIVITY_INVALID = 0;
		public static final int BT_SENSITIVITY_MIN = -99;
		public static final int BT_SENSITIVITY_MAX = -3;

		public static class BTRfpSensTypeClass {
			public int checkpoint = 0;
			public int low = 0;
			public int medium = 0;
			public int high = 0;
		}

		public static class BTPpSensTypeClass {
			public int low = 0;
			public int medium = 0;
			public int high = 0;
		}
		
		public BTRfpSensTypeClass rfpSens = new BTRfpSensTypeClass();
		public BTPpSensTypeClass ppSens = new BTPpSensTypeClass();
	}
	
	private class CommonDataItemBTSensitivity extends CommonDataItemClass {

		BlueToothSensitivityClass val;

		public CommonDataItemBTSensitivity(OmiMessage.elemIds requestId,
				OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id, OmiMessage.OpenRespAttribType openResp) {
			super(requestId, indId, attribGroup, setId, set2Id, openResp);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// A fresh value starts all sensitivities at 0, which is the BT_SENSITIVITY_INVALID
			// value.
			val = new BlueToothSensitivityClass();
			getAttribValues(msg);
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				getAttribValues(msg);
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public BlueToothSensitivityClass getVal() {
			return val;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
		
		/**
		 * Each setter compares with the stored field, so changed only becomes true when at least
		 * one of the seven values differs or val was null.
		 */
		@Override
		public void setVal(Object val) {
			setBTRfpSensTypeCheckpoint(((BlueToothSensitivityClass)val).rfpSens.checkpoint);
			setBTRfpSensTypeLow(((BlueToothSensitivityClass)val).rfpSens.low);
			setBTRfpSensTypeMedium(((BlueToothSensitivityClass)val).rfpSens.medium);
			setBTRfpSensTypeHigh(((BlueToothSensitivityClass)val).rfpSens.high);

			setBTPpSensTypeLow(((BlueToothSensitivityClass)val).ppSens.low);
			setBTPpSensTypeMedium(((BlueToothSensitivityClass)val).ppSens.medium);
			setBTPpSensTypeHigh(((BlueToothSensitivityClass)val).ppSens.high);
		};


		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			OmiMessage elementRfpSens = msg.addSubElement(OmiMessage.elemIds.rfpSens.name());
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.checkpoint.name(), val.rfpSens.checkpoint);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.low.name(), val.rfpSens.low);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.medium.name(), val.rfpSens.medium);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.high.name(), val.rfpSens.high);

			// ppSens is added through the rfpSens element rather than through msg, and the order
			// here is the order getAttribValues expects on the way back: rfpSens first, ppSens
			// next.
			OmiMessage elementPPSens =elementRfpSens.addElement(OmiMessage.elemIds.ppSens.name());
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.low.name(), val.ppSens.low);
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.medium.name(), val.ppSens.medium);
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.high.name(), val.ppSens.high);

			return msg;
		}
		
		private void getAttribValues(OmiMessage msg) {

			// Reads only the first sub-element as rfpSens and the one after it as ppSens; if
			// rfpSens is absent the first sub-element is skipped, so a lone ppSens is not picked
			// up.
			OmiMessage curSubElement = msg.getSubElement();
			if (curSubElement != null && curSubElement.id == OmiMessage.elemIds.rfpSens) {
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.checkpoint.name()) != null))
					val.rfpSens.checkpoint = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.checkpoint.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.low.name()) != null))
					val.rfpSens.low = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.low.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.medium.name()) != null))
					val.rfpSens.medium = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.medium.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.high.name()) != null))
					val.rfpSens.high = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.high.name());
			}
			
			// the ppSens element follows the rfpSens element
			curSubElement = curSubElement != null ? curSubElement.getNext() : null;

			if (curSubElement != null && curSubElement.id == OmiMessage.elemIds.ppSens) {
				// The presence check uses the rfpSens low name while the read uses the ppSens low
				// name, so the two lookups must name the same attribute for this branch to work.
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.low.name()) != null))
					val.ppSens.low = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.low.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTPpSensTypeType.medium.name()) != null))
					val.ppSens.medium = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.medium.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTPpSensTypeType.high.name()) != null))
					val.ppSens.high = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.high.name());
			}
		}


		
		//creator and setters
		private void create() {
			if (val == null) {
				this.val = new BlueToothSensitivityClass();
				changed = true;
			}
		}

		private void setBTRfpSensTypeCheckpoint(int _val) {
			this.create();
			if (this.val.rfpSens.checkpoint != _val) {
				this.val.rfpSens.checkpoint = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeLow(int _val) {
			this.create();
			if (this.val.rfpSens.low != _val) {
				this.val.rfpSens.low = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeMedium(int _val) {
			this.create();
			if (this.val.rfpSens.medium != _val) {
				this.val.rfpSens.medium = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeHigh(int _val) {
			this.create();
			if (this.val.rfpSens.high != _val) {
				this.val.rfpSens.high = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeLow(int _val) {
			this.create();
			if (this.val.ppSens.low != _val) {
				this.val.ppSens.low = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeMedium(int _val) {
			this.create();
			if (this.val.ppSens.medium != _val) {
				this.val.ppSens.medium = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeHigh(int _val) {
			this.create();
			if (this.val.ppSens.high != _val) {
				this.val.ppSens.high = _val;
				changed = true;
			}
		}
	}
	
	private class CommonDataItemToneSchemeType extends CommonDataItemClass {
		/**
		 * Defaults to DE until a message carries toneScheme; after clear it is null and
		 * BuildSetReq would throw on val.name().
		 */
		OmiMessage.ToneSchemeType val = OmiMessage.ToneSchemeType.DE;

		public CommonDataItemToneSchemeType(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds setId,
				OmiMessage.elemIds set2Id, OmiMessage.elemIds set3Id) {
			super(requestId, indId, setId, set2Id, set3Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			String attribVal = msg.getAttribVal(OmiMessage.attribIds.toneScheme.name());
			// An unrecognised scheme name is reported as an internal InvalidEnumConst event and
			// the previous value is kept.
			if (attribVal != null) {
				try {
					val = OmiMessage.ToneSchemeType.valueOf(attribVal);
				} catch (Exception e) {
					om.buildMsgInternalEventException(OmiManagement.ExceptionType.InvalidEnumConst, e);
				}
			}
			super.setDataFromMessage(msg);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			// A message without toneScheme keeps the current value, so this full set also works as
			// a merge.
			setDataFromMessage(msg);
		}
		
		@Override
		public OmiMessage.ToneSchemeType getVal() {
			return val;
		}
		
		
		@Override
		public void setVal(Object val) {
			// Enum constants are singletons, so reference comparison is exact here.
			if (this.val != (OmiMessage.ToneSchemeType)val)
			{
				this.val = (OmiMessage.ToneSchemeType)val;
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			msg.addAttrib(OmiMessage.attribIds.toneScheme.name(), val.name());
			return msg;
		}
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class PPBootText {
		public boolean enable;
		public String text;
	}

	public static class DECTPpSettings {
		public PPBootText bootTextHeadline = new PPBootText();
		public PPBootText bootTextStartup = new PPBootText();
		/**
		 * Boxed so null can mean the setting is unknown, separate from true and false.
		 */
		public Boolean dialByNumberOnly;
	}
	
}
