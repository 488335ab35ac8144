package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;
import java.util.Vector;

/**
 * Nested data holders and their item wrappers for DTMF, SIP over TLS, SIP certificates, OMM
 * certificates and SNMP settings.
 */
public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

	public static class DTMFClass {
		public boolean outOfBand = false;
		public int payloadType = 0;
		public OmiMessage.DTMFMethodType method = null;

		public DTMFClass() {
		}

		public DTMFClass(boolean outOfBand, int payloadType, OmiMessage.DTMFMethodType method) {
			this.outOfBand = outOfBand;
			this.payloadType = payloadType;
			this.method = method;
		}
	}

	private class CommonDataItemDTMF extends CommonDataItemClass {
		public DTMFClass val = null;

		public CommonDataItemDTMF(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// All three attributes must be present here. DTMFMethodType.valueOf throws on a
			// missing or unknown method name, so a partial message belongs in
			// updateDataFromMessage.
			val = new DTMFClass(
					message.getAttribValBool(OmiMessage.attribIds.outOfBand.name()),
					message.getAttribValInt(OmiMessage.attribIds.payloadType.name()),
					OmiMessage.DTMFMethodType.valueOf(message.getAttribVal(OmiMessage.attribIds.method.name())));
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// Attributes missing from an update keep their cached values; with no cached value yet
			// the message is treated as a full set.
			if (val != null) {
				// outOfBand goes through updateNotMandatoryBoolean, which receives the current
				// value to use when the attribute is absent.
				val.outOfBand = updateNotMandatoryBoolean(message, OmiMessage.attribIds.outOfBand.name(), val.outOfBand);
				if (message.getAttribVal(OmiMessage.attribIds.payloadType.name()) != null)
					val.payloadType = message.getAttribValInt(OmiMessage.attribIds.payloadType.name());
				if (message.getAttribVal(OmiMessage.attribIds.method.name()) != null)
					val.method = OmiMessage.DTMFMethodType.valueOf(message.getAttribVal(OmiMessage.attribIds.method.name()));
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public DTMFClass getVal() {
			return val;
		}

		/**
		 * The first setter call on an empty item creates defaults and marks the item changed, even
		 * if the value passed equals the default.
		 */
		private void create() {
			if (val == null) {
				val = new DTMFClass();
				changed = true;
			}
		}

		public void setOutOfBand(boolean value) {
			create();
			if (val.outOfBand != value) {
				val.outOfBand = value;
				changed = true;
			}
		}

		public void setPayloadType(int value) {
			create();
			if (val.payloadType != value) {
				val.payloadType = value;
				changed = true;
			}
		}

		public void setMethod(OmiMessage.DTMFMethodType value) {
			create();
			if (val.method != value) {
				val.method = value;
				changed = true;
			}
		}

		/**
		 * The fields are applied through the setters, so changed is raised only for fields that
		 * differ. A non-DTMFClass argument fails with ClassCastException.
		 */
		@Override
		public void setVal(Object value) {
			setOutOfBand(((DTMFClass) value).outOfBand);
			setPayloadType(((DTMFClass) value).payloadType);
			setMethod(((DTMFClass) value).method);
		}

		/**
		 * val must be non-null; method must be non-null too, since its name is sent.
		 */
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			set_req.addAttrib(OmiMessage.attribIds.outOfBand.name(), val.outOfBand);
			set_req.addAttrib(OmiMessage.attribIds.payloadType.name(), val.payloadType);
			set_req.addAttrib(OmiMessage.attribIds.method.name(), val.method.name());
			return set_req;
		}

		/**
		 * super.clear runs first, then the cached value is dropped, so the next update rebuilds it
		 * from a full message.
		 */
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class SecureSIPClass {
		public boolean keepAliveTimeoutEnable = false;
		/**
		 * The timeout defaults to 30 when the object is built locally; a message-built object
		 * takes the timeout from the message.
		 */
		public int timeout = 30;
		public boolean sendSipsOverTLS = false;
		public boolean authenticationTLS = true;
		public boolean commonNameValidationTLS = false;
	}

	private class CommonDataItemSecureSIP extends CommonDataItemClass {
		public SecureSIPClass val = null;

		public CommonDataItemSecureSIP(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId,
				OmiMessage.OpenRespAttribType openRespType) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId, openRespType);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// Every attribute is read unconditionally, so this path expects a complete message;
			// updates use the null checks below.
			val = new SecureSIPClass();
			val.keepAliveTimeoutEnable = message.getAttribValBool(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name());
			val.timeout = message.getAttribValInt(OmiMessage.SecureSIPType.timeout.name());
			val.sendSipsOverTLS = message.getAttribValBool(OmiMessage.SecureSIPType.sendSipsOverTLS.name());
			val.authenticationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.authenticationTLS.name());
			val.commonNameValidationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.commonNameValidationTLS.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name()) != null)
					val.keepAliveTimeoutEnable = message.getAttribValBool(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.timeout.name()) != null)
					val.timeout = message.getAttribValInt(OmiMessage.SecureSIPType.timeout.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.sendSipsOverTLS.name()) != null)
					val.sendSipsOverTLS = message.getAttribValBool(OmiMessage.SecureSIPType.sendSipsOverTLS.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.authenticationTLS.name()) != null)
					val.authenticationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.authenticationTLS.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.commonNameValidationTLS.name()) != null)
					val.commonNameValidationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.commonNameValidationTLS.name());
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public SecureSIPClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new SecureSIPClass();
				changed = true;
			}
		}

		public void setkeepAliveTimeoutEnable(boolean value) {
			create();
			if (val.keepAliveTimeoutEnable != value) {
				val.keepAliveTimeoutEnable = value;
				changed = true;
			}
		}

		public void setTimeout(int value) {
			create();
			if (val.timeout != value) {
				val.timeout = value;
				changed = true;
			}
		}

		public void setSendSipsOverTLS(boolean value) {
			create();
			if (val.sendSipsOverTLS != value) {
				val.sendSipsOverTLS = value;
				changed = true;
			}
		}

		public void setTLSAuthentication(boolean value) {
			create();
			if (val.authenticationTLS != value) {
				val.authenticationTLS = value;
				changed = true;
			}
		}

		public void setTLSCommonNameValidation(boolean value) {
			create();
			if (val.commonNameValidationTLS != value) {
				val.commonNameValidationTLS = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			// The check uses exact class equality, so subclasses are rejected as well.
			if (value.getClass() != SecureSIPClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setkeepAliveTimeoutEnable(((SecureSIPClass) value).keepAliveTimeoutEnable);
			setTimeout(((SecureSIPClass) value).timeout);
			setSendSipsOverTLS(((SecureSIPClass) value).sendSipsOverTLS);
			setTLSAuthentication(((SecureSIPClass) value).authenticationTLS);
			setTLSCommonNameValidation(((SecureSIPClass) value).commonNameValidationTLS);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			set_req.addAttrib(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name(), val.keepAliveTimeoutEnable);
			set_req.addAttrib(OmiMessage.SecureSIPType.timeout.name(), val.timeout);
			set_req.addAttrib(OmiMessage.SecureSIPType.sendSipsOverTLS.name(), val.sendSipsOverTLS);
			set_req.addAttrib(OmiMessage.SecureSIPType.authenticationTLS.name(), val.authenticationTLS);
			set_req.addAttrib(OmiMessage.SecureSIPType.commonNameValidationTLS.name(), val.commonNameValidationTLS);
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class SecureSIPCertificateClass {
		public int nTrustedCertificates = 0;
		public int nLocalCertificates = 0;
		public int nPrivateKeys = 0;
		/**
		 * The lists start empty, not null, which BuildSetReq relies on when it calls isEmpty.
		 */
		public Vector<String> trustedCertificates = new Vector<String>();
		public Vector<String> localCertificates = new Vector<String>();
		public String privateKey = null;
		public String privateKeyPassword = null;
	}

	private class CommonDataItemSecureSIPCertificate extends CommonDataItemClass {
		public SecureSIPCertificateClass val = null;

		public CommonDataItemSecureSIPCertificate(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		/**
		 * Only the three counts are read from the message; the certificate texts, key and password
		 * are left at their defaults, because they are filled only through the setters.
		 */
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new SecureSIPCertificateClass();
			val.nTrustedCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name());
			val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
			val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name()) != null)
					val.nTrustedCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name()) != null)
					val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name()) != null)
					val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
				// The password is dropped on every server update, so a later BuildSetReq sends no
				// password attribute unless a caller sets one again after the update.
				val.privateKeyPassword = null;
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public SecureSIPCertificateClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new SecureSIPCertificateClass();
				changed = true;
			}
		}

		/**
		 * A null current list always counts as a change; otherwise Vector.equals compares the
		 * elements in order, and a null argument counts as a change too.
		 */
		public void setTrustedCertificates(Vector<String> value) {
			create();
			if (val.trustedCertificates == null) {
				val.trustedCertificates = value;
				changed = true;
				return;
			}
			if (!val.trustedCertificates.equals(value)) {
				val.trustedCertificates = value;
				changed = true;
			}
		}

		public void setLocalCertificates(Vector<String> value) {
			create();
			if (val.localCertificates == null) {
				val.localCertificates = value;
				changed = true;
				return;
			}
			if (!val.localCertificates.equals(value)) {
				val.localCertificates = value;
				changed = true;
			}
		}

		public void setPrivateKey(String value) {
			create();
			if (val.privateKey == null) {
				val.privateKey = value;
				changed = true;
				return;
			}
			if (!val.privateKey.equals(value)) {
				val.privateKey = value;
				changed = true;
			}
		}

		/**
		 * A password is taken only while none is held; once one is stored, later calls keep the
		 * old value and leave changed as it was, until an update or clear resets it to null.
		 */
		public void setPrivateKeyPassword(String value) {
			create();
			if (val.privateKeyPassword == null) {
				val.privateKeyPassword = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			if (value.getClass() != SecureSIPCertificateClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setTrustedCertificates(((SecureSIPCertificateClass) value).trustedCertificates);
			setLocalCertificates(((SecureSIPCertificateClass) value).localCertificates);
			setPrivateKey(((SecureSIPCertificateClass) value).privateKey);
			setPrivateKeyPassword(((SecureSIPCertificateClass) value).privateKeyPassword);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			// A null or empty key adds no privateKeys element, so an empty string means the key is
			// left unchanged in the request.
			if (val.privateKey != null && val.privateKey.length() > 0) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.privateKeys);
				e = e.addSubElement(OmiMessage.elemIds.certificate);
				e.addAttrib(OmiMessage.attribIds.key.name(), val.privateKey);
			}
			// An empty vector adds no trustedCertificates element, so an empty list cannot be sent
			// to clear the list.
			if (!val.trustedCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.trustedCertificates);
				OmiMessage e2 = null;
				// The first certificate becomes a sub-element of the list element, and each later
				// one is added through the previous certificate element, so all entries sit at one
				// level in order. For example, three strings give one list element holding three
				// certificate elements.
				for (String s : val.trustedCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			if (!val.localCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.localCertificates);
				OmiMessage e2 = null;
				for (String s : val.localCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			// The password goes out only in encrypted form: the bytes from OmiRSA.encrypt are
			// Base64 encoded into the attribute. If encryption returns null, the attribute is left
			// out and an error is logged, and the request is still returned.
			if (val.privateKeyPassword != null) {
				byte[] ss = OmiRSA.encrypt(val.privateKeyPassword);
				if (ss != null) {
					char[] charss = Base64Coder.encode(ss);
					String d = new String(charss);
					set_req.addAttrib(OmiMessage.SecureSIPCertificateType.privateKeyPassword.name(), d);
				} else {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
				}
			}
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class OmmCertificateClass {
		public int nLocalCertificates = 0;
		public int nPrivateKeys = 0;
		public Vector<String> localCertificates = new Vector<String>();
		public String privateKey = null;
		public String privateKeyPassword = null;
	}

	private class CommonDataItemOmmCertificate extends CommonDataItemClass {
		public OmmCertificateClass val = null;

		public CommonDataItemOmmCertificate(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new OmmCertificateClass();
			// The OMM item reads its counts under the SIP certificate attribute names.
			val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
			val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name()) != null)
					val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name()) != null)
					val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
				// The password is dropped on every server update, as in the SIP certificate item.
				val.privateKeyPassword = null;
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public OmmCertificateClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new OmmCertificateClass();
				changed = true;
			}
		}

		public void setLocalCertificates(Vector<String> value) {
			create();
			if (val.localCertificates == null) {
				val.localCertificates = value;
				changed = true;
				return;
			}
			if (!val.localCertificates.equals(value)) {
				val.localCertificates = value;
				changed = true;
			}
		}

		public void setPrivateKey(String value) {
			create();
			if (val.privateKey == null) {
				val.privateKey = value;
				changed = true;
				return;
			}
			if (!val.privateKey.equals(value)) {
				val.privateKey = value;
				changed = true;
			}
		}

		/**
		 * A password is taken only while none is held, so a second call does nothing until an
		 * update or clear.
		 */
		public void setPrivateKeyPassword(String value) {
			create();
			if (val.privateKeyPassword == null) {
				val.privateKeyPassword = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			if (value.getClass() != OmmCertificateClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setLocalCertificates(((OmmCertificateClass) value).localCertificates);
			setPrivateKey(((OmmCertificateClass) value).privateKey);
			setPrivateKeyPassword(((OmmCertificateClass) value).privateKeyPassword);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			if (val.privateKey != null && val.privateKey.length() > 0) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.privateKeys);
				e = e.addSubElement(OmiMessage.elemIds.certificate);
				e.addAttrib(OmiMessage.attribIds.key.name(), val.privateKey);
			}
			if (!val.localCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.localCertificates);
				OmiMessage e2 = null;
				for (String s : val.localCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			// Same encrypted password path as the SIP certificate item: the bytes are encrypted,
			// then Base64 encoded; if encryption fails the attribute is left out and the error is
			// logged.
			if (val.privateKeyPassword != null) {
				byte[] ss = OmiRSA.encrypt(val.privateKeyPassword);
				if (ss != null) {
					char[] charss = Base64Coder.encode(ss);
					String d = new String(charss);
					set_req.addAttrib(OmiMessage.SecureSIPCertificateType.privateKeyPassword.name(), d);
				} else {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
				}
			}
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class SNMPClass {
		public String readCommunity = null;
		public String contact = null;
		public boolean enableTraps = false;
		public String trapCommunity = null;
		public String trapHostAddr = null;
	}
}
