/*
 * Keeps a local table of up to 256 alarm triggers in step with the peer on the OMI link, and
 * reports every change to registered listeners. On LINK_READY it empties the table, subscribes to
 * trigger-change events and requests the peer's triggers in pages of 16. Each GetAlarmTriggerResp
 * page is merged into the table, and a full page prompts the next request until a short page ends
 * the load with DATA_BULK_READY. The create, set and delete methods only send requests; the table
 * changes when the matching response or an EventAlarmTriggerCnf arrives. Records sit in a slot
 * array keyed by trigger id, and a compact index is rebuilt after each change so rows read in
 * ascending id order.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class AlarmTriggerHandler implements OmiManagementEventInterface, OmiMessageInterface {

    /**
     * This is the single table that both the send and receive paths use; it is never replaced, so
     * getDb hands callers a live view.
     */
    private AlarmTriggerDatabase alarmTriggerDb = new AlarmTriggerDatabase();
    private OmiHandler omiHandler = null;
    /**
     * Set only when a request for more than one record goes out, and cleared when a short page
     * arrives; while it is set, each GetAlarmTriggerResp sends the next page request.
     */
    private boolean getBulkInProgress = false;

    private LinkedList<AlarmTriggerCnfDataNotificationInterface> listenerList = new LinkedList<>();

    /**
     * Static, so it is shared by every handler; setTableHeaderText overwrites entries in place,
     * and every AlarmTriggerDatabase's getFieldNames returns the changed texts.
     */
    private static String[] fieldNames = {"id", "triggerId", "FAC", "comment", "num"};

    /**
     * The id argument is normally the trigger id, but it is -1 for create errors, 0 for
     * DATA_DELETED_ALL, and the stored record count for DATA_BULK_READY.
     */
    public interface AlarmTriggerCnfDataNotificationInterface {
        void processDataNotification(int id, DataNotificationEnum dne);
        void processErrorNotification(int id, DataNotificationEnum dne, OmiMessage msg);
    }

    /**
     * The IDX constants fix the column order that getField and fieldNames share, so the two must
     * stay aligned.
     */
    public static class AlarmTrigger extends DataRecord {
        public static final int IDX_ID = 0;
        public static final int IDX_TRIGGER_ID = IDX_ID + 1;
        public static final int IDX_FAC = IDX_TRIGGER_ID + 1;
        public static final int IDX_COMMENT = IDX_FAC + 1;
        public static final int IDX_NUM = IDX_COMMENT + 1;
        public static final int NUMBER_OF_FIELDS = IDX_NUM + 1;

        public int id;
        public String triggerId;
        public String fac;
        public String comment;
        public String num;


        public AlarmTrigger() {}

        public AlarmTrigger(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return triggerId;
        }

        @Override
        public Object getField(int idx) {
            switch (idx) {
                case IDX_ID:
                    return id;
                case IDX_TRIGGER_ID:
                    return triggerId;
                case IDX_FAC:
                    return fac;
                case IDX_COMMENT:
                    return comment;
                case IDX_NUM:
                    return num;
                default:
                    // Any index outside 0..4 yields null rather than throwing.
                    return null;
            }
        }

        @Override
        public DataRecord clone() {
            AlarmTrigger ate = new AlarmTrigger();
            ate.id = this.id;
            ate.triggerId = this.triggerId;
            ate.fac = this.fac;
            ate.comment = this.comment;
            ate.num = this.num;
            return ate;
        }

        public static void setTableHeaderText(int idx, String str) {
            // Indices outside 0..4 are ignored silently.
            if ((idx >= 0) && (idx < NUMBER_OF_FIELDS)) {
                fieldNames[idx] = str;
            }
        }

    }


    /**
     * triggers is a slot table indexed directly by trigger id; triggerIdx lists the occupied slots
     * in ascending id order; noOfTriggers counts the valid entries in triggerIdx.
     */
    public static class AlarmTriggerDatabase extends Database {

        public static final int MAX_TRIGGER = 256;

        AlarmTrigger[] triggers = new AlarmTrigger[MAX_TRIGGER];
        int[] triggerIdx = new int[MAX_TRIGGER];
        int noOfTriggers=0;

        /**
         * Row access through the index: with triggers at ids 3 and 10, row 0 gives id 3, row 1
         * gives id 10, and row 2 gives null.
         */
        public DataRecord getRecordByIdx(int idx) {
            if ((idx >= 0)&&(idx < noOfTriggers)) {
                return triggers[triggerIdx[idx]];
            }
            return null;
        }

        @Override
        public String[] getFieldNames() {
            return fieldNames;
        }


        /**
         * The argument is a trigger id; null comes back both for an empty slot and for an id
         * outside 0..255.
         */
        public AlarmTrigger getRecordById(int idx) {
            if ((idx >= 0)&&(idx < MAX_TRIGGER)) {
                return triggers[idx];
            }
            return null;
        }


        public int getRecordNumber() {
            return noOfTriggers;
        }

        /**
         * Rescans all 256 slots on every add or delete, then sends a single INDEX_UPDATE change
         * notification.
         */
        public void updateIndex() {
            noOfTriggers=0;
            for (int i = 0; i< MAX_TRIGGER; i++) {
                if (triggers[i] != null) {
                    triggerIdx[noOfTriggers++] = i;
                }
            }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        /**
         * Replaces any record already held at that id; an id outside 0..255 is dropped with no
         * re-index and no notification.
         */
        public void addTrigger(AlarmTrigger trigger) {
            if ((trigger.id >= 0)&&(trigger.id < MAX_TRIGGER)) {
                triggers[trigger.id] = trigger;
                updateIndex();
            }
        }

        public void deleteTrigger(int id) {
            // As in addTrigger, an id outside 0..255 is ignored.
            if ((id < 0) || (id >= MAX_TRIGGER)) return;
            triggers[id] = null;
            updateIndex();
        }

        /**
         * The count is reset directly instead of through updateIndex; leftover triggerIdx entries
         * are never read, because getRecordByIdx checks the count.
         */
        public void clearAll() {
            for (int i=0;i<MAX_TRIGGER;i++) {
                triggers[i] = null;
            }
            noOfTriggers=0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

    }


    /**
     * Registers for link events and for the six element ids that processOmiMessage switches on.
     */
    public AlarmTriggerHandler(OmiManagement omiManagement) {
        omiHandler = omiManagement.getOmiHandler();
        omiManagement.registerManagementEventListener( this);
        OmiMessage.elemIds.GetAlarmTriggerSummaryResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetAlarmTriggerResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.CreateAlarmTriggerResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetAlarmTriggerResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventAlarmTriggerCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeleteAlarmTriggerResp.registerDataNotificationListener(this);
    }

    public void registerDataNotificationListener(AlarmTriggerCnfDataNotificationInterface atcdni) {
        listenerList.add(atcdni);
    }

    public void deregisterDataNotificationListener(AlarmTriggerCnfDataNotificationInterface atcdni) {
        listenerList.remove(atcdni);
    }

    /**
     * Listeners run synchronously in registration order and null entries are skipped; with no
     * listeners, only a trace line is written.
     */
    private void GenerateDataNotification(int id, DataNotificationEnum dne) {
        if (0 == listenerList.size()) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating alarm trigger notification: No listener");
        }
        for (AlarmTriggerCnfDataNotificationInterface atcdni : listenerList) {
            if (atcdni != null) {
                atcdni.processDataNotification(id, dne);
            }
        }
    }

    private void GenerateErrorNotification(int id, DataNotificationEnum dne, OmiMessage msg) {
        if (0 == listenerList.size()) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating alarm trigger error notification: No listener");
        }
        for (AlarmTriggerCnfDataNotificationInterface atcdni : listenerList) {
            if (atcdni != null) {
                atcdni.processErrorNotification(id, dne, msg);
            }
        }
    }


    public Database getDb() {
        return alarmTriggerDb;
    }

    public AlarmTrigger getTriggerById(int id) {
        return alarmTriggerDb.getRecordById(id);
    }

    public AlarmTrigger getTriggerByTableIdx(int idx) {
        return (AlarmTrigger) alarmTriggerDb.getRecordByIdx(idx);
    }

    public int getNumberOfTrigger() {
        return alarmTriggerDb.getRecordNumber();
    }

    /**
     * Sends no maxRecords and leaves getBulkInProgress unchanged; if a bulk load is already
     * running, the response still drives its paging.
     */
    public void SendGetAlarmTrigger(int startId) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetAlarmTrigger);
        msg.addAttrib(OmiMessage.attribIds.id.name(), startId);
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * startId is the first id wanted; with maxRecords of 1 or less the request is sent but paging
     * does not start.
     */
    public void sendGetAlarmTriggerBulk(int startId, int maxRecords) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetAlarmTrigger);
        msg.addAttrib(OmiMessage.attribIds.id.name(), startId);
        msg.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
        omiHandler.sendOmiMessage(msg);
        if (maxRecords > 1) {
            getBulkInProgress = true;
        }
    }

    /**
     * No id is sent because the response's trigger element carries the id, and processTriggerElem
     * stores the record in that slot; null fields are left out of the message.
     */
    public void sendCreateAlarmTrigger(AlarmTrigger trigger) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.CreateAlarmTrigger);
        OmiMessage triggerElem = msg.addSubElement(OmiMessage.elemIds.trigger);
        if (trigger.triggerId != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.triggerId.name(), trigger.triggerId);
        }
        if (trigger.fac != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.fac.name(), trigger.fac);
        }
        if (trigger.comment != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.comment.name(), trigger.comment);
        }
        if (trigger.num != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.num.name(), trigger.num);
        }
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * The id goes out twice: as seq, which an error response echoes to name the failed trigger,
     * and as the trigger element's id.
     */
    public void sendSetAlarmTrigger(AlarmTrigger trigger) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetAlarmTrigger);
        msg.addAttrib(OmiMessage.attribIds.seq.name(), trigger.id);
        OmiMessage triggerElem = msg.addSubElement(OmiMessage.elemIds.trigger);
        triggerElem.addAttrib(OmiMessage.AlarmTriggerType.id.name(), trigger.id);
        if (trigger.triggerId != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.triggerId.name(), trigger.triggerId);
        }
        if (trigger.fac != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.fac.name(), trigger.fac);
        }
        if (trigger.comment != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.comment.name(), trigger.comment);
        }
        if (trigger.num != null) {
            triggerElem.addAttrib(OmiMessage.AlarmTriggerType.num.name(), trigger.num);
        }
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * The seq value is what the success branch of DeleteAlarmTriggerResp uses to remove the local
     * record.
     */
    public void sendDeleteAlarmTrigger(int id) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.DeleteAlarmTrigger);
        msg.addAttrib(OmiMessage.attribIds.seq.name(), id);
        msg.addAttrib(OmiMessage.AlarmTriggerType.id.name(), id);
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * Returns the id to continue paging from, or 0 when the page was short.
     */
    private int processGetAlarmTriggerResp(OmiMessage omiMsg) {
        // Walks every sub-element; a non-trigger element is logged and not counted. Example: a
        // page of 16 triggers ending at id 40 returns 40 and the caller asks again from 41; a page
        // of 7 returns 0.
        int noTrigger = 0;
        int lastId = 0;
        for (OmiMessage trigger = omiMsg.getSubElement(); trigger != null; trigger = trigger.getNext()) {
            if (!processTriggerElem(trigger, DataNotificationEnum.NEW_DATA)) {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetAlarmTriggerResp no trigger elem");
            } else {
                noTrigger++;
                lastId = trigger.getAttribValInt(OmiMessage.AlarmTriggerType.id.name());
            }
        }
        // a full page of 16 records means further triggers may follow the last one
        if (noTrigger == 16) {
            // the last id in this page, not the highest stored id
            return lastId;
        }
        return 0;
    }

    /**
     * Merges rather than replaces: any attribute missing from the element keeps its stored value,
     * so a partial update leaves the other fields as they were. It then stores the record, which
     * re-indexes, and notifies. A non-trigger element returns false and changes nothing.
     */
    private boolean processTriggerElem(OmiMessage trigger, DataNotificationEnum dne) {
        if (trigger.id == OmiMessage.elemIds.trigger) {
            int idVal = trigger.getAttribValInt(OmiMessage.AlarmTriggerType.id.name());
            // An existing record is changed in place, so a caller already holding it from
            // getTriggerById sees the new values.
            AlarmTrigger ates = alarmTriggerDb.getRecordById(idVal);
            if (ates == null) {
                ates = new AlarmTrigger(idVal);
            }
            String str = trigger.getAttribVal(OmiMessage.AlarmTriggerType.triggerId.name());
            if (str != null) {
                ates.triggerId = str;
            }
            str = trigger.getAttribVal(OmiMessage.AlarmTriggerType.fac.name());
            if (str != null) {
                ates.fac = str;
            }
            str = trigger.getAttribVal(OmiMessage.AlarmTriggerType.comment.name());
            if (str != null) {
                ates.comment = str;
            }
            str = trigger.getAttribVal(OmiMessage.AlarmTriggerType.num.name());
            if (str != null) {
                ates.num = str;
            }
            alarmTriggerDb.addTrigger(ates);
            GenerateDataNotification(idVal, dne);
            return true;
        }
        return false;
    }

    public void processManagementEvent(OmiManagementEventEnum omee) {
        // Only LINK_READY does anything. The table is cleared and DATA_DELETED_ALL is sent before
        // reloading, so listeners empty their views ahead of the NEW_DATA notifications; the event
        // subscription goes out before the first page request.
        if (omee == OmiManagementEventEnum.LINK_READY) {
            alarmTriggerDb.clearAll();
            GenerateDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL);
            OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.AlarmTriggerCnf, null, null);
            // Asks for 16 records, as every later page does; only a page of exactly 16
            // counts as full.
            sendGetAlarmTriggerBulk(0, 16);
        }
    }

    public void processOmiMessage(OmiMessage omiMsg) {
        OmiMessage msg = null;
        switch (omiMsg.id) {
            // This response is registered but deliberately ignored.
            case GetAlarmTriggerSummaryResp:
                break;
            case GetAlarmTriggerResp:
                int lastId = processGetAlarmTriggerResp(omiMsg);
                // Outside a bulk load, a page response only updates the table.
                if (getBulkInProgress) {
                    if (lastId > 0) {
                        sendGetAlarmTriggerBulk(lastId + 1, 16);
                    } else {
                        // Here the id argument carries the record count, e.g. 23 after pages of 16
                        // and 7.
                        GenerateDataNotification(alarmTriggerDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
                        getBulkInProgress = false;
                    }
                }
                break;
            case CreateAlarmTriggerResp:
                msg = omiMsg;
                // An errCode attribute with any value marks a failure, and the whole response goes
                // to listeners; a failed create has no id yet, hence -1.
                if (msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    GenerateErrorNotification(-1, DataNotificationEnum.NEW_DATA, omiMsg);
                } else {
                    msg = msg.getSubElement();
                    if ((msg == null) || !processTriggerElem(msg, DataNotificationEnum.NEW_DATA)) {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateAlarmTriggerResp no trigger elem");
                    }
                }
                break;
            case SetAlarmTriggerResp:
                msg = omiMsg;
                if (msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    // seq echoes the trigger id sent by sendSetAlarmTrigger.
                    int seqVal = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
                    GenerateErrorNotification(seqVal, DataNotificationEnum.DATA_CHANGED, omiMsg);
                } else {
                    msg = msg.getSubElement();
                    if ((msg == null) || !processTriggerElem(msg, DataNotificationEnum.DATA_CHANGED)) {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetAlarmTriggerResp no trigger elem");
                    }
                }
                break;
            case DeleteAlarmTriggerResp:
                msg = omiMsg;
                if (msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    int seqVal = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
                    GenerateErrorNotification(seqVal, DataNotificationEnum.DATA_DELETED, omiMsg);
                } else {
                    // The record is removed by the echoed seq, not by an id read from a
                    // sub-element.
                    int seqVal = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
                    alarmTriggerDb.deleteTrigger(seqVal);
                    GenerateDataNotification(seqVal, DataNotificationEnum.DATA_DELETED);
                }
                break;
            case EventAlarmTriggerCnf:
                msg = omiMsg.getSubElement();
                if (msg != null) {
                    // The deleted flag sits on the outer message. For a deletion only the id is
                    // read from the trigger element. Otherwise processTriggerElem adds or merges
                    // the record, reporting DATA_CHANGED even when the id was unknown.
                    if (omiMsg.getAttribValBool(OmiMessage.attribIds.deleted.name())) {
                        if (msg.id == OmiMessage.elemIds.trigger) {
                            int idVal = msg.getAttribValInt(OmiMessage.AlarmTriggerType.id.name());
                            alarmTriggerDb.deleteTrigger(idVal);
                            GenerateDataNotification(idVal, DataNotificationEnum.DATA_DELETED);
                        } else {
                            // Setting msg to null routes this case to the shared error log below.
                            msg = null;
                        }
                    } else if (!processTriggerElem(msg, DataNotificationEnum.DATA_CHANGED)) {
                        msg = null;
                    }
                }
                if (msg == null) {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventAlarmTriggerCnf no trigger elem");
                }
                break;
        }
    }

}
