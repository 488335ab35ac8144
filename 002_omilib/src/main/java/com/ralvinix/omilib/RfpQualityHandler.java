/*
 * Keeps per-RFP quality statistics received over an OMI link in tables indexed by RFP id, readable
 * as rows through getRecordByIdx and getField. A start method subscribes to one kind of quality
 * event (media stream, IP or sync) and reads the existing records in pages of 20.
 * processOmiMessage merges each response into rfpQualityDb and requests the next page until a page
 * comes back short. All three kinds write into the same RfpQualityRecord for an RFP id, and each
 * kind fills only its own fields. Sync records also take sync state and cluster from GetRFP
 * replies and RFP events, and are mirrored into a second table that either shares the live record
 * objects or holds cloned snapshots, depending on syncTableModeSnapshot.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventFilterItems;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.RFPSyncStateType;
import com.ralvinix.omilib.OmiMessage.RFPType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

/**
 * RfpQualityHandler is responsible to process media stream and IP quality OMI messages, EventRFPMediaStreamQuality, 
 * GetRFPMediaStreamQualityResp, ResetRFPMediaStreamQualityResp, EventRFPIpQuality, GetRFPIpQualityResp, 
 * EventRFPSyncQuality, GetRFPSyncQualityResp, EventRFPState, GetRFPResp, EventRFPCnf OMI messages.
 * 
 */

public class RfpQualityHandler implements OmiManagementEventInterface, OmiMessageInterface {

    /* 
     * Two tables are kept: rfpQualityDb holds the records of the started quality type (media stream, IP or sync),
     * rfpQualityApplicationDb holds the sync quality records and follows rfpQualityDb unless the sync table is in
     * snapshot mode.
     * Methods updateRfpQualityApplicationDb, getRfpQualityApplicationDb and changeSyncTableModeSnapshot
     * set/read only the application table.
     */

    private static final int MAX_BULK_RECORDS = 20;

    /**
     * Callback for components that want media stream notifications; in this handler the only call
     * made is the DATA_BULK_READY notice when a paged media stream read ends.
     */
    public interface MediaStreamQualityNotificationInterface 
    {
        /**
         * For DATA_BULK_READY the recordId argument carries the number of rows in rfpQualityDb,
         * not an RFP id.
         */
        void processMediaStreamQualityDataNotification(int recordId, DataNotificationEnum dataNotificationType);
    }

    // Container for the quality information of one RFP (one table row)
    public static class RfpQualityRecord extends DataRecord {

    	/**
    	 * IDX_ constants are the column numbers passed to getField and the positions in
    	 * fieldNames; they run 0 to 23 without gaps.
    	 */
    	public static final int IDX_ID = 0;
    	public static final int IDX_CONNECTS = 1;
    	public static final int IDX_DURATION = 2;
    	public static final int IDX_PACKETS_RX = 3;
    	public static final int IDX_OCTETS_RX = 4;
    	public static final int IDX_PACKETS_TX = 5;
    	public static final int IDX_OCTETS_TX = 6;
    	public static final int IDX_PACKETS_LOST = 7;
    	public static final int IDX_MAX_JITTER = 8;
    	public static final int IDX_CONNECTED_TIME = 9;
    	public static final int IDX_CURRENT_RTT = 10;
    	public static final int IDX_MAX_RTT = 11;
    	public static final int IDX_COUNT = 12;
    	public static final int IDX_INTERVAL1 = 13;
    	public static final int IDX_INTERVAL2 = 14;
    	public static final int IDX_INTERVAL3 = 15;
    	public static final int IDX_INTERVAL4 = 16;
    	public static final int IDX_INTERVAL5 = 17;
    	public static final int IDX_SYNC_STATE = 18;
    	public static final int IDX_CLUSTER = 19;
    	public static final int IDX_STRONG_RELS = 20;
    	public static final int IDX_LOW_RELS = 21;
    	public static final int IDX_MAX_RSSI = 22;
    	public static final int IDX_MIN_RSSI = 23;
    	
        /**
         * setTableHeaderText uses this as its exclusive upper bound, so it must stay equal to
         * fieldNames.length and to the number of IDX_ constants.
         */
        public static final int NUMBER_OF_FIELDS = 24;
        
        /**
         * Static, so one header array is shared by every record and by both tables; position i
         * names the column that getField(i) returns.
         */
        private static String[] fieldNames = { "id", "connects", "duration",
            "RX packets", "RX octets", "TX packets", "TX octets",
            "lost packets", "max jitter", "connected time", "current RTT",
            "max RTT", "count", "interval1", "interval2", "interval3",
            "interval4","interval5", "sync state", "cluster",
            "strong rels", "low rels", "max RSSI", "min RSSI", };
        
        // Using methods setTableHeaderText and getFieldNames is possible configure headers to use GUI language for
        // every MS application.
        public static void setTableHeaderText(int idx, String headerText)
        {
            // An index outside 0..23 is ignored silently, and a change shows in every
            // RfpQualityDatabase at once.
            if(idx >= 0 && idx < NUMBER_OF_FIELDS){ fieldNames[idx] = headerText; }
        }
        
        public static String[] getFieldNames()
        {
        	// The array itself is returned, so a caller writing into it changes the headers of all
        	// tables.
        	return fieldNames;
        }
        
        /**
         * Media stream fields (connects to maxJitter) come from msQuality elements, IP fields
         * (connectedTime to interval5) from ipQuality elements, sync fields (strongRels to
         * minRSSI) from syncQuality elements; syncState and cluster come from rfp elements.
         */
        public int id;
        public int connects;
        public int duration;
        public int packetsRx;
        public int octetsRx;
        public int packetsTx;
        public int octetsTx;
        public int packetsLost;
        public int maxJitter;
        public int connectedTime;
        /**
         * Both RTT fields hold the received integer divided by 1000, so 2500 is stored as 2.5.
         */
        public float currentRTT;
        public float maxRTT;
        public int count;
        public int interval1;
        public int interval2;
        public int interval3;
        public int interval4;
        public int interval5;
        /**
         * Starts as Inactive and is changed only by processRfpCnfState.
         */
        public OmiMessage.RFPSyncStateType syncState;
        public int cluster;
        public int strongRels;
        public int lowRels;
        public int maxRSSI;
        public int minRSSI;
        
        /**
         * All-zero record with id 0 and state Inactive; clone starts from this and then overwrites
         * every field.
         */
        public RfpQualityRecord() 
        {
            id = 0;
            connects = 0;
            duration = 0;
            packetsRx = 0;
            octetsRx = 0;
            packetsTx = 0;
            octetsTx = 0;
            packetsLost = 0;
            maxJitter = 0;
            connectedTime = 0;
            currentRTT = 0;
            maxRTT = 0;
            count = 0;
            interval1 = 0;
            interval2 = 0;
            interval3 = 0;
            interval4 = 0;
            interval5 = 0;
            syncState = OmiMessage.RFPSyncStateType.Inactive;
            cluster = 0; 
            strongRels = 0;
            lowRels = 0;
            maxRSSI = 0;
            minRSSI = 0;
        }
        
        /**
         * Same defaults with the given id, which picks the record's slot in RfpQualityDatabase;
         * addRecord later drops ids outside 0..4095.
         */
        public RfpQualityRecord(int setId)
        {
            id = setId;
            connects = 0;
            duration = 0;
            packetsRx = 0;
            octetsRx = 0;
            packetsTx = 0;
            octetsTx = 0;
            packetsLost = 0;
            maxJitter = 0;
            connectedTime = 0;
            currentRTT = 0;
            maxRTT = 0;
            count = 0;
            interval1 = 0;
            interval2 = 0;
            interval3 = 0;
            interval4 = 0;
            interval5 = 0;
            syncState = RFPSyncStateType.Inactive;
            cluster = 0;
            strongRels = 0;
            lowRels = 0;
            maxRSSI = 0;
            minRSSI = 0;
        }

		/**
		 * Returns the column value boxed (Integer, Float or the sync state enum) so table code can
		 * treat all columns alike; an index outside 0..23 matches no case and gives null.
		 */
		@Override
		public Object getField(int index) 
		{
			Object ret = null;
			switch(index)
			{
			case IDX_ID:
	            ret = this.id;
				break;
			case IDX_CONNECTS:            
				ret = this.connects;
				break;
			case IDX_DURATION:            
				ret = this.duration;
				break;
			case IDX_PACKETS_RX:            
				ret = this.packetsRx;
				break;
			case IDX_OCTETS_RX:            
				ret = this.octetsRx;
				break;
			case IDX_PACKETS_TX:            
				ret = this.packetsTx;
				break;
			case IDX_OCTETS_TX:            
				ret = this.octetsTx;
				break;
			case IDX_PACKETS_LOST:            
				ret = this.packetsLost;
				break;
			case IDX_MAX_JITTER:            
				ret = this.maxJitter;
				break;
			case IDX_CONNECTED_TIME:            
				ret = this.connectedTime;
				break;
			case IDX_CURRENT_RTT:            
				ret = this.currentRTT;
				break;
			case IDX_MAX_RTT:            
				ret = this.maxRTT;
				break;
			case IDX_COUNT:            
				ret = this.count;
				break;
			case IDX_INTERVAL1:            
				ret = this.interval1;
				break;
			case IDX_INTERVAL2:            
				ret = this.interval2;
				break;
			case IDX_INTERVAL3:            
				ret = this.interval3;
				break;
			case IDX_INTERVAL4:            
				ret = this.interval4;
				break;
			case IDX_INTERVAL5:            
				ret = this.interval5;
				break;
			case IDX_SYNC_STATE:            
				ret = this.syncState;
				break;
			case IDX_CLUSTER:            
				ret = this.cluster;
				break;
			case IDX_STRONG_RELS:            
				ret = this.strongRels;
				break;
			case IDX_LOW_RELS:            
				ret = this.lowRels;
				break;
			case IDX_MAX_RSSI:            
				ret = this.maxRSSI;
				break;
			// Only the value handed to the table changes; the stored minRSSI keeps -100, so the
			// comparison in processRfpSyncQualityElem still sees the raw value.
			case IDX_MIN_RSSI:   
			    // A minimal RSSI of -100 is shown as 0
				if(minRSSI == -100){ ret = Integer.valueOf(0); }
				else { ret = this.minRSSI; }
				break;
			}
			return ret;
		}

        /**
         * All fields are primitives or an enum constant, so the copy shares no changeable state
         * with the source; the snapshot rebuild depends on this so a frozen row does not follow
         * later updates.
         */
        @Override
        public DataRecord clone()
        {
            RfpQualityRecord newRecord = new RfpQualityRecord();
            newRecord.id = this.id;
            newRecord.connects = this.connects;
            newRecord.duration = this.duration;
            newRecord.packetsRx = this.packetsRx;
            newRecord.octetsRx = this.octetsRx;
            newRecord.packetsTx = this.packetsTx;
            newRecord.octetsTx = this.octetsTx;
            newRecord.packetsLost = this.packetsLost;
            newRecord.maxJitter = this.maxJitter;
            newRecord.connectedTime = this.connectedTime;
            newRecord.currentRTT = this.currentRTT;
            newRecord.maxRTT = this.maxRTT;
            newRecord.count = this.count;
            newRecord.interval1 = this.interval1;
            newRecord.interval2 = this.interval2;
            newRecord.interval3 = this.interval3;
            newRecord.interval4 = this.interval4;
            newRecord.interval5 = this.interval5;
            newRecord.syncState = this.syncState;
            newRecord.cluster = this.cluster;
            newRecord.strongRels = this.strongRels;
            newRecord.lowRels = this.lowRels;
            newRecord.maxRSSI = this.maxRSSI;
            newRecord.minRSSI = this.minRSSI;
            return newRecord;
        }   

    }
    
    // The rfpQualityRecords is one-to-one relation between table index and RFP Id because RFP Id can have values 
    // from 0 to 4095
    public static class RfpQualityDatabase extends Database 
    {
        /**
         * Slot i holds the record whose id is i, or null; addRecord stores by record.id.
         */
        RfpQualityRecord[] rfpQualityRecords = new RfpQualityRecord[4096];
        /**
         * Occupied slots listed in ascending id order; only the first noOfRecords entries are
         * valid, and row idx maps to id rfpQualityIdx[idx].
         */
        int[] rfpQualityIdx = new int[4096];
        
        /**
         * Kept equal to the number of non-null slots by updateIndex, which runs after every add.
         */
        int noOfRecords = 0;
        
        // Database abstract overrides
        public DataRecord getRecordByIdx(int idx)
        {
            // idx is a row position, not an RFP id: with ids 5 and 9 stored, idx 1 returns the
            // record with id 9 and idx 2 returns null.
            DataRecord ret = null;
            if (idx >= 0 && idx < noOfRecords)
            {
                ret = rfpQualityRecords[rfpQualityIdx[idx]];
            }
            return ret;
        }
        /**
         * Direct slot lookup; null for an empty slot or an id outside 0..4095.
         */
        public RfpQualityRecord getRecordById(int recordId)
        {
            if (recordId >= 0 && recordId < 4096)
            {
                return rfpQualityRecords[recordId];
            }
            return null;
        }
        
        public int getRecordNumber()
        {
            return noOfRecords;
        } 

        /**
         * A full scan of all 4096 slots keeps the index in ascending id order whatever the
         * insertion order; it runs on every add, even when a slot is only replaced, and each run
         * sends INDEX_UPDATE.
         */
        public void updateIndex()
        {
            noOfRecords = 0;
            for (int i = 0; i < 4096; i++)
            {
                if (rfpQualityRecords[i] != null)
                {
                    rfpQualityIdx[noOfRecords++] = i;
                }
            }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }
        
        /**
         * Stores or replaces the record in its id slot and re-indexes; an id outside 0..4095 is
         * dropped without notice. Callers also re-add a record they changed in place, purely to
         * get the re-index and notification.
         */
        public void addRecord(RfpQualityRecord record)
        {
            if (record.id >= 0 && record.id < 4096)
            {
                rfpQualityRecords[record.id] = record;
                updateIndex();
            }
        }
        
        /**
         * Nulls only the slots listed in the index, which covers every stored record because each
         * add refreshes the index; it notifies even when the table was already empty.
         */
        public void clearAll()
        {
            for (int i = 0; i < noOfRecords; i++)
            {
                rfpQualityRecords[rfpQualityIdx[i]] = null;
            }
            noOfRecords = 0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        @Override
        public String [] getFieldNames() { return RfpQualityRecord.getFieldNames(); }
    }

    /**
     * Live table written by the responses and events of every running quality kind and by RFP
     * state updates.
     */
    private RfpQualityDatabase rfpQualityDb;
    
    /**
     * In real-time mode this holds the same record objects as rfpQualityDb; in snapshot mode it
     * holds clones made by updateRfpQualityApplicationDb.
     */
    private RfpQualityDatabase rfpQualityApplicationDb;
    
    /**
     * om is used only in the constructor to register for management events; omiHandler carries
     * every outgoing request.
     */
    private OmiManagement om;  
    private OmiHandler omiHandler;
    
    /**
     * One flag per quality kind, true while a read started with maxRecords above 1 is still
     * fetching pages; a short page clears it.
     */
    private boolean getMediaStreamBulkInProgress;
    private boolean getIpBulkInProgress;
    private boolean getSyncBulkInProgress;
    
    /**
     * False is real-time mode, where sync updates also reach rfpQualityApplicationDb; true freezes
     * that table until the next rebuild.
     */
    private boolean syncTableModeSnapshot;
    
    /**
     * LinkedList accepts null and duplicates; null entries are skipped when notifying and a
     * duplicate is notified twice.
     */
    private LinkedList<MediaStreamQualityNotificationInterface> mediaStreamListenerList;

    /**
     * Unconnected handler: om and omiHandler stay null and nothing is registered, so only the
     * table accessors are usable, since every send, start and stop method goes through omiHandler.
     */
    public RfpQualityHandler()
    {
        rfpQualityDb = new RfpQualityDatabase();
        rfpQualityApplicationDb = new RfpQualityDatabase();
        om = null;
        omiHandler = null;
        getMediaStreamBulkInProgress = false;
        getIpBulkInProgress = false;
        getSyncBulkInProgress = false;
        syncTableModeSnapshot = false;
        mediaStreamListenerList = new LinkedList<MediaStreamQualityNotificationInterface>();
    }
    
    /**
     * Takes the OMI handler from the management object and registers for link events and for the
     * ten message ids that processOmiMessage handles.
     */
    public RfpQualityHandler(OmiManagement setOm)
    {
    	mediaStreamListenerList = new LinkedList<MediaStreamQualityNotificationInterface>();
    	rfpQualityDb = new RfpQualityDatabase();
    	rfpQualityApplicationDb = new RfpQualityDatabase();
    	getMediaStreamBulkInProgress = false;
    	getIpBulkInProgress = false;
    	getSyncBulkInProgress = false;
    	syncTableModeSnapshot = false;
    	omiHandler = setOm.getOmiHandler();
    	om = setOm;
    	om.registerManagementEventListener(this);
    	// Register OMI notification handler
    	OmiMessage.elemIds.GetRFPMediaStreamQualityResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventRFPMediaStreamQuality.registerDataNotificationListener(this);
    	OmiMessage.elemIds.ResetRFPMediaStreamQualityResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.GetRFPIpQualityResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventRFPIpQuality.registerDataNotificationListener(this);
    	OmiMessage.elemIds.GetRFPSyncQualityResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventRFPSyncQuality.registerDataNotificationListener(this);
    	OmiMessage.elemIds.GetRFPResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventRFPCnf.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventRFPState.registerDataNotificationListener(this);
    }
    
    /**
     * Live table for display; its rows follow the ascending-id index.
     */
    public Database getRfpQualityDb()
    {
        return rfpQualityDb;
    }
    
    public RfpQualityRecord getRecordByRecordId(int setId)
    {
        return rfpQualityDb.getRecordById(setId);
    }
    
    /**
     * The cast holds because addRecord only accepts RfpQualityRecord objects.
     */
    public RfpQualityRecord getRecordByTableIdx(int setIdx)
    {
        return (RfpQualityRecord)rfpQualityDb.getRecordByIdx(setIdx);
    }
    
    public void registerMediaStreamQualityNotificationListener(MediaStreamQualityNotificationInterface omlni)
    {
        mediaStreamListenerList.add(omlni);
    }
    
    /**
     * Removes the first occurrence of the listener, if present.
     */
    public void deregisterMediaStreamQualityNotificationListener(MediaStreamQualityNotificationInterface omlni)
    {
        mediaStreamListenerList.remove(omlni);
    }
    
    /**
     * Calls each registered listener in registration order; with none registered only a spy
     * message is written.
     */
    private void GenerateMediaStreamDataNotification(int recordId, DataNotificationEnum dataNotificationType)
    {
    	if(mediaStreamListenerList.size() == 0)
        {
            UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating RFP media stream quality notification: No listener");
        }

		for (MediaStreamQualityNotificationInterface omlni : mediaStreamListenerList) 
		{
			if(omlni != null)
			{
				omlni.processMediaStreamQualityDataNotification(recordId, dataNotificationType);
			}
		}
    }
    
    /**
     * maxRecords of 1 leaves the bulk flag as it is, so this reply does not start paging by
     * itself.
     */
    public void sendGetRfpMediaStreamQualityRecord(int recordId)
    {
        sendGetRfpMediaStreamQualityBulk(recordId, 1);
    }
    
    /**
     * Asks for up to maxRecords media stream records starting at recordId; the reply arrives later
     * as GetRFPMediaStreamQualityResp in processOmiMessage.
     */
    public void sendGetRfpMediaStreamQualityBulk(int recordId, int maxRecords)
    {
        OmiMessage cmd = new OmiMessage(OmiMessage.elemIds.GetRFPMediaStreamQuality);
        cmd.addAttrib(OmiMessage.attribIds.id.name(), recordId);
        cmd.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
        // The in-progress flag makes the response handler request the next page; it is cleared
        // once a page comes back short. It is set before sending, as the response may be handled
        // on the link's thread before this call returns.
        if(maxRecords > 1)
        {
        	getMediaStreamBulkInProgress = true;
        }
        omiHandler.sendOmiMessage(cmd);
    }
    
    /**
     * Merges each msQuality element of a page into rfpQualityDb and returns the last merged id
     * when exactly MAX_BULK_RECORDS were merged, else 0. Elements of another type are logged and
     * not counted, so a page of 20 holding one of them counts 19 and ends paging.
     */
    private int processGetRfpMediaStreamQualityResp(OmiMessage msg)
    {
    	int processedMediaStreamQualityNumber = 0;
    	int lastRecordId = 0;
        for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpMediaStreamQualityElem(elem, DataNotificationEnum.NEW_DATA))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetRFPMediaStreamQualityResp with no RFP elem");
        	}
        	else 
        	{
        		lastRecordId = elem.getAttribValInt(OmiMessage.RfpQualityType.id.name());
        		processedMediaStreamQualityNumber++;
        	}
        }
        
        if(processedMediaStreamQualityNumber == MAX_BULK_RECORDS)
        {
        	// The page is in ascending id order, so its last element has the highest id of the page,
        	// e.g. 57, and the next request starts at 58.
        	RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(lastRecordId);
        	// The record was just added by the merge, so the lookup fails only for an id outside
        	// 0..4095, which then ends paging with 0.
        	if(rfpQualityRecord != null)
        	{
        		// Id of the last record of the page; the next bulk request starts after it
        		return ((Integer)rfpQualityRecord.getField(RfpQualityRecord.IDX_ID)).intValue();
        	}
        }
        // Zero means that all media stream quality records for all RFPs are processed
        return 0;
    }
    
    /**
     * Pushed updates are merged like a page, without paging or listener notification.
     */
    private void processEventRfpMediaStreamQuality(OmiMessage msg)
    {
    	for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpMediaStreamQualityElem(elem, DataNotificationEnum.DATA_CHANGED))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventRFPMediaStreamQuality with no RFP elem");
        	}
        }
    }

    /**
     * Finds or creates the record for the element's id and copies each media stream attribute that
     * is present; absent attributes keep their old values. Returns false and touches nothing when
     * the element is not msQuality.
     */
    private boolean processRfpMediaStreamQualityElem(OmiMessage msStr, DataNotificationEnum dataNotificationType)
    {
    	boolean added = false;
        if (msStr.id == OmiMessage.elemIds.msQuality) 
        {
            Integer elemId = msStr.getAttribValInt(OmiMessage.RfpQualityType.id.name());
            RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(elemId);
            // A new record enters the table only at addRecord below, so a new id becomes visible
            // with a single re-index.
            if (rfpQualityRecord == null) { rfpQualityRecord = new RfpQualityRecord(elemId); }

            Integer connects = msStr.getAttribValInt(OmiMessage.RfpQualityType.connects.name());
            if (connects != null && rfpQualityRecord.connects != connects.intValue())
                rfpQualityRecord.connects = connects.intValue();
            
            Integer duration = msStr.getAttribValInt(OmiMessage.RfpQualityType.duration.name());
            if (duration != null && rfpQualityRecord.duration != duration.intValue())
            	rfpQualityRecord.duration = duration.intValue();

            Integer packetsRx = msStr.getAttribValInt(OmiMessage.RfpQualityType.packetsRx.name());
            if (packetsRx != null && rfpQualityRecord.packetsRx != packetsRx.intValue())
            	rfpQualityRecord.packetsRx = packetsRx.intValue();

            Integer octetsRx = msStr.getAttribValInt(OmiMessage.RfpQualityType.octetsRx.name());
            if (octetsRx != null && rfpQualityRecord.octetsRx != octetsRx.intValue())
            	rfpQualityRecord.octetsRx = octetsRx.intValue();

            Integer packetsTx = msStr.getAttribValInt(OmiMessage.RfpQualityType.packetsTx.name());
            if (packetsTx != null && rfpQualityRecord.packetsTx != packetsTx.intValue())
            	rfpQualityRecord.packetsTx = packetsTx.intValue();

            Integer octetsTx = msStr.getAttribValInt(OmiMessage.RfpQualityType.octetsTx.name());
            if (octetsTx != null && rfpQualityRecord.octetsTx != octetsTx.intValue())
            	rfpQualityRecord.octetsTx = octetsTx.intValue();
            
            Integer packetsLost = msStr.getAttribValInt(OmiMessage.RfpQualityType.packetsLost.name());
            if (packetsLost != null && rfpQualityRecord.packetsLost != packetsLost.intValue())
            	rfpQualityRecord.packetsLost = packetsLost.intValue();

            Integer maxJitter = msStr.getAttribValInt(OmiMessage.RfpQualityType.maxJitter.name());
            if (maxJitter != null && rfpQualityRecord.maxJitter != maxJitter.intValue())
            	rfpQualityRecord.maxJitter = maxJitter.intValue();

            // For an existing record this rewrites the same slot; its effect is the re-index and
            // INDEX_UPDATE so views refresh.
            rfpQualityDb.addRecord(rfpQualityRecord);
            
            added = true;
        }
        return added;      
    }
    
    public void sendResetRFPMediaStreamQuality()
    {
    	// Uses id -1, the same value the subscriptions below pass as their RFP filter.
    	sendResetRFPMediaStreamQuality(-1);
    }

    /**
     * The reply is only checked for an errCode, which is logged; the table is not changed here,
     * and new values arrive through events or later reads.
     */
    public void sendResetRFPMediaStreamQuality(int setId)
    {
        OmiMessage cmd = new OmiMessage(OmiMessage.elemIds.ResetRFPMediaStreamQuality);
        cmd.addAttrib(OmiMessage.attribIds.id.name(), setId);
        omiHandler.sendOmiMessage(cmd);
    }
    
    /**
     * Subscribes before paging from id 0, so updates pushed while pages are still being read are
     * merged too.
     */
    public void startRfpMediaStreamQuality()
    {
        OmiMessage.sendSetEventSubscription(omiHandler, EventType.RFPMsQuality, EventFilterItems.rfpId, "-1");
        
        sendGetRfpMediaStreamQualityBulk(0, MAX_BULK_RECORDS);        
    }
    
    /**
     * rfpQualityDb is shared by all quality kinds, so this also removes rows filled by IP or sync
     * reads; rfpQualityApplicationDb keeps its rows.
     */
    public void stopRfpMediaStreamQuality()
    {
        OmiMessage.sendResetEventSubscription(omiHandler, EventType.RFPMsQuality, EventFilterItems.rfpId, "-1");
        rfpQualityDb.clearAll();
    }
    
    public void sendGetRfpIpQualityRecord(int recordId)
    {
        sendGetRfpIpQualityBulk(recordId, 1);
    }
    
    /**
     * Same paging protocol as the media stream request, tracked by getIpBulkInProgress, with the
     * flag set before sending for the same reason.
     */
    public void sendGetRfpIpQualityBulk(int recordId, int maxRecords)
    {
        OmiMessage cmd = new OmiMessage(OmiMessage.elemIds.GetRFPIpQuality);
        cmd.addAttrib(OmiMessage.attribIds.id.name(), recordId);
        cmd.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
        if(maxRecords > 1)
        {
        	getIpBulkInProgress = true;
        }
        omiHandler.sendOmiMessage(cmd);
    }
    
    /**
     * Same page handling as for media stream, for ipQuality elements; returns the last id of a
     * full page or 0.
     */
    private int processGetRfpIpQualityResp(OmiMessage msg)
    {
    	int processedIpQualityNumber = 0;
    	int lastRecordId = 0;
        for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpIpQualityElem(elem, DataNotificationEnum.NEW_DATA))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetRFPIpQualityResp with no RFP elem");
        	}
        	else 
        	{
        		lastRecordId = elem.getAttribValInt(OmiMessage.RfpQualityType.id.name());
        		processedIpQualityNumber++;
        	}
        }
        
        if(processedIpQualityNumber == MAX_BULK_RECORDS)
        {
        	RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(lastRecordId);
        	if(rfpQualityRecord != null)
        	{
        		// Id of the last record of the page; the next bulk request starts after it
        		return ((Integer)rfpQualityRecord.getField(RfpQualityRecord.IDX_ID)).intValue();
        	}
        }
        // Zero means that all IP quality records for all RFPs are processed
        return 0;
    }
    
    private void processEventRfpIpQuality(OmiMessage msg)
    {
    	for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpIpQualityElem(elem, DataNotificationEnum.DATA_CHANGED))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventRFPIpQuality with no RFP elem");
        	}
        }
    }

    /**
     * Like the media stream merge but for ipQuality elements and the IP fields; the two RTT
     * attributes are scaled before storing.
     */
    private boolean processRfpIpQualityElem(OmiMessage msStr, DataNotificationEnum dataNotificationType)
    {
    	boolean added = false;
        if (msStr.id == OmiMessage.elemIds.ipQuality) 
        {
            Integer elemId = msStr.getAttribValInt(OmiMessage.RfpQualityType.id.name());
            RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(elemId);
            if (rfpQualityRecord == null) { rfpQualityRecord = new RfpQualityRecord(elemId); }

            Integer connectedTime = msStr.getAttribValInt(OmiMessage.RfpQualityType.connectedTime.name());
            if (connectedTime != null && rfpQualityRecord.connectedTime != connectedTime.intValue())
            	rfpQualityRecord.connectedTime = connectedTime.intValue();
            
            Integer currentRTT = msStr.getAttribValInt(OmiMessage.RfpQualityType.currentRTT.name());
            if (currentRTT != null)
            {
            	// Float division keeps the fraction: an attribute of 1234 becomes 1.234.
            	float currentRTTValue = (float)currentRTT / 1000;
            	if(rfpQualityRecord.currentRTT != currentRTTValue)
            	{
            		rfpQualityRecord.currentRTT = currentRTTValue;
            	}
            }

            Integer maxRTT = msStr.getAttribValInt(OmiMessage.RfpQualityType.maxRTT.name());
            if (maxRTT != null)
            {
            	float maxRTTValue = (float)maxRTT / 1000;
            	if(rfpQualityRecord.maxRTT != maxRTTValue)
            	{
            		rfpQualityRecord.maxRTT = maxRTTValue;
            	}
            }
            
            Integer count = msStr.getAttribValInt(OmiMessage.RfpQualityType.count.name());
            if (count != null && rfpQualityRecord.count != count.intValue())
            	rfpQualityRecord.count = count.intValue();

            Integer interval1 = msStr.getAttribValInt(OmiMessage.RfpQualityType.interval1.name());
            if (interval1 != null && rfpQualityRecord.interval1 != interval1.intValue())
            	rfpQualityRecord.interval1 = interval1.intValue();

            Integer interval2 = msStr.getAttribValInt(OmiMessage.RfpQualityType.interval2.name());
            if (interval2 != null && rfpQualityRecord.interval2 != interval2.intValue())
            	rfpQualityRecord.interval2 = interval2.intValue();

            Integer interval3 = msStr.getAttribValInt(OmiMessage.RfpQualityType.interval3.name());
            if (interval3 != null && rfpQualityRecord.interval3 != interval3.intValue())
            	rfpQualityRecord.interval3 = interval3.intValue();
            
            Integer interval4 = msStr.getAttribValInt(OmiMessage.RfpQualityType.interval4.name());
            if (interval4 != null && rfpQualityRecord.interval4 != interval4.intValue())
            	rfpQualityRecord.interval4 = interval4.intValue();

            Integer interval5 = msStr.getAttribValInt(OmiMessage.RfpQualityType.interval5.name());
            if (interval5 != null && rfpQualityRecord.interval5 != interval5.intValue())
            	rfpQualityRecord.interval5 = interval5.intValue();

            rfpQualityDb.addRecord(rfpQualityRecord);
            
            added = true;
        }
        return added;      
    }
    
    /**
     * Subscribes to IP events, then pages from id 0 in steps of MAX_BULK_RECORDS.
     */
    public void startRfpIpQuality()
    {
        OmiMessage.sendSetEventSubscription(omiHandler, EventType.RFPIpQuality, EventFilterItems.rfpId, "-1");
        
        sendGetRfpIpQualityBulk(0, MAX_BULK_RECORDS);        
    }
    
    public void stopRfpIpQuality()
    {
        OmiMessage.sendResetEventSubscription(omiHandler, EventType.RFPIpQuality, EventFilterItems.rfpId, "-1");
        rfpQualityDb.clearAll();
    }
    
    public void sendGetRfpSyncQualityRecord(int recordId)
    {
        sendGetRfpSyncQualityBulk(recordId, 1);
    }
    
    /**
     * Paging is tracked by getSyncBulkInProgress; the flag is set before the send for the same
     * reason as the media stream request.
     */
    public void sendGetRfpSyncQualityBulk(int recordId, int maxRecords)
    {
        OmiMessage cmd = new OmiMessage(OmiMessage.elemIds.GetRFPSyncQuality);
        cmd.addAttrib(OmiMessage.attribIds.id.name(), recordId);
        cmd.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
        if(maxRecords > 1)
        {
        	getSyncBulkInProgress = true;
        }
        omiHandler.sendOmiMessage(cmd);
    }
    
    /**
     * Merges a page of syncQuality elements like the other kinds and, for each merged one, sends a
     * GetRFP with state whose reply fills syncState and cluster. The record is added before the
     * request goes out, so it exists when the reply arrives; processRfpCnfState skips ids without
     * a record.
     */
    private int processGetRfpSyncQualityResp(OmiMessage msg)
    {
    	int processedSyncQualityNumber = 0;
    	int lastRecordId = 0;
        for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpSyncQualityElem(elem, DataNotificationEnum.NEW_DATA))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetRFPSyncQualityResp with no RFP elem");
        	}
        	else 
        	{
        		// One GetRFP per merged RFP, so a full page sends 20 extra requests.
        		sendRfpReqWithState(elem.getAttribValInt(OmiMessage.RfpQualityType.id.name()));
        		lastRecordId = elem.getAttribValInt(OmiMessage.RfpQualityType.id.name());
        		processedSyncQualityNumber++;
        	}
        }
        
        if(processedSyncQualityNumber == MAX_BULK_RECORDS)
        {
        	RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(lastRecordId);
        	if(rfpQualityRecord != null)
        	{
        		// Id of the last record of the page; the next bulk request starts after it
        		return ((Integer)rfpQualityRecord.getField(RfpQualityRecord.IDX_ID)).intValue();
        	}
        }
        // Zero means that all sync quality records for all RFPs are processed
        return 0;
    }
    
    private void processEventRfpSyncQuality(OmiMessage msg)
    {
    	for (OmiMessage elem = msg.getSubElement(); elem != null; elem = elem.getNext()) 
        {
        	if (!processRfpSyncQualityElem(elem, DataNotificationEnum.DATA_CHANGED))
        	{
        		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventRFPSyncQuality with no RFP elem");
        	}
        }
    }

    /**
     * Merges the sync fields, then in real-time mode puts the same record object into
     * rfpQualityApplicationDb, so a later in-place change is seen in both tables.
     */
    private boolean processRfpSyncQualityElem(OmiMessage msStr, DataNotificationEnum dataNotificationType)
    {
    	boolean added = false;
        if (msStr.id == OmiMessage.elemIds.syncQuality) 
        {
            Integer elemId = msStr.getAttribValInt(OmiMessage.RfpQualityType.id.name());
            RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(elemId);
            if (rfpQualityRecord == null) { rfpQualityRecord = new RfpQualityRecord(elemId); }

            Integer strongRels = msStr.getAttribValInt(OmiMessage.RfpQualityType.strongRels.name());
            if (strongRels != null && rfpQualityRecord.strongRels != strongRels.intValue())
            	rfpQualityRecord.strongRels = strongRels.intValue();
            
            Integer lowRels = msStr.getAttribValInt(OmiMessage.RfpQualityType.lowRels.name());
            if (lowRels != null && rfpQualityRecord.lowRels != lowRels.intValue())
            	rfpQualityRecord.lowRels = lowRels.intValue();

            Integer maxRSSI = msStr.getAttribValInt(OmiMessage.RfpQualityType.maxRSSI.name());
            if (maxRSSI != null && rfpQualityRecord.maxRSSI != maxRSSI.intValue())
            	rfpQualityRecord.maxRSSI = maxRSSI.intValue();

            Integer minRSSI = msStr.getAttribValInt(OmiMessage.RfpQualityType.minRSSI.name());
            if (minRSSI != null && rfpQualityRecord.minRSSI != minRSSI.intValue())
            	rfpQualityRecord.minRSSI = minRSSI.intValue();

            rfpQualityDb.addRecord(rfpQualityRecord);
            
            // If oMM is not in synchronization mode table snapshot update table
            if(syncTableModeSnapshot == false)
            {
            	// Add synchronization record in application database (Table with the same content when Real-Time
            	// option for synchronization is selected)
            	rfpQualityApplicationDb.addRecord(rfpQualityRecord);
            }
            
            added = true;
        }
        return added;      
    }
    
    /**
     * Unlike the other kinds, each merged sync record here also triggers a GetRFP request.
     */
    public void startRfpSyncQuality()
    {
        OmiMessage.sendSetEventSubscription(omiHandler, EventType.RFPSyncQuality, EventFilterItems.rfpId, "-1");
        
        sendGetRfpSyncQualityBulk(0, MAX_BULK_RECORDS);        
    }
    
    /**
     * Clears only rfpQualityDb; the application table keeps its snapshot copies or shared objects.
     */
    public void stopRfpSyncQuality()
    {
        OmiMessage.sendResetEventSubscription(omiHandler, EventType.RFPSyncQuality, EventFilterItems.rfpId, "-1");
        rfpQualityDb.clearAll();
    }


    /**
     * Only LINK_READY is acted on: the live table is emptied, while the paging flags and the
     * application table stay as they are.
     */
    @Override
    public void processManagementEvent(OmiManagementEventEnum managementEvent) {
        if (managementEvent == OmiManagementEventEnum.LINK_READY) {
            rfpQualityDb.clearAll();        	            
        }
    }

	/**
	 * For each get response the page is merged first; only while a paged read is running is the
	 * next page requested from the returned id plus one, or the flag cleared. E.g. a full page
	 * ending at id 130 asks for 20 more from 131; a page of 7 ends paging.
	 */
	@Override
	public void processOmiMessage(OmiMessage msg) 
	{
		switch (msg.id) 
		{
		case GetRFPMediaStreamQualityResp:
		    // 0 here means the page was short, which ends paging below.
		    int recordId = processGetRfpMediaStreamQualityResp(msg);
		    if(getMediaStreamBulkInProgress)
		    {
    		    // Knowing that when in given bulk are less than 'MAX RECORDS' that means that are processed all records for parent
		        if(recordId > 0) 
		        {
		            // To go on next parent
		            sendGetRfpMediaStreamQualityBulk(recordId + 1, MAX_BULK_RECORDS);
		        }
    		    else
    		    {
		        	getMediaStreamBulkInProgress = false;
		        	// Only the media stream read announces its end, passing the row count where
		        	// listeners get a record id.
		        	GenerateMediaStreamDataNotification(rfpQualityDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
    		    }
		    }
		    break;
		case EventRFPMediaStreamQuality:
			processEventRfpMediaStreamQuality(msg);
			break;
		case ResetRFPMediaStreamQualityResp:
			// No errCode means success; a value present is only logged.
			String errCode = msg.getAttribVal(attribIds.errCode.name());
			if(errCode != null)
			{
				UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, String.format("ResetRFPMediaStreamQualityResp with error '%s'", errCode));
			}
			break;
		case GetRFPIpQualityResp:
			// The highest record id of a full page, or 0; the next request starts at that id + 1.
			int ipRecordId = processGetRfpIpQualityResp(msg);
			if(getIpBulkInProgress)
			{
				// Knowing that when in given bulk are less than 'MAX RECORDS' that means that are processed all records for parent
				if(ipRecordId > 0) 
		        {
		            // To go on next parent
		            sendGetRfpIpQualityBulk(ipRecordId + 1, MAX_BULK_RECORDS);
		        }
			    else
			    {
			    	getIpBulkInProgress = false;
			    }
			}
			break;
		case EventRFPIpQuality:
			processEventRfpIpQuality(msg);
			break;
		case GetRFPSyncQualityResp:
			int syncRecordId = processGetRfpSyncQualityResp(msg);
			if(getSyncBulkInProgress)
			{
				// Knowing that when in given bulk are less than 'MAX RECORDS' that means that are processed all records for parent
				if(syncRecordId > 0) 
				{
					// To go on next parent
					sendGetRfpSyncQualityBulk(syncRecordId + 1, MAX_BULK_RECORDS);
				}
				else
				{
					getSyncBulkInProgress = false;
				}
			}
			break;
		case EventRFPSyncQuality:
			processEventRfpSyncQuality(msg);
			break;
		// The three RFP messages share one handler; execution then falls into default, which only
		// breaks.
		case GetRFPResp:
		case EventRFPCnf:
		case EventRFPState:
			processRfpCnfState(msg);
		default:
			break;
		}		
	}
	
	/**
	 * Updates syncState and cluster only for RFPs that already have a record in rfpQualityDb, so
	 * these messages never create rows. A record is re-added, and mirrored in real-time mode, only
	 * when one of the two values really changed, which avoids a re-index for repeated identical
	 * events.
	 */
	private void processRfpCnfState(OmiMessage msg)
	{
		Integer rfId;
		boolean modifiedData;
		for (OmiMessage omiMsg = msg.getSubElement(); omiMsg != null; omiMsg = omiMsg.getNext())
		{
			if (omiMsg.id == elemIds.rfp) // Add/Modify RF Port data
			{
				// parseInt throws NumberFormatException when the id attribute is absent or not
				// decimal text.
				rfId = Integer.parseInt(omiMsg.getAttribVal(RFPType.id.name()));
				RfpQualityRecord rfpQualityRecord = rfpQualityDb.getRecordById(rfId);	            
				if (rfpQualityRecord != null) 
				{
					modifiedData = false;
					if(omiMsg.getAttribVal(RFPType.syncState.name()) != null)
					{
						// valueOf needs the text to match an RFPSyncStateType constant name
						// exactly; other text throws IllegalArgumentException.
						RFPSyncStateType syncState = RFPSyncStateType.valueOf(omiMsg.getAttribVal(RFPType.syncState.name())); 
						if(rfpQualityRecord.syncState != syncState)
						{
							rfpQualityRecord.syncState = syncState;
							modifiedData = true;
						}
					}
					if(omiMsg.getAttribVal(RFPType.cluster.name()) != null)
					{
						int cluster = omiMsg.getAttribValInt(RFPType.cluster.name());
						if(rfpQualityRecord.cluster != cluster)
						{
							rfpQualityRecord.cluster = cluster;
							modifiedData = true;
						}
					}

					if(modifiedData)
					{
						// In snapshot mode the change reaches only the live record; the frozen
						// copy keeps the old state and cluster until the next rebuild.
						rfpQualityDb.addRecord(rfpQualityRecord);
						
						// If oMM is not in synchronization mode table snapshot update table
						if(syncTableModeSnapshot == false)
						{
							// Add synchronization record in application database (Table with the same content when 
							// Real-time option for synchronization is selected)
							rfpQualityApplicationDb.addRecord(rfpQualityRecord);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The reply comes back as GetRFPResp and is handled by processRfpCnfState.
	 */
	private void sendRfpReqWithState(int rfId)
	{
	 	OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetRFP);
		msg.addAttrib(attribIds.id.name(), rfId);
		msg.addAttrib(attribIds.withState.name(), true);
		omiHandler.sendOmiMessage(msg);        		
	}
	
	/* 
	 * Returns the sync quality application table.
	 * 1) Sync mode table snapshot: the table holds the last snapshot
	 * 2) Real-time sync mode: the table follows the source table rfpQualityDb
	 */
	public Database getRfpQualityApplicationDb() 
	{
        return rfpQualityApplicationDb;
    }
	
	public boolean getSyncTableModeSnapshot()
	{
		return syncTableModeSnapshot;
	}
	
	public void changeSyncTableModeSnapshot(boolean setSyncTableModeSnapshot)
	{
		// On any mode change the application table is rebuilt from the source table
		if(syncTableModeSnapshot != setSyncTableModeSnapshot)
		{
			// The rebuild runs only in snapshot mode, so the flag is set for it: entering snapshot
			// mode freezes copies of this moment's values, leaving it brings back missed changes.
			syncTableModeSnapshot = true;
			// With the flag forced true this always rebuilds with clones; leaving snapshot mode
			// copies the current live values, and later sync updates replace those copies with
			// shared objects one id at a time.
			updateRfpQualityApplicationDb();
			syncTableModeSnapshot = setSyncTableModeSnapshot;
		}
	}
	
	// This method supports activation of synchronization mode to be table snapshot
	public void updateRfpQualityApplicationDb()
	{
		// The application table is only rebuilt while synchronization mode table snapshot is enabled
		if(syncTableModeSnapshot)
		{
			// Counts the live rows still to copy, so the scan stops after the last one instead of
			// probing all 4096 positions.
			int rfpQualityDbRecordNumber = rfpQualityDb.getRecordNumber();
			// Emptied first, so RFPs that left the live table also leave the snapshot.
			rfpQualityApplicationDb.clearAll();
			if(rfpQualityDbRecordNumber > 0)
			{
				// recIndex is a row position for getRecordByIdx, not an RFP id. E.g. with 3 live
				// rows, positions 0, 1 and 2 are copied, the counter reaches 0 and the loop
				// breaks.
				for(int recIndex = 0; recIndex < 4096; recIndex++)
				{
					if(rfpQualityDb.getRecordByIdx(recIndex) != null)
					{
						// Copies of the record objects are stored, so the snapshot does not follow the source table.
						rfpQualityApplicationDb.addRecord((RfpQualityRecord)rfpQualityDb.getRecordByIdx(recIndex).clone());
						rfpQualityDbRecordNumber--;
					}
					if(rfpQualityDbRecordNumber == 0)
					{
						break;
					}
				}
			}
		}
	}
}
