/*
 * Mirrors PP user and device records from the PP data handler into the locating database and keeps
 * per-PP event subscriptions in step with them. Two inner LocPpDataHandler instances, one for user
 * and one for device notifications, route each callback by their type to the user or device
 * methods. The ppSubscriptions bit set and the bulkReady flag are shared by both paths. Until
 * startPPDevHandler sets bulkReady, subscription bits change without any message being sent and
 * device status events are dropped. startPPDevHandler then subscribes all PPs at once with "-1"
 * and sets bulkReady, so later per-PP changes are sent one by one; stopPPDevHandler returns to the
 * silent mode.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.OmiHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessageInterface;
import com.ralvinix.omilib.PpDataHandler;
import com.ralvinix.omilib.PpDataNotificationInterface;
import com.ralvinix.omilib.PpDevDataRecord;
import com.ralvinix.omilib.PpEventEnum;
import com.ralvinix.omilib.PpUserDataRecord;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;

import org.apache.log4j.Logger;

public class LocPpHandler implements OmiMessageInterface {
    /**
     * Source of user and device records, keyed by UID and PPN respectively; set once in the
     * constructor before either listener is registered.
     */
    private PpDataHandler pp_data = null;
    /**
     * Not set by the outer constructor: each LocPpDataHandler constructor assigns it from
     * LocatingServiceImpl.getLocDB(), so it is non-null once the first inner handler has been
     * built.
     */
    private LocHSQLDB database = null;
    private final Logger logger = Logger.getLogger(LocPpHandler.class.getName());
    /**
     * Gates outgoing per-PP subscription messages and device status processing; true only between
     * startPPDevHandler and stopPPDevHandler.
     */
    private boolean bulkReady = false;
    /**
     * Bit index is the PPN; a set bit records that the PPTransaction and Locating events for that
     * PPN are meant to be on, even if no message has been sent yet because bulk data was not
     * ready.
     */
    private BitSet ppSubscriptions = null;
    private final ArrayList<Integer> pp2Subscribe = new ArrayList<Integer>();

    /**
     * Kind of PP data a LocPpDataHandler listens to.
     */
    private enum NotificationType { USER_NOTIFICATION, DEVICE_NOTIFICATION };

    /**
     * Non-static inner class so each instance reaches the outer database, pp_data, logger and
     * bulkReady; the outer class builds exactly two of them.
     */
    public class LocPpDataHandler implements PpDataNotificationInterface {

        /**
         * Chooses which outer path every callback takes; fixed by the constructor argument.
         */
        public NotificationType type = NotificationType.USER_NOTIFICATION;

        /**
         * Besides storing the type, each construction clears the PP tables, so building the second
         * handler wipes the database again.
         */
        public LocPpDataHandler(OmiManagement omiManagement,
                                NotificationType t) {
            this.type = t;
            LocPpHandler.this.database = LocatingServiceImpl.getLocDB();
            LocPpHandler.this.database.cleanPPDatabase();
        }

        @Override
        public void processStatusEvent(int ppn,
                                       int rfpId,
                                       PpEventEnum e,
                                       Object[] Params) {


            // Status events are split by listener type; the user path only logs.
            if(type == NotificationType.USER_NOTIFICATION) {
                processUserStatusEvent(ppn, rfpId, e, Params);
            } else {
                processDevStatusEvent(ppn, rfpId, e, Params);
            }
            LocPpHandler.this.logger.debug("processStatusEvent PPN: " + ppn + " " + e + " rfpId " + rfpId);
            return;
        }


        public void processUserStatusEvent(int ppn,
                                       int rfpId,
                                       PpEventEnum e,
                                       Object[] Params) {

            LocPpHandler.this.logger.debug("processUserStatusEvent PPN: " + ppn + " " + e + " rfpId " + rfpId);
            return;
        }

        /**
         * Stores the current activity and RFP of a PPN in the database, using the device record
         * that pp_data holds for it.
         */
        public void processDevStatusEvent(int ppn,
                                       int rfpId,
                                       PpEventEnum e,
                                       Object[] Params) {

            String activity = null;
            Object field = null;
            int uid = 0;
            Date activityTime = null;

            PpDevDataRecord dataRecord = LocPpHandler.this.pp_data.getPpDevData(ppn);
            if (dataRecord == null) {
                LocPpHandler.this.logger.warn("processDevStatusEvent - no data record found PPN: " + ppn + " UID: " + uid + " " + e + " rfpId " + rfpId);
                return;
            }

            // Events that arrive before bulk data is ready are discarded, so no location is
            // written until startPPDevHandler has run.
            if (!LocPpHandler.this.bulkReady) {
                LocPpHandler.this.logger.warn("processDevStatusEvent - bulk not ready: " + ppn + " UID: " + uid + " " + e + " rfpId " + rfpId);
                return;
            }
            // use the current activity if valid, otherwise the event name
            field = dataRecord.getField(PpDevDataRecord.IDX_ACTIVITIES);
            LocPpHandler.this.logger.trace("field[PpDevDataRecord.IDX_ACTIVITIES]=" + field);
            // A non-empty activities field wins; otherwise the event name is used, e.g. an empty
            // field with a non-null event stores e.toString(), and a null event stores "".
            if ((field != null) && !(field.toString().isEmpty())) {
                activity = (String) field;
            } else {
                activity = new String((e != null) ? e.toString() : "");
            }
            field = dataRecord.getField(PpDevDataRecord.IDX_UID);
            if (field != null)
                uid = (Integer) field;

            // Time provided?
            if ((Params != null) && (Params[0].getClass() == Integer.class)) {
                // The first parameter is read as seconds in the past: a value of 30 gives now
                // minus 30000 ms.
                activityTime = new Date(new Date().getTime()-((Integer) Params[0])*1000);
            }
            // A negative rfpId stores nothing; the device record and log line are the only effect.
            if (rfpId >= 0) {
                // The overload without a time is used when no Integer age was given.
                if (activityTime != null) {
                    LocPpHandler.this.database.setPPLocData(ppn, activity, activityTime, rfpId, null, null);
                } else {
                    LocPpHandler.this.database.setPPLocData(ppn, activity, rfpId, null, null);
                }
            }

            LocPpHandler.this.logger.debug("processDevStatusEvent PPN: " + ppn + " UID: " + uid + " " + e + " rfpId: "
                    + rfpId + " activity: " + activity + " Time:" + activityTime);
            return;

        }

        @Override
        public void processErrorNotification(int id,
                                             DataNotificationEnum event,
                                             OmiMessage msg) {
        }

        /**
         * Reaction onto changed user data
         */
        @Override
        public void processDataNotification(int uid,
                                            DataNotificationEnum event) {
            // For the device listener the id passed in is a PPN, not a UID, and is handed on as
            // such.
            if(type == NotificationType.USER_NOTIFICATION) {
                processUserDataNotification(uid, event);
            } else {
                processDevDataNotification(uid, event);
            }
        }
    }


    /**
     * Reads the user record for a UID, recomputes whether its bound PPN should get dynamic
     * subscriptions, and writes the user's name, number, hierarchy and flags to the database.
     */
    public void processUserDataNotification(int uid, DataNotificationEnum event){
        int ppid = 0;
        String name = null;
        String hierarchy1 = null;
        String hierarchy2 = null;
        Boolean tracking_active = null;
        // Tri-state: -1 when the record has no locatable field, otherwise 1 or 0.
        int locatable = -1;
        String rnr = null;

        PpUserDataRecord dataRecordUser = null;
        PpDevDataRecord dataRecordDev = null;
        Object field = null;

        dataRecordUser = LocPpHandler.this.pp_data.getPpUserData(uid);
        Boolean bDynamicSubscription = false, bUserUnbound=false;

        if (dataRecordUser == null) {
            LocPpHandler.this.logger.debug("processUserDataNotification uid not valid: " + event + " UID: "
                    + uid);
            return;
        } else {
            field = dataRecordUser.getField(PpUserDataRecord.IDX_NAME);
            if (field != null)
                name = (String) field;
            //
            field = dataRecordUser.getField(PpUserDataRecord.IDX_NUM);
            if (field != null)
                rnr = (String) field;
            //
            field = dataRecordUser.getField(PpUserDataRecord.IDX_HIERARCHY1);
            if (field != null)
                hierarchy1 = (String) field;
            field = dataRecordUser.getField(PpUserDataRecord.IDX_HIERARCHY2);
            if (field != null)
                hierarchy2 = (String) field;

            field = dataRecordUser.getField(PpUserDataRecord.IDX_TRACKING_ACTIVE);
            if (field != null)
                tracking_active = (Boolean) field;

            field = dataRecordUser.getField(PpUserDataRecord.IDX_LOCATABLE);
            if (field != null) {
                if ((Boolean) field) {
                    locatable = 1;
                } else {
                    locatable = 0;
                }
            }
            // PPN bound to this user
            field = dataRecordUser.getField(PpUserDataRecord.IDX_PPN);
            if (field != null)
                ppid = (Integer) field;
            field = dataRecordUser.getField(PpUserDataRecord.IDX_REL_TYPE);
            // Only the enum constant Unbound marks the user as unbound; any other relation type
            // leaves the flag false.
            if ((field != null) && (field instanceof Enum) && field.equals(OmiMessage.PPRelTypeType.Unbound)) {
                bUserUnbound = true;
            }

            // Found user and a ppn to this user!
            if (ppid > 0 && (
                    (event == DataNotificationEnum.NEW_DATA)
                    || (event == DataNotificationEnum.DATA_CHANGED)
                    || (event == DataNotificationEnum.DATA_DELETED)
                    )) {
                // On DATA_DELETED the device record is not read, so bDynamicSubscription stays
                // false and the PPN is switched off below.
                if (event != DataNotificationEnum.DATA_DELETED) {
                    dataRecordDev = LocPpHandler.this.pp_data.getPpDevData(ppid);
                    // Missing device record also leaves bDynamicSubscription false.
                    if (dataRecordDev == null) {
                        // Device dom't exist
                    } else {
                        Boolean bEnhLocatableCap = false;
                        Boolean bSubscribed = false;
                        if ((field = dataRecordDev.getField(PpDevDataRecord.IDX_CAP_ENH_LOCATING)) != null)
                            bEnhLocatableCap = (Boolean) field;
                        if ((field = dataRecordDev.getField(PpDevDataRecord.IDX_SUBSCRIBED)) != null)
                            bSubscribed = field.equals(OmiMessage.DECTSubscriptionStateType.Yes);
                        // all conditions have to be true for a dynamic subscription
                        bDynamicSubscription = bSubscribed & (locatable == 1) & bEnhLocatableCap;
                    }
                }
                // If Value changed
                if (bDynamicSubscription != ppSubscriptions.get(ppid)) {
                    // If bulk transfer is finished then trigger subscription automatically
                    if (bulkReady) {
                        OmiHandler omiHandler = LocatingServiceImpl.getOmiManagement().getOmiHandler();
                        OmiMessage.sendEventSubscription(omiHandler, bDynamicSubscription ? OmiMessage.CmdType.On : OmiMessage.CmdType.Off,
                                OmiMessage.EventType.PPTransaction, OmiMessage.EventFilterItems.ppn, "" + ppid);
                        OmiMessage.sendEventSubscription(omiHandler, bDynamicSubscription ? OmiMessage.CmdType.On : OmiMessage.CmdType.Off,
                                OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "" + ppid);
                    }
                    // enable or disable subscribed PP, dependent on state of the bit
                    ppSubscriptions.set(ppid, bDynamicSubscription);
                }

            }


            // Reached after the subscription step, so a user without a PPN still skips it (ppid 0
            // fails ppid > 0) and is not written.
            if (ppid == 0) {
                LocPpHandler.this.logger.debug("processUserDataNotification Error no PPN: " + event + " UID: " + uid
                        + " Name: " + name + " RNR: " + rnr);
                return;
            }

            // Unbound users are logged but not stored, even though their subscription bit may have
            // been updated above.
            if (bUserUnbound) {
                LocPpHandler.this.logger.debug("processUserDataNotification Warning PPN: " + event + " UID: " + uid
                        + " Name: " + name + " RNR: " + rnr + " unbound!");
                return;
            }
            LocPpHandler.this.logger.debug("processUserDataNotification PPN: " + ppid + " UID: " + uid + " Name: "
                    + name + " RNR: " + rnr + "H1: " + hierarchy1 + "H2: " + hierarchy2
                    + " tracking: " + tracking_active + " locatableCap: " + locatable);

            // Writes with the tri-state locatable value, so -1 reaches the database when the field
            // was absent.
            LocPpHandler.this.database.setPPData(ppid, uid, rnr, name,
                    hierarchy1, hierarchy2, tracking_active, locatable);
        }

    };

    /**
     * Handles device record changes by PPN: deletes rows and unsubscribes on delete events,
     * otherwise recomputes the dynamic subscription and stores the device capabilities.
     */
    public void processDevDataNotification(int ppn, DataNotificationEnum event){
        Object field = null;
        int uid = 0;
        int enhLocatableCap = -1;
        int messageCap = -1;

        // Fetched before the event is checked, because the two delete branches must work even when
        // the record is already gone.
        PpDevDataRecord dataRecordDev  = LocPpHandler.this.pp_data.getPpDevData(ppn);
        Boolean bDynamicSubscription = false, bUserUnbound=false;
        OmiHandler omiHandler = LocatingServiceImpl.getOmiManagement().getOmiHandler();


        // A single deletion sends Off for both event types whether or not bulk data is ready, then
        // clears the bit.
        if (event == DataNotificationEnum.DATA_DELETED) {
            LocPpHandler.this.database.delPPData(ppn);
            OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.PPTransaction, OmiMessage.EventFilterItems.ppn,
                    "" + ppn);
            OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn,
                    "" + ppn);
            ppSubscriptions.set(ppn, false);

            return;
        } else if(event == DataNotificationEnum.DATA_DELETED_ALL){
            // Deleting all clears the database and, with filter "-1", turns off PositionTrack,
            // PPTransaction and Locating for all PPs before resetting every bit.
            LocPpHandler.this.database.cleanPPDatabase();

            // unsubscribe the events of all PPs
            OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.PositionTrack, OmiMessage.EventFilterItems.ppn, "-1");
            OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.PPTransaction, OmiMessage.EventFilterItems.ppn, "-1");
            OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "-1");

            ppSubscriptions.clear();

            return;
        } else if (dataRecordDev == null) {
            LocPpHandler.this.logger.warn("processDevDataNotification Error no data record found: " + event
                    + " ppn: " + ppn);
            return;
        } else {
            // Same tri-state encoding as locatable: -1 absent, 1 true, 0 false; messageCap below
            // follows it too.
            field = dataRecordDev.getField(PpDevDataRecord.IDX_CAP_ENH_LOCATING);
            if (field != null) {
                if ((Boolean) field) {
                    enhLocatableCap = 1;
                } else {
                    enhLocatableCap = 0;
                }
            }
            field = dataRecordDev.getField(PpDevDataRecord.IDX_CAP_MESSAGING);
            if (field != null) {
                if ((Boolean) field) {
                    messageCap = 1;
                } else {
                    messageCap = 0;
                }
            }

            field = dataRecordDev.getField(PpDevDataRecord.IDX_UID);
            if (field != null)
                uid = (Integer) field;

            field = dataRecordDev.getField(PpDevDataRecord.IDX_REL_TYPE);
            // An unbound device gives up its database row straight away if one exists.
            if ((field != null) && (field instanceof Enum) && field.equals(OmiMessage.PPRelTypeType.Unbound)) {
                bUserUnbound = true;
                // If an device unbinds, then give back database entry
                if(database.getPpInfo(ppn) != null) {
                    LocPpHandler.this.database.delPPData(ppn);
                }
            }

            // if User is exists
            if (uid > 0 && (
                    (event == DataNotificationEnum.NEW_DATA) ||
                    (event == DataNotificationEnum.DATA_CHANGED)
                    )){
                // Only NEW_DATA and DATA_CHANGED with a bound UID reach here; a missing user
                // record leaves bDynamicSubscription false, which turns the PPN off.
                PpUserDataRecord dataRecordUser = pp_data.getPpUserData(uid);
                if(dataRecordUser == null){
                    // User dom't exist
                } else {
                    int locatable = -1;
                    Boolean bSubscribed = false, bEnhLocatableCap = false;
                    // A present locatable field counts by its value, as in the user path.
                    if((field = dataRecordUser.getField(PpUserDataRecord.IDX_LOCATABLE)) != null)
                        locatable = ((Boolean) field) ? 1 : 0;
                    if((field = dataRecordDev.getField(PpDevDataRecord.IDX_SUBSCRIBED)) != null)
                        bSubscribed = field.equals(OmiMessage.DECTSubscriptionStateType.Yes);
                    if((field = dataRecordDev.getField(PpDevDataRecord.IDX_CAP_ENH_LOCATING)) != null)
                        bEnhLocatableCap = (Boolean) field;
                    // all conditions have to be true for a dynamic subscription
                    bDynamicSubscription = bSubscribed & (locatable == 1) & bEnhLocatableCap;
                }
                // If Value changed
                if(bDynamicSubscription != ppSubscriptions.get(ppn)) {
                    // If bulk transfer is finished then trigger subscription automatically
                    if(bulkReady) {
                        OmiMessage.sendEventSubscription(omiHandler, bDynamicSubscription? OmiMessage.CmdType.On : OmiMessage.CmdType.Off, OmiMessage.EventType.PPTransaction, OmiMessage.EventFilterItems.ppn, "" + ppn);
                        OmiMessage.sendEventSubscription(omiHandler, bDynamicSubscription? OmiMessage.CmdType.On : OmiMessage.CmdType.Off, OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "" + ppn);
                    }
                    // enable or disable subscribed PP
                    ppSubscriptions.set(ppn, bDynamicSubscription);
                }
            }

            // Unbound devices and devices without a UID are not stored.
            if (bUserUnbound || uid == 0) {
                // Ignore unbound devices!
                logger.debug("processDevDataNotification Warning PPN: "+ppn+" unbound!");
                return;
            }

            // write device data to database
			database.setPPData(ppn, uid, enhLocatableCap, messageCap);

            logger.debug("processDevDataNotification PPN: " + ppn + " Event: " + event.name() + " UID: " + uid + " Capabilities: "+ enhLocatableCap + "," +  messageCap );

        }
    }

    /**
     * Converter function from ppn to uid.
     *
     * @param ppn input value
     * @return uid value or -1 if none was found
     */
    public int getUserIdToPPN(int ppn){
        Object field = null;
        int uid = -1;

        // Returns -1 both when the PPN has no device record and when the record has no UID field.
        PpDevDataRecord dataRecord = LocPpHandler.this.pp_data.getPpDevData(ppn);
        if (dataRecord == null)
        {
            LocPpHandler.this.logger.error("getUserIdToPPN - no data record found PPN: "+ppn);
            return uid;
        }  else {
            field = dataRecord.getField(PpDevDataRecord.IDX_UID);
            if (field != null) {
                uid = (Integer)field;
            } else {
                // no UID found. Warning!
                LocPpHandler.this.logger.error("getUserIdToPPN no UID found for ppn:"+ppn);
            }
        }
        return uid;
    }


    /**
     * Order matters: the bit set must exist and pp_data must be assigned before the listeners are
     * built and registered, since their callbacks use both.
     */
    public LocPpHandler(OmiManagement omiManagement, PpDataHandler h) {
        ppSubscriptions = new BitSet(50002);
        ppSubscriptions.clear();

        pp_data = h;

        // subscribe user data
        userHandler = new LocPpDataHandler(omiManagement, NotificationType.USER_NOTIFICATION);
        pp_data.registerUserDataNotificationListener(userHandler);

        // subscribe device data
        devHandler = new LocPpDataHandler(omiManagement, NotificationType.DEVICE_NOTIFICATION);
        pp_data.registerDevDataNotificationListener(devHandler);

        // disable transaction events on device data
        pp_data.setDevDataNotificationOnTransactionEvent(false);
    }
    private final LocPpDataHandler userHandler;
    private final LocPpDataHandler devHandler;

    /**
     * Send subscription to re acitvate all events after re send the bulk data
     */
    public void startPPDevHandler() {
        OmiHandler omiHandler = LocatingServiceImpl.getOmiManagement().getOmiHandler();

        // Turns off any all-PP Locating subscription before it is switched on again below.
        OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.Off, OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "-1");

        // Set before the On messages, so notifications handled from here on send per-PP
        // subscriptions directly.
        LocPpHandler.this.bulkReady = true;
        LocPpHandler.this.database.setBulkReady(bulkReady);
        // Registered before the On subscriptions below so that their SubscribeResp messages reach
        // processOmiMessage.
        OmiMessage.elemIds.SubscribeResp.registerDataNotificationListener(this);

        // subscribe to the PP Transaction events
        OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.On, OmiMessage.EventType.PPTransaction, OmiMessage.EventFilterItems.ppn, "-1");

        // subscribe to the locating events
        OmiMessage.sendEventSubscription(omiHandler, OmiMessage.CmdType.On, OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "-1");
        // Runs after the flags and subscriptions are in place, as the last step of the start
        // sequence.
        LocPpHandler.this.database.updatePPView();

    }

    /**
     * Only clears the local flag: nothing is unsubscribed, and later notifications update bits
     * without sending messages.
     */
    public void stopPPDevHandler() {
        LocPpHandler.this.bulkReady = false;
    }

    @Override
    public void processOmiMessage(OmiMessage msg) {
        switch(msg.id){
            case SubscribeResp:
                // A SubscribeResp counts as failed only if it carries an errCode attribute; the
                // value itself is not checked.
                String err = msg.getAttribVal(OmiMessage.attribIds.errCode.name());
                if (err != null){
                    logger.error ("Subscribe failed:"+msg.toString());
                }
                break;
            default:
                // Every other message id reaching this listener is logged as an error.
                logger.error ("processOmiMessage failed:"+msg.id.name());
        }
    }
}
