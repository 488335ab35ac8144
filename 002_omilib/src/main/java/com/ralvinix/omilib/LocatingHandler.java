/*
 * Sends locating requests to the OMI peer and sets up the event subscriptions that position and
 * alarm events need. It does not handle replies itself. registerListener attaches a caller's
 * listener to eight position, alarm and tracking reply and event elements, and deregisterListener
 * detaches it from the same eight. Each time the management layer reports the link ready, it
 * subscribes to alarm triggers, alarm call progress, locating and Bluetooth locating events.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventFilterItems;
import com.ralvinix.omilib.OmiMessage.EventType;

public class LocatingHandler implements OmiManagementEventInterface
    {
    private OmiHandler omiHandler = null;

    /**
     * Registering for management events is what renews the subscriptions after every LINK_READY
     * event.
     */
    public LocatingHandler(OmiManagement omiManagement)
        {
        omiHandler = omiManagement.getOmiHandler();
        omiManagement.registerManagementEventListener(this);
        }

    //Registration
    public void registerListener(OmiMessageInterface listener)
        {
        OmiMessage.elemIds.RequestPositionInfoResp.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionInfo.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionTrack.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventAlarmTrigger.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionHistory.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventAlarmCallProgress.registerDataNotificationListener(listener);
        OmiMessage.elemIds.SetPPUserTrackingResp.registerDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionRequest.registerDataNotificationListener(listener);
        }

    //Registration
    public void deregisterListener(OmiMessageInterface listener)
        {
        OmiMessage.elemIds.RequestPositionInfoResp.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionInfo.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionTrack.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventAlarmTrigger.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionHistory.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventAlarmCallProgress.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.SetPPUserTrackingResp.deregisterDataNotificationListener(listener);
        OmiMessage.elemIds.EventPositionRequest.deregisterDataNotificationListener(listener);
        }

    //OMI Commands
    public void sendRequestPositionInfo(int ppn)
        {
        OmiMessage locatingMessage = new OmiMessage(OmiMessage.elemIds.RequestPositionInfo);
        locatingMessage.addAttrib(OmiMessage.attribIds.ppn.name(), ppn);
        // The ppn doubles as seq, so the reply can be matched to the requested ppn.
        locatingMessage.addAttrib(OmiMessage.attribIds.seq.name(), ppn);
        omiHandler.sendOmiMessage(locatingMessage);
        }
    /**
     * Unlike sendRequestPositionInfo, this method lets the caller choose seq.
     */
    public void sendSetPPUserTracking(int uid,int seq,boolean trackingRequested)
        {
        OmiMessage locatingMessage = new OmiMessage(OmiMessage.elemIds.SetPPUserTracking);
        locatingMessage.addAttrib(OmiMessage.attribIds.uid.name(), uid);
        locatingMessage.addAttrib(OmiMessage.attribIds.seq.name(), seq);
        locatingMessage.addAttrib(OmiMessage.attribIds.trackingActive.name(), trackingRequested);
        omiHandler.sendOmiMessage(locatingMessage);
        }
    /**
     * Filters PositionTrack events on this ppn, sent as its decimal string;
     * sendUnsubscribePositionTrack must be given the same ppn to remove the subscription.
     */
    public void sendSubscribePositionTrack(int ppn)
        {
        OmiMessage.sendSetEventSubscription(
            omiHandler,
            EventType.PositionTrack, EventFilterItems.ppn, "" + ppn);
        }

    public void sendUnsubscribePositionTrack(int ppn)
        {
        OmiMessage.sendResetEventSubscription(
            omiHandler,
            EventType.PositionTrack, EventFilterItems.ppn, "" + ppn);
        }

    //Interface
    public void processManagementEvent(OmiManagementEventEnum locatingEvent)
        {
        if(locatingEvent == OmiManagementEventEnum.LINK_READY)
            {
            // Sets up one AlarmTrigger subscription for each trigger filter value.
            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.AlarmTrigger, EventFilterItems.trigger, "SOS");
            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.AlarmTrigger, EventFilterItems.trigger, "MANDOWN");
            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.AlarmTrigger, EventFilterItems.trigger, "LOC-*");

            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.AlarmCallProgress, EventFilterItems.ppn, "-1");
            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.Locating, EventFilterItems.ppn, "-1");

            // LocatingBluetooth is subscribed with no filter item and no filter value.
            OmiMessage.sendSetEventSubscription(
                omiHandler,
                EventType.LocatingBluetooth, null, null);
            }
        }
    }
