/*
 * Keeps a local table of captured RFPs, keyed by ethAddr, and fills it from OMI messages. The
 * constructor registers this handler for management events and for five message ids. On LINK_READY
 * the handler clears the table, tells its listeners, and requests the full list. Replies and
 * events reach processOmiMessage, and most of them go to processCapturedRfp, which creates or
 * updates a record, stores it with add and then notifies the RfpCapture listeners. The database
 * keeps a fixed slot array plus a compact row index, and updateIndex rebuilds that index after
 * each add or delete.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;
import java.util.ListIterator;

/***********************************************************************/
//stores all objects related todetected RFP
//
/***********************************************************************/
public class RfpCaptureHandler implements OmiManagementEventInterface, OmiMessageInterface
{
    // All interfaces define by this class
    public interface RfpCaptureDataNotificationInterface
    { 
        /**
         * Called with the ethAddr of the affected record, or with "" for list-wide notifications
         * such as DATA_DELETED_ALL and RFP_CAPTURE_LIST_RESP.
         */
        public void processRfpCaptureDataNotification(String ethAddr, DataNotificationEnum notification);
        /**
         * Receives the whole response message that carried the errCode attribute; both error paths
         * in this class pass "" as ethAddr.
         */
        public void processRfpCaptureDataErrorNotification(String ethAddr, DataNotificationEnum notification, OmiMessage errorCode);
    }

    /***********************************************************************/
    public static class RfpCaptureRecord extends DataRecord
    {
        /**
         * Column positions shared by getField and fieldNames; the indexes 0..7 must stay in step
         * with NUMBER_OF_FIELDS and with the switch in getField.
         */
        public static final int IDX_ETH_ADDR       = 0;
        public static final int IDX_IP_ADDR        = 1;
        public static final int IDX_HWTYPE         = 2;
        public static final int IDX_HAS_WLAN       = 3;
        public static final int IDX_RADIO_TYPE     = 4;
        public static final int IDX_OUTDOOR_TYPE   = 5;
        public static final int IDX_HAS_FREQ_SHIFT = 6;
        public static final int IDX_CONFIG_FAILED  = 7;
        
        /**
         * Upper bound for the range check in setTableHeaderText.
         */
        public static final int NUMBER_OF_FIELDS = 8;
        
        /**
         * Static, so it is shared by every record and by every database instance; a header change
         * made through setTableHeaderText shows in all tables.
         */
        private static String[] fieldNames = { "Eth Address",
                                               "IP Address",
                                               "HW Type",
                                               "WLAN avail",
                                               "Radio Type",
                                               "Outdoor",
                                               "Freq. shift",
                                               "Config. failed"};

        /**
         * Indexes outside 0..7 are ignored without any error, so fieldIdx 8 leaves the array
         * unchanged.
         */
        public static void setTableHeaderText(int fieldIdx, String headerText)
        {
            if ((fieldIdx >= 0) && (fieldIdx < NUMBER_OF_FIELDS))
            {
                fieldNames[fieldIdx] = headerText;
            }
        }

        /**
         * Returns the array itself, so any write the caller makes to it also changes the headers.
         */
        public static String[] getFieldNames()
        {
            return(fieldNames);
        };
            
        /**
         * Key used by lookup, add and delete; it is null only when the no-arg constructor is used
         * on its own.
         */
        private String ethAddr;
        private String ipAddr;
        private OmiMessage.RFPHwTypeType hwType;
        private boolean hasWlan;
        private OmiMessage.RFPRadioTypeType radioType;
        private boolean outdoorType;
        private boolean hasFreqShift;
        /**
         * Set only through setConfigState, never from an incoming message.
         */
        private boolean configFailed;

        /**
         * These defaults stay in place until a message supplies the attribute; processCapturedRfp
         * compares incoming values against them to decide whether anything changed.
         */
        public RfpCaptureRecord()
        {
            this.ethAddr = null;
            this.ipAddr = "";
            this.hwType = OmiMessage.RFPHwTypeType.UNKNOWN;
            this.hasWlan  = false;
            this.radioType = OmiMessage.RFPRadioTypeType.None;
            this.outdoorType = false;
            this.hasFreqShift = false;
            this.configFailed = false;
        }

        public RfpCaptureRecord(String ethAddr)
        {
            this();
            this.ethAddr = ethAddr;
        }

        @Override
        public Object getField(int idx)
        {
            // Maps a column index to its value; boolean fields come back boxed as Boolean, and any
            // index outside 0..7 gives null.
            Object obj;
            
            switch (idx)
            {
                case IDX_ETH_ADDR:
                    obj = this.ethAddr;
                    break;
                case IDX_IP_ADDR:
                    obj = this.ipAddr;
                    break;
                case IDX_HWTYPE:
                    obj = this.hwType;
                    break;
                case IDX_HAS_WLAN:
                    obj = this.hasWlan;
                    break;
                case IDX_RADIO_TYPE:
                    obj = this.radioType;
                    break;
                case IDX_OUTDOOR_TYPE:
                    obj = this.outdoorType;
                    break;
                case IDX_HAS_FREQ_SHIFT:
                    obj = this.hasFreqShift;
                    break;
                case IDX_CONFIG_FAILED:
                    obj = this.configFailed;
                    break;

                default:
                    obj = null;
                    break;
            };
                
            return(obj);
        }
        
        @Override
        public RfpCaptureRecord clone()
        {
            // Copies the record field by field; the String and enum values are shared with the
            // original, which is fine because both types are immutable.
            RfpCaptureRecord clone = new RfpCaptureRecord();
            clone.ethAddr = this.ethAddr;
            clone.ipAddr  = this.ipAddr;
            clone.hwType  = this.hwType;
            clone.hasWlan = this.hasWlan;
            clone.radioType = this.radioType;
            clone.outdoorType = this.outdoorType;
            clone.hasFreqShift = this.hasFreqShift;
            clone.configFailed = this.configFailed;
            return(clone);
        }
    }; // public class RfpCaptureRecord extends DataRecord
    
    /***********************************************************************/
    public static class RfpCaptureDatabase extends Database
    {
        /**
         * Size of the slot array; add returns null for a new ethAddr once all 4096 slots are
         * taken.
         */
        public static final int MAX_RFP_CAPTURE = 4096;
        /**
         * Slot array; a record's position here is its id, and the id stays fixed until the record
         * is deleted.
         */
        RfpCaptureRecord rfps[] = new RfpCaptureRecord[MAX_RFP_CAPTURE];
        /**
         * Compact index: its first noOfRfps entries list the occupied slot ids in ascending order,
         * so table row i maps to rfps[rfpIdx[i]].
         */
        int rfpIdx[] = new int[MAX_RFP_CAPTURE];
        int noOfRfps = 0;
        
        public RfpCaptureDatabase()
        {
        }
        
        @Override
        public RfpCaptureRecord getRecordByIdx(int idx) 
        {
            RfpCaptureRecord rfp;
            
            // Rows at or beyond noOfRfps give null.
            if ((idx >= 0) && (idx < this.noOfRfps))
            {
                rfp = this.rfps[this.rfpIdx[idx]];
            }
            else
            {
                rfp = null;
            }
            return(rfp);
        }

        public RfpCaptureRecord getRecordById(int id)
        {
            // Direct slot lookup with no range check; an id outside 0..4095 throws
            // ArrayIndexOutOfBoundsException, and an empty slot gives null.
            return(this.rfps[id]);
        }
        
        // get a record by a special key
        public RfpCaptureRecord getRecordByEthAddr(String ethAddr)
        {
            RfpCaptureRecord rfp;
            
            // Linear scan of the occupied slots in row order; the first match wins.
            for (int i = 0; i < this.noOfRfps; i++)
            {
                if (rfps[rfpIdx[i]].ethAddr.equals(ethAddr))
                {
                    rfp = rfps[rfpIdx[i]];
                    return(rfp);
                }
            }
            return(null);
        }

        // get the record entry position for a special key
        public Integer getIdByEthAddr(String ethAddr)
        {
            for (int i = 0; i < this.noOfRfps; i++)
            {
                if (rfps[rfpIdx[i]].ethAddr.equals(ethAddr))
                {
                    // Returns the slot id, not the table row.
                    return(this.rfpIdx[i]);
                }
            }
            return(null);
        }
       
        public Integer getIdxByEthAddr(String ethAddr)
        {
            // Returns the table row, which shifts when a lower slot is deleted. For example, with
            // slots 0, 3 and 7 occupied, deleting slot 3 moves slot 7 from row 2 to row 1, while
            // its id stays 7.
            for (int i = 0; i < this.noOfRfps; i++)
            {
                if (rfps[rfpIdx[i]].ethAddr.equals(ethAddr))
                {
                    return(i);
                }
            }
            return(null);
        }
        
        @Override
        public  int getRecordNumber()
        {
            return(this.noOfRfps);
        }
        
        /*******************************************************************/
        // This function may be called from outside of the class
        @Override
        public void updateIndex()
        {
            RfpCaptureRecord rfp;
            
            // Scans all 4096 slots. For example, with slots 0 and 5 occupied the result is rfpIdx
            // = {0, 5} and noOfRfps = 2. Every add and delete calls this method, so each change
            // costs a full scan.
            this.noOfRfps = 0;
            for (int i = 0; i < MAX_RFP_CAPTURE; i++)
            {
                rfp = this.rfps[i];
                if (rfp != null)
                {
                    this.rfpIdx[this.noOfRfps] = i;
                    this.noOfRfps++;
                }
            }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }
        
        public Integer add(RfpCaptureRecord rfp)
        {
            Integer foundIdx;
            
            // A record whose ethAddr is already stored keeps its existing slot id; a new ethAddr
            // takes the lowest free slot. The result is the slot id, or null when every slot is
            // full.
            if ((foundIdx = getIdByEthAddr(rfp.ethAddr)) == null)
            {
                for (int i = 0; i < MAX_RFP_CAPTURE; i++)
                {
                    if (this.rfps[i] == null)
                    {
                        this.rfps[i] = rfp;
                        updateIndex();
                        return(i);
                    }
                }
                return(null);
            }
            else
            {
                // May store the same object that is already there, because callers often update
                // the stored record in place before calling add.
                this.rfps[foundIdx] = rfp;
                updateIndex();
                return(foundIdx);
            }
            
        }
        
        public void delete(String ethAddr)
        {
            // Removes only the first match; an unknown ethAddr leaves the database unchanged and
            // fires no INDEX_UPDATE.
            for (int i = 0; i < this.noOfRfps; i++)
            {
                if (this.rfps[this.rfpIdx[i]].ethAddr.equals(ethAddr))
                {
                    this.rfps[this.rfpIdx[i]] = null;
                    updateIndex();
                    return;
                }
            }  
        }

        public void clearAll()
        {
            // Clears only the slots listed in the index, then resets the count directly instead of
            // calling updateIndex, and still sends INDEX_UPDATE.
            for (int i = 0; i < this.noOfRfps; i++)
            {
                this.rfps[this.rfpIdx[i]] = null;
            }  
            this.noOfRfps = 0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }
        
        @Override
        public String[] getFieldNames()
        {
            return(RfpCaptureRecord.getFieldNames());
        }

    } // public static class RfpCaptureDatabase extends Database

    /**
     * The handler owns this single database; getDb hands out the live instance.
     */
    private RfpCaptureDatabase rfpCaptureDb = new RfpCaptureDatabase();
    private OmiManagement omiManagement = null;
    private OmiHandler omiHandler = null;
    /**
     * Listeners are called in the order they registered; a listener added twice is called twice.
     */
    private LinkedList<RfpCaptureDataNotificationInterface> listenerList = new LinkedList<RfpCaptureDataNotificationInterface>();

    
    /*********************************************************************/
    public RfpCaptureHandler(OmiManagement omiManagement)
    {
        this.omiManagement = omiManagement;
        // The OMI handler is fetched once here, so omiManagement must already provide one when
        // this constructor runs.
        this.omiHandler = this.omiManagement.getOmiHandler();
        
        this.omiManagement.registerManagementEventListener(this);
        // These five ids are the only ones processOmiMessage acts on.
        OmiMessage.elemIds.GetRFPCaptureListResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeleteRFPCaptureListResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeleteRFPCaptureListElemResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventRFPCapture.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventRFPConnectAttempt.registerDataNotificationListener(this);
    }

    /*********************************************************************/
    public void registerDataNotificationListener(RfpCaptureDataNotificationInterface rcdni)
    {
        // Does not check for duplicates.
        this.listenerList.add(rcdni);
    }

    public void deregisterDataNotificationListener(RfpCaptureDataNotificationInterface rcdni)
    {
        this.listenerList.remove(rcdni);
    }

    /*********************************************************************/
    private void GenerateDataNotification(String ethAddr, DataNotificationEnum notification)
    {
        if( this.listenerList.size() == 0)
        {
            // Only logs the empty case; the loop below then has nothing to call.
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating RfpCapture notification: No listener");
        } 

        // Iterate through list and call the handler for each listener
        for (ListIterator<RfpCaptureDataNotificationInterface> forward = this.listenerList.listIterator(); forward.hasNext(); )
        {
            RfpCaptureDataNotificationInterface rcdni = forward.next();
            // Null entries in the list are skipped instead of aborting the loop.
            if (rcdni != null)
            {
                rcdni.processRfpCaptureDataNotification(ethAddr, notification);
            }                
        }
    }

    private void GenerateErrorNotification(String ethAddr, DataNotificationEnum notification, OmiMessage msg)
    {
        if( this.listenerList.size() == 0)
        {
            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating RfpCapture error notification: No listener");
        }    

        // Iterate through list and call the handler for each listener
        for (ListIterator<RfpCaptureDataNotificationInterface> forward = this.listenerList.listIterator(); forward.hasNext(); )
        {
            // Walks the same listener list as the data path, but calls the error callback instead.
            RfpCaptureDataNotificationInterface rcdni = forward.next();
            if (rcdni != null)
            {
                rcdni.processRfpCaptureDataErrorNotification(ethAddr, notification, msg);
            }                
        }
    }
    
    /*********************************************************************/
    public RfpCaptureDatabase getDb()
    {
        return(this.rfpCaptureDb);
    }
    
    /*********************************************************************/
    public RfpCaptureRecord getCapturedRfpById(int id)
    {
        // Expects a slot id, as returned by add or getIdByEthAddr, not a table row.
        RfpCaptureRecord rec = this.rfpCaptureDb.getRecordById(id);
        return(rec);
    }

    public RfpCaptureRecord getCapturedRfpByTableIdx(int idx)
    {
        // Expects a table row, which is valid from 0 to getRecordNumber() - 1.
        RfpCaptureRecord rec = this.rfpCaptureDb.getRecordByIdx(idx);
        return(rec);
    }

    public RfpCaptureRecord getCapturedRfpByEthAddr(String ethAddr)
    {
        RfpCaptureRecord rec = this.rfpCaptureDb.getRecordByEthAddr(ethAddr);
        return(rec);
    }

    /*********************************************************************/
    public void sendGetRfpCaptureList()
    {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetRFPCaptureList);
        // Only sends the request; the reply arrives later as GetRFPCaptureListResp through
        // processOmiMessage.
        this.omiHandler.sendOmiMessage(msg);
    }
    
    public void sendDeleteRfpCaptureList()
    {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.DeleteRFPCaptureList);
        // Leaves the local database untouched; a successful response also changes nothing, and
        // only an error reply produces a notification.
        this.omiHandler.sendOmiMessage(msg);
    }
    
    public void sendDeleteRfpCaptureListElem(String ethAddr)
    {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.DeleteRFPCaptureListElem);
        // The element to delete is named only by its ethAddr attribute.
        msg.addAttrib(OmiMessage.CapturedRFPType.ethAddr.name(), ethAddr);
        this.omiHandler.sendOmiMessage(msg);
    }
    
    /*********************************************************************/
    @Override
    public void processManagementEvent(OmiManagementEventEnum omee)
    {
        switch (omee)
        {
            case LINK_READY:
                
                // Clears the table before requesting a fresh list, so entries from the previous
                // link do not survive; listeners get DATA_DELETED_ALL before the new data arrives.
                this.rfpCaptureDb.clearAll(); // Clear the existing data
                GenerateDataNotification("", DataNotificationEnum.DATA_DELETED_ALL);
                sendGetRfpCaptureList();
                break;
            default:
                break;
        }      
    }

    @Override
    public void processOmiMessage(OmiMessage msg)
    {
	// Only the five ids registered in the constructor are handled; any other id is ignored.
	switch (msg.id)
	{
            case GetRFPCaptureListResp:
                processGetRfpCaptureListResp(msg);
                break;
                
            // Both delete replies share one handler, because only their error case is acted on.
            case DeleteRFPCaptureListResp:
            case DeleteRFPCaptureListElemResp:
                processDeleteRFPCaptureListResp(msg);
                break;
                
            case EventRFPCapture:
                processEventRfpCapture(msg);
                break;
                
            case EventRFPConnectAttempt:
                processRfpConnectAttempt(msg);
                break;

            default:
                break;
	}
        
    } 

    /*********************************************************************
    --> GetRFPCaptureList()
    --> GetRFPCaptureListResp() [extensible]
    -> CapturedRFPType[]
    --> CapturedRFPType
    - ethAddr
    - ipAddr
    - hwType
    - hasWlan
    - radioType
    - outdoorType
    - hasFreqShift 
    *********************************************************************/
    private void processGetRfpCaptureListResp(OmiMessage msg)
    {
        // responded with errorcode
        //
        String errCodeStr;
        OmiMessage capturedFrpElem;
        
        // check for error attribute
        errCodeStr = msg.getAttribVal(OmiMessage.attribIds.errCode.name());
        // ENoEnt counts as an empty list and is reported as an ordinary RFP_CAPTURE_LIST_RESP; any
        // other code goes to the error listeners. In either case no records are processed, and a
        // code that names no errorCodes constant makes valueOf throw IllegalArgumentException.
        if (errCodeStr != null)
        {
            // process error
            OmiMessage.errorCodes rc = OmiMessage.errorCodes.valueOf(errCodeStr);
            if (rc == OmiMessage.errorCodes.ENoEnt)
            {
                GenerateDataNotification("", DataNotificationEnum.RFP_CAPTURE_LIST_RESP);
            }
            else
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("CapturedRFPTypeResp error '%s'", errCodeStr));
                GenerateErrorNotification("", DataNotificationEnum.RFP_CAPTURE_LIST_RESP, msg);
            }
            return;
        }
        
        // The captured elements form a chain linked by getNext; each one is merged on its own and
        // gets its own notification.
        capturedFrpElem = msg.getSubElement();
        if (capturedFrpElem == null)
        {
            // Only logged; the loop below then runs zero times.
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetRfpCaptureListResp - no CapturedRFPType elem");
        }
        
        // Extract all RFP CapturedRFPType traps
        while (capturedFrpElem != null)
        {
            processCapturedRfp(capturedFrpElem);
            capturedFrpElem = capturedFrpElem.getNext();
         }
        
    }
    
    private void processDeleteRFPCaptureListResp(OmiMessage msg)
    {
        String errCode;
        
        //Delete should'nt create an error message. So if this would be the case
        //then inform listener to react accordingly.
        errCode = msg.getAttribVal(OmiMessage.attribIds.errCode.name());
	// A reply without errCode counts as success and produces no notification.
	if (errCode != null)
	{
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("%s error '%s'", msg.id.name(), errCode));
            GenerateErrorNotification("", DataNotificationEnum.DELETE_RFP_CAPTURE_LIST_RESP, msg);
	}
    }
    
    /*********************************************************************
    --> EventRFPCapture[extensible]
    -> CapturedRFPType
	-- ethAddr
    	-- ipAddr
	-- hwType
    *********************************************************************/
    private void processEventRfpCapture(OmiMessage evtMsg)
    {
        OmiMessage capturedFrpElem;
        String ethAddr;
        
        // Only this first sub-element is looked at; any further elements in the event are ignored.
        capturedFrpElem = evtMsg.getSubElement(); // Get the first RFP element

        if (capturedFrpElem != null)
        {
            // The deleted flag on the event decides between removing the record and merging it.
            if (evtMsg.getAttribValBool(OmiMessage.attribIds.deleted.name()) == true)
            {
                // A deleted event whose element id is not rfp is dropped silently.
                if (capturedFrpElem.id == OmiMessage.elemIds.rfp)
                {
                    if ((ethAddr = capturedFrpElem.getAttribVal(OmiMessage.CapturedRFPType.ethAddr.name())) != null)
                    {
                        this.rfpCaptureDb.delete(ethAddr);
                    }
                    // Sent for every rfp element, even when ethAddr is absent, in which case null
                    // is passed; it is also sent when no record matched.
                    GenerateDataNotification(ethAddr, DataNotificationEnum.DATA_DELETED);
                }
            }
            else
            {
                processCapturedRfp(capturedFrpElem);
            }
        }
        else // wrong format
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventRfpCapture - no CapturedRFPType elem");
        }
    }
    
    /*********************************************************************
    --> EventRFPConnectAttempt[extensible]
    - ethAddr
    - ipAddr
    - hasWlan
    *********************************************************************/
    private void processRfpConnectAttempt(OmiMessage evtMsg)
    {
        // This event carries the attributes on the message itself, so the whole message is merged
        // rather than a sub-element.
        processCapturedRfp(evtMsg);
    }
    
    /*********************************************************************/
    private void processCapturedRfp(OmiMessage capturedFrpElem)
    {
        String attribVal;
        String ethAddr;
        RfpCaptureRecord capturedRfp;
        // Records whether the database must be written; a new record starts as true, so even an
        // element that carries only ethAddr gets stored.
        boolean changed = false;
        DataNotificationEnum notification;
        
        // marks if new data has been added or change of existing data
        notification = DataNotificationEnum.DATA_CHANGED;

        // Lookup existing RfpCapture data record
        if ((ethAddr = capturedFrpElem.getAttribVal(OmiMessage.CapturedRFPType.ethAddr.name())) == null)
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CapturedRFPType elem does no contain field 'ethAddr'");
            return;
        }
        // An existing record is updated in place, so the stored object changes as each field is
        // set, before add is called.
        if ((capturedRfp = this.rfpCaptureDb.getRecordByEthAddr(ethAddr)) == null)
        {
            capturedRfp = new RfpCaptureRecord(ethAddr);
            changed = true;
            notification = DataNotificationEnum.NEW_DATA;
        }
        
        // Check which attributes have been changed
        if ((attribVal = capturedFrpElem.getAttribVal(OmiMessage.CapturedRFPType.ipAddr.name())) != null)
        {
            if (!attribVal.equals(capturedRfp.ipAddr))
            {
                capturedRfp.ipAddr = attribVal;
                changed = true;
            }
        }
        if ((attribVal = capturedFrpElem.getAttribVal(OmiMessage.CapturedRFPType.hwType.name())) != null)
        {
            try
            {
                // An unparseable hardware type throws IllegalArgumentException, which is caught
                // below, so the old value stays.
                OmiMessage.RFPHwTypeType hwTypeNew = OmiMessage.RFPHwTypeType.getTypeFromStrRealHw(attribVal);
                if (capturedRfp.hwType != hwTypeNew)
                {
                    capturedRfp.hwType = hwTypeNew;
                    changed = true;
                }
            }
            catch (IllegalArgumentException ex)
            {
                // unknown hardware type is ignored
            }
        }
        Boolean boolVal;
        // A null result means the attribute is missing, so the stored boolean is kept instead of
        // being reset to false.
        if ((boolVal = capturedFrpElem.getAttribValBoolNotMandatory(OmiMessage.CapturedRFPType.hasWlan.name())) != null)
        {
            if (capturedRfp.hasWlan != boolVal)
            {
                capturedRfp.hasWlan = boolVal;
                changed = true;
            }
        }
        if ((attribVal = capturedFrpElem.getAttribVal(OmiMessage.CapturedRFPType.radioType.name())) != null)
        {
            try
            {
                // valueOf needs the exact constant name; unknown names are dropped by the catch
                // below.
                OmiMessage.RFPRadioTypeType radioTypeNew = OmiMessage.RFPRadioTypeType.valueOf(attribVal);
                if (capturedRfp.radioType != radioTypeNew)
                {
                    capturedRfp.radioType = radioTypeNew;
                    changed = true;
                }
            }
            catch (IllegalArgumentException ex)
            {
                // unknown radio type is ignored
            }
        }
        if ((boolVal = capturedFrpElem.getAttribValBoolNotMandatory(OmiMessage.CapturedRFPType.outdoorType.name())) != null)
        {
            if (capturedRfp.outdoorType != boolVal)
            {
                capturedRfp.outdoorType = boolVal;
                changed = true;
            }
        }
        if ((boolVal = capturedFrpElem.getAttribValBoolNotMandatory(OmiMessage.CapturedRFPType.hasFreqShift.name())) != null)
        {
            if (capturedRfp.hasFreqShift != boolVal)
            {
                capturedRfp.hasFreqShift = boolVal;
                changed = true;
            }
        }

        // An existing record with no changes triggers neither add nor a notification, so a
        // repeated identical capture event is silent.
        if (changed)
        {
            // Add or change data record
            if (this.rfpCaptureDb.add(capturedRfp) != null)
            {
                GenerateDataNotification(capturedRfp.ethAddr, notification);
            }
        }
    }
    
    public void setConfigState(String ethAddr, boolean configFailed)
    {
        boolean configFailedOld;
        RfpCaptureRecord capturedRfp;
        
        // An unknown ethAddr is ignored. For a known record, the re-add makes updateIndex send
        // INDEX_UPDATE, but the RfpCapture listeners get no notification.
        if ((capturedRfp = this.getCapturedRfpByEthAddr(ethAddr)) != null)
        {
            capturedRfp.configFailed = configFailed;
            this.rfpCaptureDb.add(capturedRfp);
        }
    }
    
    
}
