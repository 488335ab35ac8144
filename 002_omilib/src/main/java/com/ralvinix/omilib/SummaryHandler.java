package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;

/** Extendable object for OMI communication to retrieve summary information from one or more
 *  data objects.
 *
 *  - implement initSummary, processSummary, GenerateSummaryNotification and
 *    GenerateSummaryErrorNotification
 *  - call activateRequest to e.g. start processing
 *  - The class subscribes to OMI event methods and getSummary.
 *  - If the network link is not yet ready, activateRequest sets a status that makes sure
 *    the OMI subscriptions and requests are handled as soon as a LINK_READY event was received.
 */
public abstract class SummaryHandler implements OmiManagementEventInterface, OmiMessageInterface {
    
    /**
     * One entry per event type passed to the constructor; the flag records whether the caller
     * wants that subscription active, independent of the link state.
     */
    private class Subscription {
        private OmiMessage.EventType eventType = null;
        private boolean activateRequest = false;
        
        private Subscription(OmiMessage.EventType et) {
            eventType = et;
        }
    }

    protected OmiManagement om = null;
    protected OmiHandler omiHandler = null;
    /**
     * Stays null until the first LINK_READY or LINK_CLOSED event, so all sends are suppressed
     * before the link has come up once.
     */
    protected OmiManagementEventEnum omiMgmtState = null;

    private elemIds getSummary;
    private elemIds getSummaryResp;
    private elemIds eventSummary;

    /**
     * Never null after construction; an empty array from the array constructor means
     * activateRequest only sends GetSummary and startSubscriptionsAfterLinkReady sends nothing.
     */
    private SummaryHandler.Subscription[] subscriptionType = null;
    
    protected SummaryHandler(OmiManagement om,
                             elemIds getSummary, elemIds getSummaryResp, elemIds eventSummary,
                             EventType subsType) {
        this.om = om;
        this.omiHandler = om.getOmiHandler();
        // register ourselves as an event listener for "start" events (LINK_READY events)
        om.registerManagementEventListener(this);

        // save the elemIds enums while registering for the status updates
        this.getSummary = getSummary;
        this.getSummaryResp = getSummaryResp;
        this.eventSummary = eventSummary;

        // The single-type constructor is the array form with exactly one entry.
        this.subscriptionType = new Subscription[1];
        this.subscriptionType[0] = new Subscription(subsType);

        // register ourselves, so that the response and event messages get forwarded to us
        this.getSummaryResp.registerDataNotificationListener(this);
        this.eventSummary.registerDataNotificationListener(this);
    }

    protected SummaryHandler(OmiManagement om,
                             elemIds getSummary, elemIds getSummaryResp, elemIds eventSummary,
                             EventType[] subsType) {
        this.om = om;
        this.omiHandler = om.getOmiHandler();
        // register ourselves as an event listener for "start" events (LINK_READY events)
        om.registerManagementEventListener(this);

        // save the elemIds enums while registering for the status updates
        this.getSummary = getSummary;
        this.getSummaryResp = getSummaryResp;
        this.eventSummary = eventSummary;

        this.subscriptionType = new Subscription[subsType.length];
        for (int i=0; i<subsType.length; i++)
            this.subscriptionType[i] = new Subscription(subsType[i]);

        // register ourselves, so that the response and event messages get forwarded to us
        this.getSummaryResp.registerDataNotificationListener(this);
        this.eventSummary.registerDataNotificationListener(this);
    }

    public void activateRequest() {
        for (int i=0; i<subscriptionType.length; i++) {
            // Only entries not yet active are subscribed, so calling this twice sends no duplicate
            // subscriptions, but GetSummary is still sent every time.
            if (!subscriptionType[i].activateRequest) {
                subscriptionType[i].activateRequest = true;
                startSingleSubscription(subscriptionType[i]);
            }
        }
        // request the entire table using an OMI GetSummary operation
        sendGetSummary();
    }

    /**
     * Returns false if the type is unknown or already active; in that case no GetSummary is sent.
     * Only the first matching inactive entry is changed.
     */
    public boolean activateRequest(EventType type) {
        for (int i=0; i<subscriptionType.length; i++) {
            if ((subscriptionType[i].eventType == type) &&
                    !subscriptionType[i].activateRequest) {
                subscriptionType[i].activateRequest = true;
                startSingleSubscription(subscriptionType[i]);
                // request the entire table using an OMI GetSummary operation
                sendGetSummary();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flags even when the link is down, so a later LINK_READY will not resubscribe
     * these types.
     */
    public void deactivateRequest() {
        for (int i=0; i<subscriptionType.length; i++) {
            if (subscriptionType[i].activateRequest) {
                subscriptionType[i].activateRequest = false;
                stopSingleSubscription(subscriptionType[i]);
            }
        }
    }

    /**
     * Returns false if the type is unknown or not active.
     */
    public boolean deactivateRequest(EventType type) {
        for (int i=0; i<subscriptionType.length; i++) {
            if ((subscriptionType[i].eventType == type) &&
                    subscriptionType[i].activateRequest) {
                subscriptionType[i].activateRequest = false;
                stopSingleSubscription(subscriptionType[i]);
                return true;
            }
        }
        return false;
    }

    /** called at LINK_READY.
     *
     */
    protected abstract void initSummary();

    /** handler needs to process the summary attributes and store them for future reference.
     *
     * @return true if data was changed (summary contained new data that differs from current information)
     */
    protected abstract boolean processSummary(OmiMessage omiMsg);

    /** called when the summary changed (notify the interested caller)
     *
     */
    protected abstract void GenerateSummaryNotification();

    /** called when the summary received contains an error code (notify the interested caller)
     *
     */
    protected abstract void GenerateSummaryErrorNotification(OmiMessage omiMsg);

    /** send GetSummary
     *
     */
    private void sendGetSummary() {
        // With the link not ready nothing is sent; startSubscriptionsAfterLinkReady sends the
        // request later if any subscription is active.
        if (omiMgmtState == OmiManagementEventEnum.LINK_READY) {
            OmiMessage omiMsg;
            omiMsg = new OmiMessage(getSummary);
            omiHandler.sendOmiMessage(omiMsg);
        }
    }

    /** set an event subscription for the given subscription object
     *
     */
    private void startSingleSubscription(SummaryHandler.Subscription subs) {
        // When the link is down only the flag set by the caller counts; the message is sent after
        // LINK_READY.
        if (omiMgmtState == OmiManagementEventEnum.LINK_READY)
            OmiMessage.sendSetEventSubscription(omiHandler, subs.eventType, null, null);
    }

    /** remove the event subscription for the given subscription object
     *
     */
    private void stopSingleSubscription(SummaryHandler.Subscription subs) {
        if (omiMgmtState == OmiManagementEventEnum.LINK_READY)
            OmiMessage.sendResetEventSubscription(omiHandler, subs.eventType, null, null);
    }

    /** after LINK_READY we can do whatever needs to be done to fill the table
     *  (start subscriptions and get summary)
     */
    private void startSubscriptionsAfterLinkReady() {
        // GetSummary is sent once after all subscriptions, and only if at least one type is
        // active.
        boolean summaryNeeded = false;
        for (int i=0; i<subscriptionType.length; i++) {
            if (subscriptionType[i].activateRequest) {
                summaryNeeded = true;
                OmiMessage.sendSetEventSubscription(omiHandler, subscriptionType[i].eventType, null, null);
            }
        }
        if (summaryNeeded)
            sendGetSummary();
    }


    // ------------------------ implemented interface methods ------------------------------------

    // interface OmiManagementEventInterface:

    @Override
    public void processManagementEvent(OmiManagementEventEnum omee) {
        switch(omee) {
            case LINK_READY:
                // initSummary runs before the state changes, so any summary or event arriving
                // after the resubscription below finds the handler already reset.
                initSummary();
                // The state must be LINK_READY before resubscribing, because sendGetSummary checks
                // it.
                omiMgmtState = OmiManagementEventEnum.LINK_READY;
                startSubscriptionsAfterLinkReady();
                break;
            case LINK_CLOSED:
                // Any other event leaves the state unchanged.
                omiMgmtState = OmiManagementEventEnum.LINK_CLOSED;
                break;
            default:
                // some OMI Management events concern the OMI communication object. We ignore them
                break;
        }
    }

    // interface OmiMessageInterface:

    @Override
    public void processOmiMessage(OmiMessage omiMsg) {
        OmiMessage followUpMsg = null;

        // Only the response carries an error code check; event summaries are always passed to
        // processSummary.
        if (omiMsg.id == getSummaryResp) {
            // process the GetSummaryResp
            String val = omiMsg.getAttribVal(attribIds.errCode.name());
            // Any errCode attribute, whatever its value, counts as an error and skips
            // processSummary.
            if (val != null) {
                // an error code was received
                GenerateSummaryErrorNotification(omiMsg);
            }
            else {
                if (processSummary(omiMsg)) {
                    // the summary caused change to internal data
                    GenerateSummaryNotification();
                }
            }
        }
        else if (omiMsg.id == eventSummary) {
            // process the EventSummary
            if (processSummary(omiMsg)) {
                // the summary caused change to internal data
                GenerateSummaryNotification();
            }
        }
    }
}
