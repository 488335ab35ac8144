/*
 * Keeps local caches of PP devices, PP users and UMO records in step with the OMM by sending OMI
 * requests and folding the replies and events back into the caches. When the link becomes ready,
 * the caches are emptied and filled again page by page: devices first, then users, with each page
 * of MAX_BULK_RECORDS entries requested from the last number received plus one. Create, set,
 * delete and relation requests carry a seq number that indexes transArr, so processOmiMessage can
 * find the record the reply belongs to. Configuration, transaction, state and firmware events
 * update records directly. Every change is passed to the registered device, user or UMO listeners,
 * and a one-second timer clears short-lived LocReg activity markers on the AWT event thread.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventFilterItems;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.LastPPActionType;
import com.ralvinix.omilib.OmiMessage.PPDevType;
import com.ralvinix.omilib.OmiMessage.PPFirmwareUpdateStatusStateType;
import com.ralvinix.omilib.OmiMessage.PPUserType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.omilib.OmiMessage.ppTransEvent;
import com.ralvinix.util.UtilSpy;

import java.awt.EventQueue;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills three roles. As a DataHandler subclass it supplies sendNextChange and sendNextDelete to
 * the inherited bulk modify sequence. As a management event listener it restarts the full data
 * load on LINK_READY. As an OMI message listener it receives every element id registered in the
 * constructor. All cache state lives in instance fields, but the message registrations are made on
 * the shared elemIds entries.
 */
public class PpDataHandler extends DataHandler implements OmiManagementEventInterface, OmiMessageInterface{
    /* >>> members for DataHandler */
    private static int MAX_BULK_RECORDS = 20;
    /**
     * Taken from omiManagement once during initialisation. Every request in this class is sent
     * through it, so it must be set before any send method runs.
     */
    private OmiHandler omiHandler = null;
    /**
     * Used for the permission checks before subscribing, for the haveUMO feature flag and for the
     * ppBulkReady report at the end of the user load.
     */
    private OmiManagement omiManagement = null;
    /**
     * Device cache keyed by ppn. The field is not final: replacePpDevDb swaps in another database
     * and reactivateOldDbs brings the saved one back. Code must therefore read the field at each
     * use instead of holding a reference to the database.
     */
    private PpDevDatabase ppDevDb = new PpDevDatabase();
    /**
     * Holds the database that was active before the first replacePpDevDb call, and is null while
     * no replacement is in force. Only the first replacement saves a database here, so a chain of
     * replacements still restores the very first one.
     */
    private PpDevDatabase ppDevDbOrig = null;
    /**
     * User cache keyed by uid. Like ppDevDb, it can be swapped by replacePpUserDb and restored by
     * reactivateOldDbs.
     */
    private PpUserDatabase ppUserDb = new PpUserDatabase();
    /**
     * Saved user database while a replacement is active. It follows the same
     * first-replacement-only rule as ppDevDbOrig.
     */
    private PpUserDatabase ppUserDbOrig = null;
        /**
         * UMO cache keyed by uid. It is filled only from user data, and only while the OMM reports
         * the haveUMO attribute.
         */
        private PpUmoDatabase ppUmoDb = new PpUmoDatabase();
    /**
     * Built from the two databases present at construction. The replace methods reassign ppDevDb
     * and ppUserDb but do not change what was passed in here. LINK_READY clears this database
     * together with the three others.
     */
    private PpDatabase ppDb = new PpDatabase(ppUserDb,ppDevDb);
    
    /**
     * Pending activity resets. setTimerPpn adds to it from the message thread, and the monitor
     * timer thread walks it. The synchronized wrapper protects single calls, while the iteration
     * and the additions also lock the list itself.
     */
    private List<PpTimerAction> timerList = Collections.synchronizedList(new LinkedList<PpTimerAction>());
    /**
     * Set once from the constructor argument. When false, no monitor timer is started, and a
     * LocReg event only clears the activity text instead of marking the PP as active.
     */
    private boolean useTimer = true;
    /**
     * Created only by initTimerPpMonitor, so it stays null when the timer is disabled.
     */
    private java.util.Timer monitorTimer = null;
    /**
     * True from LINK_READY until a device page with fewer than MAX_BULK_RECORDS entries arrives.
     * While it is set, each GetPPDevResp requests the next page, and messages about missing device
     * records are logged only as debug output.
     */
    private boolean getDevBulkInProgress = false;
    /**
     * Set when the device load hands over to the user load. It is cleared, and ppBulkReady is
     * reported to omiManagement, once a short user page arrives.
     */
    private boolean getUserBulkInProgress = false;
    /**
     * Set by a firmware status request for more than one record. While it is set, each
     * GetPPFirmwareUpdateStatusResp requests the next page until a short page ends the run.
     */
    private boolean getFwUpdStatusBulkInProgress = false;
    // indicates whether to generate an DATA_CHANGED notification when a PP transaction Response is received for the PP
    private boolean devDataNotificationOnTransactionEvent = true;
    // indicates whether PP State handling shall be activated
    private boolean ppStateActive = false;    
    
    // records for ppDev bulk modification functionality
    private DataRecord[] bulkModifyPPs = null;
    
    // List of listeners for repeated interface client requests
    private LinkedList<PpDataNotificationInterface> devListenerList = new LinkedList<PpDataNotificationInterface>();
    /**
     * Receives user record changes and user error notifications. The device and UMO listeners are
     * kept in separate lists, so a listener sees only the kinds it registered for.
     */
    private LinkedList<PpDataNotificationInterface> userListenerList = new LinkedList<PpDataNotificationInterface>();
    /**
     * UMO listeners. During normal processing they are notified only while haveUMO is set, but
     * LINK_READY and the end of the user load notify them in any case.
     */
    private LinkedList<PpDataNotificationInterface> umoListenerList = new LinkedList<PpDataNotificationInterface>();
    
    // Methods to transfer the context of requests to OMI DataNotification Responses with Sequence number
    private static final int MAX_SEQ_NUM = 10002;

    /***********************************************************
     * private class for DataHandler internal timers
     * must be implemented as private inner class for simple access to class members 
     *
     * This class must be used with EventQueue.invokeLater(). 
     * -> methods are running a) in the userinterface thread as runnable 
     *                        b) in an external thread as method of the class 
     ***********************************************************/
    private class PpTimerAction implements Runnable
    {
        /**
         * Remaining monitor ticks. timerAction counts it down once per second.
         */
        int time;
        int ppn;
        /**
         * Selects which flag run clears: LocReg clears the mobility flag, SsFac clears the
         * supplementary service flag, and any other event clears only the activity text.
         */
        ppTransEvent event;

        public PpTimerAction(int ppn, ppTransEvent event, int time)
        {
            this.ppn = ppn;
            this.event = event;
            this.time = time;
        }

        // counts down the timer; returns true when it has expired and the reset was queued
        public boolean timerAction()
        {
            // The counter is decremented first and tested afterwards. A timer created with time 2
            // reads 1 after the first tick and 0 after the second, so it expires about two seconds
            // after creation. A timer created with 0 expires on the first tick. When true is
            // returned, the caller removes the action from the list.
            if ( time > 0 ) time--;
            if ( time == 0 )
            {
                // Queues run() on the AWT event thread instead of running it on the timer thread,
                // so the record change happens on the same thread as the user interface code.
                EventQueue.invokeLater(this);
                return true;
            }
            return false;
        }

        // reset the activity of the PP after the timeout
        @Override
        public void run()
        {
            // The PP may have been deleted, or the database swapped, while the timer was running;
            // in that case nothing is reset.
            PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(ppn);
            if ( ppDevRecord != null )
            {
                // The activity text is cleared for every event kind. The switch below only chooses
                // which active flag is cleared as well.
                ppDevRecord.setField(PpDevDataRecord.IDX_ACTIVITIES, "");
                switch (event)
                {
                    case LocReg:
                        ppDevRecord.setField(PpDevDataRecord.IDX_MM_ACTIVE, Boolean.valueOf(false));
                        break;
                    case SsFac:
                        ppDevRecord.setField(PpDevDataRecord.IDX_SS_ACTIVE, Boolean.valueOf(false));
                        break;
                    default:
                        break;
                }
                // Writes the record back. Throughout this class, createPp is used both to add new
                // records and to store updates to existing ones.
                ppDevDb.createPp(ppDevRecord);
            }
        }
    }

    /***********************************************************
     * periodic task: processes all pending PP timer actions
     ***********************************************************/
    private class TimerPpMonitor extends TimerTask
    {
        /**
         * Runs on the Timer thread once per second and ticks every pending action.
         */
        @Override
        public void run()
        {
            // A quick check without the lock, so an idle tick does not lock the list. A stale size
            // only delays the work to the next tick.
            if ( timerList.size() == 0 ) return;
            // Iterating a synchronized list requires holding its lock for the whole loop.
            // iterator.remove is the way to drop expired entries during that loop without a
            // ConcurrentModificationException.
            synchronized (timerList)
            {
                Iterator<PpTimerAction> iterator = timerList.iterator();
                while ( iterator.hasNext() )
                {
                    PpTimerAction action = iterator.next();
                    if ( action != null && action.timerAction() ) iterator.remove();
                }
            }
        }
    }

    /**
     * Called from the initialisation only when useTimer is true.
     */
    private void initTimerPpMonitor()
    {
        // Starts a java.util.Timer thread named after this class. The first run comes after one
        // second and then every second, which matches the tick unit of PpTimerAction.time.
        monitorTimer = new Timer("Omilib_PpDataHandlerMonitorTimer");
        monitorTimer.schedule(new TimerPpMonitor(), 1000L, 1000L);
    }

    /**
     * Kinds of pending request stored in a Transaction. processOmiMessage checks the kind only in
     * CreatePPDevResp, to recognise ACTION_CREATE_USER_AND_DEVICE, where the stored object is a
     * PpDataRecord rather than a PpDevDataRecord.
     */
    public enum actionEnum
    {
        ACTION_CREATE_PP,
        ACTION_SET_PP,
        ACTION_DELETE_PP,
        ACTION_PP_BULK_REQ,
        ACTION_GET_PP,
        ACTION_SET_SUBSCRIPTION_MODE,
        ACTION_CREATE_USER,
        ACTION_SET_USER,
        ACTION_DELETE_USER,
        ACTION_CREATE_USER_AND_DEVICE,
        ACTION_GET_USER,
        ACTION_CHANGE_RELATION_TYPE
    }

    /**
     * Pairs the request kind with the object the reply must update: a record for create and set,
     * or a boxed number for delete. The seq argument is not stored, because the slot index in
     * transArr already serves as the key.
     */
    private class Transaction
    {
        public actionEnum action = null;
        public Object object = null;
        
        public Transaction(int seq, actionEnum action, Object object)
        {
            this.action = action;
            this.object = object;
        }
    }
    /**
     * One slot per seq number. A slot is filled when a request is sent and cleared at the end of
     * processOmiMessage when the matching reply arrives. A reply whose slot is empty is ignored by
     * the cases that need a transaction.
     */
    private Transaction transArr[] = new Transaction[MAX_SEQ_NUM];
    private int nextSequenceNumber = 0;
    /**
     * Hands out 0 to MAX_SEQ_NUM-1 in order and then wraps. After 10001 is returned, the counter
     * reaches 10002, which is not below MAX_SEQ_NUM, so the next call returns 0. A slot whose
     * reply never arrived is overwritten when the counter comes round to it again.
     */
    private int getNewSequenceNumber()
    {
    	int seq = nextSequenceNumber++;
    	if ( nextSequenceNumber >= MAX_SEQ_NUM ) nextSequenceNumber = 0;
    	return seq;
    }
    
    
    /***********************************************************
     * constructor, initializes class and static DataHandler members
     ***********************************************************/
    public PpDataHandler(OmiManagement omiManagement)
    {
        // Default constructor path with the monitor timer enabled.
        PpDataHandlerInit(omiManagement, true);
    }
    /**
     * Passing false avoids the timer thread, for example for callers that do not need LocReg
     * activity markers.
     */
    public PpDataHandler(OmiManagement omiManagement, boolean useTimer)
    {
        PpDataHandlerInit(omiManagement, useTimer);
    }
    /**
     * The order matters here: omiHandler is fetched before anything can be sent, and the listeners
     * are registered before the timer starts. Each element id registered below has a case in
     * processOmiMessage, so a new reply type needs both a registration and a case.
     */
    private void PpDataHandlerInit(OmiManagement omiManagement, boolean useTimer)
    {
        // Basic Initialization
        this.omiManagement = omiManagement;
        omiHandler = omiManagement.getOmiHandler();
        this.useTimer = useTimer;
        // From here on, processManagementEvent receives LINK_READY, which starts the full load of
        // devices and users.
        omiManagement.registerManagementEventListener(this);
        
        // Registration for OMI Message listener
        OmiMessage.elemIds.SubscribeResp.registerDataNotificationListener(this);        
        OmiMessage.elemIds.EventPPTransaction.registerDataNotificationListener(this);
                
        // DataNotification Responses
        OmiMessage.elemIds.GetPPDevResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.CreatePPDevResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.CreateFixedPPResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeletePPDevResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetPPDevResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetPPUserResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.CreatePPUserResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeletePPUserResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetPPUserResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventPPDevCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventPPUserCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetActivePPDevResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetLastPPDevActionResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetPPFirmwareUpdateStatusResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventPPFirmwareUpdateStatus.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetPPUserDevRelationResp.registerDataNotificationListener(this);
        // State handling
        OmiMessage.elemIds.GetPPStateResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventPPState.registerDataNotificationListener(this);
        
        // start timer if PP Monitoring Timeout Handling is activated
        if ( this.useTimer ) initTimerPpMonitor();
    }
    
    
    /***********************************************************
     * method to get the PpDatabase
     ***********************************************************/
    public PpDatabase getDatabase()
    {
    	// Returns the live combined database, not a copy.
    	return ppDb;
    }
    
    
    /***********************************************************
     * method to get the PpDevDataRecord for a given PP Number
     * - provides simplified access to the ppDevDatabase
     ***********************************************************/
    public PpDevDataRecord getPpDevData(int ppn)
    {
    	// Returns null when the currently active device database has no record for this ppn. The
    	// active database may be a replacement set with replacePpDevDb.
    	return ppDevDb.getPpByPpn(ppn);
    }
    public PpDevDataRecord getPpDevDataByIdx(int idx)
    {
    	// Valid indices run from 0 to getRecordNumber() - 1, the same range that
    	// setPPFirmwareUpdateStatusToUnknown walks.
    	return ppDevDb.getRecordByIdx(idx);
    }
    public PpDevDatabase getDevDatabase()
    {
    	// Returns whichever database is active at the time of the call. After replacePpDevDb or
    	// reactivateOldDbs, a reference held from an earlier call points to the previous database.
    	return ppDevDb;
    }
    
    
    /***********************************************************
     * method to get the PpUserDataRecord for a given user id
     * - provides simplified access to the ppUserDatabase
     ***********************************************************/
    public PpUserDataRecord getPpUserData(int uid)
    {
    	// Returns null when the active user database has no record for this uid.
    	return ppUserDb.getUserByUid(uid);
    }
    public PpUserDataRecord getPpUserDataByIdx(int idx)
    {
    	return ppUserDb.getRecordByIdx(idx);
    }
    public PpUserDatabase getUserDatabase()
    {
        // Like getDevDatabase, this returns the database active at the time of the call, so a held
        // reference can go stale after a swap.
        return ppUserDb;
    }
    
    
    /***********************************************************
     * method to get the PpUmoDataRecord for a given UID
     * - provides simplified access to the ppUmoDatabase
     ***********************************************************/
    public PpUmoDataRecord getPpUmoData(int uid)
    {
    	// UMO records exist only for users loaded while haveUMO was set; otherwise this returns
    	// null.
    	return ppUmoDb.getRecordByUid(uid);
    }
    public PpUmoDataRecord getPpUmoDataByIdx(int idx)
    {
    	return ppUmoDb.getRecordByIdx(idx);
    }
    public PpUmoDatabase getPpUmoDatabase()
    {
        return ppUmoDb;
    }

    
    /***********************************************************
     * method to get the OmiHandler to send other messages than 
     * supported in this class.
     ***********************************************************/
    public OmiHandler getOmiHandler()
    {
    	return omiHandler;
    }

    
    /** Registering and Deregistering for Interface Update Notifications **/
    public void registerDevDataNotificationListener(PpDataNotificationInterface pdni)
    {
    	// A plain LinkedList without locking. Registering the same listener twice makes it receive
    	// every notification twice. Null entries are skipped when notifications are sent.
    	devListenerList.add(pdni);
    }
    public void registerUserDataNotificationListener(PpDataNotificationInterface pdni)
    {
        userListenerList.add(pdni);
    }
    public void registerUmoDataNotificationListener(PpDataNotificationInterface pdni)
    {
        umoListenerList.add(pdni);
    }
    public void deregisterDevDataNotificationListener(PpDataNotificationInterface pdni)
    {
    	// Removes only the first occurrence of a listener that was registered more than once.
    	devListenerList.remove(pdni);
    }
    public void deregisterUserDataNotificationListener(PpDataNotificationInterface pdni)
    {
    	userListenerList.remove(pdni);
    }
    public void deregisterUmoDataNotificationListener(PpDataNotificationInterface pdni)
    {
        umoListenerList.remove(pdni);
    }


    /***********************************************************
     * PpDevDb/PpUserDb was changed, generate and call the notifications
     ***********************************************************/
    private void GenerateDeviceDataNotification(int ippn, DataNotificationEnum notification)
    {
        // - run all Listener requests
        if ( devListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP device notification: No listener");}
        // Listeners are called synchronously, in registration order, on the thread that delivered
        // the OMI message or on the thread of the public caller.
        for ( PpDataNotificationInterface pdni : devListenerList )
        {
            if(pdni != null)
            {
                pdni.processDataNotification(ippn, notification);
            }
        }
    }
    private void GenerateUserDataNotification(int ippn, DataNotificationEnum notification)
    {
        // - run all Listener requests
        if ( userListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP user notification: No listener");}
        for ( PpDataNotificationInterface pdni : userListenerList )
        {
            if(pdni != null){
                pdni.processDataNotification(ippn, notification);
            }
        }
    }
    /**
     * uid is the record key for UMO records, the same number as for the user record.
     */
    private void GenerateUmoDataNotification(int uid, DataNotificationEnum notification)
    {
        // - run all Listener requests
        if ( umoListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP umo notification: No listener");}
        for ( PpDataNotificationInterface umodni : umoListenerList )
        {
            if(umodni != null){
                umodni.processDataNotification(uid, notification);
            }
        }
    }
    /**
     * Carries the status events derived from transactions. objValue is null for live transaction
     * events, and holds the relative time in seconds for replies to GetLastPPDevAction.
     */
    private void GeneratePpEventNotification(int iPpn, int rfpId, PpEventEnum event, Object objValue[])
    {
        // - run all Listener requests
        if ( devListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP notification: No listener");}
        for ( PpDataNotificationInterface pdni : devListenerList )
        {
            if(pdni != null)
            {
                pdni.processStatusEvent(iPpn, rfpId, event, objValue);
            }
        }
    }
    /**
     * ippn is -1 for failed creations, because no ppn has been assigned yet.
     */
    private void GenerateDeviceErrorNotification(int ippn, DataNotificationEnum notification, OmiMessage omiMsg)
    {
        // - run all Listener requests
        if ( devListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP device error notification: No listener");}
        for ( PpDataNotificationInterface pdni : devListenerList )
        {
            if(pdni != null)
            {
                pdni.processErrorNotification(ippn, notification, omiMsg);
            }
        }
    }
    private void GenerateUserErrorNotification(int ippn, DataNotificationEnum notification, OmiMessage omiMsg)
    {
        // - run all Listener requests
        if ( userListenerList.size() == 0 ) {UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP user error notification: No listener");}
        for ( PpDataNotificationInterface pdni : userListenerList )
        {
            if(pdni != null)
            {
                pdni.processErrorNotification(ippn, notification, omiMsg);
            }
        }
    }


    /**** GetPPDev request */
    public void sendGetPpDev(int iPpn)
    {
        // Carries no seq, so the reply has no transaction and is handled only by its content in
        // processGetPpDevResp.
        OmiMessage msg = new OmiMessage(elemIds.GetPPDev);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        omiHandler.sendOmiMessage(msg);
    }

    /**** GetPPDev request - Bulk */
    public void sendGetPpDevBulk(int iPpn, int maxPps)
    {
        // maxRecords limits the page size. processGetPpDevResp treats a reply with
        // MAX_BULK_RECORDS entries as meaning more may follow and returns the last ppn, and the
        // next page is requested from that ppn plus one.
        OmiMessage msg = new OmiMessage(elemIds.GetPPDev);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        msg.addAttrib(attribIds.maxRecords.name(), maxPps);
        omiHandler.sendOmiMessage(msg);
    }
    
    /**** CreatePPDev request */
    public void sendCreatePpDev(PpDevDataRecord ppDev)
    {
    	// Only the fields that addChangedAttribsToMsg reports as changed are sent. The record
    	// object itself is stored, so that CreatePPDevResp can fill in the ppn assigned by the OMM
    	// and store the record in the cache.
    	OmiMessage msg = new OmiMessage(elemIds.CreatePPDev);
    	int seq = getNewSequenceNumber();
    	msg.addAttrib(attribIds.seq.name(), seq);
    	ppDev.addChangedAttribsToMsg(msg.addSubElement(elemIds.pp));
    	transArr[seq] = new Transaction(seq, actionEnum.ACTION_CREATE_PP, ppDev);
    	omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** DeletePPDev request */
    public void sendDeletePpDev(int iPpn)
    {
    	// A successful reply does not remove the cached record; that happens when the OMM sends
    	// EventPPDevCnf with deleted set.
    	OmiMessage msg = new OmiMessage(elemIds.DeletePPDev);
    	int seq = getNewSequenceNumber();
    	msg.addAttrib(attribIds.seq.name(), seq);
    	msg.addAttrib(PPDevType.ppn.name(), iPpn);
    	// The ppn is boxed to an Integer, which DeletePPDevResp casts back for its error
    	// notification.
    	transArr[seq] = new Transaction(seq, actionEnum.ACTION_DELETE_PP, iPpn);
    	omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** SetPPDev request;
     *   returns: true if a message was sent
     ***********************************************************/
    public boolean sendSetPpDev(PpDevDataRecord ppDev)
    {
    	// Returns false when no attribute has changed. In that case sendNextChange skips the
    	// record in the bulk sequence.
    	int attribCnt = 0;
    	OmiMessage msg = new OmiMessage(elemIds.SetPPDev);
    	// A seq number is drawn even when nothing will be sent, so a call without changes still
    	// advances the counter. The slot is filled only if at least one attribute was added.
    	int seq = getNewSequenceNumber();
    	msg.addAttrib(attribIds.seq.name(), seq);
    	attribCnt = ppDev.addChangedAttribsToMsg(msg.addSubElement(elemIds.pp));
        if ( attribCnt > 0 )
        {
        	transArr[seq] = new Transaction(seq, actionEnum.ACTION_SET_PP, ppDev);
        	omiHandler.sendOmiMessage(msg);
        	return true;
        }
        else
        	return false;
    }
    
    
    /**** GetPPUser request */
    public void sendGetPpUser(int uid)
    {
        // Single-user request without maxRecords and without a seq; the reply goes through
        // processGetPpUserResp.
        OmiMessage msg = new OmiMessage(elemIds.GetPPUser);
        msg.addAttrib(PPUserType.uid.name(), uid);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** GetPPUser request - Bulk */
    public void sendGetPpUserBulk(int uid, int maxUsers)
    {
        // The paged user query used by the load that starts after the devices. The next page
        // starts at the last uid received plus one.
        OmiMessage msg = new OmiMessage(elemIds.GetPPUser);
        msg.addAttrib(PPUserType.uid.name(), uid);
        msg.addAttrib(attribIds.maxRecords.name(), maxUsers);
        omiHandler.sendOmiMessage(msg);
    }
    

    /**** CreatePPUser request */
    public void sendCreatePpUser(PpUserDataRecord ppUser)
    {
    	// Only the changed fields are sent. The record is kept so that CreatePPUserResp can set
    	// the uid assigned by the OMM and store the record.
    	OmiMessage msg = new OmiMessage(elemIds.CreatePPUser);
    	int seq = getNewSequenceNumber();
        msg.addAttrib(attribIds.seq.name(), seq);
        ppUser.addChangedAttribsToMsg(msg.addSubElement(elemIds.user));
        transArr[seq] = new Transaction(seq, actionEnum.ACTION_CREATE_USER, ppUser);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** DeletePPUser request */
    public void sendDeletePpUser(int uid)
    {
    	OmiMessage msg = new OmiMessage(elemIds.DeletePPUser);
    	int seq = getNewSequenceNumber();
    	msg.addAttrib(attribIds.seq.name(), seq);
      msg.addAttrib(PPUserType.uid.name(), uid);
      // Stores the uid boxed as an Integer. DeletePPUserResp reads it back as an Integer for its
      // error notification.
      transArr[seq] = new Transaction(seq, actionEnum.ACTION_DELETE_PP, uid);
      omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** SetPPUser request */
    public boolean sendSetPpUser(PpUserDataRecord ppUser)
    {
    	// Returns false, without filling a slot, when the record has no changed attribute to send.
    	int attribCnt = 0;
    	OmiMessage msg = new OmiMessage(elemIds.SetPPUser);
    	int seq = getNewSequenceNumber();
    	msg.addAttrib(attribIds.seq.name(), seq);
    	attribCnt = ppUser.addChangedAttribsToMsg(msg.addSubElement(elemIds.user));
        if ( attribCnt > 0 )
        {
	        // Stores the user record, which SetPPUserResp casts back to PpUserDataRecord.
	        transArr[seq] = new Transaction(seq, actionEnum.ACTION_SET_PP, ppUser);
	        omiHandler.sendOmiMessage(msg);
	        return true;
        }
        else
        	return false;
    }
    
    /**** CreateFixedPP request */
    public void sendCreatePp(PpDataRecord ppRecord)
    {
    	// All three parts are required. If any part is missing, nothing is sent and the call
    	// returns without a notification.
    	if ( ppRecord == null ) return;
    	if ( ppRecord.ppDev == null ) return;
    	if ( ppRecord.ppUser == null ) return;
    	
        // The whole PpDataRecord is kept. CreateFixedPPResp fills both its device part and its
        // user part, and a CreatePPDevResp with this seq takes the device part.
        int seq = getNewSequenceNumber();
        // store the whole PP record 
        transArr[seq] = new Transaction(seq, actionEnum.ACTION_CREATE_USER_AND_DEVICE, ppRecord);
    	
    	OmiMessage msg = new OmiMessage(elemIds.CreateFixedPP);
    	msg.addAttrib(attribIds.seq.name(), seq);
    	// Nested layout: the pp element is placed inside the user element, not next to it.
    	OmiMessage ommUser = msg.addSubElement(elemIds.user);
    	ppRecord.ppUser.addChangedAttribsToMsg(ommUser);
    	OmiMessage ommPp = ommUser.addElement(elemIds.pp);
    	ppRecord.ppDev.addChangedAttribsToMsg(ommPp);
    	// add an empty IPEI if not present
    	if ( ommPp.getAttribVal(PPDevType.ipei.name()) == null )
    	{
    		ommPp.addAttrib(PPDevType.ipei.name(), "");
    	}
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** GetPPState request */
    public void sendGetPpState(int iPpn)
    {
        // No transaction is stored for this request; the reply is applied through getPPStateValues
        // by its ppn.
        OmiMessage msg = new OmiMessage(elemIds.GetPPState);
        // The ppn is also sent as seq, so the GetPPStateResp carries a seq equal to the ppn.
        // processOmiMessage does not use that value for the transaction lookup.
        msg.addAttrib(attribIds.seq.name(), iPpn);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /**** GetPPFirmwareUpdateStatus request */
    public void sendGetPPFirmwareUpdateStatus(int iPpn)
    {
        // Single-PP query without maxRecords. The paging flag is left alone, so the reply is
        // processed once.
        OmiMessage msg = new OmiMessage(elemIds.GetPPFirmwareUpdateStatus);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        omiHandler.sendOmiMessage(msg);
    }


    /**
     * GetPPFirmwareUpdateStatus with multiple according pp entries 
     */
    public void startGetPPFirmwareUpdateStatusBulk()
    {
        // Starts paging at ppn 1 with pages of MAX_BULK_RECORDS. Each full reply requests the next
        // page until a short page arrives.
        sendGetPPFirmwareUpdateStatusBulk(1, MAX_BULK_RECORDS);
    }
    
    
    /**** GetPPFirmwareUpdateStatus request - Bulk */
    private void sendGetPPFirmwareUpdateStatusBulk(int iPpn, int maxPps)
    {
        OmiMessage msg = new OmiMessage(elemIds.GetPPFirmwareUpdateStatus);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        msg.addAttrib(attribIds.maxRecords.name(), maxPps);
        omiHandler.sendOmiMessage(msg);
        // A request for one record does not start paging.
        if ( maxPps > 1 )
        {
           getFwUpdStatusBulkInProgress = true;
        }
    }
    
    
    /**
     * Reset the firmware update 'state' value of all PPs
     */
    public void setPPFirmwareUpdateStatusToUnknown()
    {
        PpDevDataRecord ppd;
        // Walks the records by index, so it covers every record in the currently active device
        // database. Each record is written back and notified separately, which gives one
        // DATA_CHANGED per PP.
        int cntPps = ppDevDb.getRecordNumber();
        for ( int i=0; i < cntPps; i++ )
        {
            ppd = ppDevDb.getRecordByIdx(i);
            if (ppd != null)
            {
                // Unboxing cast: the ppn field must hold an Integer here.
                int ippn = (Integer)ppd.getField(PpDevDataRecord.IDX_PPN);
                // reset state field
                ppd.setField(PpDevDataRecord.IDX_FW_UPDATE_STATE, OmiMessage.PPFirmwareUpdateStatusStateType.barred);
                ppDevDb.createPp(ppd);
                GenerateDeviceDataNotification(ippn, DataNotificationEnum.DATA_CHANGED);
            }
        }
    }


    /**** SetPPUserDevRelation request */
    public boolean sendSetPPUserDevRelation(int uid, OmiMessage.PPRelTypeType value)
    {
        // An unknown uid returns false without sending anything.
        PpUserDataRecord ppu = ppUserDb.getUserByUid(uid);
        if ( ppu != null )
        {
            //check if we have a change between DYN and FIX
            OmiMessage.PPRelTypeType currentValue = (OmiMessage.PPRelTypeType) ppu.getField(PpUserDataRecord.IDX_REL_TYPE);
            // Only a switch from Fixed to Dynamic or from Dynamic to Fixed is sent. The same
            // value, Unbound, or any other combination returns false. The local record is not
            // changed here, and SetPPUserDevRelationResp only reports errors.
            if ( (currentValue == OmiMessage.PPRelTypeType.Fixed && value == OmiMessage.PPRelTypeType.Dynamic)
                 || (currentValue == OmiMessage.PPRelTypeType.Dynamic && value == OmiMessage.PPRelTypeType.Fixed))
            {
                int seq = getNewSequenceNumber();
                transArr[seq] = new Transaction(seq, actionEnum.ACTION_CHANGE_RELATION_TYPE, ppu);
                OmiMessage msg = new OmiMessage(elemIds.SetPPUserDevRelation);
                msg.addAttrib(attribIds.seq.name(), seq);
                msg.addAttrib(PPDevType.uid.name(), uid);
                msg.addAttrib(PPDevType.relType.name(), value.name());
                omiHandler.sendOmiMessage(msg);
                return true;
            }
        }
        return false;
    }


    
    /***********************************************************
     * method to set an internally handled PpUser attribute
     * - update the db record for the according notification, but don't send it to OMM.
     *   - only change if the attribute has really changed
     * 
     **********************************************************/
    public void setPpUserInternalAttrib(int uid, int idx, Object value)
    {
        // Used for values kept only on this side. Nothing is sent to the OMM, and an unknown uid
        // is ignored.
        PpUserDataRecord ppu = ppUserDb.getUserByUid(uid);
        if ( ppu != null )
        {
            // When the current value is null, the new value is always written, even if it is null
            // as well.
            Object currentValue = ppu.getField(idx);
            // update the database only if the value has really changed
            if ((currentValue != null) && (currentValue.equals(value))) return;
            
            // use commit methods of DataRecord to update the DB. 
            ppu.setField(idx, value);
            ppu.commitChanges();
            // Writes the committed record into the active user database.
            ppUserDb.createUser(ppu);
        }
    }
    
    /**** Create an Event subscription to DataNotification for PPDev, PPUser */
    private void sendCnfEventNotificationReq()
    {
        /**** Create an Event subscription for PPDevDataNotifications */
        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPDevCnf, OmiMessage.EventFilterItems.ppn, "-1");
        /**** Create an Event subscription for PPUserDataNotifications */
        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPUserCnf, OmiMessage.EventFilterItems.uid, "-1");
    }
    

    
    /***********************************************************
     * State Event Handling of OMM
     ***********************************************************/
    public boolean subscribeEventPPState()
    {
        // Every public state subscribe method goes through sendPPStateSubscription, so the
        // Monitoring permission check and the ppStateActive flag apply to each of them.
        return sendPPStateSubscription(OmiMessage.EventType.PPState);
    }
    public boolean subscribeEventPPCallState()
    {
        return sendPPStateSubscription(OmiMessage.EventType.PPCallState);
    }
    public boolean subscribeEventPPCallStateDetail(OmiMessage.EventType type)
    {
        // Only the call state detail types listed here are accepted. Any other EventType is logged
        // and returns false without sending.
        switch(type)
        {
            case PPCallStateRinging:
            case PPCallStateCalling:
            case PPCallStatePaging:
            case PPCallStateConnected:
            case PPCallStateIdle:
            case PPCallStateNone:
                return sendPPStateSubscription(type);
            default:
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("subscribeEventPPCallStateDetail: wrong EventType '%s'", type));
                return false;
        }
    }
    public boolean subscribeEventPPDevState()
    {
        return sendPPStateSubscription(OmiMessage.EventType.PPDevState);
    }
    public boolean subscribeEventPPDevStateDetail(OmiMessage.EventType type)
    {
        // Accepts only the device state detail types. Other types are logged and return false.
        switch(type)
        {
            case PPDevStateOnHook:
            case PPDevStateSilentCharging:
            case PPDevStateBatteryLevel:
            case PPDevStateSwVersion:
                return sendPPStateSubscription(type);
            default:
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("subscribeEventPPDevStateDetail: wrong EventType '%s'", type));
                return false;
        }
    }
    public boolean subscribeEventPPBtState()
    {
        return sendPPStateSubscription(OmiMessage.EventType.PPBtState);
    }
    public boolean subscribeEventPPSipState()
    {
        return sendPPStateSubscription(OmiMessage.EventType.PPSipState);
    }
    public boolean subscribeEventPPSipStateDetail(OmiMessage.EventType type)
    {
        // Accepts only the SIP state detail types. Other types are logged and return false.
        switch(type)
        {
            case PPSipStateRegEvent:             
            case PPSipStateEndEvent:             
            case PPSipStateNotifyEvent:          
            case PPSipStateRegistered:           
            case PPSipStateServerType:           
            case PPSipStateServerAddr:           
            case PPSipStateServerPort:
                return sendPPStateSubscription(type);
            default:
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("subscribeEventPPSipStateDetail: wrong EventType '%s'", type));
                return false;
        }
    }
    
    
    /***********************************************************
     * send EventSubscription to the OMM
     ***********************************************************/
    private boolean sendPPStateSubscription(EventType eventType)
    {
        /* Check if the logged in operator has access to PP State Data */
        if ( !omiManagement.isPermissionSet(OmiMessage.PermissionType.Monitoring) )
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Can not subscribe to EventType '%s' - no permission", eventType));
            return false;
        }
        //// Subscribe
        OmiMessage.sendSetEventSubscription(omiHandler, eventType, EventFilterItems.ppn, "-1");
        // Set after the first successful send and not cleared anywhere in this class. From then
        // on, every PP that is loaded or newly created triggers a GetPPState request. The flag is
        // set before the OMM has answered with SubscribeResp.
        ppStateActive = true;
        return true;
    }
    
    
    /***********************************************************
     * Transaction Event Handling of OMM
     ***********************************************************/
    public boolean sendTransactionEventSubscription()
    {
        /**** Create an Event subscription for PP Transaction DataNotifications */
        return subscribeEventPPTransaction();        
    }
    public boolean subscribeEventPPTransaction()
    {
        // Requires Monitoring or Locating permission. A granted subscription leads to
        // EventPPTransaction messages, which setActivity applies.
        return sendPPTransactionSubscription(OmiMessage.EventType.PPTransaction);
    }
    public boolean subscribePPTransactionDetailEvent(OmiMessage.EventType type)
    {
        // Accepts only the transaction detail types. Other types are logged and return false.
        switch(type)
        {
            case PPTransactionLinkEstablish:
            case PPTransactionRelease:
            case PPTransactionEstablish:
            case PPTransactionPPNotFound:
            case PPTransactionPagingStarted:
            case PPTransactionReleaseFromPP:
            case PPTransactionPPSetupRejected:
            case PPTransactionComsRelease:
            case PPTransactionComsEstablish:
            case PPTransactionSsFac:
            case PPTransactionSsRelease:
            case PPTransactionSsEstablish:
            case PPTransactionConnHandover:
            case PPTransactionLocReg:
            case PPTransactionDetach:
                return sendPPTransactionSubscription(type);
            default:
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("sendTransactionDetailEventSubscription: wrong EventType '%s'", type));
                return false;
        }
    }
    
    
    /***********************************************************
     * send EventSubscription to the OMM
     ***********************************************************/
    private boolean sendPPTransactionSubscription(EventType eventType)
    {
        /**** Check if the logged in operator has access to PP Transaction Data */
        if ( !( omiManagement.isPermissionSet(OmiMessage.PermissionType.Monitoring) || 
                omiManagement.isPermissionSet(OmiMessage.PermissionType.Locating)   ) )
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Can not subscribe to EventType '%s' - no permission", eventType));
            return false;
        }
        // SUBSCRIBE
        OmiMessage.sendSetEventSubscription(omiHandler, eventType , EventFilterItems.ppn, "-1");
        // Returns true once the request has been sent. The OMM's answer arrives later as
        // SubscribeResp, and a failure reported there does not reach this caller.
        return true;

    }    
    
    
    /***********************************************************
     * subscribe to firmware update state events of the given PP
     ***********************************************************/
    public void sendFirmwareUpdateStateEventSubscription(Integer param)
    {
        // param is used as the ppn filter value for a single PP; toString on a null argument
        // throws NullPointerException.
        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPFirmwareUpdateState, OmiMessage.EventFilterItems.ppn, param.toString());
    }
    
    
    /***********************************************************
     * subscribe to firmware state events
     ***********************************************************/
    public void sendFirmwareStateEventSubscription()
    {
        // Sent without a filter item or filter value, unlike the other subscriptions in this
        // class.
        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPFirmwareState, null, null);
    }
    
    

        
    /***********************************************************
     * Process the PP dev responses
     * The MAX_BULK_RECORDS field is requested always.
     * If it's not sent back, then all records will be read.
     * The attributes - except timestamps - are simply copied.
     ***********************************************************/
    private int processGetPpDevResp(OmiMessage msg)
    {
        OmiMessage omm;
        // Holds the ppn of the last pp element read, and the next page starts after it. This is
        // the highest ppn only if the OMM lists the elements in ascending order.
        int iPpn = 0;	// highest received PP 
        int cntPps = 0;	// Counter for peripheral numbers 
        // Elements other than pp are logged and skipped without being counted, so they do not
        // count toward a full page.
        for (omm = msg.getSubElement(); omm != null; omm = omm.getNext() )
        {
            if(omm.id == OmiMessage.elemIds.pp)
            {
                cntPps++;
                String strPpn = omm.getAttribVal(OmiMessage.PPDevType.ppn.name());
                // A missing or non-numeric ppn throws NumberFormatException out of
                // processOmiMessage, and the rest of the page is not processed.
                iPpn = Integer.parseInt(strPpn);
                PpDevDataRecord devRecord = ppDevDb.getPpByPpn(iPpn);
                // Existing records are merged: attributes absent from the message keep their
                // cached values.
                if ( devRecord == null ) devRecord = new PpDevDataRecord(iPpn);
                setDevAttribsFromMsg(devRecord,omm);
                // Stored before listeners are notified, so a listener that looks the PP up finds
                // the new data.
                ppDevDb.createPp(devRecord);
                // - run all Listener requests
                GenerateDeviceDataNotification(iPpn, DataNotificationEnum.NEW_DATA);
                
                // request PP state
                if ( ppStateActive ) sendGetPpState(iPpn);
            }
            else
                 UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "PP device notification with wrong element id=" + omm.id);
        }
        // a further GetPPDev is needed if there were MAX_BULK_RECORDS responses
        if ( cntPps < MAX_BULK_RECORDS ) return 0;  // all PP dev records sent
        else return iPpn;                           // highest received PP
    }


    /***********************************************************
     * copy the attributes of a PP device message into the record
     ***********************************************************/
    static void setDevAttribsFromMsg(PpDevDataRecord pddr, OmiMessage om)
    {
        // copy all received Attribs
        for ( String attrName = om.getFirstAttribName(); attrName != null; attrName = om.getNextAttribName() )
        {
            // Four attributes are converted to enum values with valueOf, which throws
            // IllegalArgumentException for an unknown text and stops the rest of the message.
            // Every other attribute is stored as its raw string.
            if(attrName.equals(OmiMessage.PPDevType.s.name()))
            {
                pddr.setField(attrName, OmiMessage.DECTSubscriptionStateType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPDevType.relType.name()))
            {
                OmiMessage.PPRelTypeType val = OmiMessage.PPRelTypeType.valueOf(om.getAttribVal(attrName));
                pddr.setField(attrName, val);
                // When the relation is Unbound, the uid field is set to -1 in the same pass.
                if ( val == OmiMessage.PPRelTypeType.Unbound ) pddr.setField(pddr.IDX_UID, new Integer(-1));
            }
            else if(attrName.equals(OmiMessage.PPDevType.roaming.name()))
            {
                pddr.setField(attrName, OmiMessage.PPDevRoamingStateType.valueOf(om.getAttribVal(attrName)) );
            }
            else 
            {
                pddr.setField(attrName, om.getAttribVal(attrName));
            }
        }
        // Called once after all attributes have been copied, so one message produces one commit
        // however many fields it changed.
        pddr.commitChanges();
    }

    
    /***********************************************************
     * Process the User responses
     * The MAX_BULK_RECORDS field is requested always.
     * If it's not sent back, then all records will be read.
     * The attributes - except timestamps - are simply copied.
     * The registered listeners are notified with the uid & event
     ***********************************************************/
    private int processGetPpUserResp(OmiMessage msg)
    {
        OmiMessage omm;
        int uid = 0;        // highest received uid
        int cntUsers = 0;   // Counter for requested users
        for (omm = msg.getSubElement(); omm != null; omm = omm.getNext() )
        {
            if(omm.id == OmiMessage.elemIds.user)
            {
                cntUsers++;
                String struid = omm.getAttribVal(OmiMessage.PPUserType.uid.name());
                // A missing or non-numeric uid throws NumberFormatException and stops the page.
                uid = Integer.parseInt(struid);
                
                PpUserDataRecord userRecord = ppUserDb.getUserByUid(uid);
                if ( userRecord == null ) userRecord = new PpUserDataRecord(uid);
                setUserAttribsFromMsg(userRecord,omm);
                ppUserDb.createUser(userRecord);
                // - run all Listener requests
                GenerateUserDataNotification(uid, DataNotificationEnum.NEW_DATA);

                //------------------------------------
                // set UMO record, if management feature is set
                if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                {
                    // A null result produces no UMO notification for this user. A non-null record
                    // is committed before its listeners are told.
                    PpUmoDataRecord umoRecord = ppUmoDb.updateUmoRecord(userRecord);
                    if ( umoRecord != null )   
                    {
                        umoRecord.commitChanges();
                        GenerateUmoDataNotification(uid, DataNotificationEnum.NEW_DATA);
                    }
                }
            }
            else
                 UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "PP user notification with wrong element id=" + omm.id);
        }
        // a further GetPPUser is needed if there were MAX_BULK_RECORDS responses
        if ( cntUsers < MAX_BULK_RECORDS ) return 0;    // all User records sent
        else return uid;                                // highest received user
    }


    /***********************************************************
     * copy the attributes of a PP user message into the record
     ***********************************************************/
    static void setUserAttribsFromMsg(PpUserDataRecord pugr, OmiMessage om)
    {
        // copy all received Attribs
        for ( String attrName = om.getFirstAttribName(); attrName != null; attrName = om.getNextAttribName() )
        {
            // When the relation is Unbound, the ppn field is set to -1 in the same pass.
            if(attrName.equals(OmiMessage.PPUserType.relType.name()))
            {
                OmiMessage.PPRelTypeType val = OmiMessage.PPRelTypeType.valueOf(om.getAttribVal(attrName));
                pugr.setField(attrName, val );
                // Clears the device link of an unbound user.
                if ( val == OmiMessage.PPRelTypeType.Unbound ) pugr.setField(pugr.IDX_PPN, new Integer(-1));
            }
            else if(attrName.equals(OmiMessage.PPUserType.forwardState.name()))
            {
                pugr.setField(attrName, OmiMessage.CallForwardStateType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPUserType.monitoringMode.name()))
            {
                pugr.setField(attrName, OmiMessage.PPMonitoringModeType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPUserType.autoAnswer.name()) ||
                    attrName.equals(OmiMessage.PPUserType.microphoneMute.name()) ||
                    attrName.equals(OmiMessage.PPUserType.warningTone.name()) ||
                    attrName.equals(OmiMessage.PPUserType.allowBargeIn.name())
                    )
            {
                pugr.setField(attrName, OmiMessage.GlobalOnOffType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPUserType.conferenceServerType.name()))
            {
                pugr.setField(attrName, OmiMessage.ConferenceServerPPUserTypeType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPUserType.BTsensitivity.name()))
            {
                pugr.setField(attrName, OmiMessage.BTSensitivityType.valueOf(om.getAttribVal(attrName)) );
            }
            else if(attrName.equals(OmiMessage.PPUserType.lang.name()))
            {
                /* Unknown Language can not be stored in default field. */
                try 
                {
                    // The only attribute whose unknown value is tolerated: such a value is
                    // replaced by English and logged. Unknown values of the other enum attributes
                    // throw IllegalArgumentException.
                    pugr.setField(attrName, OmiMessage.PPUserLanguageType.valueOf(om.getAttribVal(attrName)) );
                }
                catch( java.lang.IllegalArgumentException e )
                {
                    pugr.setField(attrName, OmiMessage.PPUserLanguageType.English );
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, PpDataHandler.class, "Wrong value for PPUserLanguageType: '" + om.getAttribVal(attrName) + "'");
                }
            }
            else if(attrName.equals(OmiMessage.PPUserType.HAS.name())
                || attrName.equals(OmiMessage.PPUserType.HSS.name())
                || attrName.equals(OmiMessage.PPUserType.HRS.name())
                || attrName.equals(OmiMessage.PPUserType.HCS.name())
                || attrName.equals(OmiMessage.PPUserType.SRS.name())
                || attrName.equals(OmiMessage.PPUserType.SCS.name())
                || attrName.equals(OmiMessage.PPUserType.CDS.name())
                || attrName.equals(OmiMessage.PPUserType.HBS.name())
                || attrName.equals(OmiMessage.PPUserType.BTS.name())
                || attrName.equals(OmiMessage.PPUserType.SWS.name())
                || attrName.equals(OmiMessage.PPUserType.CUS.name())
                    )
            {
                // The eleven monitoring state attributes listed above share one enum type.
                pugr.setField(attrName, OmiMessage.MonitoringStateType.valueOf(om.getAttribVal(attrName)) );
            }
            else 
            {
                // Any attribute not matched above is stored as its raw string, including numbers.
                pugr.setField(attrName, om.getAttribVal(attrName));
            }
        }
        // One commit per message, after all the fields have been set.
        pugr.commitChanges();
    }
    
    
    
    
// ==========================================================================================
// management and connection handling 
// ==========================================================================================

    /***********************************************************
     * reaction on management events
     * - request PPs in LINK_READY state
     ***********************************************************/
    @Override
    public void processManagementEvent(OmiManagementEventEnum omMgtEvt)
    {
        // Only LINK_READY is handled; other management events are ignored.
        switch(omMgtEvt)
        {
            case LINK_READY:
                // clear databases
                ppDevDb.clearAll();
                // The caches are cleared before anything is requested, so the pages that arrive
                // next rebuild them from empty. Listeners receive DATA_DELETED_ALL with the number
                // 0.
                ppUserDb.clearAll();
                ppDb.clearAll();
                ppUmoDb.clearAll();
                GenerateDeviceDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL);
                GenerateUserDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL);
                    
                GenerateUmoDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL);
                // Configuration change events are subscribed to before the device load is
                // requested.
                sendCnfEventNotificationReq();
                // The device load starts at ppn 0. The user load is requested only from the
                // GetPPDevResp case, once the last device page has arrived.
                sendGetPpDevBulk(0, MAX_BULK_RECORDS);
                getDevBulkInProgress = true;
                // Both fetch flags are reset, so updateLastPpDevAction and updateActivePpDev can
                // start again even if a run was cut short by the link change.
                fetchLastPpDevAction = false;
                fetchActivePpDev = false;
                break;
            default :
                break;
        }
    }

    /***********************************************************
     * get the timeStamp in for automatic record keeping:
     *  - may be printed on the Activity field of PpDevDataRecord
     ***********************************************************/
    private String getTimeStamp(Calendar uhr)
    {
        Formatter fmt = null;
        fmt = new Formatter();
        // Produces day.month. hour:minute with two digits each. Calendar.MONTH counts from zero,
        // hence the +1. For example, 5 March at 14:07 gives "05.03. 14:07".
        fmt.format("%02d.%02d. %02d:%02d",uhr.get(Calendar.DAY_OF_MONTH),
                                   uhr.get(Calendar.MONTH) + 1,
                                   uhr.get(Calendar.HOUR_OF_DAY),
                                   uhr.get(Calendar.MINUTE));
        String tmpString = fmt.toString();
        // The Formatter is closed after its text has been copied out.
        fmt.close();
        return tmpString;
    }


    /***********************************************************
     * set Device.LastAction field 
     ***********************************************************/
    private void setLastAction(PpDevDataRecord ppDevRecord, ppTransEvent event, int rfpId, int relTime)
    {
        // Only Detach writes an activity text here; for other events the caller sets the text.
        if (event == ppTransEvent.Detach){
            ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "detached");
        }
        ppDevRecord.setField(ppDevRecord.IDX_RFP, new Integer(rfpId));

        // the action happened relTime seconds ago
        Date now = new Date(); 
        // relTime is given in seconds and converted with a long multiplication. An action reported
        // at 14:07:00 with relTime 90 moves back 90000 ms to 14:05:30, which is shown as "14:05".
        long millis = now.getTime();
        millis -= (relTime * 1000L);
        Calendar cal = Calendar.getInstance();
        // now is reused to carry the shifted time into the Calendar.
        now.setTime(millis);
        cal.setTime(now);
        String timeStamp = getTimeStamp(cal);
        ppDevRecord.setField(ppDevRecord.IDX_LAST_ACTION_TIME, timeStamp);
    }
    

    /***********************************************************
     * set activity field 
     ***********************************************************/
    private void setActivity(PpDevDataRecord ppDevRecord, OmiMessage msg, int iPpn)
    {
        // Without trType, nothing changes and no notification is sent.
        String eventStr = msg.getAttribVal(OmiMessage.attribIds.trType.name());
        if(eventStr == null) return;	// nothing to update
        
        try
        {
            // An unknown trType throws IllegalArgumentException, which the catch at the end
            // handles: the whole update, including both notifications, is skipped.
            ppTransEvent omiEvent = ppTransEvent.valueOf(eventStr);

            // -1 means no RFP. A missing or malformed rfpId leaves it at -1, and most cases below
            // then skip their update.
            int iLastRfp = -1;
            String strLastRfp = msg.getAttribVal(OmiMessage.attribIds.rfpId.name());
            if ( strLastRfp != null )
            {
                try {iLastRfp = Integer.parseInt(strLastRfp);} 
                catch ( NumberFormatException e )
                {UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this , "setActivity() received invalid RFP id format");}
            }

            // Records whether the record must be written back. The notifications below are sent
            // whether or not it is set.
            boolean updateRecord = false;
            switch (omiEvent)
            {
                // With the timer enabled, this marks mobility as active, shows "LocReg", stamps
                // the last action and queues a reset after two ticks, which PpTimerAction.run
                // later clears. Without the timer it only clears the text in memory, and
                // updateRecord stays false.
                case LocReg:
                    if (iLastRfp == -1) break;
                    if (useTimer)
                    {
                        ppDevRecord.setField(ppDevRecord.IDX_MM_ACTIVE, Boolean.parseBoolean("true"));
                        ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "LocReg");
                        setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                        updateRecord = true;
                        setTimerPpn(iPpn, omiEvent, 2);
                    }
                    else
                    {
                        ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    }
                    break;
                // Release and CcRelease clear the call flag and write the record back even without
                // an RFP; only the last-action stamp needs the RFP. SsRelease and ComsRelease
                // below follow the same rule.
                case Release:
                case CcRelease:
                    ppDevRecord.setField(ppDevRecord.IDX_CC_ACTIVE, Boolean.parseBoolean("false"));
                    if (iLastRfp != -1) setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    updateRecord = true;
                    break;
                // Plain Cc, Ss and Coms only set their active flag and clear the text. They do not
                // stamp the last action, and they send no PP event notification below.
                case Cc:
                    if (iLastRfp == -1) break;
                    ppDevRecord.setField(ppDevRecord.IDX_CC_ACTIVE, Boolean.parseBoolean("true"));
                	ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                    break;
                // The establish events stamp the last action, set the call flag and clear the
                // text, all only when the RFP is known.
                case Establish:
                case CcEstablish:
                    if (iLastRfp == -1) break;
                	setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    ppDevRecord.setField(ppDevRecord.IDX_CC_ACTIVE, Boolean.parseBoolean("true"));
                	ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                    break;
                case SsRelease:
                    ppDevRecord.setField(ppDevRecord.IDX_SS_ACTIVE, Boolean.parseBoolean("false"));
                    if (iLastRfp != -1) setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    updateRecord = true;
                    break;
                case Ss:
                    if (iLastRfp == -1) break;
                	ppDevRecord.setField(ppDevRecord.IDX_SS_ACTIVE, Boolean.parseBoolean("true"));
                	ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                    break;
                case SsEstablish:
                	if (iLastRfp == -1) break;
                	setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                	ppDevRecord.setField(ppDevRecord.IDX_SS_ACTIVE, Boolean.parseBoolean("true"));
                	ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                	break;
                case ComsRelease:
                    ppDevRecord.setField(ppDevRecord.IDX_COMS_ACTIVE, Boolean.parseBoolean("false"));
                    if (iLastRfp != -1) setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    updateRecord = true;
                    break;
                case Coms:
                    if (iLastRfp == -1) break;
                    ppDevRecord.setField(ppDevRecord.IDX_COMS_ACTIVE, Boolean.parseBoolean("true"));
                    ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                    break;
                case ComsEstablish:
                	if (iLastRfp == -1) break;
                	setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    ppDevRecord.setField(ppDevRecord.IDX_COMS_ACTIVE, Boolean.parseBoolean("true"));
                	ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                	break;
                // ConnHandover, LinkEstablish and Detach only stamp the last action when the RFP
                // is known. LinkEstablish also clears the text, and Detach gets its "detached"
                // text inside setLastAction.
                case ConnHandover:
                    if (iLastRfp == -1) break;
                	setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    updateRecord = true;
                	break;
                case LinkEstablish:
                    if (iLastRfp == -1) break;
                    setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    ppDevRecord.setField(ppDevRecord.IDX_ACTIVITIES, "");
                    updateRecord = true;
                    break;
                case Detach:
                    if (iLastRfp == -1) break;
                    setLastAction(ppDevRecord, omiEvent, iLastRfp, 0);
                    updateRecord = true;
                    break;
                // Other transaction types, such as SsFac, change no fields but still lead to the
                // notifications below.
                default:
                    break;
            }

            // event notification ***********************************************************
            if (omiEvent != ppTransEvent.Cc && omiEvent != ppTransEvent.Ss
             && omiEvent != ppTransEvent.Coms)
            {
                // Separate TransactionEvent to multiple pp status events
                PpEventEnum act_omiEvent = PpEventEnum.getInternalEventFromOmiEvent(omiEvent);
                // Sent for every event except Cc, Ss and Coms, including events that changed
                // nothing; iLastRfp may be -1 here.
                GeneratePpEventNotification(iPpn, iLastRfp, act_omiEvent, null);
            }

            // Controlled by setDevDataNotificationOnTransactionEvent, which is on by default. This
            // notification goes out before createPp below writes the record back.
            if(this.devDataNotificationOnTransactionEvent)
                GenerateDeviceDataNotification(iPpn, DataNotificationEnum.DATA_CHANGED);

            if ( updateRecord ) ppDevDb.createPp(ppDevRecord);
        }
        catch (IllegalArgumentException e)
        {
            // The event is dropped without logging.
            return;
        }
    }



    /***********************************************************
     * analyze/process the received messages
     *  This method interprets the given OMI Message and updates
     *    the databases and notifies the registered listeners
     ***********************************************************/
    @Override
    public void processOmiMessage(OmiMessage msg)
    {
        // Stays null unless the message carries a seq that matches a filled slot. The cases that
        // need the request context check it and ignore the message otherwise.
        Transaction act_trans = null;

        int seq = -1;
        {
            String strSeq = msg.getAttribVal(OmiMessage.attribIds.seq.name());
            if ( strSeq != null )
            {
                // A non-numeric seq throws NumberFormatException before any case runs.
                seq = Integer.parseInt(strSeq);
                // Only the seq numbers this class issues (0..MAX_SEQ_NUM-1) are valid array
                // indices. A seq outside that range skips the transaction lookup, and so does a
                // GetPPStateResp, whose seq is the ppn that sendGetPpState puts into seq.
                if ( seq >= 0 && seq < MAX_SEQ_NUM && msg.id != elemIds.GetPPStateResp ) act_trans = transArr[seq];
            }
        }
        
        switch(msg.id)
        {
            /* DataNotification Responses */
            case GetPPDevResp:
                // Paging example with 45 PPs and pages of 20: if the first reply ends at ppn 20,
                // the next request starts at 21. The third reply holds 5 entries, returns 0, and
                // the user load begins. With exactly 20 PPs, a second request is made, and its
                // empty reply returns 0.
                int cntPp = processGetPpDevResp(msg);
                if ( getDevBulkInProgress )
                {
                    // When the last device page has arrived, the first user page from uid 0 is
                    // requested, the flags are swapped, and DATA_BULK_READY carries the device
                    // count as its number.
                    if ( cntPp <= 0 )
                    {
                        // request first bulk of PP users
                        sendGetPpUserBulk(0, MAX_BULK_RECORDS);
                        getDevBulkInProgress = false;
                        getUserBulkInProgress = true;
                        // - run all Listener requests
                        GenerateDeviceDataNotification(ppDevDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);                        
                    }
                    else 
                    {
                        // request next bulk of PP devices
                        sendGetPpDevBulk(cntPp+1, MAX_BULK_RECORDS);
                    }
                }
                break;
            // An error reply reports -1, because no ppn exists yet. On success, the stored record
            // is given the assigned ppn and the reported fields and is then added to the cache.
            case CreatePPDevResp:
            	// Abfrage der Fehlerparameter
            	if ( act_trans != null )
            	{
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateDeviceErrorNotification(-1, DataNotificationEnum.NEW_DATA, msg);
                    }
                    else
                    {
                        // The first sub element is taken as the pp element that carries the
                        // assigned ppn.
                        OmiMessage pp = msg.getSubElement();
                        PpDevDataRecord ppDev = null;
                        // for PP creation by user and device, the whole transaction is stored in the record
                        if ( act_trans.action == actionEnum.ACTION_CREATE_USER_AND_DEVICE )
                            ppDev = ((PpDataRecord)act_trans.object).ppDev;
                        else 
                            ppDev = (PpDevDataRecord)act_trans.object;
                        
                        // The ppn comes from the reply, since the request did not carry one.
                        int cpn = Integer.parseInt(pp.getAttribVal(PPDevType.ppn.name()));
                        // set unique key attribute value
                        ppDev.setField(PpDevDataRecord.IDX_PPN, cpn+"");
                        // copy all received Attribs
                        setDevAttribsFromMsg(ppDev,pp);
                        ppDevDb.createPp(ppDev);
                        // - run all Listener requests
                        GenerateDeviceDataNotification(cpn, DataNotificationEnum.NEW_DATA);
                        // request PP state
                        if ( ppStateActive ) sendGetPpState(cpn);
                    }
            	}
                break;
            case DeletePPDevResp:
                // Abfrage der Fehlerparameter
                checkSendBulk();
            	// On success nothing changes here; the record leaves the cache only when an
            	// EventPPDevCnf with deleted arrives. checkSendBulk, from DataHandler, is called
            	// for every reply of this type, before and independent of the transaction lookup.
            	if ( act_trans != null )
            	{
                    int ippn = (Integer)act_trans.object;
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateDeviceErrorNotification(ippn, DataNotificationEnum.DATA_DELETED, msg);
                    }
            	}
                break;
            // The record updated on success is the same object the caller passed to sendSetPpDev,
            // so that caller's object reflects the reply as well.
            case SetPPDevResp:
                checkSendBulk();
            	if ( act_trans != null )
            	{
                    PpDevDataRecord ppDev = (PpDevDataRecord)act_trans.object;
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        // Reports the error under the ppn of the record that was sent, read back
                        // as an Integer.
                        GenerateDeviceErrorNotification((Integer)ppDev.getField(PpDevDataRecord.IDX_PPN), DataNotificationEnum.DATA_CHANGED, msg);
                    }
                    else
                    {
                        OmiMessage pp = msg.getSubElement();
                        int iPpn = Integer.parseInt(pp.getAttribVal(PPDevType.ppn.name()));
                        // set unique key attribute value
                        ppDev.setField(PpDevDataRecord.IDX_PPN, iPpn+"");
                        // copy all received Attribs
                        setDevAttribsFromMsg(ppDev,pp);
                        ppDevDb.createPp(ppDev);
                        // - run all Listener requests
                        GenerateDeviceDataNotification(iPpn, DataNotificationEnum.DATA_CHANGED);
                    }
            	}
                break;
                
            case GetPPUserResp:
                // Returns 0 when the page was short, otherwise the last uid received; paging works
                // as for devices.
                int cntUser = processGetPpUserResp(msg);
                if ( getUserBulkInProgress )
                {
                    if ( cntUser <= 0 )
                    {
                        // The end of the user load is reported to omiManagement. Both user and UMO
                        // listeners then receive DATA_BULK_READY with the user count.
                        omiManagement.ppBulkReady();
                        getUserBulkInProgress = false;
                        // - run all Listener requests
                        GenerateUserDataNotification(ppUserDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);                        
                        GenerateUmoDataNotification(ppUserDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);                        
                    }
                    else 
                    {
                        // request next bulk of PP users
                        sendGetPpUserBulk(cntUser+1, MAX_BULK_RECORDS);
                    }
                }
                break;
            // An error reply reports -1, because no uid exists yet. On success, the stored record
            // is given the assigned uid and fields, stored, and mirrored into the UMO cache when
            // haveUMO is set.
            case CreatePPUserResp:
            	// Abfrage der Fehlerparameter
            	if ( act_trans != null )
            	{
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateUserErrorNotification(-1, DataNotificationEnum.NEW_DATA, msg);
                    }
                    else
                    {
                        OmiMessage up = msg.getSubElement();
                        PpUserDataRecord ppUser = (PpUserDataRecord)act_trans.object;
                        // copy all received Attribs
                        int uid = Integer.parseInt(up.getAttribVal(PPUserType.uid.name()));
                        // set unique key attribute value
                        ppUser.setField(PpUserDataRecord.IDX_UID, uid);
                        setUserAttribsFromMsg(ppUser,up);
                        ppUserDb.createUser(ppUser);
                        // - run all Listener requests
                        GenerateUserDataNotification(uid, DataNotificationEnum.NEW_DATA);
                        
                        //------------------------------------
                        // set UMO record, if management feature is set
                        if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                        {
                            PpUmoDataRecord umoRecord = ppUmoDb.updateUmoRecord(ppUser);
                            if ( umoRecord != null )
                            {
                                umoRecord.commitChanges();
                                GenerateUmoDataNotification(uid, DataNotificationEnum.NEW_DATA);
                            }
                        }
                    }
            	}
                break;
            // As with devices, only errors are acted on here; the user record leaves the cache
            // through EventPPUserCnf with deleted set.
            case DeletePPUserResp:
                // Abfrage der Fehlerparameter
                checkSendBulk();
            	if ( act_trans != null )
            	{
                    int iuid = (Integer)act_trans.object;
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateUserErrorNotification(iuid, DataNotificationEnum.DATA_DELETED, msg);
                    }
            	}
                break;
            // On success, the caller's record object is updated, stored, and compared with its UMO
            // counterpart.
            case SetPPUserResp:
                checkSendBulk();
            	if ( act_trans != null )
            	{
                    PpUserDataRecord ppUser = (PpUserDataRecord)act_trans.object;
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateUserErrorNotification((Integer)ppUser.getField(PpUserDataRecord.IDX_UID), DataNotificationEnum.DATA_CHANGED, msg);
                    }
                    else
                    {
                        OmiMessage up = msg.getSubElement();
                        int iUid = Integer.parseInt(up.getAttribVal(PPUserType.uid.name()));
                        // set unique key attribute value
                        ppUser.setField(PpUserDataRecord.IDX_UID, iUid+"");
                        // copy all received Attribs
                        setUserAttribsFromMsg(ppUser,up);
                        ppUserDb.createUser(ppUser);
                        // - run all Listener requests
                        GenerateUserDataNotification(iUid, DataNotificationEnum.DATA_CHANGED);

                        //------------------------------------
                        // set UMO record, if management feature is set
                        if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                        {
                            // Decision table: a new and an old UMO record with a change gives
                            // DATA_CHANGED; a new record without an old one gives NEW_DATA; no new
                            // record but an old one gives DATA_DELETED; all other cases give no
                            // notification.
                            DataNotificationEnum umoDataNotificationEnum = null;
                            // Read before updateUmoRecord, so that whether an earlier UMO record
                            // existed can be told apart from the new result.
                            PpUmoDataRecord record_old = ppUmoDb.getRecordByUid(iUid);
                            PpUmoDataRecord record_new = ppUmoDb.updateUmoRecord(ppUser);
                            if ( record_new != null )   
                            {
                                if ( record_old != null )   
                                {
                                    if ( record_new.getRecordChanged() )
                                    {   // new record different from old
                                        record_new.commitChanges();
                                        umoDataNotificationEnum = DataNotificationEnum.DATA_CHANGED;
                                    }
                                    // else: - record not changed from old -> don't display
                                }
                                // new record but no old existent
                                else
                                {
                                    record_new.commitChanges();
                                    umoDataNotificationEnum = DataNotificationEnum.NEW_DATA;    
                                }
                            }
                            // UMO data removed
                            else if ( record_old != null )   
                            {
                                umoDataNotificationEnum = DataNotificationEnum.DATA_DELETED;    
                            } 
                            // else: - old record not existent, new not created -> don't display something
                            if ( umoDataNotificationEnum != null )
                            {
                                GenerateUmoDataNotification(iUid, umoDataNotificationEnum);
                            }
                        }
                    }
            	}
                break;
            // An error is reported only to user listeners, with -1. On success, every sub element
            // is walked, and pp and user elements are handled in any order.
            case CreateFixedPPResp:
            	// Abfrage der Fehlerparameter
            	if ( act_trans != null )
            	{
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        // generate only a notification for the PP User
                        GenerateUserErrorNotification(-1, DataNotificationEnum.NEW_DATA, msg);
                    }
                    else
                    {
                        OmiMessage up = msg.getSubElement();
                        PpDataRecord ppRecord = (PpDataRecord)act_trans.object;
                        for ( ; up != null; up = up.getNext() )
                        {
                            if(up.id == OmiMessage.elemIds.pp)
                            {
                                PpDevDataRecord ppDev = ppRecord.ppDev;
                                // The ppn attribute name is taken from PPUserType here; only its
                                // name string is used for the lookup.
                                int cpn = Integer.parseInt(up.getAttribVal(PPUserType.ppn.name()));
                                // set unique key attribute value
                                ppRecord.setField(PpDevDataRecord.IDX_PPN, cpn);
                                // copy all received Attribs
                                setDevAttribsFromMsg(ppDev,up);
                                ppDevDb.createPp(ppDev);
                                // - run all Listener requests
                                GenerateDeviceDataNotification(cpn, DataNotificationEnum.NEW_DATA);
                                // request PP state
                                if ( ppStateActive ) sendGetPpState(cpn);
                            }
                            else if(up.id == OmiMessage.elemIds.user)
                            {
                                PpUserDataRecord ppUser = ppRecord.ppUser;
                                // copy all received Attribs
                                int uid = Integer.parseInt(up.getAttribVal(PPUserType.uid.name()));
                                // set unique key attribute value
                                ppUser.setField(PpUserDataRecord.IDX_UID, uid);
                                setUserAttribsFromMsg(ppUser,up);
                                ppUserDb.createUser(ppUser);
                                // - run all Listener requests
                                GenerateUserDataNotification(uid, DataNotificationEnum.NEW_DATA);
                                
                                //------------------------------------
                                // set UMO record, if management feature is set
                                if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                                {
                                    PpUmoDataRecord umoRecord = ppUmoDb.updateUmoRecord(ppUser);
                                    if ( umoRecord != null )
                                    {
                                        umoRecord.commitChanges();
                                        GenerateUmoDataNotification(uid, DataNotificationEnum.NEW_DATA);
                                    }
                                }
                            }
                        }
                    }
            	}
                break;
            
                
                /* Event Subscription Responses */
            case SubscribeResp:
                // Only error replies matter: they may trigger a fallback subscription to PPState.
                processSubscribeResp(msg);
                break;
                
            case GetLastPPDevActionResp:
                processGetLastPpDevActionResp(msg);
                break;                

            case GetActivePPDevResp:
                processGetActivePpDevResp(msg);
                break;                

            /* Event Notifications */
            case EventPPDevCnf:
            {
                // The deleted flag is read from the outer message and the data from the pp sub
                // element. A missing sub element, or one with another id, is ignored without
                // logging.
                OmiMessage pd = msg.getSubElement();
                if ( pd != null && pd.id == OmiMessage.elemIds.pp )
                {
                    int iPpNumber = pd.getAttribValInt(OmiMessage.PPDevType.ppn.name());
                    boolean deleted = msg.getAttribValBool(OmiMessage.attribIds.deleted.name());
                    DataNotificationEnum notification = DataNotificationEnum.DATA_CHANGED; 

                    // A deletion sends DATA_DELETED, an unknown ppn sends NEW_DATA, and any other
                    // case sends DATA_CHANGED.
                    if ( deleted == true )
                    {
                        //  delete PpDevRecord && fire notification 
                        ppDevDb.deletePp(iPpNumber); 
                        notification = DataNotificationEnum.DATA_DELETED;
                    }
                    else
                    {
                        PpDevDataRecord devRecord = ppDevDb.getPpByPpn(iPpNumber);
                        if(devRecord == null)
                        {
                            devRecord = new PpDevDataRecord(iPpNumber);
                            notification = DataNotificationEnum.NEW_DATA;
                        }
                        // Merges only the attributes present in the event into the cached record.
                        setDevAttribsFromMsg(devRecord, pd);
                        ppDevDb.createPp(devRecord);

                        // request PP state for a new PPDev
                        if ( notification == DataNotificationEnum.NEW_DATA && ppStateActive ) sendGetPpState(iPpNumber);
                    }

                    // - run all Listener requests
                    GenerateDeviceDataNotification(iPpNumber, notification);
                }
                break;
            }
            case EventPPUserCnf:
            {
                // Mirrors the device case for users. On deletion, the UMO record is also removed
                // if one exists.
                OmiMessage pd = msg.getSubElement();
                if ( pd != null && pd.id == OmiMessage.elemIds.user )
                {
                    int uid = pd.getAttribValInt(OmiMessage.PPUserType.uid.name());
                    DataNotificationEnum notification = DataNotificationEnum.DATA_CHANGED;
                    DataNotificationEnum umoNotification = null; 
                    boolean deleted = msg.getAttribValBool(OmiMessage.attribIds.deleted.name());
                    if ( deleted == true )
                    {
                        // delete PpUserRecord && fire notification 
                        ppUserDb.deleteUser(uid); 
                        notification = DataNotificationEnum.DATA_DELETED;
                        // delete UMO record, if exist
                        if ( ppUmoDb.getRecordByUid(uid) != null )
                        {
                            // The UMO record is removed whether or not haveUMO is currently set.
                            ppUmoDb.deleteUmoRecord(uid);
                            umoNotification = DataNotificationEnum.DATA_DELETED;
                        }
                    }
                    else
                    {
                        PpUserDataRecord userRecord = ppUserDb.getUserByUid(uid);
                        if(userRecord == null)
                        {
                            userRecord = new PpUserDataRecord(uid);
                            notification = DataNotificationEnum.NEW_DATA;
                        }
                        setUserAttribsFromMsg(userRecord, pd);
                        ppUserDb.createUser(userRecord);
                        //------------------------------------
                        // set UMO record, if management feature is set
                        if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                        {
                            PpUmoDataRecord record_old = ppUmoDb.getRecordByUid(uid);
                            PpUmoDataRecord record_new = ppUmoDb.updateUmoRecord(userRecord);
                            if ( record_new != null )   
                            {
                                if ( record_old != null )   
                                {
                                    if ( record_new.getRecordChanged() )
                                    {   // new record different from old
                                        record_new.commitChanges();
                                        umoNotification = DataNotificationEnum.DATA_CHANGED;
                                    }
                                    // else: - record not changed from old -> don't display
                                }
                                // new record but no old existent
                                else
                                {
                                    record_new.commitChanges();
                                    umoNotification = DataNotificationEnum.NEW_DATA;    
                                }
                            }
                            // UMO data removed
                            else if ( record_old != null )   
                            {
                                umoNotification = DataNotificationEnum.DATA_DELETED;    
                            } 
                            // else: - old record not existent, new not created -> don't display something
                        }
                    }

                    GenerateUserDataNotification(uid, notification);
                    // UMO notifications, including deletions, are sent only while haveUMO is set,
                    // even though the UMO record is removed regardless.
                    if ( omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUMO) )
                    {
                        if ( umoNotification != null ) GenerateUmoDataNotification(uid, umoNotification);
                    }
                }
                break;   
            }
                
            // get ppn from message. 
            case EventPPTransaction:
            {
                // The ppn is mandatory, and a missing one throws NumberFormatException. Events for
                // PPs that are not in the cache are dropped.
                String strPpn = msg.getAttribVal(OmiMessage.PPDevType.ppn.name());
                int iPpn = Integer.parseInt(strPpn);
                PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(iPpn);
                if(ppDevRecord != null)	
                {
                    // extract the activity fields and set it
                    setActivity(ppDevRecord,msg,iPpn);
                }
                break;
            }

            case GetPPFirmwareUpdateStatusResp:
            {
                // Inside a paged run, a full page requests the next one starting at the last ppn
                // plus one. A single reply is processed once.
                if(getFwUpdStatusBulkInProgress) {
                    int cntPps = processGetPPFirmwareUpdateStatusResp(msg);
                    if ( cntPps <= 0 )
                    {
                        getFwUpdStatusBulkInProgress = false;
                    }                    
                    else
                    {
                        // request next bulk of PP firmware update states
                        sendGetPPFirmwareUpdateStatusBulk(cntPps+1, MAX_BULK_RECORDS);
                    }
                }
                else {
                    processGetPPFirmwareUpdateStatusResp(msg);
                }
                break;
            }
            case EventPPFirmwareUpdateStatus:
            {
                // Carries one ppFwSt element for a single PP. Its state is applied only if that PP
                // is cached.
                OmiMessage pd = msg.getSubElement();
                if ( pd != null )
                {
                    if ( pd.id == OmiMessage.elemIds.ppFwSt )
                    {
                        PpDevDataRecord ppDevRecord = getPPFirmwareUpdateStatusValues(pd);
                        if ( ppDevRecord != null )
                        {
                                ppDevDb.createPp(ppDevRecord);
                                // - run all Listener requests
                                GenerateDeviceDataNotification((Integer)ppDevRecord.getField(PpDevDataRecord.IDX_PPN), DataNotificationEnum.DATA_CHANGED);
                        }
                        else UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventPPFirmwareUpdateStatus - PP dev record does not exist");
                    }
                    else UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventPPFirmwareUpdateStatus with wrong element id=" + pd.id);
                }
                else UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventPPFirmwareUpdateStatus without element");
                break;
            }
            case SetPPUserDevRelationResp:
            	// Abfrage der Fehlerparameter
            	if ( act_trans != null )
            	{
                    PpUserDataRecord ppUser = (PpUserDataRecord)act_trans.object;
                    if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                    {
                        GenerateUserErrorNotification((Integer)ppUser.getField(PpUserDataRecord.IDX_UID), DataNotificationEnum.DATA_CHANGED, msg);
                    }
            	}
            	break;
            
            /* PP / PP Sip State handling */    
            case GetPPStateResp:
                // An error reply is ignored. The seq of this request carries the ppn, not a
                // transaction.
                if ( msg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
                {
                    // error response: nothing to update
                }
                else if ( msg.getAttribVal(OmiMessage.PPDevType.ppn.name()) != null )
                {
                    int iPpn = msg.getAttribValInt(OmiMessage.PPDevType.ppn.name());
                    PpDevDataRecord ppDevRecord = getPPStateValues(msg);
                    if ( ppDevRecord != null ) 
                    {
                        ppDevDb.createPp(ppDevRecord);
                        // - run all Listener requests
                        GenerateDeviceDataNotification(iPpn, DataNotificationEnum.DATA_CHANGED);
                    }
                }
                else
                {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetPPStateResp -  no 'ppn' elem");
                }
                break;
            // Same handling as GetPPStateResp but without an error check. It arrives only after a
            // state subscription.
            case EventPPState:
                if ( msg.getAttribVal(OmiMessage.PPDevType.ppn.name()) != null )
                {
                    int iPpn = msg.getAttribValInt(OmiMessage.PPDevType.ppn.name());
                    PpDevDataRecord ppDevRecord = getPPStateValues(msg);
                    if ( ppDevRecord != null ) 
                    {
                        ppDevDb.createPp(ppDevRecord);
                        // - run all Listener requests
                        GenerateDeviceDataNotification(iPpn, DataNotificationEnum.DATA_CHANGED);
                    }
                }
                else
                {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventPPState -  no 'ppn' elem");
                }
                break;

            default:
                break;
        }

        // remove Transaction from Transactionlist only if a valid msg_id with seq was found
        if ( act_trans != null ) transArr[seq] = null;
    }

    
    /***********************************************************
     * Extract PP State information from OMI message
     ***********************************************************/
    private PpDevDataRecord getPPStateValues(OmiMessage msg)
    {
        // Partial update: each state attribute is set only when present, and missing ones keep
        // their cached values. callState and regServerType use valueOf and throw on unknown text.
        int iPpn = msg.getAttribValInt(OmiMessage.PPDevType.ppn.name());
        PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(iPpn);
        if ( ppDevRecord != null ) 
        {
            if ( msg.getAttribVal(OmiMessage.PPDevType.onHook.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_ON_HOOK, msg.getAttribValBool(OmiMessage.PPDevType.onHook.name()));
            if ( msg.getAttribVal(OmiMessage.PPDevType.silentCharging.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_SILENT_CHARGING, msg.getAttribValBool(OmiMessage.PPDevType.silentCharging.name()));
            if ( msg.getAttribVal(OmiMessage.PPDevType.callState.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_CALL_STATE, OmiMessage.PPUserCallStateType.valueOf(msg.getAttribVal(OmiMessage.PPDevType.callState.name())));
            if ( msg.getAttribVal(OmiMessage.PPDevType.registered.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_REGISTERED, msg.getAttribValBool(OmiMessage.PPDevType.registered.name()));
            if ( msg.getAttribVal(OmiMessage.PPDevType.batteryLevel.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_BATTERY_LEVEL, msg.getAttribValInt(OmiMessage.PPDevType.batteryLevel.name()));
            if ( msg.getAttribVal(OmiMessage.PPDevType.bluetooth.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_BLUETOOTH, msg.getAttribValBool(OmiMessage.PPDevType.bluetooth.name()));
            if ( msg.getAttribVal(OmiMessage.PPDevType.swVersion.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_SW_VERSION, msg.getAttribVal(OmiMessage.PPDevType.swVersion.name()));
            // if RegServerType == None the address and port are reset
            if ( msg.getAttribVal(OmiMessage.PPDevType.regServerType.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_ST_REG_SERVER_TYPE, OmiMessage.RegServerTypeType.valueOf(msg.getAttribVal(OmiMessage.PPDevType.regServerType.name())));
            // Tests the stored value rather than the message. A None stored earlier therefore
            // still resets the address and port when a later message lacks regServerType. The
            // values "-" and -1 override any address or port in the same message.
            if ( ppDevRecord.getField(ppDevRecord.IDX_ST_REG_SERVER_TYPE) == OmiMessage.RegServerTypeType.None )
            {
                ppDevRecord.setField(ppDevRecord.IDX_ST_REG_SERVER_ADDR, "-");
                ppDevRecord.setField(ppDevRecord.IDX_ST_REG_SERVER_PORT, -1);
            }
            else
            {
                if ( msg.getAttribVal(OmiMessage.PPDevType.regServerAddr.name()) != null ) 
                    ppDevRecord.setField(ppDevRecord.IDX_ST_REG_SERVER_ADDR, msg.getAttribVal(OmiMessage.PPDevType.regServerAddr.name()));
                if ( msg.getAttribVal(OmiMessage.PPDevType.regServerPort.name()) != null ) 
                    ppDevRecord.setField(ppDevRecord.IDX_ST_REG_SERVER_PORT, msg.getAttribValInt(OmiMessage.PPDevType.regServerPort.name()));
            }
        }
        else PrintPPDevRecordDoesNotExist(iPpn);
        // Returns null when the PP is unknown; the callers then skip both createPp and the
        // notification.
        return ppDevRecord;
    }


    /***********************************************************
     * process the received GetPPFirmwareUpdateStatusResp
     * The MAX_BULK_RECORDS field is requested always.
     * If it's not sent back, then all records will be read.
     * The registered listeners are notified with the PpNumber & event
     ***********************************************************/
    private int processGetPPFirmwareUpdateStatusResp(OmiMessage msg)
    {
        OmiMessage omm;
        int iPpn = 0;        // highest received PP
        int cntPps = 0;   // Counter for requested PP firmware update status entries
        // Same paging rule as the device and user loads: fewer than MAX_BULK_RECORDS entries ends
        // the run.
        for (omm = msg.getSubElement(); omm != null; omm = omm.getNext() )
        {
            if(omm.id == OmiMessage.elemIds.ppFwSt)
            {
                cntPps++;
                // Taken before the record lookup, so iPpn reflects even entries for unknown PPs
                // and paging continues past them.
                iPpn = omm.getAttribValInt(OmiMessage.PPDevType.ppn.name());
                PpDevDataRecord ppDevRecord = getPPFirmwareUpdateStatusValues(omm);
                if ( ppDevRecord != null )
                {
                        ppDevDb.createPp(ppDevRecord);
                        // - run all Listener requests
                        GenerateDeviceDataNotification(iPpn, DataNotificationEnum.DATA_CHANGED);
                }
                else UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetPPFirmwareUpdateStatusResp - PP dev record does not exist");
            }
            else UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetPPFirmwareUpdateStatusResp with wrong element id=" + omm.id);
        }
        // a further request is needed if there were MAX_BULK_RECORDS responses
        if ( cntPps < MAX_BULK_RECORDS ) return 0;  // all entries received
        else return iPpn;   // highest received PP
    }


    /***********************************************************
     * Extract PP firmware update status information from OMI 
     * message and update PP dev record
     ***********************************************************/
    private PpDevDataRecord getPPFirmwareUpdateStatusValues(OmiMessage msg)
    {                    
        // The state attribute is mandatory. valueOf with a null name throws NullPointerException,
        // and an unknown value throws IllegalArgumentException.
        int iPpn = msg.getAttribValInt(OmiMessage.PPDevType.ppn.name());
        PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(iPpn);
        if ( ppDevRecord != null ) 
        {
            // state is mandatory, the other fields are optional
            PPFirmwareUpdateStatusStateType state = OmiMessage.PPFirmwareUpdateStatusStateType.valueOf(msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.state.name()));
            ppDevRecord.setField(ppDevRecord.IDX_FW_UPDATE_STATE, state);

            if ( msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.cause.name()) != null )
                ppDevRecord.setField(ppDevRecord.IDX_FW_UPDATE_CAUSE, OmiMessage.PPFirmwareUpdateStatusCauseType.valueOf(msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.cause.name())));
            if ( msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.bytes.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_FW_UPDATE_BYTES, msg.getAttribValInt(OmiMessage.PPFirmwareUpdateStatusType.bytes.name()));
            if ( msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.version.name()) != null ) 
                ppDevRecord.setField(ppDevRecord.IDX_FW_VERSION, msg.getAttribVal(OmiMessage.PPFirmwareUpdateStatusType.version.name()));
        }
        else PrintPPDevRecordDoesNotExist(iPpn);
        return ppDevRecord;
    }
    

    
    
    /***********************************************************
     * database swapping for states with active pps like search window
     * - replace the current PP database by a new one
     ***********************************************************/
    public void replacePpDevDb(PpDevDatabase db)
    {
        // Only the first replacement saves the original database.
        if (ppDevDbOrig == null) ppDevDbOrig = ppDevDb;
        ppDevDb = db;
        // Listeners receive DATABASE_CHANGED with -1 as the number.
        GenerateDeviceDataNotification(-1, DataNotificationEnum.DATABASE_CHANGED);
    }
    public void replacePpUserDb(PpUserDatabase db)
    {
        if (ppUserDbOrig == null) ppUserDbOrig = ppUserDb;
        ppUserDb = db;
        GenerateUserDataNotification(-1, DataNotificationEnum.DATABASE_CHANGED);
    }
    
    
    /***********************************************************
     * Switch back to the original database after the search dialog
     ***********************************************************/
    public void reactivateOldDbs()
    {
        // Each side is restored independently. A side that was never replaced is left untouched
        // and is not notified.
        if (ppDevDbOrig != null)
        {
            ppDevDb = ppDevDbOrig;
            ppDevDbOrig = null;
            GenerateDeviceDataNotification(-1, DataNotificationEnum.DATABASE_CHANGED);
        }
        if (ppUserDbOrig != null)
        {
            ppUserDb = ppUserDbOrig;
            ppUserDbOrig = null;
            GenerateUserDataNotification(-1, DataNotificationEnum.DATABASE_CHANGED);
        }
    }
    
    
    /***************************************************************
     * start a timer which resets the activity of the PP
     ****************************************************************/
    private void setTimerPpn(int iPpn, ppTransEvent event, int time)
    {
        // Locks the list, so an addition cannot interleave with the monitor's iteration.
        synchronized (timerList)
        {
            // The action starts with 2 ticks, which is about two seconds at the monitor's
            // one-second rate.
            timerList.add(new PpTimerAction(iPpn, event, 2));
        }
    }
    
    
    /***************************************************************
     * send GetLastPPDevActionReq - bulk
     ****************************************************************/
    private boolean fetchLastPpDevAction = false;       // set true if Action Update in process
    /**
     * Paged variant used by updateLastPpDevAction and by the reply handler to continue the run.
     */
    private void sendGetLastPpDevAction(int iStartPpn, int maxPps)
    {
        OmiMessage msg = new OmiMessage(elemIds.GetLastPPDevAction);
        msg.addAttrib(PPDevType.ppn.name(), iStartPpn);
        msg.addAttrib(attribIds.maxRecords.name(), maxPps);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /***************************************************************
     * send GetLastPPDevActionReq for a single PP
     ****************************************************************/
    public void sendGetLastPpDevAction(int iPpn)
    {
        // Sends maxRecords 0 for a single-PP query.
        OmiMessage msg = new OmiMessage(elemIds.GetLastPPDevAction);
        msg.addAttrib(PPDevType.ppn.name(), iPpn);
        msg.addAttrib(attribIds.maxRecords.name(), 0);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /***************************************************************
     * Bulk Request
     * - Do not start a new active check if the request is in process
     ****************************************************************/
    public void updateLastPpDevAction()
    {
        // The flag blocks overlapping bulk runs. It is cleared on an error response, when a
        // response contains no pp element, or when the link becomes ready.
        if ( fetchLastPpDevAction ) {return;}
        // The run starts at ppn 0 and continues page by page through
        // processGetLastPpDevActionResp.
        sendGetLastPpDevAction(0, MAX_BULK_RECORDS);
        fetchLastPpDevAction = true;
    }
    

    /***************************************************************
     * process GetLastPPDevActionResp
     * - get rfpId & transaction event & relative event time 
     * - update the records and notify the listeners
     * - request the next packet until an empty response is received
     ****************************************************************/
    private void processGetLastPpDevActionResp(OmiMessage msg)
    {
        OmiMessage omm;
        // process GetLastPpDevActionResp error code
        if ( msg.getAttribVal(attribIds.errCode.name()) != null )
        {
            // An error reply ends the run, so a later update call can start a new one.
            fetchLastPpDevAction = false;
        }
        // process GetLastPpDevActionResp response
        else
        {
            // Stays -1 until a pp element is read. If the page holds no pp element, it stays -1
            // and the run ends; otherwise the next page starts at the last ppn plus one.
            int iPpn = -1;
            for (omm = msg.getSubElement(); omm != null; omm = omm.getNext() )
            {
                if (omm.id == elemIds.pp)
                {
                    String strPpn = omm.getAttribVal(LastPPActionType.ppn.name());
                    // This parse sits outside the try, so a bad ppn throws out of
                    // processOmiMessage.
                    iPpn = Integer.parseInt(strPpn);

                    // get the ppDevRecord for the PpNumber
                    PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(iPpn);
                    if ( ppDevRecord != null)
                    {
                        // extract the activity fields and set it
                        String eventStr = omm.getAttribVal(LastPPActionType.trType.name());
                        if(eventStr != null)	// nothing to update
                        {
                            try
                            {
                                ppTransEvent omiEvent = ppTransEvent.valueOf(eventStr);
                                // None means the OMM reports no recorded action, so this PP is
                                // skipped.
                                if ( omiEvent != ppTransEvent.None )
                                {
                                    int iLastRfp = -1;
                                    String strLastRfp = omm.getAttribVal(LastPPActionType.rfpId.name());
                                    if ( strLastRfp != null )
                                    {
                                        // Inside the try: a non-numeric rfpId or relTime throws
                                        // NumberFormatException, which is an
                                        // IllegalArgumentException, so only this PP is skipped.
                                        iLastRfp = Integer.parseInt(strLastRfp);
                                    }
                                    if (iLastRfp != -1)
                                    {
                                        int iRelTime = 0; 
                                        String strRelTime = omm.getAttribVal(LastPPActionType.relTime.name());
                                        if ( strRelTime != null ) iRelTime = Integer.parseInt(strRelTime);
                                        setLastAction(ppDevRecord, omiEvent, iLastRfp, iRelTime);
                                        // PUT the updated record in the database    
                                        ppDevDb.createPp(ppDevRecord);
                                        // generate PpEvent notification by subscription
                                        Object eventParams[] = new Object[1];
                                        // The relative time in seconds is passed to the listeners
                                        // as the single event parameter.
                                        eventParams[0] = iRelTime;
                                        GeneratePpEventNotification(iPpn, iLastRfp, PpEventEnum.getInternalEventFromOmiEvent(omiEvent), eventParams);
                                    }
                                }
                            }
                            catch (IllegalArgumentException e)
                            { }
                        }
                    }
                }
            }
            // send next packet
            if ( iPpn != -1 ) sendGetLastPpDevAction(iPpn + 1, MAX_BULK_RECORDS);
            else fetchLastPpDevAction = false;
        }
    }

    
    
// Active PP Testing 
    private boolean fetchActivePpDev = false;       // set true if Action Update in process
    /**
     * Start ppn of the most recent GetActivePPDev page. The reply handler uses it to clear PPs
     * below the first active one.
     */
    private int activeStartPpn = 0;                 // start ppn of the last GetActivePPDev request


    /***************************************************************
     * send GetActivePPDev 
     ****************************************************************/
    private void sendGetActivePpDev(int iStartPpn, int maxPps)
    {
        activeStartPpn = iStartPpn;
        OmiMessage msg = new OmiMessage(elemIds.GetActivePPDev);
        msg.addAttrib(PPDevType.ppn.name(), iStartPpn);
        msg.addAttrib(attribIds.maxRecords.name(), maxPps);
        omiHandler.sendOmiMessage(msg);
    }
    
    
    /***************************************************************
     * Request the currently active PPs
     * Bulk Request
     * - Do not start a new active check if the request is in process
     ****************************************************************/
    public void updateActivePpDev()
    {
        // Blocks overlapping runs. The flag is cleared by an error reply, by a page without a pp
        // element, or by LINK_READY.
        if ( fetchActivePpDev ) {return;}
        sendGetActivePpDev(0, MAX_BULK_RECORDS);
        fetchActivePpDev = true;        
    }
    

    /***************************************************************
     * process GetActivePPDevResp
     * - set the activity of the received active PPs
     * - clear the activity field of the PPs in between which are not active
     * - request the next packet until an empty response is received
     ****************************************************************/
    private void processGetActivePpDevResp(OmiMessage msg)
    {
        OmiMessage omm;
        // process GetActivePPDevResp error code
        if ( msg.getAttribVal(attribIds.errCode.name()) != null )
        {
            // An error reply ends the run.
            fetchActivePpDev = false;
        }
        // process GetActivePPDevResp response
        else
        {
            int iPpn = -1;
            // Example: for a page starting at 0 with active ppns 3 and 7, the records of ppns 0, 1
            // and 2 are cleared, then those of 4, 5 and 6. The active PPs are passed to
            // setActivity.
            int iLastPpn = activeStartPpn - 1;
            for (omm = msg.getSubElement(); omm != null; omm = omm.getNext() )
            {
                if (omm.id == elemIds.pp)
                {
                    // process found active ppn
                    String strPpn = omm.getAttribVal(PPDevType.ppn.name());
                    iPpn = Integer.parseInt(strPpn);
                    // get the ppDevRecord for the PpNumber
                    PpDevDataRecord ppDevRecord = ppDevDb.getPpByPpn(iPpn);
                    if ( ppDevRecord != null)
                    {
                        // The pp element is passed as the message, so trType and rfpId are read
                        // from it. If the element has no trType, setActivity changes nothing.
                        setActivity(ppDevRecord,omm, iPpn);
                    }

                    // clear the activity field of the not active PPs in between
                    for( int index = iLastPpn + 1; index < iPpn; index++ )
                    {
                        PpDevDataRecord old_ppDevRecord = ppDevDb.getPpByPpn(index);
                        if ( old_ppDevRecord != null)
                        {
                            String oldActivity = (String)old_ppDevRecord.getField(old_ppDevRecord.IDX_ACTIVITIES);
                            // Only records whose text is non-empty are rewritten, which avoids
                            // needless writes to the database.
                            if ( oldActivity != null && !oldActivity.equals("") ) {
                                old_ppDevRecord.setField(old_ppDevRecord.IDX_ACTIVITIES, "");                                  
                                ppDevDb.createPp(old_ppDevRecord);
                            }
                        }
                    }
                    iLastPpn = iPpn;
                }
            }
            // send next packet
            if ( iPpn != -1 ) sendGetActivePpDev(iPpn + 1, MAX_BULK_RECORDS);
            else fetchActivePpDev = false;
        }
    }

    

    /***********************************************************
     * enable/disable the DATA_CHANGED notification on PP transaction events
     ***********************************************************/
    public void setDevDataNotificationOnTransactionEvent(boolean state)
    {
        // Affects only the DATA_CHANGED notification sent from setActivity; the PP event
        // notification is not controlled by this flag.
        devDataNotificationOnTransactionEvent = state;
    }
    public boolean getDevDataNotificationOnTransactionEvent()
    {
        return devDataNotificationOnTransactionEvent;
    }
    
    
    /***********************************************************
     * processSubscribeResp()
     * - if a subscription of a detailed PP state failed, 
     *      subscribe to the PPState event instead
     ***********************************************************/
    private void processSubscribeResp(OmiMessage om)
    {
        // process SubscribeReq error code
        if ( om.getAttribVal(OmiMessage.attribIds.errCode.name()) != null )
        {
            // The info text is matched by substring against the group type names.
            String info = om.getAttribVal(OmiMessage.attribIds.info.name()); 
            if (info != null)
            {
                // Fallback: an error naming one of the four group types leads to a PPState
                // subscription, which passes through the same permission check.
                if ( info.contains(EventType.PPBtState.name()) ||
                     info.contains(EventType.PPCallState.name()) ||
                     info.contains(EventType.PPDevState.name()) ||
                     info.contains(EventType.PPSipState.name())     ) 
                    subscribeEventPPState();
            }
        }
    }
    

    /***********************************************************
     * print message for not found PP device
     * - during the bulk read only as debug message
     ***********************************************************/
    private void PrintPPDevRecordDoesNotExist(int iPpn)
    {
        // For example, ppn 26 is printed as '0x01a'.
        String error = String.format("PPDevRecord with ppn '0x%03x' does not exist", iPpn);
        // While the device load is running, a missing record is reported only as debug output
        // rather than as an error.
        if ( getDevBulkInProgress )
             UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_DB, this, error);
        else 
             UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, error);
    }
    
    
    
    // =================================================================================
    // CHANGE/DELETE FUNKTIONALITY
    // =================================================================================
    
    /***********************************************************
     * - check if records exist and return false if no record exist
     * - set send parameters and start the bulk send
     ***********************************************************/
    public boolean sendChangeDeletePPs(DataHandler.SendBulkActionType changeType, DataRecord[] ppRecords, DataHandler.DataHandlerSendBulkInterface notifInterf)
    {
        // A null or empty array returns false, and no bulk run starts.
        if ((ppRecords == null) || (ppRecords.length == 0)) return false;
        
        // set send parameters
        bulkModifyPPs = ppRecords.clone();
        // Array clone is shallow: the record objects are shared with the caller. sendSetPpDev and
        // sendSetPpUser later store them in transArr, where the replies update them. The number of
        // records passed on is the array length.
        return startSendBulk(changeType, bulkModifyPPs.length, notifInterf);
    }
    
    public void cancelChangeDeletePPs()
    {
        // Delegates to the inherited stopSendBulk.
        stopSendBulk();
    }

    @Override
    protected void sendNextChange(int index)
    {
        // Records that are unchanged, or neither user nor device records, send nothing; the bulk
        // moves on without their response.
        boolean sent = false;
        // The type of each record decides which request it sends: user records go to sendSetPpUser
        // and device records to sendSetPpDev.
        if(bulkModifyPPs[index] instanceof PpUserDataRecord)
            sent = sendSetPpUser((PpUserDataRecord)bulkModifyPPs[index]);
        else if(bulkModifyPPs[index] instanceof PpDevDataRecord)
            sent = sendSetPpDev((PpDevDataRecord)bulkModifyPPs[index]);
        if (!sent)
            skipSendBulk();
    }

    @Override
    protected void sendNextDelete(int index)
    {
        // Delete sends only the key field. The field is cast to Integer, so it must hold an
        // Integer at this point.
        if(bulkModifyPPs[index] instanceof PpUserDataRecord)
            sendDeletePpUser((Integer)((PpUserDataRecord)bulkModifyPPs[index]).getField(PpUserDataRecord.IDX_UID));
        else if(bulkModifyPPs[index] instanceof PpDevDataRecord)
            sendDeletePpDev((Integer)((PpDevDataRecord)bulkModifyPPs[index]).getField(PpDevDataRecord.IDX_PPN));
    }
}
