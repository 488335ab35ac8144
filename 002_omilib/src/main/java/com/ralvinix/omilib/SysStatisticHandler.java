/*
 * Builds SysStatistic request messages and hands them to the OMI link, while callers subscribe
 * themselves to the matching response elements. The constructor takes the OmiHandler from
 * OmiManagement and registers as a management event listener. Each send method creates an
 * OmiMessage for its request element, adds the needed attributes and passes it straight to
 * omiHandler. Replies do not come back to this class; they go to whatever listener was given to
 * registerListener.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.StatisticType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;

/** Object for simple OMI communication for supervising sys statistic summary/error data
 *
 *  This class offers sending of OMI SysStatistic messages:
 *    - GetSysStatisticConfig
 *    - GetSysStatisticOccurrence
 *    - GetSysStatisticMinMax
 *    - GetSysStatisticMinMaxRecord
 *    - GetSysStatisticMinMaxSummary
 *    - ResetSysStatistic
 */
public class SysStatisticHandler implements OmiManagementEventInterface {

    /**
     * Set once in the constructor and used by every send method, so sending needs a successfully
     * constructed object.
     */
    private OmiHandler omiHandler = null;

    public SysStatisticHandler(OmiManagement om) {
        this.omiHandler = om.getOmiHandler();
        om.registerManagementEventListener(this);
    }

    /**
     * Covers the response element of each of the six requests below, so one listener receives all
     * replies; the listener must tell them apart by the message id.
     */
    public void registerListener(OmiMessageInterface omi) {
        elemIds.GetSysStatisticConfigResp.registerDataNotificationListener(omi);
        elemIds.GetSysStatisticOccurrenceResp.registerDataNotificationListener(omi);
        elemIds.GetSysStatisticMinMaxResp.registerDataNotificationListener(omi);
        elemIds.GetSysStatisticMinMaxRecordResp.registerDataNotificationListener(omi);
        elemIds.GetSysStatisticMinMaxSummaryResp.registerDataNotificationListener(omi);
        elemIds.ResetSysStatisticResp.registerDataNotificationListener(omi);
    }

    /** send OMI GetSysStatisticConfig
     *
     */
    public void sendGetSysStatisticConfig() {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.GetSysStatisticConfig);
        omiHandler.sendOmiMessage(omiMsg);
    }

    /** send OMI GetSysStatisticOccurrence
     *
     */
    public void sendGetSysStatisticOccurrence(int statisticId) {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.GetSysStatisticOccurrence);
        // The statistic id travels in the elemId attribute, as in the other per-statistic
        // requests.
        omiMsg.addAttrib(attribIds.elemId.name(), statisticId);
        omiHandler.sendOmiMessage(omiMsg);
    }

    /** send OMI GetSysStatisticMinMax
     *
     */
    public void sendGetSysStatisticMinMax(int statisticId, StatisticType statisticType) {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.GetSysStatisticMinMax);
        omiMsg.addAttrib(attribIds.elemId.name(), statisticId);
        // The type goes out as the enum constant's name text, not as a number.
        omiMsg.addAttrib(attribIds.type.name(), statisticType.name());
        omiHandler.sendOmiMessage(omiMsg);
    }

    /** send OMI GetSysStatisticMinMaxRecord
     *
     */
    public void sendGetSysStatisticMinMaxRecord(int statisticId) {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.GetSysStatisticMinMaxRecord);
        omiMsg.addAttrib(attribIds.elemId.name(), statisticId);
        omiHandler.sendOmiMessage(omiMsg);
    }

    /** send OMI GetSysStatisticMinMaxSummary
     *
     */
    public void sendGetSysStatisticMinMaxSummary(int statisticId) {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.GetSysStatisticMinMaxSummary);
        omiMsg.addAttrib(attribIds.elemId.name(), statisticId);
        omiHandler.sendOmiMessage(omiMsg);
    }

    /** send OMI ResetSysStatistic
     *
     */
    public void sendResetSysStatistic(int seq) {
        OmiMessage omiMsg;
        omiMsg = new OmiMessage(elemIds.ResetSysStatistic);
        // The one seq argument fills both the seq and the elemId attributes.
        omiMsg.addAttrib(attribIds.seq.name(), seq);
        omiMsg.addAttrib(attribIds.elemId.name(), seq);
        omiHandler.sendOmiMessage(omiMsg);
    }

    // ------------------------ implemented interface methods ------------------------------------

    // interface OmiManagementEventInterface:

    @Override
    public void processManagementEvent(OmiManagementEventEnum omee) {
        // Every case only breaks, so link state is not tracked here and the send methods go out
        // whether or not the link is ready.
        switch(omee) {
            case LINK_READY: {
                break;
            }
            case LINK_CLOSED:
                break;
            default:
                // some OMI Management events concern the OMI communication object. We ignore those here
                break;
        }
    }
}
