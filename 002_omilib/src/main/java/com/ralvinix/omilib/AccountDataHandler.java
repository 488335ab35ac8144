/*
 * Keeps a local copy of the device's accounts in step with OMI messages and tells registered
 * listeners about each change. When the management link reports ready, it clears the table,
 * subscribes to account change events and fetches accounts in batches of 20. Each further batch
 * starts after the last returned id, and a short batch ends the sequence. Create, set and delete
 * requests are built from Account records, with passwords RSA-encrypted and Base64-encoded. Their
 * responses and change events are merged into AccountDatabase through processAccountElem, which
 * fires a data or error notification per account. AccountDatabase stores records by id in a fixed
 * 100-slot array and keeps a separate position index for table views.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.AccountPasswordStateType;
import com.ralvinix.omilib.OmiMessage.AccountType;
import com.ralvinix.omilib.OmiMessage.BuiltInAccountType;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.OpenRespAttribType;
import com.ralvinix.omilib.OmiMessage.PasswordAgingType;
import com.ralvinix.omilib.OmiMessage.PermissionType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

public class AccountDataHandler implements OmiManagementEventInterface, OmiMessageInterface {
	
	
	/**
	 * Callbacks fired by GenerateDataNotification and GenerateErrorNotification. idx is an account
	 * id, except that DATA_BULK_READY passes the record count and a failed create passes
	 * INVALID_ID.
	 */
	public interface AccountDataNotificationInterface {
	
		public void processDataNotification(final int idx, final DataNotificationEnum dne);
		public void processErrorNotification(final int idx, final DataNotificationEnum dne, final OmiMessage msg);
		
	}	
	
	
	/**
	 * Batch size for bulk reads; a response holding fewer than this many accounts ends the bulk
	 * sequence.
	 */
	private static final int MAX_BULK_RECORDS = 20;
	private static final int CNT_BUILTIN_ACCOUNTS = BuiltInAccountType.values().length;
	/**
	 * Marks an account id that is not yet assigned; while it holds, sendCreateAccount sends
	 * neither seq nor the account id.
	 */
	private static final int INVALID_ID = -1;
		
	private OmiManagement om = null;
	private AccountDatabase accountDb = new AccountDatabase();
	private OmiHandler omiHandler = null;
	/**
	 * Set only by reads of more than one record, so that GetAccountResp keeps fetching; single
	 * reads leave it unchanged.
	 */
	private boolean getBulkInProgress = false;
	private LinkedList<AccountDataNotificationInterface> listenerList = new LinkedList<AccountDataNotificationInterface>();

	
	
	
	
	/**
	 * accounts is indexed directly by account id, while siteIdx lists the occupied ids in
	 * ascending order so that table positions map to records. With accounts at ids 0, 1 and 5,
	 * siteIdx starts 0, 1, 5, noOfAccounts is 3 and getRecordByIdx(2) returns accounts[5].
	 */
	public static class AccountDatabase extends Database {
		
		static public final int MAX_ACCOUNTS = 100;	
		
		Account[] accounts = new Account[MAX_ACCOUNTS];
		int[] siteIdx = new int[MAX_ACCOUNTS];
		int noOfAccounts = 0;
		
		
		public AccountDatabase() {}		
		
		
		/**
		 * idx is a table position, not an id; positions below 0 or at or past noOfAccounts give
		 * null.
		 */
		public DataRecord getRecordByIdx(int idx) {
			if (idx >= 0 && idx < noOfAccounts) return (accounts[siteIdx[idx]]);
			return (null);
		}
		
		
		public Account getRecordById(int id) {
			if (id >= 0 && id < MAX_ACCOUNTS) return (accounts[id]);
			return (null);
		}

		
		public int getRecordNumber() {
			return (noOfAccounts);
		}
		
		
		/**
		 * Rebuilds the position index by scanning all 100 slots on every add or delete, so the
		 * positions of later accounts shift down when one is removed.
		 */
		public void updateIndex() {
			noOfAccounts = 0;
			for (int i = 0; i < MAX_ACCOUNTS; i++) {
				if (accounts[i] != null) {
					siteIdx[noOfAccounts++] = i;
				}
			}
			
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}		
		
		
		/**
		 * Ids outside 0 to 99 are dropped silently. A record with the same id is replaced, and
		 * built-in ids get their comment from the matching BuiltInAccountType.
		 */
		public void addAccount(Account acc) {
			if (acc.id < 0 || acc.id >= MAX_ACCOUNTS) return;
			
			accounts[acc.id] = acc;
			
			if (acc.id < BuiltInAccountType.values().length) {
				accounts[acc.id].comment = BuiltInAccountType.values()[acc.id].getTranslatedString();
			}
			
			updateIndex();
		}
		
		
		/**
		 * Empties the slot and rebuilds the index, which also raises the INDEX_UPDATE change
		 * notification.
		 */
		public void deleteAccount(int id) {
			accounts[id] = null;
			
			updateIndex();
		}
		
		
		/**
		 * Sends the index notification once after wiping. siteIdx keeps old entries, but a
		 * noOfAccounts of 0 stops getRecordByIdx from reaching them.
		 */
		public void clearAll() {
			for (int i = 0; i < MAX_ACCOUNTS; i++) {
				accounts[i] = null;
			}
			
			noOfAccounts = 0;
			
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}			
		
		
		@Override
		public String[] getFieldNames() {
			return (Account.getFieldNames());
		}
		
		
	}	
	
	
	
	public AccountDataHandler() {}
			
	
	/**
	 * Registers for link events and for the five response and event elements handled in
	 * processOmiMessage; the no-argument constructor leaves om and omiHandler null.
	 */
	public AccountDataHandler(OmiManagement omIn) {
		
		om = omIn;
		omiHandler = om.getOmiHandler();
		
		om.registerManagementEventListener(this);
		
		OmiMessage.elemIds.GetAccountResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.CreateAccountResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetAccountResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventAccountCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.DeleteAccountResp.registerDataNotificationListener(this);
		
	}
	
	
	
	public void registerDataNotificationListener(AccountDataNotificationInterface il) {
		listenerList.add(il);
	}	
	
	public void deregisterDataNotificationListener(AccountDataNotificationInterface il) {
		listenerList.remove(il);
	}		
	
	
	/**
	 * Listeners are called synchronously in registration order; null entries are skipped, and an
	 * empty list only logs.
	 */
	private void GenerateDataNotification(int idx, DataNotificationEnum dne) {
		if (listenerList.size() == 0) {
			UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating account notification: No listener");		
		}
    	for (AccountDataNotificationInterface listener : listenerList) {
    		if (listener != null) listener.processDataNotification(idx, dne);
    	}
	}
	
	
	private void GenerateErrorNotification(int idx, DataNotificationEnum dne, OmiMessage msg) {
		if (listenerList.size() == 0) {
			UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating account error notification: No listener");		
		}
    	for (AccountDataNotificationInterface listener : listenerList) {
    		if (listener != null) listener.processErrorNotification(idx, dne, msg);
    	}
	}
		
	
	public Database getDb() {
		return (accountDb);
	}
		
	
	public Account getAccountByAccountId(int id) {
		return (accountDb.getRecordById(id));
	}	
	
	
	public Account getAccountByTableIdx(int idx) {
		return ((Account) accountDb.getRecordByIdx(idx));
	}
	
	
	/**
	 * Reads one record; a maxRecords of 1 does not start a bulk sequence, and the response is
	 * merged like any other GetAccountResp.
	 */
	public void sendGetAccount(int id) {
		
		sendGetAccountBulk(id,1);
		
	}
	
	
	/**
	 * The bulk flag is set after sending. So a request for 20 from id 0 makes its response trigger
	 * the next request from the last received id plus one.
	 */
	public void sendGetAccountBulk(int firstAccId, int _maxRecords) {
		
		OmiMessage msg = new OmiMessage(elemIds.GetAccount);
		
		msg.addAttrib(attribIds.id.name(), firstAccId);
		msg.addAttrib(attribIds.maxRecords.name(), _maxRecords);
		
		omiHandler.sendOmiMessage(msg);
		
		if (_maxRecords > 1) getBulkInProgress = true;
		
	}
	
	
	/**
	 * Fills an account element for create or set requests: only fields that are present are
	 * written, except active, which is always sent.
	 */
	private void setElemParams(OmiMessage msg, Account account) {
		
		if (account.username != null) {
			msg.addAttrib(AccountType.username.name(), account.username);	
		}
		
		// The password is sent only after setPassword changed it, so one just received from the
		// device is not sent back; if encryption returns null the attribute is left out.
		if (account.passwordChanged && account.password != null) {
			// Encrypt password
			byte[] cryptedPassword = OmiRSA.encrypt(account.password);
			if (cryptedPassword != null) {
				char[] cryptedPasswordChars = Base64Coder.encode(cryptedPassword);
				msg.addAttrib(AccountType.password.name(), new String(cryptedPasswordChars));
			}
		}
		
		if (account.passwordOld != null) {
			// Encrypt old password
			byte[] cryptedPasswordOld = OmiRSA.encrypt(account.passwordOld); 
			if (cryptedPasswordOld != null) {
				char[] cryptedPasswordOldChars = Base64Coder.encode(cryptedPasswordOld); 
				msg.addAttrib(AccountType.oldPassword.name(), new String(cryptedPasswordOldChars));
			}
		}
		
		// Permissions
		if (account.permissions != null) {
			// The first permission becomes a sub-element of the account element, and each further
			// one is appended after the previous, so three entries give three sibling permission
			// elements.
			OmiMessage msgSub = null;
			for (int i=0; i<account.permissions.length; i++) {
				if (msgSub == null) {
					msgSub = msg.addSubElement(elemIds.permission);	
				} else {
					msgSub = msgSub.addElement(elemIds.permission);
				}
				msgSub.addBodyText(account.permissions[i].name());
			}
		}
		
		// active
		msg.addAttrib(AccountType.active.name(), account.active);
		
		// aging
		if (account.pwAging != null) {
			msg.addAttrib(AccountType.aging.name(), account.pwAging.name());	
		}	
		
	}
	
	
	/**
	 * With an id set, that id goes out both as seq and as the account element's id; with
	 * INVALID_ID neither is sent.
	 */
	public void sendCreateAccount(Account account) {
		
		OmiMessage msg = new OmiMessage(elemIds.CreateAccount);
		
		if (account.id != INVALID_ID) {			
			msg.addAttrib(attribIds.seq.name(), account.id);
		}		
		
		OmiMessage msgSub1 = msg.addSubElement(elemIds.account);
		
		if (account.id != INVALID_ID) {			
			msgSub1.addAttrib(AccountType.id.name(),account.id);
		}
		
		setElemParams(msgSub1, account);
		
		omiHandler.sendOmiMessage(msg);
				
	}

	
	/**
	 * The id is always sent as seq, which SetAccountResp reads back to tell which account an error
	 * concerns.
	 */
	public void sendSetAccount(Account account) {
		
		OmiMessage msg = new OmiMessage(elemIds.SetAccount);
		
		msg.addAttrib(attribIds.seq.name(), account.id);	
		
		OmiMessage msgSub1 = msg.addSubElement(elemIds.account);
		
		msgSub1.addAttrib(AccountType.id.name(),account.id);
		
		setElemParams(msgSub1, account);
		
		omiHandler.sendOmiMessage(msg);
				
	}	
	
	
	public void sendDeleteAccount(final int id) {
		
		OmiMessage msg = new OmiMessage(elemIds.DeleteAccount);
		
		// DeleteAccountResp reads seq back as the id to remove on success or to report on error.
		msg.addAttrib(attribIds.seq.name(), id);
		msg.addAttrib(AccountType.id.name(), id);
		
		omiHandler.sendOmiMessage(msg);
				
	}
	
	
	/**
	 * Merges each account element of a response. It returns the last merged id when a full batch
	 * of 20 was merged, and otherwise 0 to end the bulk read. For example, 20 accounts ending at
	 * id 19 return 19, so the next request starts at 20, while 7 accounts return 0.
	 */
	private int processGetAccountResp(OmiMessage msg) {
		
		OmiMessage msgSub = msg.getSubElement();
		Integer retVal = 0;
		int noOfAccounts = 0;
		
		while (msgSub != null) {
			
			retVal = processAccountElem(msgSub, DataNotificationEnum.NEW_DATA);
			if (retVal != null) {
				noOfAccounts++;
			} else {
				UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetAccountResp no account elem");
			}
			
			msgSub = msgSub.getNext();
		}
		
		if (noOfAccounts < MAX_BULK_RECORDS) retVal = 0;
		
		return(retVal);

	}	
	
	
	/**
	 * Merges one account element into the database and notifies with dne, returning the id, or
	 * null when the element is not an account. An existing record is updated in place, so
	 * attributes missing from the message keep their previous values.
	 */
	private Integer processAccountElem(OmiMessage msgSub, DataNotificationEnum dne) {
		
		int id;
		
		if (msgSub.id == elemIds.account) {
			
			id = msgSub.getAttribValInt(AccountType.id.name());
			
			Account account = (Account) accountDb.getRecordById(id);
			if (account == null) {
				account = new Account(id);
			}
			
			String attribVal = msgSub.getAttribVal(AccountType.username.name());
			if (attribVal != null) {
				account.username = attribVal;				
			}
			
			attribVal = msgSub.getAttribVal(AccountType.password.name());
			if (attribVal != null) {
				account.password = attribVal;				
				// Marks the stored password as coming from the device, so setElemParams will not
				// send it back.
				account.passwordChanged = false;
			}	
			
			attribVal = msgSub.getAttribVal(AccountType.aging.name());
			if (attribVal != null) {
				// An unknown aging or state name makes valueOf throw, and the previous value is
				// kept.
				try {
					account.pwAging = PasswordAgingType.valueOf(attribVal);
				} catch (Exception e) {
					// Keep current setting
				}				
			}
			
			if (msgSub.getAttribVal(AccountType.expire.name()) != null) {
				account.pwExpires = msgSub.getAttribValInt(AccountType.expire.name());
			}
			
			if (msgSub.getAttribVal(AccountType.state.name()) != null) {
				try {
					account.pwState = AccountPasswordStateType.valueOf(msgSub.getAttribVal(AccountType.state.name()));
				} catch (Exception e) {
					// Keep current setting
				}
			}		
			
			Boolean attribValBool = msgSub.getAttribValBoolNotMandatory(AccountType.active.name());
			if (attribValBool != null) {
				account.active = attribValBool.booleanValue();				
			}
			
			
			// Permissions
			// Count permissions first (skip video if not supported)
			int permCnt = 0;
			// The first pass counts usable permissions so the array is sized exactly. Names
			// unknown to PermissionType are skipped, and Video counts only when the device reports
			// haveVideo.
			OmiMessage msgSub2 = msgSub.getSubElement();
			while (msgSub2 != null) {
				if (msgSub2.id == elemIds.permission) {
					try {
						if ((PermissionType.valueOf(msgSub2.getBodyText()) != PermissionType.Video) || om.getOmmAttribBool(OpenRespAttribType.haveVideo)) {
							permCnt++;
						}
					} catch (Exception e) {
						// Ignore unknown permissions
					}
				}
				msgSub2 = msgSub2.getNext();
			}
			
			// The second pass applies the same filter to fill the array; with no usable
			// permissions the previous array is kept rather than cleared.
			if (permCnt > 0) {
				account.permissions = new PermissionType[permCnt];
				msgSub2 = msgSub.getSubElement();
				permCnt = 0;
				while (msgSub2 != null) {
					if (msgSub2.id == elemIds.permission) {
						try {
							if (om.getOmmAttribBool(OpenRespAttribType.haveVideo) || (PermissionType.valueOf(msgSub2.getBodyText()) != PermissionType.Video)) {
								account.permissions[permCnt] = PermissionType.valueOf(msgSub2.getBodyText());
								permCnt++;
							}
						} catch (Exception e) {
							// Ignore unknown permissions
						}
					}
					msgSub2 = msgSub2.getNext();
				}
			}
			
			// addAccount reindexes and raises the database change notification before listeners
			// get this data notification.
			accountDb.addAccount(account);
			
			GenerateDataNotification(id, dne);			
			
			return (id);
			
		}
		
		return (null);
		
	}
	
	
	@Override
	public void processManagementEvent(OmiManagementEventEnum omee) {

		// Each new link starts from an empty table, subscribes to account change events and then
		// fetches all accounts in batches from id 0.
		if (omee == OmiManagementEventEnum.LINK_READY) {
			accountDb.clearAll();
			OmiMessage.sendSetEventSubscription(omiHandler, EventType.AccountCnf, null, null);
			sendGetAccountBulk(0, MAX_BULK_RECORDS);
		}
		
	}			
	

	@Override
	public void processOmiMessage(OmiMessage msg) {

		OmiMessage msgSub = null;
		
		switch(msg.id) {
		
		case GetAccountResp:
			// A nonzero result means the batch was full, so the next one starts after its last id.
			// A result of 0 ends the sequence with DATA_BULK_READY carrying the record count.
			// Responses to single reads do nothing further here.
			int firstIdNextBulk = processGetAccountResp(msg);
			if (getBulkInProgress) {
				if (firstIdNextBulk > 0) {
					sendGetAccountBulk(firstIdNextBulk+1,MAX_BULK_RECORDS);
				} else {
					GenerateDataNotification(accountDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
					getBulkInProgress = false;;
				}				 
			}
			break;			
			
		case CreateAccountResp:
			// An errCode attribute marks a failure; create errors pass INVALID_ID because no id
			// was assigned.
			if (msg.getAttribVal(attribIds.errCode.name()) != null) {
				GenerateErrorNotification(INVALID_ID, DataNotificationEnum.NEW_DATA, msg);
			} else {
				msgSub = msg.getSubElement();
				if (msgSub != null && processAccountElem(msgSub, DataNotificationEnum.NEW_DATA) != null) {
					// Ok
				} else {
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "CreateAccountResp no Account elem");
				}
			}
			break;

		case DeleteAccountResp:
			if (msg.getAttribVal(attribIds.errCode.name()) != null) {
				GenerateErrorNotification(msg.getAttribValInt(attribIds.seq.name()), DataNotificationEnum.DATA_DELETED, msg);
			} else {
				int id = msg.getAttribValInt(attribIds.seq.name());
				accountDb.deleteAccount(id);
				GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
			}
			break;
			
		case SetAccountResp:
			if (msg.getAttribVal(attribIds.errCode.name()) != null) {
				GenerateErrorNotification(msg.getAttribValInt(attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, msg);
			} else {
				msgSub = msg.getSubElement();
				if (msgSub != null && processAccountElem(msgSub, DataNotificationEnum.DATA_CHANGED) != null) {
					// Ok
				} else {
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "SetAccountResp no Account elem");
				}
			}
			break;
	
			
		// When deleted is set, the account named in the element is removed; otherwise the element
		// is merged as changed data.
		case EventAccountCnf:
			msgSub = msg.getSubElement();
			if (msgSub != null) {
				if (msg.getAttribValBool(attribIds.deleted.name())) {
					if (msgSub.id == elemIds.account) {
						// Account was deleted
						int id = msgSub.getAttribValInt(AccountType.id.name());
						accountDb.deleteAccount(id);
						GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
					}
				} else if (processAccountElem(msgSub, DataNotificationEnum.DATA_CHANGED) != null) {
					break;
				}
			}
			UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventAccountCnf no Account elem");
			break;
			
			
		default:
			break;			
			
		}
		

	}
	
	
	public int getNumberOfAccounts() {
		return (accountDb.getRecordNumber());
	}
	
	
	
	/**
	 * One account record as shown in tables; getField exposes its fields through the IDX
	 * constants, which follow the order of fieldNames.
	 */
	public static class Account extends DataRecord {
		
		public int id = INVALID_ID;			
		private boolean active = true;
		private String username = null;
		private String password = null;
		private boolean passwordChanged = false;
		private String passwordOld = null;
		private PermissionType[] permissions = null;
		private PasswordAgingType pwAging = null;
		private int pwExpires = 0;
		private AccountPasswordStateType pwState = AccountPasswordStateType.dontCare;
		private String comment = "";
		
		public Account() {}
		
		public Account(int thisId) {
			id = thisId;
		}
		
		
		public static final int IDX_ID = 0;
		public static final int IDX_ACTIVE = 1;
		public static final int IDX_USERNAME = 2;
		public static final int IDX_PASSWORD = 3;
		public static final int IDX_PASSWORD_OLD = 4;
		public static final int IDX_PERMISSIONS = 5;
		public static final int IDX_PW_AGING = 6;
		public static final int IDX_PW_EXPIRES = 7;
		public static final int IDX_PW_STATE = 8;
		public static final int IDX_COMMENT = 9;
		
		public static final int NUMBER_OF_FIELDS = 10;
		
		/**
		 * Shared by all accounts and returned without copying, so setTableHeaderText changes the
		 * headers every caller sees.
		 */
		private static String[] fieldNames = {
			"id", "active", "username", "password", "old password",
			"permissions", "pw aging", "pw expires", "state", "comment"
		};
		
		public static void setTableHeaderText(int idx, String tableHeaderText) {
			
			if (idx < 0 || idx >= NUMBER_OF_FIELDS) return;
			
			fieldNames[idx] = tableHeaderText;
		}	
		
		public static String[] getFieldNames() {
			return (fieldNames);
		}
		
		
		public Object getField(int fieldIdx) {
			
			switch(fieldIdx) {
			
			case IDX_ID:
				return (Integer)id;
				
			case IDX_ACTIVE:
				return (Boolean)active;
				
			case IDX_USERNAME:
				return (String)username;
				
			case IDX_PASSWORD:
				return (String)password;
				
			case IDX_PASSWORD_OLD:
				return (String)passwordOld;
				
			case IDX_PERMISSIONS:
				// Permissions come back as one comma-separated string of translated names.
				return (String)getPermissionsString();
				
			case IDX_PW_AGING:
				// Returns null when pwAging is null.
				return (pwAging != null) ? (String) pwAging.getTranslatedString() : null;
				
			case IDX_PW_EXPIRES:
				return (Integer)pwExpires;
				
			case IDX_PW_STATE:
				return (AccountPasswordStateType)pwState;
				
			case IDX_COMMENT:
				return (String)comment;
				
			}
			
			return (null);
			
		}
		
		
		/**
		 * Copies every field into a new record, giving the copy its own permissions array so that
		 * replacing entries in one does not affect the other.
		 */
		public DataRecord clone() {
			
			Account cloneAccount = new Account();
			
			cloneAccount.id = id;
			cloneAccount.active = active;
			cloneAccount.username = username;
			cloneAccount.password = password;
			cloneAccount.passwordChanged = passwordChanged;
			cloneAccount.passwordOld = passwordOld;
			int permCnt = 0;
			if (permissions != null) {
				permCnt = permissions.length;
				cloneAccount.permissions = new PermissionType[permCnt];
				for (int i=0; i<permCnt; i++) {
					cloneAccount.permissions[i] = permissions[i];
				}
			}
			cloneAccount.pwAging = pwAging;
			cloneAccount.pwExpires = pwExpires;
			cloneAccount.pwState = pwState;
			cloneAccount.comment = comment;
			
			return ((DataRecord) cloneAccount);
			
		}
		
		public boolean getActive() {
			return (active);
		}
		
		public void setActive(boolean _active) {
			active = _active;
		}
		
		public String toString() {
			return ((String)username);
		}
		
		public String getUsername() {
			return (username);
		}
		
		public void setUsername(String _username) {
			username = _username;
		}
		
		public String getPassword() {
			return (password);
		}
		
		/**
		 * passwordChanged is set only when a non-null value differs from the current one. A record
		 * holding a device password keeps the flag false when that same string is set again, and
		 * null is ignored.
		 */
		public void setPassword(String _password) {
			if (_password != null) {
				if (password != null) {
					if (!password.equals(_password)) {
						passwordChanged = true;
						password = _password;
					}
				} else {
					passwordChanged = true;
					password = _password;
				}
			}
		}
		
		public boolean getPasswordChanged() {
			return (passwordChanged);
		}
		
		public String getComment() {
			return (comment);
		}		
		
		/**
		 * Null is ignored, so an old password once set stays until replaced.
		 */
		public void setPasswordOld(String _passwordOld) {
			if (_passwordOld != null) {
				passwordOld = _passwordOld;			
			}
		}
		
		public PermissionType[] getPermissions() {
			return (permissions);
		}		

		public String getPermissionsString() {
		
			String retVal = "";
			
			if (permissions == null || permissions.length == 0) return (retVal);

			for (int i=0; i<permissions.length; i++) {
				if (i > 0) retVal += ", ";
				retVal += permissions[i].getTranslatedString();
			}
			
			return(retVal);
		}
		
		public void setPermissions(PermissionType[] permissionsToSet) {
			permissions = permissionsToSet;
		}

		public void deletePermissions() {
			permissions = null;
		}
		
		/**
		 * Appends a permission unless it is already present, replacing the array with one that is
		 * one longer; adding a third distinct permission to two gives a three-element array.
		 */
		public void addPermission(PermissionType _permission) {
			if (permissions == null || permissions.length == 0) {
				permissions = new PermissionType[1];
				permissions[0] = _permission;
			} else {
				int len = permissions.length;
				for (int i=0; i<len; i++) {
					if (permissions[i] == _permission) return;
				}
				PermissionType[] tmpPermissions = new PermissionType[len+1];
				for (int i=0; i<len; i++) {
					tmpPermissions[i] = permissions[i];
				}
				tmpPermissions[len] = _permission;
				permissions = tmpPermissions;
			}
		}
		
		
		public PasswordAgingType getPwAging() {
			return (pwAging);
		}
		
		public void setPwAging(PasswordAgingType _pwAging) {
			pwAging = _pwAging;
		}
		
		public boolean isBuiltinAccount() {
			// INVALID_ID is excluded explicitly because -1 is also below the built-in count.
			if (id != INVALID_ID && id < CNT_BUILTIN_ACCOUNTS) {
				return (true);
			}	
			return (false);
		}
		
		public boolean isBuiltinAdminAccount() {			
			// The admin and user built-in accounts are recognised by the id matching their
			// BuiltInAccountType ordinal.
			if (id == BuiltInAccountType.admin.ordinal()) {
				return (true);
			}	
			return (false);		
		}
		
		public boolean isBuiltinUserAccount() {			
			if (id == BuiltInAccountType.user.ordinal()) {
				return (true);
			}	
			return (false);		
		}
		
	}



	
}
