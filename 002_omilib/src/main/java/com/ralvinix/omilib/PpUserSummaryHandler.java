/*
 * Keeps a running tally of user counts (records, first uid, SIP registrations, locatable, message
 * sending and monitoring modes and states) and hands copies of it to registered listeners.
 * initSummary zeroes the tally and announces it, processSummary copies each attribute present in a
 * message into the tally and reports whether anything changed, and the two Generate methods pass
 * either a cloned tally or an error message to each non-null listener. processSummary and
 * GenerateSummaryNotification read the tally without a null check, so initSummary or getSummary
 * must have created it first.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class PpUserSummaryHandler extends SummaryHandler {

    /**
     * Callbacks for listeners: one receives a snapshot of the tally, the other receives the
     * message that caused an error.
     */
    public interface PpUserSummaryNotificationInterface {

        void processPpUserSummaryNotification(PpUserSummaryClass summary);

        void processPpUserSummaryErrorNotification(OmiMessage msg);
    }

    /**
     * Mutable bag of counters with no validation; any int, including negatives, is stored as
     * given.
     */
    public static class PpUserSummaryClass {

        public int nRecords = 0,
                   uidFirst = 0,
                   nSipRegistration = 0,
                   nLocatable = 0,
                   nBtLocatable = 0,
                   nMsgSend = 0,
                   nMonitoringModeActive = 0,
                   nMonitoringModePassive = 0,
                   nMonitoringStateWarning = 0,
                   nMonitoringStateUnavailable = 0,
                   nMonitoringStateEscalated = 0;

        /**
         * Zeroes every counter in place so initSummary can reuse the object instead of allocating
         * a new one.
         */
        public void clear() {
            nRecords = 0;
            uidFirst = 0;
            nSipRegistration = 0;
            nLocatable = 0;
            nBtLocatable = 0;
            nMsgSend = 0;
            nMonitoringModeActive = 0;
            nMonitoringModePassive = 0;
            nMonitoringStateWarning = 0;
            nMonitoringStateUnavailable = 0;
            nMonitoringStateEscalated = 0;
        }

        /**
         * Field-by-field copy, so holders of a clone never see later updates. A new counter must
         * be added here, in clear and in processSummary, or it will be lost or left stale.
         */
        @Override
        public PpUserSummaryClass clone() {
            PpUserSummaryClass pusc = new PpUserSummaryClass();
            pusc.nRecords = nRecords;
            pusc.uidFirst = uidFirst;
            pusc.nSipRegistration = nSipRegistration;
            pusc.nLocatable = nLocatable;
            pusc.nBtLocatable = nBtLocatable;
            pusc.nMsgSend = nMsgSend;
            pusc.nMonitoringModeActive = nMonitoringModeActive;
            pusc.nMonitoringModePassive = nMonitoringModePassive;
            pusc.nMonitoringStateWarning = nMonitoringStateWarning;
            pusc.nMonitoringStateUnavailable = nMonitoringStateUnavailable;
            pusc.nMonitoringStateEscalated = nMonitoringStateEscalated;
            return pusc;
        }
    }
    /**
     * Stays null until initSummary or getSummary creates it.
     */
    private PpUserSummaryClass summary = null;
    /**
     * Duplicates are allowed: a listener registered twice is called twice per notification.
     */
    private LinkedList<PpUserSummaryNotificationInterface> listenerList = new LinkedList<PpUserSummaryNotificationInterface>();

    public void registerPpUserSummaryNotificationListener(PpUserSummaryNotificationInterface pusni) {
        listenerList.add(pusni);
    }

    public void deregisterPpUserSummaryNotificationListener(PpUserSummaryNotificationInterface pusni) {
        // Removes only the first matching entry; removing an unregistered listener does nothing.
        listenerList.remove(pusni);
    }

    @Override
    protected void GenerateSummaryNotification() {
        // notify listeners with a copy of the current summary
        if (listenerList.size() == 0) {
            // Only logs; the clone and the empty loop still run.
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating pp user summary notification: No listener");
        }
        // One clone is shared by every listener in this round, so a listener that edits it changes
        // what later listeners receive.
        PpUserSummaryClass pusc = summary.clone();
        for (PpUserSummaryNotificationInterface pusni : listenerList) {
            // Null entries can be registered and are skipped rather than causing an exception.
            if (pusni != null) {
                pusni.processPpUserSummaryNotification(pusc);
            }
        }
    }

    @Override
    protected void GenerateSummaryErrorNotification(OmiMessage message) {
        // notify listeners of the error message
        if (listenerList.size() == 0) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating pp user summary error notification: No listener");
        }
        // The message object itself is passed on, not a copy.
        for (PpUserSummaryNotificationInterface pusni : listenerList) {
            if (pusni != null) {
                pusni.processPpUserSummaryErrorNotification(message);
            }
        }
    }

    /**
     * Passes the request, response and event ids plus the event type to the superclass.
     */
    public PpUserSummaryHandler(OmiManagement management) {
        super(management,
              OmiMessage.elemIds.GetPPUserSummary,
              OmiMessage.elemIds.GetPPUserSummaryResp,
              OmiMessage.elemIds.EventPPUserSummary,
              OmiMessage.EventType.PPUserSummary);
    }

    /**
     * Creates the tally lazily so callers never get null. Before any update it returns all zeros.
     * Returning a clone keeps caller edits out of the stored tally.
     */
    public PpUserSummaryClass getSummary() {
        if (summary == null) {
            summary = new PpUserSummaryClass();
        }
        return summary.clone();
    }

    @Override
    protected void initSummary() {
        // Either branch leaves an all-zero tally; the else branch reuses the existing object.
        if (summary == null) {
            summary = new PpUserSummaryClass();
        } else {
            summary.clear();
        }
        // Fires even when all counters are zero, so listeners learn about the reset.
        GenerateSummaryNotification();
    }

    @Override
    protected boolean processSummary(OmiMessage message) {
        // Becomes true as soon as any field takes a new value.
        boolean changed = false;

        // The presence check means a missing attribute leaves its field untouched, so a message
        // may carry only some counters. Example: tally nLocatable=3 and a message with only
        // nLocatable=5 sets it to 5 and returns true; a second identical message returns false.
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.nRecords.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.nRecords.name());
            if (summary.nRecords != val) {
                summary.nRecords = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.uidFirst.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.uidFirst.name());
            if (summary.uidFirst != val) {
                summary.uidFirst = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.nSipRegistration.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.nSipRegistration.name());
            if (summary.nSipRegistration != val) {
                summary.nSipRegistration = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.nLocatable.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.nLocatable.name());
            if (summary.nLocatable != val) {
                summary.nLocatable = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.nBtLocatable.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.nBtLocatable.name());
            if (summary.nBtLocatable != val) {
                summary.nBtLocatable = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.nMsgSend.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.nMsgSend.name());
            if (summary.nMsgSend != val) {
                summary.nMsgSend = val;
                changed = true;
            }
        }
        // From here the attribute names differ from the field names: usersActiveMonitored feeds
        // nMonitoringModeActive, and the later ones map the same way onto the passive, warning,
        // unavailable and escalated fields.
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.usersActiveMonitored.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.usersActiveMonitored.name());
            if (summary.nMonitoringModeActive != val) {
                summary.nMonitoringModeActive = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.usersPassiveMonitored.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.usersPassiveMonitored.name());
            if (summary.nMonitoringModePassive != val) {
                summary.nMonitoringModePassive = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.usersWarned.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.usersWarned.name());
            if (summary.nMonitoringStateWarning != val) {
                summary.nMonitoringStateWarning = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.usersUnavailable.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.usersUnavailable.name());
            if (summary.nMonitoringStateUnavailable != val) {
                summary.nMonitoringStateUnavailable = val;
                changed = true;
            }
        }
        if (message.getAttribVal(OmiMessage.PPUserSummaryType.usersEscalated.name()) != null) {
            int val = message.getAttribValInt(OmiMessage.PPUserSummaryType.usersEscalated.name());
            if (summary.nMonitoringStateEscalated != val) {
                summary.nMonitoringStateEscalated = val;
                changed = true;
            }
        }

        // True only if at least one present attribute differed from the stored value.
        return changed;
    }
}
