/*
 * Keeps one monitoring record per user uid in an array slot indexed by that uid, plus a compact
 * index array that lists the live slots in ascending uid order, optionally narrowed by the
 * inherited filter. updateUmoRecord copies fields from a user record into a monitoring record;
 * monitoring Off removes the entry, any other mode creates or overwrites it. Deletion only flags a
 * record, and the next index rebuild nulls its slot. Every rebuild scans slots 0 to maxUid,
 * refills the index and sends a change notification that carries the affected record's row
 * position.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.DatabaseChangeEvent.DatabaseChangeType;
import com.ralvinix.omilib.OmiMessage.PPMonitoringModeType;

/**
 * Class for UMO data management
 *
 */
public class PpUmoDatabase extends Database {
    /**
     * Table size, so the accepted uids run from 0 to 10000.
     */
    public static final int MAX_UMO_USER = 10001;
    private PpUmoDataRecord[] umoArray = new PpUmoDataRecord[MAX_UMO_USER];
    /**
     * Maps a row position to a uid; only the first nbRecords entries are valid after a rebuild.
     */
    private int umoIdxArray[] = new int[MAX_UMO_USER];
    private int nbRecords = 0;
    /**
     * Highest uid ever stored, which bounds every scan; deletion never lowers it, only clearAll
     * resets it.
     */
    private int maxUid = 0;
    
    public PpUmoDataRecord getRecordByUid(int uid) {
        if (uid >= 0 && uid < MAX_UMO_USER)
            return umoArray[uid];
        return null;
    }
    @Override
    public PpUmoDataRecord getRecordByIdx(int idx) {
        // idx is a row position in the index, not a uid, so the same record can move rows after
        // each rebuild.
        if (idx >= 0 && idx < nbRecords)
            return umoArray [umoIdxArray[idx]];
        return null;
        
    }
    public PpUmoDataRecord updateUmoRecord(PpUserDataRecord record) {
        PpUmoDataRecord umoRecord = null;
        // getField returns an object, so this cast unboxes an Integer; a null or non-Integer value
        // throws.
        int uid = (int) record.getField(PpUmoDataRecord.IDX_UID);
        PPMonitoringModeType monitoring = (PPMonitoringModeType) record.getField(PpUserDataRecord.IDX_MONITORING);
        // Off means the user is no longer monitored: an existing record is deleted, which sends
        // RECORD_DELETED, and the method returns null.
        if (monitoring == PPMonitoringModeType.Off) {
            // Destroy record from database
            if(getRecordByUid(uid) != null)
                deleteUmoRecord(uid);
            return null;
        }
        umoRecord = getRecordByUid(uid);
        if (umoRecord == null) {
            // An unseen uid gets a fresh record; a known uid reuses its stored object, which the
            // copies below update in place.
            umoRecord = new PpUmoDataRecord(uid);
        }
        umoRecord.setField(PpUmoDataRecord.IDX_PPN, record.getField(PpUserDataRecord.IDX_PPN));
        umoRecord.setField(PpUmoDataRecord.IDX_NAME, record.getField(PpUserDataRecord.IDX_NAME));
        umoRecord.setField(PpUmoDataRecord.IDX_NUM, record.getField(PpUserDataRecord.IDX_NUM));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING, record.getField(PpUserDataRecord.IDX_MONITORING));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_HAS, record.getField(PpUserDataRecord.IDX_MONITORING_HAS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_HSS, record.getField(PpUserDataRecord.IDX_MONITORING_HSS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_HRS, record.getField(PpUserDataRecord.IDX_MONITORING_HRS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_HCS, record.getField(PpUserDataRecord.IDX_MONITORING_HCS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_SRS, record.getField(PpUserDataRecord.IDX_MONITORING_SRS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_SCS, record.getField(PpUserDataRecord.IDX_MONITORING_SCS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_CDS, record.getField(PpUserDataRecord.IDX_MONITORING_CDS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_HBS, record.getField(PpUserDataRecord.IDX_MONITORING_HBS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_BTS, record.getField(PpUserDataRecord.IDX_MONITORING_BTS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_SWS, record.getField(PpUserDataRecord.IDX_MONITORING_SWS));
        umoRecord.setField(PpUmoDataRecord.IDX_MONITORING_CUS, record.getField(PpUserDataRecord.IDX_MONITORING_CUS));
        return createUmoRecord(umoRecord);
    }
    public void deleteUmoRecord(int uid){
        if (uid < 0 || uid >= MAX_UMO_USER || umoArray[uid] == null)
            return;
        // The slot is only flagged here; updateIndex nulls it during the rebuild, so the deleted
        // uid is never in the new index and modelId keeps its default.
        umoArray[uid].deleted = true;
        updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_DELETED, 
                uid, DatabaseChangeType.PP_UMO));
    }
    @Override
    public void updateIndex() {
        updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE, 0, 
                DatabaseChangeType.PP_UMO));
    }
    public void updateIndex(DatabaseChangeEvent event) {
        // The index is rebuilt from scratch each time, so its cost grows with maxUid, not with the
        // number of live records.
        nbRecords = 0;
        boolean filterFlag = false;
        int filterIdx = 0;
        int idx = -1;
        for (int i = 0; i <= maxUid; i++) { // Take only record present into database
            if (umoArray[i] == null) {
                continue;
            } else if (umoArray[i].deleted) {
                umoArray[i] = null;
                continue;
            }
            if (getFilterActive()) {
                filterFlag = false;
                // The filter columns are combined with OR: a record is kept when any one column
                // matches, for example the number alone.
                for (filterIdx = 0; filterIdx < getFilterColumnArray().length; filterIdx++) {
                    if (matchObjectWithFilter(umoArray[i].getField(getFilterColumnArray()[filterIdx]),
                            getFilterColumnArray()[filterIdx])) {
                        filterFlag = true;
                        break;
                    }
                }
            }
            // With no active filter, filterFlag stays false and the second branch adds every live
            // record.
            if (filterFlag) {
                // Translates the event's uid into its row position; with live uids 3, 7 and 9, an
                // event for uid 7 gets modelId 1.
                if (i == event.recordId) {
                    idx = nbRecords;
                }
                umoIdxArray[nbRecords++] = i;
            } else if (!getFilterActive()) {
                if (i == event.recordId) {
                    idx = nbRecords;
                }
                umoIdxArray[nbRecords++] = i;
            }
        } // fin for
        // Set new idx
        if (idx != -1) {
            event.modelId = idx;
        }
        generateChangeNotification(event);
    }
    @Override
    public int getRecordNumber() {
        return nbRecords;
    }
    @Override
    public String[] getFieldNames() {
        return PpUmoDataRecord.getFieldNames();
    }
    public void clearAll(){
        for (int i = 0; i <= maxUid; i++) {
            umoArray[i] = null;
        }
        // No change notification is sent here.
        maxUid = 0;
        nbRecords = 0;
    }
    public int getMaxUserId() {
        return maxUid;
    }
    private  PpUmoDataRecord createUmoRecord(PpUmoDataRecord record) {
        int uid = (int) record.getField(PpUmoDataRecord.IDX_UID);
        DatabaseChangeEvent event = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_ADDED,
                uid, DatabaseChangeType.PP_UMO);
        // A uid at or above MAX_UMO_USER is dropped without an event, and null is returned.
        if (uid < MAX_UMO_USER) {
            if (umoArray[uid] != null) {
                // An occupied slot turns the event into RECORD_CHANGED, even though the stored
                // object is the same one.
                event.cause = DatabaseChangeEnum.RECORD_CHANGED;
            }
            umoArray[uid] = record;
            if (uid > maxUid) {
                maxUid = uid;
            }
            updateIndex(event);
            return umoArray[uid];
        } else {
            return null;
        }
    }
}
