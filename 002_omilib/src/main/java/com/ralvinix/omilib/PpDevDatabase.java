/*
 * Stores device records in an array indexed directly by ppn, together with a dense index that
 * lists, in ascending order, the ppns of live records passing the current filter. Each create,
 * delete or explicit update rebuilds that index through updateIndex. updateIndex also drops
 * records flagged deleted and sends a change event carrying the record's row in the index.
 */
package com.ralvinix.omilib;

public class PpDevDatabase extends Database {

	/**
	 * Valid ppns run from 0 to 10000.
	 */
	public static final int MAX_PP = 10001;
	
	private PpDevDataRecord[] ppArray = new PpDevDataRecord[MAX_PP];
	/**
	 * Entries 0 to AnzRecords-1 hold ppns; the position of an entry is its model row.
	 */
	private int[] ppIdxArray = new int[MAX_PP];
	
	private int AnzRecords = 0;
	/**
	 * Highest ppn stored since the last clearAll; it bounds every scan and is not lowered on
	 * delete.
	 */
	private int maxPPN = 0;
		
	
	public PpDevDatabase() {

	}	
	
	public PpDevDataRecord getPpByPpn(int ppn) {
		if (ppn >= 0 && ppn < MAX_PP) {
			return ppArray[ppn];
		}
		return null;
	}
	
	/**
	 * Here idx is a row in the filtered index, not a ppn.
	 */
	public PpDevDataRecord getRecordByIdx(int idx) {
		if (idx >= 0
				&& idx < AnzRecords
				&& ppArray[ppIdxArray[idx]] != null)
			return ppArray[ppIdxArray[idx]];
		else
			return null;
			
	}
	
	/**
	 * Replaces any record with the same ppn and reports RECORD_CHANGED instead of RECORD_ADDED;
	 * returns null when the ppn is 10001 or more.
	 */
	public PpDevDataRecord createPp(PpDevDataRecord newPp) {
		int ppn = ((Integer)newPp.getField(PpDevDataRecord.IDX_PPN)).intValue();
		DatabaseChangeEvent event = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_ADDED, ppn, DatabaseChangeEvent.DatabaseChangeType.PP_DEV);
		
		if (ppn < MAX_PP) {
			if (ppArray[ppn] != null) {
				event.cause = Database.DatabaseChangeEnum.RECORD_CHANGED;
			}
			ppArray[ppn] = newPp;
			if (ppn > maxPPN)
				maxPPN = ppn;
			
			updateIndex(event);
			return ppArray[ppn];
		} else
			return null;
	}
	
	/**
	 * Only flags the record; the rebuild that follows removes it from both arrays.
	 */
	public void deletePp(int ppn) {
		if (ppn >= 0 && ppn < MAX_PP && ppArray[ppn] != null) {
			ppArray[ppn].deleted = true;
			updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_DELETED, ppn, DatabaseChangeEvent.DatabaseChangeType.PP_DEV));
		}
	}

	public void updateIndex() {
		updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeEvent.DatabaseChangeType.PP_DEV));
	}
	
	/**
	 * Example: with records at ppns 2, 5 and 9, no filter, and an event for 5, the index becomes
	 * [2,5,9] and modelId becomes 1. A notification goes out only for INDEX_UPDATE or when modelId
	 * is set.
	 */
	private void updateIndex(DatabaseChangeEvent event) {
		AnzRecords = 0;
		int newModelId = -1;
		
		for (int i = 0; i <= maxPPN; i++) {
			if (ppArray[i] != null) {
				if (ppArray[i].deleted) {
					ppArray[i] = null; // GC will free the memory
				} else {
					if (getFilterActive()) {
						if (filterMatch(ppArray[i]) == true) {
							if (i == event.recordId)
								newModelId = AnzRecords;
							ppIdxArray[AnzRecords++] = i;
						}
					} else {
						if (i == event.recordId)
							newModelId = AnzRecords;
						ppIdxArray[AnzRecords++] = i;
					}
				}
			}
			
		}
		if (newModelId != -1) {
			event.modelId = newModelId;
		} 
		
		if (event.cause == DatabaseChangeEnum.INDEX_UPDATE || event.modelId != -1) {
			generateChangeNotification(event);
		} 

	}	
	
	public int getRecordNumber() {
		return AnzRecords;
	}

	public String[] getFieldNames() {
		return PpDevDataRecord.getFieldNames();
	}

	public void clearAll() {
		for (int i = 0; i <= maxPPN; i++) {
			ppArray[i] = null;
		}
		maxPPN = 0;
		AnzRecords = 0;
	}

	/**
	 * For read-only-class and local-only fields, the stored record's value is copied into ppDev
	 * when it differs and is then committed, so these fields never appear as changes.
	 */
	public void updateTransientFields(PpDevDataRecord ppDev) {
		
		int ppn = ((Integer)ppDev.getField(PpDevDataRecord.IDX_PPN)).intValue();
		PpDevDataRecord ppDevDb = getPpByPpn(ppn);
		if (ppDevDb != null) {
			for (int i = 0; i < PpDevDataRecord.ppDevNumberOfAttribs; i++) {
				if ((i < PpDevDataRecord.ppDevNumberOfOmiAttribs && OmiMessage.PPDevType.values()[i].isClassReadOnly())
				|| i >= PpDevDataRecord.ppDevNumberOfOmiAttribs) {
					if (ppDevDb.getField(i) != null) {
						if (ppDev.getField(i) == null || (ppDev.getField(i) != null && !ppDev.getField(i).equals(ppDevDb.getField(i)))) {
							ppDev.setField(i, ppDevDb.getField(i));
							ppDev.commitChangeOfField(i);
						}
					}
				}
			}
		}
	}

}
