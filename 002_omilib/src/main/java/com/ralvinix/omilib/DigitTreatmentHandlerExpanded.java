/*
 * Keeps a local cache of digit treatment rules in step with a server over OMI messages and
 * notifies registered listeners about changes. The send methods build the requests (summary, paged
 * get, create, set, delete) and hand them to the shared OmiHandler. Responses and change events
 * come back through processOmiMessage, which parses each rule element in
 * processDigitTreatmentElem, stores it in DigitTreatmentDatabase by id and fires a data or error
 * notification. When the management link reports LINK_READY, the cache is cleared, event
 * subscription is requested and a paged fetch starts at id 0, continuing in pages of 20 until a
 * short page arrives. The class-wide strAllSites text is used in both directions: a rule whose
 * sites equal it is sent without site elements, and a rule received without site elements gets it.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class DigitTreatmentHandlerExpanded implements OmiManagementEventInterface, OmiMessageInterface {
	public enum DirectionType { Both, Incoming, Outgoing, Directory }
	/**
	 * Text standing for no site restriction. It is static, so changing it through setStrAllSites
	 * affects every handler instance, both when sending (sites equal to it are not split into site
	 * elements) and when receiving (the default for a rule with no site elements).
	 */
	private static String strAllSites = "All";
	/**
	 * Page size for bulk fetches; processGetDigitTreatmentResp treats a response with exactly this
	 * many records as a full page and asks for the next one.
	 */
	private static final int maxRecBulkReq = 20;

	
	/**
	 * One rule as cached locally; getField exposes its fields by the IDX_ constants so generic
	 * table code can read them by column number.
	 */
	public static class DigitTreatment extends DataRecord {
		public static final int IDX_ID = 0;
		public static final int IDX_EXTERNAL_PATTERN = 1;		
		public static final int IDX_INTERNAL_PATTERN = 2;
		public static final int IDX_DIRECTION = 3;
		public static final int IDX_DIRECTORY = 4;
		public static final int IDX_SITES = 5;
		/**
		 * Column count, one past the last index, used to bound setTableHeaderText.
		 */
		public static final int NUMBER_OF_FIELDS = IDX_SITES+1;
				
		public int id;
		public String extPattern;
		public String intPattern;
		public boolean directory;
		public DirectionType direction;
		public String sites;

		public DigitTreatment() {
		}

		public DigitTreatment(int id) {
			this.id = id;
		}

		@Override public String toString() {
			return extPattern;
		}			
		
		/**
		 * Primitive fields come back boxed as Integer or Boolean; an index outside 0..5 gives
		 * null.
		 */
		@Override public Object getField(int fieldNumber) {
			switch (fieldNumber) {
			case IDX_ID: return id;
			case IDX_EXTERNAL_PATTERN: return extPattern;
			case IDX_INTERNAL_PATTERN: return intPattern;
			case IDX_DIRECTION: return direction;
			case IDX_DIRECTORY: return directory;
			case IDX_SITES: return sites;
			}
			return null;
		}		
		
		/**
		 * Field-by-field copy into a new record; the strings and the enum value are shared with
		 * the source, which is harmless because neither can be changed.
		 */
		@Override public DataRecord clone() {
			DigitTreatment dup = new DigitTreatment();
			dup.id = id;
			dup.extPattern = extPattern;
			dup.intPattern = intPattern;
			dup.directory = directory;
			dup.direction = direction;
			dup.sites = sites;
			return dup;
		}
		
		/**
		 * Writes into the outer class's static fieldNames array, so the new header text is seen by
		 * every database's getFieldNames; indexes outside 0..NUMBER_OF_FIELDS-1 are ignored.
		 */
		public static void setTableHeaderText(int fieldNumber, String text) {
			if (fieldNumber >= 0 && fieldNumber < NUMBER_OF_FIELDS)
				fieldNames[fieldNumber] = text;
		}
	}
	
	/**
	 * Holds the counts from the last summary response in static fields, so all handler instances
	 * share and overwrite the same values.
	 */
	public static class DigitTreatmentSummary {
		public static int nRules = 0;
		public static int idFirst = 0;
	}

	/**
	 * Stores each record in the array slot equal to its id, plus a dense index of occupied slots,
	 * so table rows can be addressed as 0..getRecordNumber()-1 in ascending id order.
	 */
	public static class DigitTreatmentDatabase extends Database {
		public static final int MAX_DT_REC = 750; //max number of DigitTreatments
		/**
		 * Slot i holds the record with id i, or null.
		 */
		DigitTreatment[] dTArray = new DigitTreatment[MAX_DT_REC];
		/**
		 * dTIdx[0..noOfDTs-1] lists the occupied slots of dTArray; updateIndex rebuilds it after
		 * every add or delete.
		 */
		int[] dTIdx = new int[MAX_DT_REC];
		int noOfDTs = 0;
	
		/**
		 * Row lookup through the index: with records at ids 3 and 7, row 0 gives id 3 and row 1
		 * gives id 7; rows outside 0..noOfDTs-1 return null.
		 */
		@Override public DigitTreatment getRecordByIdx(int idx) {
			if (idx < 0 || idx >= noOfDTs)
				return null;
			return dTArray[dTIdx[idx]];	
		}
		
		/**
		 * Direct slot lookup by id; an id in range with no record also returns null.
		 */
		public DigitTreatment getRecordById(int id) {
			if (id >= 0 && id < MAX_DT_REC)
				return dTArray[id];
			return null;
		}
		
		@Override public int getRecordNumber() {
			return noOfDTs;
		}
		
		/**
		 * Scans all 750 slots, so each single add or delete costs a complete rebuild; listeners
		 * are then told through INDEX_UPDATE.
		 */
		@Override public void updateIndex() {
			noOfDTs = 0;
			for (int i = 0; i < MAX_DT_REC; i++) {
				if (dTArray[i] != null) {
					dTIdx[noOfDTs++] = i;
				}
			}
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}	
		
		/**
		 * Replaces any record already stored under the same id; ids out of range are dropped
		 * without a change notification.
		 */
		public void addDigitTreatment(DigitTreatment dT) {
			if (dT.id >= 0 && dT.id < MAX_DT_REC) {
				dTArray[dT.id] = dT;
				updateIndex();
			}
		}

		/**
		 * Ids outside 0..MAX_DT_REC-1 are ignored, since no such record is stored.
		 */
		public void deleteDigitTreatment(int id) {
			if (id < 0 || id >= MAX_DT_REC) return;
			dTArray[id] = null;
			updateIndex();
		}		
		
		/**
		 * Index entries are left in place, but a noOfDTs of 0 keeps getRecordByIdx from reading
		 * them.
		 */
		public void clearAll() {
			for (int i = 0; i < MAX_DT_REC; i++)
				dTArray[i] = null;
			noOfDTs = 0;
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}

		@Override public String[] getFieldNames() {
			return fieldNames;
		}
	}
	/**
	 * The cache; the getters hand out copies, while processDigitTreatmentElem edits the stored
	 * records in place.
	 */
	protected DigitTreatmentDatabase digitTreatmentDb = new DigitTreatmentDatabase();

	protected OmiHandler omiHandler = null;
	/**
	 * Set only by multi-record requests; while true, each GetDigitTreatmentResp either requests
	 * the next page or ends the fetch.
	 */
	private boolean getBulkInProgress = false;

	// For GUI update purposes... notify any listeners about digit treatment data changes
	public interface DigitTreatmentDataNotificationInterface {
		public void processDataNotification(int key, DataNotificationEnum dataNotificationEnum);
		public void processErrorNotification(int key, DataNotificationEnum dataNotificationEnum, OmiMessage error);
	}
	/**
	 * Listeners are called in registration order, and a null entry is skipped.
	 */
	private LinkedList<DigitTreatmentDataNotificationInterface> dataNotificationListeners = new LinkedList<DigitTreatmentDataNotificationInterface>();

	public static String getStrAllSites() {
		return strAllSites;
	}

	public static void setStrAllSites(String strAllSites) {
		DigitTreatmentHandlerExpanded.strAllSites = strAllSites;
	}

	public Database getDb() {
		return digitTreatmentDb;
	}
	
	public int getNumberOfDigitTreatments() {
		return digitTreatmentDb.getRecordNumber();
	}	
	
	public void registerDataNotificationListener(DigitTreatmentDataNotificationInterface listener) {
		dataNotificationListeners.add(listener);
	}

	public void deregisterDataNotificationListener(DigitTreatmentDataNotificationInterface listener) {
		dataNotificationListeners.remove(listener);
	}

	/**
	 * With no listener registered the event is only logged and then lost.
	 */
	protected void GenerateDataNotification(int key, DataNotificationEnum dataNotificationEnum) {
		if (dataNotificationListeners.size() == 0) {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generate LDAP DataNotification - no Device Listener" );
		}
		for (DigitTreatmentDataNotificationInterface entry : dataNotificationListeners) {
			if (entry != null) {
				entry.processDataNotification(key, dataNotificationEnum);
			}
		}
	}

	/**
	 * Same dispatch as GenerateDataNotification, but it passes the server's response message on so
	 * listeners can read the error.
	 */
	private void GenerateErrorNotification(int key, DataNotificationEnum dataNotificationEnum, OmiMessage message) {
		if (dataNotificationListeners.size() == 0) {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generate LDAP ErrorNotification - no Device Listener" );
		}
		for (DigitTreatmentDataNotificationInterface entry : dataNotificationListeners) {
			if (entry != null) {
				entry.processErrorNotification(key, dataNotificationEnum, message);
			}
		}
	}

	/**
	 * Registers for management events (needed for LINK_READY) and for each response and event
	 * message type that processOmiMessage handles. The OmiHandler is read once here, so every
	 * later send goes through the handler current at construction.
	 */
	public DigitTreatmentHandlerExpanded(OmiManagement omiMgm) {
		omiHandler = omiMgm.getOmiHandler();
		omiMgm.registerManagementEventListener(this);

		OmiMessage.elemIds.GetDigitTreatmentSummaryResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDigitTreatmentResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.CreateDigitTreatmentResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDigitTreatmentResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDigitTreatmentCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.DeleteDigitTreatmentResp.registerDataNotificationListener(this);
	}

	/**
	 * Returns a copy, so callers can edit it before sendSetDigitTreatment without altering the
	 * cache; null when no record has that id.
	 */
	public DigitTreatment getDigitTreatmentByDigitTreatmentId(int id) {	
		return setElements(digitTreatmentDb.getRecordById(id));
	}


	public DigitTreatment getDigitTreatmentByTableIdx(int idx) {	
		return setElements(digitTreatmentDb.getRecordByIdx(idx));
	}
	
	/**
	 * Builds the copy through getField, so each cast must match the type getField returns for that
	 * IDX_ constant.
	 */
	private DigitTreatment setElements(DigitTreatment dT) {
		if (dT == null) return null;
		
		DigitTreatment dTcopy = new DigitTreatment();
		dTcopy.id = (Integer)dT.getField(DigitTreatment.IDX_ID);
		dTcopy.extPattern = (String)dT.getField(DigitTreatment.IDX_EXTERNAL_PATTERN);
		dTcopy.intPattern = (String)dT.getField(DigitTreatment.IDX_INTERNAL_PATTERN);
		dTcopy.directory =(Boolean) dT.getField(DigitTreatment.IDX_DIRECTORY);
		dTcopy.direction = (DigitTreatmentHandlerExpanded.DirectionType) dT.getField(DigitTreatment.IDX_DIRECTION);
		dTcopy.sites = (String)dT.getField(DigitTreatment.IDX_SITES);
		
		return dTcopy;
	}

	/**
	 * The answer is stored in DigitTreatmentSummary, and no listener is notified.
	 */
	public void sendGetDigitTreatmentSummary() {
		OmiMessage omiCmd = new OmiMessage(OmiMessage.elemIds.GetDigitTreatmentSummary);
		omiHandler.sendOmiMessage(omiCmd);
	}
	
	/**
	 * A single-record get leaves getBulkInProgress unchanged, so its response neither starts nor
	 * stops paging.
	 */
	public void sendGetDigitTreatment(int id) {
		sendGetDigitTreatmentBulk(id, 1);
	}
	
	/**
	 * Asks for up to maxRecords rules starting at id; in the paging loop, id is the last received
	 * id plus one.
	 */
	public void sendGetDigitTreatmentBulk(int id, int maxRecords) {
		OmiMessage omiCmd = new OmiMessage(OmiMessage.elemIds.GetDigitTreatment);
		omiCmd.addAttrib(OmiMessage.attribIds.id.name(), id);
		omiCmd.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
		omiHandler.sendOmiMessage(omiCmd);
		
		if (maxRecords > 1)
			getBulkInProgress = true;
	}
	
	/**
	 * Builds a rule without an id, which the server has to assign. Null patterns are left out,
	 * while directory and direction are always sent, so direction must be set before calling.
	 */
	public void sendCreateDigitTreatment(DigitTreatment dT) {
		OmiMessage omiCmd = new OmiMessage(OmiMessage.elemIds.CreateDigitTreatment);
		OmiMessage rule = omiCmd.addSubElement(OmiMessage.elemIds.rule);
		if (dT.extPattern != null) {
			rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.externalPattern.name(), dT.extPattern);			
		}
		if (dT.intPattern != null) {
			rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.internalPattern.name(), dT.intPattern);
		}
		rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.directory.name(), dT.directory);
		rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.direction.name(), dT.direction.toString());
		if (dT.sites != null) {
			// Empty sites or the all-sites text send no site elements, which the receiving side
			// reads as all sites. Otherwise "3,5" becomes two sites elements with siteId 3 and 5:
			// the first is a child of the rule, and each later one is added via the previous site
			// element.
			if (dT.sites.length() > 0 && !dT.sites.equals(strAllSites)) {
				String[] sitesList = dT.sites.split(",");
				OmiMessage site = null;
				for (int i = 0; i < sitesList.length; i++) {
					if (site == null)
						site = rule.addSubElement(OmiMessage.elemIds.sites);
					else
						site = site.addElement(OmiMessage.elemIds.sites);					
					site.addAttrib(OmiMessage.SiteIdType.siteId.name(), sitesList[i]);
				}
			}
		}
		
		omiHandler.sendOmiMessage(omiCmd);
	}	
	
	/**
	 * Same layout as sendCreateDigitTreatment, but the rule carries its id and seq is set to that
	 * id, which SetDigitTreatmentResp reads back as the key of an error notification.
	 */
	public void sendSetDigitTreatment(DigitTreatment dT) {
		OmiMessage omiCmd = new OmiMessage(OmiMessage.elemIds.SetDigitTreatment);
		omiCmd.addAttrib(OmiMessage.attribIds.seq.name(), dT.id);		
		OmiMessage rule = omiCmd.addSubElement(OmiMessage.elemIds.rule);		
		rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.id.name(), dT.id);
		if (dT.extPattern != null) {
			rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.externalPattern.name(), dT.extPattern);
		}
		if (dT.intPattern != null) {
			rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.internalPattern.name(), dT.intPattern);
		}
		rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.directory.name(), dT.directory);
		rule.addAttrib(OmiMessage.DigitTreatmentExpandedType.direction.name(), dT.direction.toString());

		if (dT.sites != null) {
			if (dT.sites.length() > 0 && !dT.sites.equals(strAllSites)) {
				String[] sitesList = dT.sites.split(",");
				OmiMessage site = null;
				for (int i = 0; i < sitesList.length; i++) {
					if (site == null)
						site = rule.addSubElement(OmiMessage.elemIds.sites);
					else
						site = site.addElement(OmiMessage.elemIds.sites);					
					site.addAttrib(OmiMessage.SiteIdType.siteId.name(), sitesList[i]);
				}
			}
		}
		
		omiHandler.sendOmiMessage(omiCmd);
	}	

	/**
	 * seq carries the id so that DeleteDigitTreatmentResp can tell which record to remove from the
	 * cache.
	 */
	public void sendDeleteDigitTreatment(int id) {
		OmiMessage omiCmd = new OmiMessage(OmiMessage.elemIds.DeleteDigitTreatment);
		omiCmd.addAttrib(OmiMessage.attribIds.seq.name(), id);
		omiCmd.addAttrib(OmiMessage.DigitTreatmentType.id.name(), id);
		omiHandler.sendOmiMessage(omiCmd);
	}	

	/**
	 * Reads nRecords and idFirst from the first sub-element only.
	 */
	private void processGetDigitTreatmentSummaryResp(OmiMessage omiMsg) {
		OmiMessage rule = omiMsg.getSubElement();
		if (rule != null) {
			DigitTreatmentSummary.nRules = rule.getAttribValInt(OmiMessage.attribIds.nRecords.name());
			DigitTreatmentSummary.idFirst = rule.getAttribValInt(OmiMessage.attribIds.idFirst.name());
		} else
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateDigitTreatmentSummaryResp no rule elem");		
	}
	
	/**
	 * Walks every sibling sub-element; each valid rule is cached and notified as NEW_DATA one at a
	 * time while the page is read.
	 */
	private int processGetDigitTreatmentResp(OmiMessage omiMsg) {
		int lastId = 0;
		int nRecordsReceived = 0;
		int pageLastId = 0;
		OmiMessage rule = omiMsg.getSubElement();		
		while (rule != null) {
			if (processDigitTreatmentElem(rule, DataNotificationEnum.NEW_DATA)) {
				nRecordsReceived++;
				// Tracks the id of the last accepted rule, which becomes the resume point if the
				// page turns out to be full.
				pageLastId = rule.getAttribValInt(OmiMessage.DigitTreatmentExpandedType.id.name());
			} else
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetDigitTreatmentResp no rule elem");			
			
			rule = rule.getNext();
		}
		// A full page (exactly maxRecBulkReq records) means more may follow, so the id of the
		// page's last record is returned as the resume point. A short page returns 0, which ends the bulk fetch.
		if (nRecordsReceived == maxRecBulkReq) {
			lastId = pageLastId;
		}
		return lastId;
	}
	
	/**
	 * Merges one rule element into the cache and fires a notification keyed by its id; returns
	 * false without any change when the element is not a rule.
	 */
	protected boolean processDigitTreatmentElem(OmiMessage omiMsg, DataNotificationEnum dataNotificationEnum) {
		Boolean bTemp;

		if (omiMsg.id != OmiMessage.elemIds.rule)
			return false;
		
		int id = omiMsg.getAttribValInt(OmiMessage.DigitTreatmentExpandedType.id.name());
		// An existing record is updated in place, so attributes missing from the message keep
		// their earlier values; only sites is reset each time.
		DigitTreatment dt = digitTreatmentDb.getRecordById(id);
		if (dt == null)
			dt = new DigitTreatment(id);
		
		String temp = omiMsg.getAttribVal(OmiMessage.DigitTreatmentExpandedType.externalPattern.name());
		if (temp != null) {
			dt.extPattern = temp;
		}

		temp = omiMsg.getAttribVal(OmiMessage.DigitTreatmentExpandedType.internalPattern.name());
		if (temp != null) {
			dt.intPattern = temp;
		}

		bTemp = omiMsg.getAttribValBoolNotMandatory(OmiMessage.DigitTreatmentExpandedType.directory.name());
		if (bTemp != null) {
			dt.directory = bTemp;
		}

		temp = omiMsg.getAttribVal(OmiMessage.DigitTreatmentExpandedType.direction.name());
		if (temp != null) {
			// valueOf needs the text to match a DirectionType constant exactly, such as Incoming;
			// any other text makes it throw IllegalArgumentException.
			dt.direction = DirectionType.valueOf(temp);
		}
		
		// Defaults to all sites and is replaced below only if at least one usable siteId is found.
		dt.sites = strAllSites;
		OmiMessage site = omiMsg.getSubElement();

		// The first pass only counts sites elements, to size the array.
		int i = 0;
		while (site != null) {
			if (site.id == OmiMessage.elemIds.sites)
				i++;
			site = site.getNext();
		}

		if (i > 0) {
			// At least one siteId provided. "All" is represented by not providing any siteId
			Integer siteId[] = new Integer[i];
			i = 0;
			site = omiMsg.getSubElement();
			while (site != null) {
				if (site.id == OmiMessage.elemIds.sites) {
					// A non-numeric siteId makes the Integer constructor throw; the catch skips
					// that element, so it is not counted.
					try {
						temp = site.getAttribVal(OmiMessage.SiteIdType.siteId.name());
						if (temp != null) {
							if (!temp.equals("0")) {
								siteId[i++] = new Integer(temp);
							} else {
								UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "ProcessDigitTreatmentElem - invalid siteId '0' received");
							}
						}
					} catch (Exception e) {
					}
				}
				site = site.getNext();
			}
			// Example: siteIds "4", "0" and "9" give an array of 3, two stored values and sites
			// "4,9". Because 2 is less than 3, the mismatch is logged below.
			if (i > 0) {
				temp = siteId[0].toString();
				for (int j = 1; j < i; j++) {
					temp = temp + "," + siteId[j].toString();
				}
				dt.sites = temp;
			}
			if (i < siteId.length)
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "ProcessDigitTreatmentElem - site elem(s) without Id (or with id = '0') received");
		}
		// Stores the record, also when it was already cached, and rebuilds the row index before
		// listeners hear about the change.
		digitTreatmentDb.addDigitTreatment(dt);

		GenerateDataNotification(id, dataNotificationEnum);
		
		return true;
	}
	
	@Override public void processManagementEvent(OmiManagementEventEnum event) {
		// On each new link the cache is rebuilt from scratch: clear it, tell listeners, subscribe
		// to change events, then start paging from id 0.
		if (event == OmiManagementEventEnum.LINK_READY) {
			digitTreatmentDb.clearAll();
			GenerateDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL);
			OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.DigitTreatmentCnf, null, null);
			sendGetDigitTreatmentBulk(0, maxRecBulkReq);
		}
	}

	@Override public void processOmiMessage(OmiMessage omiMsg) {
		OmiMessage rule;
		int id;
		
		switch (omiMsg.id) {
		case GetDigitTreatmentSummaryResp:
			processGetDigitTreatmentSummaryResp(omiMsg);
			break;

		case GetDigitTreatmentResp:
			// Example: a page of 20 ending at id 45 asks next for ids from 46. A page of fewer
			// than 20 ends the fetch with DATA_BULK_READY, keyed by the number of cached records
			// rather than by an id.
			int nextId = processGetDigitTreatmentResp(omiMsg);
			if (getBulkInProgress) {
				if (nextId > 0) {
					sendGetDigitTreatmentBulk(nextId+1, maxRecBulkReq);
				} else {
					GenerateDataNotification(digitTreatmentDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
					getBulkInProgress = false;
				}
			}
			break;

		case CreateDigitTreatmentResp:
			// NOTE: currently not checking if sender is this OMI client
			if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
				GenerateErrorNotification(-1, DataNotificationEnum.NEW_DATA, omiMsg);
			} else {
				rule = omiMsg.getSubElement();
				if (rule != null) {
					// On success, break skips the log below; reaching that log means the response
					// held no usable rule.
					if (processDigitTreatmentElem(rule, DataNotificationEnum.NEW_DATA))
						break;
				}
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateDigitTreatmentResp no rule elem");
			}
			break;

		case SetDigitTreatmentResp:
			// NOTE: currently not checking if sender is this OMI client
			if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {

				// The seq attribute is read back as the key of the error, which
				// sendSetDigitTreatment set to the rule's id.
				GenerateErrorNotification(omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, omiMsg);
			} else {
				rule = omiMsg.getSubElement();
				if (rule != null) {

					if (processDigitTreatmentElem(rule, DataNotificationEnum.DATA_CHANGED))
						break;
				}
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetDigitTreatmentResp no rule elem");
			}
			break;

		case DeleteDigitTreatmentResp:
			// NOTE: currently not checking if sender is this OMI client
			if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
				GenerateErrorNotification(omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name()), DataNotificationEnum.DATA_DELETED, omiMsg);
			} else {
				// The id comes from seq, as set by sendDeleteDigitTreatment, not from a rule
				// element.
				id = omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name());
				digitTreatmentDb.deleteDigitTreatment(id);
				GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
			}
			break;

		case EventDigitTreatmentCnf:
			rule = omiMsg.getSubElement();
			if (rule != null) {
				// deleted tells whether the event removes the rule or carries its new contents; a
				// rule that is not deleted is merged and notified as DATA_CHANGED.
				Boolean deleted = omiMsg.getAttribValBool(OmiMessage.attribIds.deleted.name());
				if (deleted) {
					if (rule.id == OmiMessage.elemIds.rule) {
						id = rule.getAttribValInt(OmiMessage.DigitTreatmentType.id.name());
						digitTreatmentDb.deleteDigitTreatment(id);
						GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
					}
				} else {
					if (processDigitTreatmentElem(rule, DataNotificationEnum.DATA_CHANGED))
						break;
				}
			}
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventDigitTreatmentCnf no rule elem");
			break;
		}
	}

	/**
	 * Default table headers, one per column; setTableHeaderText replaces entries, and
	 * getFieldNames returns this same array.
	 */
	private static String[] fieldNames = {"id", "Ext. pattern", "Int. pattern", "Directory", "Direction", "Sites"};

}
