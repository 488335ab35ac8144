package com.ralvinix.omilib;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {
	private OmiManagement om = null;

	/**
	 * Cached advanced SIP settings plus change tracking. val stays null until a message is read or
	 * a setter runs, and each setter sets changed only when a field really differs.
	 */
	private class CommonDataItemAdvancedSIP extends CommonDataItemClass {
		public AdvancedSIPClass val = null;

		public CommonDataItemAdvancedSIP(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
				OmiMessage.elemIds updateId, OmiMessage.elemIds addId, OmiMessage.elemIds deleteId) {
			super(getId, setId, updateId, addId, deleteId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new AdvancedSIPClass();
			val.mwiSubscription = message.getAttribValBool(OmiMessage.AdvancedSIPType.mwiSubscription.name());
			val.userAgentInfo = message.getAttribValBool(OmiMessage.AdvancedSIPType.userAgentInfo.name());
			val.userAgentCompatibility = message.getAttribValBool(OmiMessage.AdvancedSIPType.userAgentCompatibility.name());
			val.xRalvinixId = message.getAttribValBool(OmiMessage.AdvancedSIPType.xRalvinixId.name());
			val.dialTerminator = message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name());
			val.regTimeoutRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name());
			val.regFailedRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name());
			val.transactionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.transactionTimer.name());
			val.blacklistTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.blacklistTimeout.name());
			val.callerDetermination = OmiMessage.CallerDeterminationType.getEnumFromString(
					message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()));
			val.multipleRing = message.getAttribValBool(OmiMessage.AdvancedSIPType.multipleRing.name());
			val.callRejectStateCodeUsr = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name());
			val.callRejectStateCodeDev = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name());
			val.sessionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.sessionTimer.name());
			val.incomingCallTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.incomingCallTimeout.name());
			// semi attended transfer attributes are only present if the OMM supports them
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				val.sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.valueOf(
						message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()));
				val.referToWithReplaces = message.getAttribValBool(OmiMessage.AdvancedSIPType.referToWithReplaces.name());
			}
			String attribVal = message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name());
			// An absent contactMatching leaves the field at its default. A name that does not
			// match any SIPContactMatchingType becomes null, so BuildSetReq leaves the attribute
			// out.
			if (attribVal != null) {
				try {
					val.contactMatching = OmiMessage.SIPContactMatchingType.valueOf(attribVal);
				} catch (Exception e) {
					val.contactMatching = null;
				}
			}
			// The base class is called only after every field is filled, so it sees the complete
			// value.
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// An update merges only the attributes present in the message. If nothing has been
			// cached yet, a partial update has nothing to merge into, so the full set path runs
			// instead.
			if (val != null) {
				// The current value is passed in so it can be kept when the message has no such
				// attribute.
				val.mwiSubscription = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.mwiSubscription.name(), val.mwiSubscription);
				val.userAgentInfo = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.userAgentInfo.name(), val.userAgentInfo);
				val.userAgentCompatibility = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.userAgentCompatibility.name(), val.userAgentCompatibility);
				val.xRalvinixId = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.xRalvinixId.name(), val.xRalvinixId);
				// Each attribute is checked for presence before parsing. An attribute missing from
				// an update must not overwrite the cached number.
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name()) != null) {
					val.regTimeoutRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name()) != null) {
					val.regFailedRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.transactionTimer.name()) != null) {
					val.transactionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.transactionTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.blacklistTimeout.name()) != null) {
					val.blacklistTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.blacklistTimeout.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name()) != null) {
					val.dialTerminator = message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()) != null) {
					val.callerDetermination = OmiMessage.CallerDeterminationType.getEnumFromString(
							message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()));
				}
				val.multipleRing = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.multipleRing.name(), val.multipleRing);
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name()) != null) {
					val.callRejectStateCodeUsr = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name()) != null) {
					val.callRejectStateCodeDev = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.sessionTimer.name()) != null) {
					val.sessionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.sessionTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.incomingCallTimeout.name()) != null) {
					val.incomingCallTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.incomingCallTimeout.name());
				}
				// This uses the same capability gate as the full read. An unsupported OMM never
				// touches these two fields.
				if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
					if (message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()) != null) {
						val.sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.valueOf(
								message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()));
					}
					val.referToWithReplaces = CommonDataHandler.this.updateNotMandatoryBoolean(message,
							OmiMessage.AdvancedSIPType.referToWithReplaces.name(), val.referToWithReplaces);
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name()) != null) {
					val.contactMatching = OmiMessage.SIPContactMatchingType.valueOf(
							message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name()));
				}
				// The base class is updated only on the merge path. The else branch reaches it
				// through setDataFromMessage.
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public AdvancedSIPClass getVal() {
			return val;
		}

		// creates an empty value on first modification
		private void create() {
			// Creating the empty value counts as a change by itself. The first setter call on an
			// empty item therefore always sets changed, even when the new value equals the
			// default.
			if (val == null) {
				val = new AdvancedSIPClass();
				changed = true;
			}
		}

		public void setMwiSubscription(boolean mwiSubscription) {
			create();
			if (val.mwiSubscription != mwiSubscription) {
				val.mwiSubscription = mwiSubscription;
				changed = true;
			}
		}

		public void setUserAgentInfo(boolean userAgentInfo) {
			create();
			if (val.userAgentInfo != userAgentInfo) {
				val.userAgentInfo = userAgentInfo;
				changed = true;
			}
		}

		public void setUserAgentCompability(boolean userAgentCompatibility) {
			create();
			if (val.userAgentCompatibility != userAgentCompatibility) {
				val.userAgentCompatibility = userAgentCompatibility;
				changed = true;
			}
		}

		public void setXRalvinixId(boolean xRalvinixId) {
			create();
			if (val.xRalvinixId != xRalvinixId) {
				val.xRalvinixId = xRalvinixId;
				changed = true;
			}
		}

		public void setDialTerminator(String dialTerminator) {
			create();
			// A null current value always counts as a change, even when the new value is also
			// null. A non-null current value is compared with equals.
			if (val.dialTerminator == null) {
				val.dialTerminator = dialTerminator;
				changed = true;
			} else if (!val.dialTerminator.equals(dialTerminator)) {
				val.dialTerminator = dialTerminator;
				changed = true;
			}
		}

		public void setRegTimeoutRetryTimer(int regTimeoutRetryTimer) {
			create();
			if (val.regTimeoutRetryTimer != regTimeoutRetryTimer) {
				val.regTimeoutRetryTimer = regTimeoutRetryTimer;
				changed = true;
			}
		}

		public void setRegFailedRetryTimer(int regFailedRetryTimer) {
			create();
			if (val.regFailedRetryTimer != regFailedRetryTimer) {
				val.regFailedRetryTimer = regFailedRetryTimer;
				changed = true;
			}
		}

		public void setTransactionTimer(int transactionTimer) {
			create();
			if (val.transactionTimer != transactionTimer) {
				val.transactionTimer = transactionTimer;
				changed = true;
			}
		}

		public void setBlacklistTimeout(int blacklistTimeout) {
			create();
			if (val.blacklistTimeout != blacklistTimeout) {
				val.blacklistTimeout = blacklistTimeout;
				changed = true;
			}
		}

		public void setCallerDetermination(OmiMessage.CallerDeterminationType callerDetermination) {
			create();
			// This follows the same rule as setDialTerminator. A null current value is always
			// replaced and flagged as changed.
			if (val.callerDetermination == null) {
				val.callerDetermination = callerDetermination;
				changed = true;
			} else if (!val.callerDetermination.equals(callerDetermination)) {
				val.callerDetermination = callerDetermination;
				changed = true;
			}
		}

		public void setMultipleRing(boolean multipleRing) {
			create();
			if (val.multipleRing != multipleRing) {
				val.multipleRing = multipleRing;
				changed = true;
			}
		}

		public void setSemiAttendedTransferMode(OmiMessage.SemiAttendedTransferModeType sAttTransferMode) {
			create();
			// This is a null-safe comparison. Null to null is no change, and null to a value is a
			// change. Enum identity is enough for the rest.
			if (val.sAttTransferMode == null) {
				if (sAttTransferMode == null) {
					return;
				}
			} else if (val.sAttTransferMode == sAttTransferMode) {
				return;
			}
			val.sAttTransferMode = sAttTransferMode;
			changed = true;
		}

		public void setReferToWithReplaces(boolean referToWithReplaces) {
			create();
			if (val.referToWithReplaces != referToWithReplaces) {
				val.referToWithReplaces = referToWithReplaces;
				changed = true;
			}
		}

		public void setCallRejectStateCodeUsr(int callRejectStateCodeUsr) {
			create();
			if (val.callRejectStateCodeUsr != callRejectStateCodeUsr) {
				val.callRejectStateCodeUsr = callRejectStateCodeUsr;
				changed = true;
			}
		}

		public void setCallRejectStateCodeDev(int callRejectStateCodeDev) {
			create();
			if (val.callRejectStateCodeDev != callRejectStateCodeDev) {
				val.callRejectStateCodeDev = callRejectStateCodeDev;
				changed = true;
			}
		}

		public void setSessionTimer(int sessionTimer) {
			create();
			if (val.sessionTimer != sessionTimer) {
				val.sessionTimer = sessionTimer;
				changed = true;
			}
		}

		public void setIncomingCallTimeout(int incomingCallTimeout) {
			create();
			if (val.incomingCallTimeout != incomingCallTimeout) {
				val.incomingCallTimeout = incomingCallTimeout;
				changed = true;
			}
		}

		public void setContactMatching(OmiMessage.SIPContactMatchingType contactMatching) {
			create();
			// The enum is compared by reference, so null to null counts as no change.
			if (val.contactMatching != contactMatching) {
				val.contactMatching = contactMatching;
				changed = true;
			}
		}

		@Override
		public void setVal(Object o) {
			// The class must match exactly, and subclasses are rejected. A null argument throws
			// NullPointerException here, before any field is touched.
			if (o.getClass() != AdvancedSIPClass.class) {
				throw new IllegalArgumentException("wrong argument type");
			}
			// Each field goes through its own setter, so changed is set only when at least one
			// field differs or val was still empty.
			setMwiSubscription(((AdvancedSIPClass) o).mwiSubscription);
			setUserAgentInfo(((AdvancedSIPClass) o).userAgentInfo);
			setUserAgentCompability(((AdvancedSIPClass) o).userAgentCompatibility);
			setXRalvinixId(((AdvancedSIPClass) o).xRalvinixId);
			setRegTimeoutRetryTimer(((AdvancedSIPClass) o).regTimeoutRetryTimer);
			setRegFailedRetryTimer(((AdvancedSIPClass) o).regFailedRetryTimer);
			setTransactionTimer(((AdvancedSIPClass) o).transactionTimer);
			setBlacklistTimeout(((AdvancedSIPClass) o).blacklistTimeout);
			setDialTerminator(((AdvancedSIPClass) o).dialTerminator);
			setCallerDetermination(((AdvancedSIPClass) o).callerDetermination);
			setMultipleRing(((AdvancedSIPClass) o).multipleRing);
			setCallRejectStateCodeUsr(((AdvancedSIPClass) o).callRejectStateCodeUsr);
			setCallRejectStateCodeDev(((AdvancedSIPClass) o).callRejectStateCodeDev);
			setSessionTimer(((AdvancedSIPClass) o).sessionTimer);
			setIncomingCallTimeout(((AdvancedSIPClass) o).incomingCallTimeout);
			setContactMatching(((AdvancedSIPClass) o).contactMatching);
			// The semi attended fields are copied only when the OMM supports them. This matches
			// the reading and BuildSetReq, so unsupported fields are never marked changed.
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				setSemiAttendedTransferMode(((AdvancedSIPClass) o).sAttTransferMode);
				setReferToWithReplaces(((AdvancedSIPClass) o).referToWithReplaces);
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			// val is read directly, so it must be non-null here. That holds after a message was
			// read or after any setter or setVal call.
			OmiMessage message = new OmiMessage(setId.name());
			// Every attribute is written, not only the changed ones, so the request carries the
			// full settings.
			message.addAttrib(OmiMessage.AdvancedSIPType.mwiSubscription.name(), val.mwiSubscription);
			message.addAttrib(OmiMessage.AdvancedSIPType.userAgentInfo.name(), val.userAgentInfo);
			message.addAttrib(OmiMessage.AdvancedSIPType.userAgentCompatibility.name(), val.userAgentCompatibility);
			message.addAttrib(OmiMessage.AdvancedSIPType.xRalvinixId.name(), val.xRalvinixId);
			message.addAttrib(OmiMessage.AdvancedSIPType.dialTerminator.name(), val.dialTerminator);
			message.addAttrib(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name(), val.regTimeoutRetryTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name(), val.regFailedRetryTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.transactionTimer.name(), val.transactionTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.blacklistTimeout.name(), val.blacklistTimeout);
			message.addAttrib(OmiMessage.AdvancedSIPType.callerDetermination.name(),
					OmiMessage.CallerDeterminationType.getStringFromEnum(val.callerDetermination));
			message.addAttrib(OmiMessage.AdvancedSIPType.multipleRing.name(), val.multipleRing);
			// The semi attended attributes are left out when the OMM does not report support for
			// them. sAttTransferMode must be set whenever they are written.
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				message.addAttrib(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name(),
						val.sAttTransferMode.name());
				message.addAttrib(OmiMessage.AdvancedSIPType.referToWithReplaces.name(), val.referToWithReplaces);
			}
			message.addAttrib(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name(), val.callRejectStateCodeUsr);
			message.addAttrib(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name(), val.callRejectStateCodeDev);
			message.addAttrib(OmiMessage.AdvancedSIPType.sessionTimer.name(), val.sessionTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.incomingCallTimeout.name(), val.incomingCallTimeout);
			// A null contactMatching is left out of the request instead of being sent empty.
			if (val.contactMatching != null) {
				message.addAttrib(OmiMessage.AdvancedSIPType.contactMatching.name(), val.contactMatching.name());
			}
			return message;
		}

		@Override
		public void clear() {
			super.clear();
			// The base state is cleared first, then the value. The next update then finds val null
			// and does a full read.
			val = null;
		}
	}

	/**
	 * A plain holder for the secondary and tertiary server settings. The default constructor
	 * leaves flags false, numbers 0 and strings null.
	 */
	public static class BackupSIPClass {
		public boolean failoverActive = false;
		public int failoverTime = 0;
		public String secondaryProxyServer = null;
		public int secondaryProxyPort = 0;
		public String secondaryRegServer = null;
		public int secondaryRegPort = 0;
		public String secondaryOutboundProxyServer = null;
		public int secondaryOutboundProxyPort = 0;
		public String tertiaryProxyServer = null;
		public int tertiaryProxyPort = 0;
		public String tertiaryRegServer = null;
		public int tertiaryRegPort = 0;
		public String tertiaryOutboundProxyServer = null;
		public int tertiaryOutboundProxyPort = 0;

		public BackupSIPClass() {

		}

		/**
		 * Arguments go in the same order as the fields, as secondary then tertiary, each as a
		 * server and port pair.
		 */
		public BackupSIPClass(boolean failoverActive, int failoverTime,
				String secondaryProxyServer, int secondaryProxyPort,
				String secondaryRegServer, int secondaryRegPort,
				String secondaryOutboundProxyServer,
				int secondaryOutboundProxyPort, String tertiaryProxyServer,
				int tertiaryProxyPort, String tertiaryRegServer,
				int tertiaryRegPort, String tertiaryOutboundProxyServer,
				int tertiaryOutboundProxyPort) {

			this.failoverActive = failoverActive;
			this.failoverTime = failoverTime;
			this.secondaryProxyServer = secondaryProxyServer;
			this.secondaryProxyPort = secondaryProxyPort;
			this.secondaryRegServer = secondaryRegServer;
			this.secondaryRegPort = secondaryRegPort;
			this.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
			this.secondaryOutboundProxyPort = secondaryOutboundProxyPort;
			this.tertiaryProxyServer = tertiaryProxyServer;
			this.tertiaryProxyPort = tertiaryProxyPort;
			this.tertiaryRegServer = tertiaryRegServer;
			this.tertiaryRegPort = tertiaryRegPort;
			this.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
			this.tertiaryOutboundProxyPort = tertiaryOutboundProxyPort;
		}

	}
}
