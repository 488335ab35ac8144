/*
 * Holds a summary of Bluetooth beacons (record count, first id, checkpoint count and per-state
 * counts) and pushes snapshots of it to registered listeners. The constructor gives SummaryHandler
 * the request, response and event element ids together with the two event types. initSummary
 * resets the summary and reports the zeroed values. processSummary merges attributes from a
 * message and reports whether any value changed. The Generate methods send copies or error
 * messages to listeners.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class BluetoothBeaconSummaryHandler extends SummaryHandler {


    public interface BluetoothBeaconSummaryNotificationInterface {
        void processBluetoothBeaconSummaryNotification(BluetoothBeaconSummaryClass nbss);
        void processBluetoothBeaconSummaryErrorNotification(OmiMessage msg);
    }

    /**
     * A plain value holder; clone gives listeners and getSummary a snapshot that is detached from
     * the live counts.
     */
    public static class BluetoothBeaconSummaryClass {
        public int nRecords = 0;
        public int idFirst = 0;
        public int checkpointNum = 0;
        public int stateUnpluggedNum = 0;
        public int statePluggedNum = 0;
        public int stateFailedNum = 0;

        public void clear() {
            nRecords = 0;
            idFirst = 0;
            checkpointNum = 0;
            stateUnpluggedNum = 0;
            statePluggedNum = 0;
            stateFailedNum = 0;
        }

        public BluetoothBeaconSummaryClass clone() {
            BluetoothBeaconSummaryClass bbssc = new BluetoothBeaconSummaryClass();
            bbssc.nRecords = this.nRecords;
            bbssc.idFirst = this.idFirst;
            bbssc.checkpointNum = this.checkpointNum;
            bbssc.stateUnpluggedNum = this.stateUnpluggedNum;
            bbssc.statePluggedNum = this.statePluggedNum;
            bbssc.stateFailedNum = this.stateFailedNum;
            return bbssc;
        }

    }

    /**
     * These are the event types handed to the base constructor.
     */
    private static final OmiMessage.EventType[] eventType = {OmiMessage.EventType.BluetoothBeaconSumCnf, OmiMessage.EventType.BluetoothBeaconSumState};

    /**
     * Created lazily by initSummary or getSummary; processSummary and GenerateSummaryNotification
     * dereference it without a null check, so one of those two must run first.
     */
    private BluetoothBeaconSummaryClass summary = null;

    private LinkedList<BluetoothBeaconSummaryNotificationInterface> listenerList = new LinkedList<>();

    public void registerBluetoothBeaconSummaryNotificationListener(BluetoothBeaconSummaryNotificationInterface bbsni) {
        listenerList.add(bbsni);
    }

    public void deregisterBluetoothBeaconSummaryNotificationListener(BluetoothBeaconSummaryNotificationInterface bbsni) {
        listenerList.remove(bbsni);
    }

    public BluetoothBeaconSummaryHandler(OmiManagement omiManagement) {
        super(omiManagement, OmiMessage.elemIds.GetBluetoothBeaconSummary, OmiMessage.elemIds.GetBluetoothBeaconSummaryResp, OmiMessage.elemIds.EventBluetoothBeaconSummary, eventType);
    }

    /**
     * Reuses the existing object, then notifies listeners with all-zero values.
     */
    protected void initSummary() {
        if (summary == null) {
            summary = new BluetoothBeaconSummaryClass();
        } else {
            summary.clear();
        }
        GenerateSummaryNotification();
    }

    /**
     * Returns a copy, so callers cannot alter the stored counts; before any reset it creates the
     * summary and returns zeros.
     */
    public BluetoothBeaconSummaryClass getSummary() {
        if (summary == null) {
            summary = new BluetoothBeaconSummaryClass();
        }
        return summary.clone();
    }

    /**
     * Every attribute is optional, and an absent one keeps its previous value. The result is true
     * only if some value actually differs; e.g. a message carrying only nRecords=5 returns false
     * when nRecords is already 5. intVal is unboxed for each comparison.
     */
    protected boolean processSummary(OmiMessage omiMsg) {
        Integer intVal;
        boolean changed = false;

        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.nRecords.name())) != null) {
            if (summary.nRecords != intVal) {
                summary.nRecords = intVal;
                changed = true;
            }
        }
        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.idFirst.name())) != null) {
            if (summary.idFirst != intVal) {
                summary.idFirst = intVal;
                changed = true;
            }
        }
        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.checkpointNum.name())) != null) {
            if (summary.checkpointNum != intVal) {
                summary.checkpointNum = intVal;
                changed = true;
            }
        }
        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.stateUnpluggedNum.name())) != null) {
            if (summary.stateUnpluggedNum != intVal) {
                summary.stateUnpluggedNum = intVal;
                changed = true;
            }
        }
        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.statePluggedNum.name())) != null) {
            if (summary.statePluggedNum != intVal) {
                summary.statePluggedNum = intVal;
                changed = true;
            }
        }
        if ((intVal = omiMsg.getAttribValIntNotMandatory(OmiMessage.BluetoothSummaryType.stateFailedNum.name())) != null) {
            if (summary.stateFailedNum != intVal) {
                summary.stateFailedNum = intVal;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * With no listeners it returns before cloning; otherwise one copy is made and shared by every
     * listener in this call.
     */
    protected void GenerateSummaryNotification() {
        if (0 == listenerList.size()) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating bluetooth beacon summary notification: No listener");
            return;
        }
        BluetoothBeaconSummaryClass summaryCopy = summary.clone();
        for (BluetoothBeaconSummaryNotificationInterface bbsni : listenerList) {
            if (bbsni != null) {
                bbsni.processBluetoothBeaconSummaryNotification(summaryCopy);
            }
        }
    }

    /**
     * Listeners receive the raw message, not a copy.
     */
    protected void GenerateSummaryErrorNotification(OmiMessage msg) {
        if (0 == listenerList.size()) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating bluetooth beacon summary error notification: No listener");
            return;
        }
        for (BluetoothBeaconSummaryNotificationInterface bbsni : listenerList) {
            if (bbsni != null) {
                bbsni.processBluetoothBeaconSummaryErrorNotification(msg);
            }
        }
    }

}
