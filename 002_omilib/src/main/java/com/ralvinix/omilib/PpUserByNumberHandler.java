/*
 * Sends GetPPUserByNumber requests through the OMI handler and turns their responses into listener
 * callbacks. Each request carries a sequence number, which is stored with the queried number in a
 * pending map so that an error response can be reported together with the number that caused it.
 * The constructor registers the handler for management events and for GetPPUserByNumberResp
 * messages. Any management event clears the pending map and restarts numbering at zero. A
 * successful response becomes a PpUserDataRecord that is passed to each non-null registered
 * listener.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.HashMap;
import java.util.LinkedList;

//
//************************************************************************************************
//                GetUserByNumber Management                       
//************************************************************************************************
//
public class PpUserByNumberHandler implements OmiManagementEventInterface, OmiMessageInterface {

    // ==================== Listener Definition ========================
    public interface PpUserByNumberNotificationInterface {

        public void processPpUserByNumberNotification(PpUserDataRecord ppUserRecord);
        /**
         * Receives the queried number and the whole error response. The number is null when the
         * response's seq was not pending.
         */
        public void processPpUserByNumberErrorNotification(String num, OmiMessage errMsg);
    };
    // ======================= Attribute ===============================
    private OmiManagement om = null;
    private OmiHandler omiHandler = null;
    /**
     * Entries are never removed when a response arrives. They stay until the next management event
     * clears the map, and a reused seq overwrites the older entry.
     */
    private HashMap<Integer, String> pendingMap = new HashMap<Integer, String>(); // pair: seq, number
    /**
     * Holds the seq for the next request. Values run from 0 through 50001, then wrap back to 0.
     */
    private int seqNb = 0;
    private LinkedList<PpUserByNumberNotificationInterface> listenerList = new LinkedList<PpUserByNumberNotificationInterface>();
    //=========================== Methods =============================

    public PpUserByNumberHandler(OmiManagement aOm) {
        super();
        omiHandler = aOm.getOmiHandler();
        om = aOm;
        om.registerManagementEventListener(this);
        OmiMessage.elemIds.GetPPUserByNumberResp.registerDataNotificationListener(this);
    }

    public void registerDataNotificationListener(PpUserByNumberNotificationInterface pubnni) {
        listenerList.add(pubnni);
    }

    public void deregisterDataNotificationListener(PpUserByNumberNotificationInterface pubnni) {
        listenerList.remove(pubnni);
    }

    private void GenerateDataNotification(PpUserDataRecord ppUserRecord) {
        // With no listeners, the notification is only logged and is otherwise dropped.
        if (listenerList.size() == 0) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP user by number notification: No listener");
        }
        for (PpUserByNumberNotificationInterface ni : listenerList) {
            if (ni != null) {
                ni.processPpUserByNumberNotification(ppUserRecord);
            }
        }
    }

    private void GenerateErrorNotification(String number, OmiMessage errMsg) {
        if (listenerList.size() == 0) {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP user by number error notification: No listener");
        }
        for (PpUserByNumberNotificationInterface ni : listenerList) {
            if (ni != null) {
                ni.processPpUserByNumberErrorNotification(number, errMsg);
            }
        }
    }

    public void sendGetPPUserByNumber(String number) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetPPUserByNumber.name());

        msg.addAttrib(OmiMessage.attribIds.seq.name(), seqNb);
        msg.addAttrib(OmiMessage.PPUserType.num.name(), number);

        // The entry is stored before sending, so a fast response can already find its number.
        pendingMap.put(seqNb, number);
        omiHandler.sendOmiMessage(msg);
        seqNb++;
        // For example, after a request goes out with seq 50001, seqNb becomes 50002, which is
        // above the limit, so it resets to 0.
        if (seqNb > 50001) {
            seqNb = 0;
        }
    }

    private void processGetPPUserByNumberResp(OmiMessage msg) {
        /* 
         * PP User Error Response Msg:
         * <GetPPUserByNumberResp>
         *   <GetPPUserByNumberResp errCode="122" seq="0"/>
         * </GetPPUserByNumberResp>
         * 
         * PP User Response Msg:
         * <GetPPUserByNumberResp seq="0">
         *     <GetPPUserByNumberResp>
         *         <PPUser uid="500"
         *                 ppn="11125501"/>
         *     </GetPPUserByNumberResp>
         * </GetPPUserByNumberResp>
         */
        String errCode = msg.getAttribVal(OmiMessage.attribIds.errCode.name());
        int seq = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
        // Looks up the number by the response's seq. The result is null if the map was cleared or
        // this handler never sent that seq.
        String number = pendingMap.get(seq);

        // The presence of an errCode attribute alone selects the error path, whatever its value.
        if (errCode != null) {
            GenerateErrorNotification(number, msg);
        } else {
            OmiMessage sub = msg.getSubElement();
            // The uid is read from the nested element. If it is missing or not numeric,
            // Integer.parseInt throws.
            int uidInt = Integer.parseInt(sub.getAttribVal(OmiMessage.PPUserType.uid.name()));
            PpUserDataRecord ppUserRecord = new PpUserDataRecord(uidInt);
            // The remaining user attributes of the nested element are copied into the record by
            // PpDataHandler.
            PpDataHandler.setUserAttribsFromMsg(ppUserRecord, sub);
            GenerateDataNotification(ppUserRecord);
        }
    }

    @Override
    public void processManagementEvent(OmiManagementEventEnum event) {
        // Every event type is handled the same way, with no check of its value.
        pendingMap.clear();
        seqNb = 0;
    }

    @Override
    public void processOmiMessage(OmiMessage msg) {
        // Other message ids are ignored.
        switch (msg.id) {
            case GetPPUserByNumberResp:    // GetPPUserByNumberResp message
                processGetPPUserByNumberResp(msg);
                break;
            default:
                break;
        }
    }
}
