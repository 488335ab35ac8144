/*
 * Keeps a local copy of the software update schedule reported by the server and sends
 * software-update, get-update and system-restart requests through the OmiHandler taken from
 * OmiManagement. The constructor registers this handler for management events and for four
 * response element ids, and a LINK_READY event triggers a request for the current settings. A
 * response without an errCode attribute updates the cached settings where it has them and notifies
 * the registered listeners. A response with an errCode hands the message to listeners as an error.
 * Callers edit the copy from getSwUpdate and pass it back, so only the changed fields are sent.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.Iterator;
import java.util.LinkedList;

public class SWManagementHandler implements OmiMessageInterface, OmiManagementEventInterface {
    private OmiHandler omiHandler = null;

    public interface SWManagementDataNotificationInterface {
        public void processSWManagementDataNotification(DataNotificationEnum dne);
        public void processSWManagementErrorNotification(DataNotificationEnum dne, OmiMessage omiMsg);
    }
    /**
     * Notified in registration order by both Generate methods; the same listener can be added
     * twice and is then called twice, and remove drops only its first entry.
     */
    private LinkedList<SWManagementDataNotificationInterface> listenerList = new LinkedList<SWManagementDataNotificationInterface>();

    /**
     * Plain mutable holder; the hour and minute ranges in the comments below are not checked
     * anywhere in this class.
     */
    public static class SoftwareUpdate {
        public boolean  timedUpdate = false;
        public boolean  allAtOnce = false;
        public int      hour = 0;           // 0..23
        public int      minute = 0;         // 0..59
    }
    /**
     * Cached server state, written only by processSwUpdateElem; until the first successful
     * response it holds the defaults (false, false, 0, 0).
     */
    private SoftwareUpdate swUpdate = new SoftwareUpdate();


    public SWManagementHandler(OmiManagement omiManagement) {
        omiHandler = omiManagement.getOmiHandler();

        // Registrate me
        omiManagement.registerManagementEventListener(this);
        OmiMessage.elemIds.GetSoftwareUpdateResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SoftwareUpdateResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventSoftwareUpdateCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.SystemRestartResp.registerDataNotificationListener(this);
    }

    public SoftwareUpdate getSwUpdate() {
        // Returns a copy, so changes a caller makes do not touch the cache until the server
        // confirms them.
        return clone();
    }

    @Override
    public SoftwareUpdate clone() {
        SoftwareUpdate swu = new SoftwareUpdate();
        swu.allAtOnce = swUpdate.allAtOnce;
        swu.timedUpdate = swUpdate.timedUpdate;
        swu.hour = swUpdate.hour;
        swu.minute = swUpdate.minute;
        return swu;
    }

    public void sendSoftwareUpdate() {
        OmiMessage omiMessage = new OmiMessage(OmiMessage.elemIds.SoftwareUpdate);
        omiHandler.sendOmiMessage(omiMessage);
    }

    /**
     * Builds a delta against the cache, not against the request last sent. Example: cache 02:00
     * and request 03:00 gives a message with only hour=3. The cache is not updated here, so the
     * same request sent again before a response goes out again.
     */
    public void sendSoftwareUpdate(SoftwareUpdate swUpdateReq) {
        if(   swUpdateReq.allAtOnce == swUpdate.allAtOnce
           && swUpdateReq.timedUpdate == swUpdate.timedUpdate
           && swUpdateReq.hour == swUpdate.hour
           && swUpdateReq.minute == swUpdate.minute) {
            // Nothing is sent and no listener is notified.
            return ;            // No changes compared to actual
        }

        OmiMessage omiMessage = new OmiMessage(OmiMessage.elemIds.SoftwareUpdate);
        if(swUpdateReq.allAtOnce != swUpdate.allAtOnce) {
            omiMessage.addAttrib(OmiMessage.SoftwareUpdateType.allAtOnce.name(), swUpdateReq.allAtOnce);
        }
        if(swUpdateReq.timedUpdate != swUpdate.timedUpdate) {
            omiMessage.addAttrib(OmiMessage.SoftwareUpdateType.timedUpdate.name(), swUpdateReq.timedUpdate);
        }
        if(swUpdateReq.hour != swUpdate.hour) {
            omiMessage.addAttrib(OmiMessage.SoftwareUpdateType.hour.name(), swUpdateReq.hour);
        }
        if(swUpdateReq.minute != swUpdate.minute) {
            omiMessage.addAttrib(OmiMessage.SoftwareUpdateType.minute.name(), swUpdateReq.minute);
        }
        omiHandler.sendOmiMessage(omiMessage);
    }

    public void sendGetSoftwareUpdate() {
        OmiMessage omiMessage = new OmiMessage(OmiMessage.elemIds.GetSoftwareUpdate);
        omiHandler.sendOmiMessage(omiMessage);
    }

    /**
     * Both flags are always sent, even when false.
     */
    public void sendSystemRestart(boolean resetDB, boolean resetToFactoryDefaults) {
        OmiMessage omiMessage = new OmiMessage(OmiMessage.elemIds.SystemRestart);
        omiMessage.addAttrib(OmiMessage.attribIds.resetDB.name(), resetDB);
        omiMessage.addAttrib(OmiMessage.attribIds.resetToFactoryDefaults.name(), resetToFactoryDefaults);

        omiHandler.sendOmiMessage(omiMessage);
    }

    // Handle messages received from server
    @Override
    public void processOmiMessage(OmiMessage omiMessage) {
        DataNotificationEnum dne = null;
        // Any other element id is ignored.
        switch(omiMessage.id) {
        case SoftwareUpdateResp:
        case GetSoftwareUpdateResp:
        case EventSoftwareUpdateCnf:
            // Only the presence of errCode matters, not its value; on error the cache is left
            // unchanged.
            if(omiMessage.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Handler Received SoftwareUpdateResp error");
                GenerateSWManagementErrorNotification(DataNotificationEnum.SOFTWARE_UPDATE, omiMessage);
            }
            else {
                UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, String.format("Handler Received %s success", omiMessage.id.name()));
                // The changed flag is ignored, so listeners are notified even when the response
                // changed nothing.
                processSwUpdateElem(omiMessage);
                GenerateSWManagementDataNotification(DataNotificationEnum.SOFTWARE_UPDATE);
            }
            break;
        // A restart keeps no local state, so only listeners are told.
        case SystemRestartResp:
            if(omiMessage.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Handler Received SystemRestartResp error");
                GenerateSWManagementErrorNotification(DataNotificationEnum.SYSTEM_RESTART, omiMessage);
            }
            else {
                UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Handler Received SystemRestartResp success");
                GenerateSWManagementDataNotification(DataNotificationEnum.SYSTEM_RESTART);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Each attribute is optional and an absent one leaves its field unchanged. Example: cache
     * 02:15 and a message carrying only minute=30 gives 02:30 and returns true. The Integer values
     * are unboxed for the comparison, so the comparison is by value.
     */
    private boolean processSwUpdateElem(OmiMessage omiMessage) {
        boolean dataChanged = false;
        Boolean timedUpdate = omiMessage.getAttribValBoolNotMandatory(OmiMessage.SoftwareUpdateType.timedUpdate.name());
        if(timedUpdate != null) {   // Only if present
            if(swUpdate.timedUpdate != timedUpdate) {
                swUpdate.timedUpdate = timedUpdate;
                dataChanged = true;
            }
        }
        Boolean allAtOnce = omiMessage.getAttribValBoolNotMandatory(OmiMessage.SoftwareUpdateType.allAtOnce.name());
        if(allAtOnce != null) {   // Only if present
            if(swUpdate.allAtOnce != allAtOnce) {
                swUpdate.allAtOnce = allAtOnce;
                dataChanged = true;
            }
        }
        Integer hour = omiMessage.getAttribValIntNotMandatory(OmiMessage.SoftwareUpdateType.hour.name());
        if(hour != null) {   // Only if present
            if(swUpdate.hour != hour) {
                swUpdate.hour = hour;
                dataChanged = true;
            }
        }
        Integer minute = omiMessage.getAttribValIntNotMandatory(OmiMessage.SoftwareUpdateType.minute.name());
        if(minute != null) {   // Only if present
            if(swUpdate.minute != minute) {
                swUpdate.minute = minute;
                dataChanged = true;
            }
        }

        return dataChanged;
    }

    //
    // Listener management
    //
    public void registerDataNotificationListener(SWManagementDataNotificationInterface swmdni) {
        listenerList.add(swmdni);
    }
    public void deregisterDataNotificationListener(SWManagementDataNotificationInterface swmdni) {
        listenerList.remove(swmdni);
    }
    /**
     * Iterates the live list, so a listener must not register or deregister from inside its
     * callback or the LinkedList iterator throws ConcurrentModificationException.
     */
    private void GenerateSWManagementDataNotification(DataNotificationEnum dne) {
        // Only logged; the loop below then simply runs zero times.
        if(listenerList.size() == 0) {
            UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating SWManagement data notification: No listener");
        }
        Iterator<SWManagementDataNotificationInterface> it = listenerList.iterator();
        while(it.hasNext()) {
        SWManagementDataNotificationInterface swmdni = it.next();
            // Null entries can be registered, so they are skipped here rather than rejected on
            // add.
            if(swmdni != null) {
                swmdni.processSWManagementDataNotification(dne);
            }
        }
    }

    /**
     * The whole response is handed on so listeners can read errCode and any other attributes
     * themselves.
     */
    private void GenerateSWManagementErrorNotification(DataNotificationEnum dne, OmiMessage omiMsg) {
        if(listenerList.size() == 0) {
            UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating SWManagement error notification: No listener");
        }
        Iterator<SWManagementDataNotificationInterface> it = listenerList.iterator();
        while(it.hasNext()) {
        SWManagementDataNotificationInterface swmdni = it.next();
            if(swmdni != null) {
                swmdni.processSWManagementErrorNotification(dne, omiMsg);
            }
        }
    }

    @Override
    public void processManagementEvent(OmiManagementEventEnum omee) {
        switch(omee) {
        case LINK_READY:
            // Refreshes the cache whenever the link comes up, so stale values from before a
            // reconnect are overwritten by the server's reply.
            sendGetSoftwareUpdate();
            break;
        default:
            break;
        }
    }
}
