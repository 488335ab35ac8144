/*
 * Keeps a three-value summary of PP devices (record count, first ppn and subscribed count) for the
 * SummaryHandler base class, which is set up here with the get request, its response, the event
 * element and the PPDevSummary event type. processSummary copies whichever of the three attributes
 * a message carries into the stored summary and reports whether anything changed. The notification
 * hooks pass a clone of that summary, or the error message, to every registered listener.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class PpDevSummaryHandler extends SummaryHandler {
    /**
     * Listeners receive either a summary snapshot or the OMI message that carried the error.
     */
    public interface PpDevSummaryNotificationInterface {
        public void processPpDevSummaryNotification(PpDevSummaryClass summaryData);
        public void processPpDevSummaryErrorNotification(OmiMessage errorMgs);
    }

    /**
     * Plain holder of three ints; since every field is primitive, clone yields a fully independent
     * copy.
     */
    public static class PpDevSummaryClass {
        public int  nRecords;
        public int  ppnFirst;
        public int  nSubscribed;
        public PpDevSummaryClass() {
            nRecords    = 0;
            ppnFirst    = 0;
            nSubscribed = 0;
        }
        public void clear() {
            nRecords    = 0;
            ppnFirst    = 0;
            nSubscribed = 0;
        }
        @Override
        public PpDevSummaryClass clone() {
           PpDevSummaryClass pdsc = new PpDevSummaryClass();
            pdsc.nRecords = this.nRecords;
            pdsc.ppnFirst = this.ppnFirst;
            pdsc.nSubscribed = this.nSubscribed;
            return pdsc;
        }
    }

    /**
     * Null until getSummary or initSummary creates it; processSummary and
     * GenerateSummaryNotification dereference it directly, so one of those must run first.
     */
    private PpDevSummaryClass summary = null;

    private LinkedList<PpDevSummaryNotificationInterface> listenerList = new LinkedList<PpDevSummaryNotificationInterface>();

    public void registerPpDevSummaryNotificationListener(PpDevSummaryNotificationInterface pdsni) {
        listenerList.add(pdsni);
    }
    public void deregisterPpDevSummaryNotificationListener(PpDevSummaryNotificationInterface pdsni) {
        listenerList.remove(pdsni);

    }

    @Override
    protected void GenerateSummaryNotification() {
        // A missing listener is only logged; the method still goes on.
        if (listenerList.size()==0) {
            UtilSpy.spyOut (UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating pp dev summary notification: No listener");
        }
        // One clone is shared by all listeners of this round, so later updates to summary do not
        // reach what they received.
        PpDevSummaryClass pdsc = summary.clone();
        for (PpDevSummaryNotificationInterface pdsni : listenerList) {
            // Registration does not filter out nulls, so null entries are skipped here.
            if (pdsni != null) {
                pdsni.processPpDevSummaryNotification(pdsc);
            }
        }
    }

    @Override
    protected void GenerateSummaryErrorNotification(OmiMessage errorMgs) {
        if (listenerList.size()==0) {
            UtilSpy.spyOut (UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating pp dev summary error notification: No listener");
        }
        for (PpDevSummaryNotificationInterface pdsni : listenerList) {
            if (pdsni != null) {
                pdsni.processPpDevSummaryErrorNotification(errorMgs);
            }
        }
    }


    public PpDevSummaryHandler(OmiManagement omiManagement) {
        super(omiManagement, OmiMessage.elemIds.GetPPDevSummary, OmiMessage.elemIds.GetPPDevSummaryResp, OmiMessage.elemIds.EventPPDevSummary, OmiMessage.EventType.PPDevSummary);
    }

    /**
     * Creates a zeroed summary on first use and always hands out a copy, never the stored object.
     */
    public PpDevSummaryClass getSummary() {
        if (summary == null) {
            summary = new PpDevSummaryClass();
        }
        return summary.clone();
    }

    @Override
    protected void initSummary() {
        // Resets the existing object in place, then notifies listeners with all-zero values.
        if (summary == null) {
            summary = new PpDevSummaryClass();
        } else {
            summary.clear();
        }
        GenerateSummaryNotification();
    }

    @Override
    protected boolean processSummary(OmiMessage resp) {
        // Each attribute is optional and a missing one leaves its field as it was; the result is
        // true if any present value differs, e.g. stored 5/0/2 with a response of nRecords=5,
        // ppnFirst=3 gives true and only ppnFirst changes.
        boolean summary_changed = false;
        if (resp.getAttribVal(OmiMessage.PPDevSummaryType.nRecords.name()) != null) {
            int nRecords = resp.getAttribValInt(OmiMessage.PPDevSummaryType.nRecords.name());
            if (summary.nRecords!=nRecords) {
                summary.nRecords = nRecords;
                summary_changed = true;
            }
        }
        if (resp.getAttribVal(OmiMessage.PPDevSummaryType.ppnFirst.name()) != null) {
            int ppnFirst = resp.getAttribValInt(OmiMessage.PPDevSummaryType.ppnFirst.name());
            if (summary.ppnFirst!=ppnFirst) {
                summary.ppnFirst = ppnFirst;
                summary_changed = true;
            }
        }
        // The message attribute subscribedDevs is stored in nSubscribed.
        if (resp.getAttribVal(OmiMessage.PPDevSummaryType.subscribedDevs.name()) != null) {
            int subscribed = resp.getAttribValInt (OmiMessage.PPDevSummaryType.subscribedDevs.name());
            if (summary.nSubscribed!=subscribed) {
                summary.nSubscribed = subscribed;
                summary_changed = true;
            }
        }
        return  summary_changed;
    }

}
