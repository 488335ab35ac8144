package com.ralvinix.omilib;

/**
 * This database stores information on DECT Portable Parts.
 * It is implemented as a wrapper around two separate databases (users and devices).
 */
public class PpDatabase extends Database implements Database.DatabaseChangeNotificationInterface {

	/**
	 * Holds user ids for visible rows; the index can hold at most 10001 entries.
	 */
	private int[] ppIdxArray = new int[10001];
	private int AnzRecords = 0;
	private PpDevDatabase ppDevDb = null;
	private PpUserDatabase ppUserDb = null;
	
	/**
	 * A single instance is reused, so each getRecordByIdx call overwrites the record returned by
	 * the previous call.
	 */
	private PpDataRecord pp = new PpDataRecord(null,null);
	
	/**
	 * Constructor: initiate the PP database
	 */
	public PpDatabase(PpUserDatabase ppUserDb, PpDevDatabase ppDevDb) {
		this.ppDevDb = ppDevDb;
		this.ppUserDb = ppUserDb;
		this.ppUserDb.registerChangeNotificationListener(this);
		this.ppDevDb.registerChangeNotificationListener(this);
	}
	
	public PpDataRecord getRecordByIdx(int idx) {
		Object field;
		// A row is returned only when the user exists, has an Integer PPN and that device exists;
		// otherwise the result is null.
		if (idx<AnzRecords && ppIdxArray[idx] != -1) {
			pp.ppUser = ppUserDb.getUserByUid(ppIdxArray[idx]);
			if (pp.ppUser != null) {
				field = pp.ppUser.getField(PpUserDataRecord.IDX_PPN);
				if (field instanceof Integer) {
					pp.ppDev = ppDevDb.getPpByPpn(((Integer) field).intValue());
					if (pp.ppDev != null) {
						return pp;
					}
				}
			}
		}
		return null;
	}
	
	public void updateIndex() {
		DatabaseChangeEvent ev = new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeEvent.DatabaseChangeType.PP_DEV);
		updateIndex(ev);
	}

	/**
	 * Rebuilds the row index from scratch, scanning user ids in ascending order, and notifies
	 * listeners once about the net change.
	 */
	private void updateIndex(DatabaseChangeEvent ev) {
		boolean addRemove = false;
		int ppn;
		int oldNoRec = AnzRecords;
		int ppnDel = -1;
		Object field;
		AnzRecords=0;
		
		PpDevDataRecord ppDev = null;
		PpUserDataRecord ppUser = null;
		
		int newModelIdx = -1;

		// Walk through the pp user database
		for(int uid=0;uid<=ppUserDb.getMaxUserId();uid++) {
			// check, if record is valid
			ppUser = ppUserDb.getUserByUid(uid);
			if (ppUser != null) {
				// only users bound to a device are taken into account
				field = ppUser.getField(PpUserDataRecord.IDX_REL_TYPE);
				// Users whose relation type is Unbound, or not an enum, never get a row.
				if (field != null && field instanceof Enum && !field.equals(OmiMessage.PPRelTypeType.Unbound)) {
						// fetch PPN
						field = ppUser.getField(PpUserDataRecord.IDX_PPN);
						if (field instanceof Integer) {
							ppn = (Integer) field;
							// fetch PP object
							ppDev = ppDevDb.getPpByPpn(ppn);
							if (ppDev != null) {
								// both pp objects found; check filter (if filter is active)
								if (getFilterActive()) {
									if (filterMatch(ppUser,ppDev)) {
										// Remembers which row holds the record named by the event,
										// so listeners learn its new row position.
										if (uid == ev.recordId && ev.type == DatabaseChangeEvent.DatabaseChangeType.PP_USER) {
											newModelIdx = AnzRecords;
										} else if (ppn == ((int) ev.recordId) && ev.type == DatabaseChangeEvent.DatabaseChangeType.PP_DEV) {
											newModelIdx = AnzRecords;
										}
										
										ppIdxArray[AnzRecords++] = uid;
									}
								} else {
									if (uid == ev.recordId && ev.type == DatabaseChangeEvent.DatabaseChangeType.PP_USER) {
										newModelIdx = AnzRecords;
									} else if (ppn == ev.recordId && ev.type == DatabaseChangeEvent.DatabaseChangeType.PP_DEV) {
										newModelIdx = AnzRecords;
									}
									
									// record number has changed and no record found that was removed
									if (ppIdxArray[AnzRecords] != uid && !addRemove) {
										// remember first changed table entry
										addRemove = true;
										ppnDel = AnzRecords;
									}
									ppIdxArray[AnzRecords++] = uid;
								}
							}
						}
				}
			}
		}
		
		// number of records has changed
		if (AnzRecords < oldNoRec) {
			// table entry was deleted
			ev.cause = DatabaseChangeEnum.RECORD_DELETED;
			int delIdx = ppnDel;
			// no row moved up, so the removed row was the last one
			if (delIdx == -1 && !getFilterActive() && oldNoRec - AnzRecords == 1)
				delIdx = AnzRecords;
			if (delIdx != -1) {
				ev.modelId = delIdx;
			}

			// generate notification
			generateChangeNotification(ev);
		} else if (AnzRecords > oldNoRec) {
			// a new table entry was added, check if this was caused by our modifications
			if (newModelIdx != -1) {
				// When the added row cannot be matched to the event, modelId keeps the value it
				// came with.
				ev.modelId = newModelIdx;
			}

			// generate notification
			ev.cause = DatabaseChangeEnum.RECORD_ADDED;
			generateChangeNotification(ev);
		} else if (newModelIdx != -1) {
			// state of an existing record has changed
			ev.modelId = newModelIdx;
			
			// The row count is unchanged, so the event keeps the cause it came with.
			generateChangeNotification(ev);
		}
	}

	public int getRecordNumber() {
		return AnzRecords;
	}


	public String[] getFieldNames() {
		return PpDataRecord.getFieldNames();
	}

	public void clearAll() {
		updateIndex();
	}

		
	/**
	 * Called by the PP Users / Devices databases whenever data is changed/added; the index is
	 * rebuilt from a copy of the event.
	 * 
	 * @param ev change event of the lower level database
	 */
	public void databaseChangeNotification(DatabaseChangeEvent ev) {
		// generate change notification to notify our listeners which have queried us for database changes
		// initiated by the lower layer DBs
		DatabaseChangeEvent eout = new DatabaseChangeEvent(ev.cause,ev.recordId,ev.type);
		eout.modelId = ev.modelId;
		updateIndex(eout);
	} // end of function

	/**
	 * Slot 0 must always match; slot 2 is tested only when slot 1 is active and matched.
	 */
	private boolean filterMatch(PpUserDataRecord pu, PpDevDataRecord pd) {
		// filter match for first filter slot
		if (filterMatchSingle(0,pu,pd)) {
			if(getFilterActive(1)) {
				if (filterMatchSingle(1,pu,pd)) {
					if (getFilterActive(2)) {
						return filterMatchSingle(2,pu,pd);
					} else {
						return true;
					}
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	private boolean filterMatchSingle(int filterIdx, PpUserDataRecord pu, PpDevDataRecord pd) {
				
		// check, if filter has to match any field or a specified one
		for (int i=0;i<getFilterColumnArray(filterIdx).length;i++) {
			int column = getFilterColumnArray(filterIdx)[i];
			// Combined column numbers are split here: user columns are used directly, device
			// columns are shifted back to their own index. Columns outside both ranges never
			// match.
			if (column < PpUserDataRecord.ppUserNumberOfAttribs) {
				if (matchObjectWithFilter(pu.getField(column), column, filterIdx)) {
					return true;
				}
			} else if (column < PpUserDataRecord.ppUserNumberOfAttribs + PpDevDataRecord.ppDevNumberOfAttribs) {
				int devColumn = column-PpUserDataRecord.ppUserNumberOfAttribs;
				if (matchObjectWithFilter(pd.getField(devColumn), devColumn, filterIdx)) {
					return true;
				}
			}
		}
 	
		return false;
	}
}
