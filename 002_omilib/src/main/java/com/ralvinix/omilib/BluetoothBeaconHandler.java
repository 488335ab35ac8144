/*
 * Keeps a local copy of the Bluetooth beacon records held by the gateway reached over OMI
 * messages, and turns local edits into OMI requests. start() clears the BtBeaconDatabase,
 * subscribes to beacon events and pages through the gateway's list MAX_DEVICE_PER_REQ records at a
 * time. processOmiMessage merges each response and event into the database, which rebuilds its
 * index and emits a change event, and then notifies the registered BtBeaconNotificationInterface
 * listeners. BtBeaconRec tracks edits through a changed flag that setField raises and
 * commitChanges clears, and only changed records are sent as set requests. Bulk change or delete
 * runs through the DataHandler base class, which calls sendNextChange or sendNextDelete for each
 * entry, while each set or delete reply calls checkSendBulk.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * OMI handler for Bluetooth Beacons.
 */
public class BluetoothBeaconHandler extends DataHandler implements OmiMessageInterface, OmiManagementEventInterface
{
	/* The builtin implementation reserves space for BUILTIN_MAX_BTB_STAT_DATA parallel stored statistic data sets of 
	 * Bluetooth beacons.
	 */
	public final static int BUILTIN_MAX_BTB_STAT_DATA = 6;

	/**
	 * Holds one beacon id and RSSI pair; both start at the invalid markers, so an unfilled entry
	 * differs from a measured one.
	 */
	public static class BTBStatisticData
	{
	    public int id = -1; 
	    public int rssi = BtBeaconRec.INVALID_RSSI; 
	}
	
	public static class BTClientStatisticData
	{ 
	    public int ppn = 0;
	    public String ethAddr = "";
	    /**
	     * The array gets BUILTIN_MAX_BTB_STAT_DATA slots that all start as null references, so
	     * entries must be created before their fields can be written.
	     */
	    public BTBStatisticData btLocStat[] = new BTBStatisticData[BUILTIN_MAX_BTB_STAT_DATA];
	};
	
    /**
     * Page size of the initial read: each GetBluetoothBeacon request asks for at most this many
     * records, and a reply with exactly this many items makes the handler request the next page.
     */
    private static final int MAX_DEVICE_PER_REQ = 20;
    
    private OmiHandler omiHandler = null;
    private BtBeaconDatabase btBeaconDb = null;
    /**
     * True from start() until a reply page holds fewer than MAX_DEVICE_PER_REQ records or stop()
     * runs; while it is set, a full page triggers the next request and sendBluetoothBeaconReq
     * refuses to send.
     */
    private boolean getReqInProgress = false;
    /**
     * Set by start() and not cleared by stop(), so a later LINK_READY event starts reading again;
     * processManagementEvent clears it only briefly, to get past the guard in start().
     */
    private boolean startFlag = false;
    /**
     * When true, LINK_READY starts the read even if start() was never called.
     */
    private boolean autoMode = false;
	/**
	 * Copy of the array passed to sendChangeDeleteBtBeacon; sendNextChange and sendNextDelete
	 * index into it by bulk position.
	 */
	private BtBeaconRec[] changeDeleteBeacons = null;
	
	/**
	 * A list of registered listeners for Bluetooth beacons notifications
	 */
	private LinkedList<BtBeaconNotificationInterface> listenerList = new LinkedList<BtBeaconNotificationInterface>();

	
	/**
	 * A class which describes a Bluetooth beacon record. 
	 */
    public static class BtBeaconRec extends DataRecord
    {
        /**
         * Marker for an unset id or rfpId; getField reports an unset rfpId as null, and
         * addBtBeacon and addBtdElem skip fields that hold it.
         */
        public static final int INVALID_ID = -1;
    	/**
    	 * Marker for an unset RSSI threshold, handled the same way as INVALID_ID for that field.
    	 */
    	public static final int INVALID_RSSI = -1000;

    	/**
    	 * Column indexes for getField and setField; each one equals the position of its header in
    	 * fieldNames, and NUMBER_OF_FIELDS is their count.
    	 */
    	public static final int IDX_ID = 0; 
    	public static final int IDX_ETH_ADDR = 1;
    	public static final int IDX_RFP_ID = 2; 
    	public static final int IDX_NAME = 3;
    	public static final int IDX_HIERARCHY1 = 4;
    	public static final int IDX_HIERARCHY2 = 5;
    	public static final int IDX_HIERARCHY3 = 6;
    	public static final int IDX_HIERARCHY4 = 7;
    	public static final int IDX_RSSI_THRESHOLD = 8;
    	public static final int IDX_CALIBRATION = 9;
    	public static final int IDX_STATE = 10;
    	public static final int IDX_CHECKPOINT = 11;
    	public static final int IDX_POSITIONED = 12;
    	
        public static final int NUMBER_OF_FIELDS = 13;

    	int id = INVALID_ID;
        int rfpId = INVALID_ID;
        String ethAddr = null;
        String name = null;
        String hierarchy1 = null;
        String hierarchy2 = null;
        String hierarchy3 = null;
        String hierarchy4 = null;
        int rssiThreshold = INVALID_RSSI;
        Integer calibration = null;
        OmiMessage.BtBeaconStateType state = null;
        Boolean checkpoint = null;
        
        /**
         * The positioning fields are public, are copied by clone and are not tracked by the
         * changed flag; addBtBeacon does not carry them into an existing record.
         */
        public boolean positioned = false;
        public int locatingXPos = 0;
        public int locatingYPos = 0;
        public int  locatingImageId = -1;
        
        /**
         * Raised by setField whenever a tracked field takes a different value and cleared only by
         * commitChanges; sendSetBluetoothBeacon sends nothing while it is false.
         */
        boolean changed = false;
        
        /**
         * Column header texts shared by all records and by the database; the array length must
         * stay equal to NUMBER_OF_FIELDS.
         */
        private static String[] fieldNames = {"id", "MAC address", "rfpId", "name", "hierarchy1", "hierarchy2", "hierarchy3", "hierarchy4", "rssi", "calibration", "state", "checkpoint", "positioned" };
        
        public static void setTableHeaderText(int field, String text)
        {
        	// Out-of-range indexes are ignored; because the static array is edited in place, every
        	// later getFieldNames call sees the new text.
        	if ((field >= 0) && (field < NUMBER_OF_FIELDS)) fieldNames[field] = text;
        }
        
        public static String[] getFieldNames()
        {
        	// Returns the shared array itself, not a copy, so a caller writing into it renames the
        	// headers for everyone.
        	return fieldNames;
        }
        
        /**
         * Returns one column as an object, boxing the int fields; an unknown index yields null.
         */
        public Object getField(int field)
        {
        	switch (field)
        	{
        		case IDX_ID:
        			return id;
        		case IDX_ETH_ADDR:
        			return ethAddr;
        		case IDX_RFP_ID:
        			// The unset marker becomes null, so callers see an empty value rather than -1.
        			if (rfpId == INVALID_ID) return null;
        			return rfpId;
        		case IDX_NAME:
        			return name;
        		case IDX_HIERARCHY1:
        			return hierarchy1;                  
        		case IDX_HIERARCHY2:
        			return hierarchy2;
        		case IDX_HIERARCHY3:
        			return hierarchy3;                    
        		case IDX_HIERARCHY4:
        			return hierarchy4;
        		case IDX_RSSI_THRESHOLD:
        			// The unset marker becomes null here as well, rather than -1000.
        			if (rssiThreshold == INVALID_RSSI) return null;
        			return rssiThreshold;
        		case IDX_CALIBRATION:
        			return calibration;
        		case IDX_STATE:
        			return state;
        		case IDX_CHECKPOINT:
        			return checkpoint;
        		case IDX_POSITIONED:
        			return positioned;
        	}
        	return null;
        }

	    /**
	     * Applies a value in two passes. The first switch casts the value to the type its column
	     * needs and returns with no change when the cast or unboxing fails, for example a String
	     * for IDX_ID or null for any int column. The second switch stores the value and raises
	     * changed only when it differs from the current one. An index outside the known columns
	     * does nothing.
	     */
	    @SuppressWarnings("boxing")
	    public void setField(int field, Object value)
	    {
	        // Each column case below fills and reads only its own variable, so these defaults
	        // never reach a stored field.
	        int valInt = 0;
	        String valString = null; 
	        Boolean valBool = false;
	        OmiMessage.BtBeaconStateType valEnum = null;
	        
	        switch (field)
	        {
	            case IDX_ID:
	            case IDX_RFP_ID:
	            case IDX_CALIBRATION:
	            case IDX_RSSI_THRESHOLD:
	                try
	                {
	                    // A null value passes the cast but fails when unboxed to int, and the
	                    // catch turns that into a silent return.
	                    valInt = (Integer) value;
	                }
	                catch(Exception e) { return; }
	            
	                break;
	            case IDX_ETH_ADDR:
	            case IDX_NAME:
	            case IDX_HIERARCHY1:
	            case IDX_HIERARCHY2:
	            case IDX_HIERARCHY3:
	            case IDX_HIERARCHY4:
	                try
	                {
	                    // A null string is accepted here and later clears the field.
	                    valString = (String) value;
	                }
	                catch(Exception e) { return; }
	            
	                break;
	            case IDX_STATE:
	                try
	                {
	                    valEnum = (OmiMessage.BtBeaconStateType) value;
	                }
	                catch(Exception e) { return; }
	            
	                break;
	            case IDX_CHECKPOINT:
	                try
	                {
	                    // A null Boolean is accepted here and can clear the checkpoint.
	                    valBool = (Boolean) value;
	                }
	                catch(Exception e) { return; }
	            
	                break;
	            case IDX_POSITIONED:
	            	/* Special handling: changeManagement not affected */
	            	try
	            	{
	            		// positioned is stored directly and the method returns early, so it never
	            		// raises changed and addBtdElem never sends it.
	            		positioned = (Boolean) value;
	            	}
	            	catch(Exception e) { return; }
	            	return;
	        }
	            
	        switch (field)
	        {
	            case IDX_ID:
	    	        if (id != valInt)
	    	        {
	    	        	changed = true;
	    	        	id = valInt;
	    	        }
	    	    	break;
	        
	        	case IDX_ETH_ADDR:
	        	    // String columns compare by content when both sides are non-null; otherwise
	        	    // they count as changed unless both are null. Example: a null ethAddr set to
	        	    // "x" raises changed, while null set to null returns with no change.
	        	    if ((valString != null) && (ethAddr != null))
	        	    {
	        	        if (ethAddr.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        ethAddr = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (ethAddr == null)) return;
	        	    
	        	        changed = true;
	        	        ethAddr = valString;
	        	    }
	        	    break;
	        
	        	case IDX_RFP_ID:
	        		if (rfpId != valInt)
	        		{
	        			changed = true;
	        			rfpId = valInt;
	        		}
	                break;

	        	case IDX_NAME:
	        	    if ((valString != null) && (name != null))
	        	    {
	        	        if (name.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        name = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (name == null)) return;
	        	    
	        	        changed = true;
	        	        name = valString;
	        	    }
	                break;

	            case IDX_HIERARCHY1:
	        	    if ((valString != null) && (hierarchy1 != null))
	        	    {
	        	        if (hierarchy1.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        hierarchy1 = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (hierarchy1 == null)) return;
	        	    
	        	        changed = true;
	        	        hierarchy1 = valString;
	        	    }
	                break;
	                
	            case IDX_HIERARCHY2:
	        	    if ((valString != null) && (hierarchy2 != null))
	        	    {
	        	        if (hierarchy2.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        hierarchy2 = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (hierarchy2 == null)) return;
	        	    
	        	        changed = true;
	        	        hierarchy2 = valString;
	        	    }
	                break;
	                
	            case IDX_HIERARCHY3:
	        	    if ((valString != null) && (hierarchy3 != null))
	        	    {
	        	        if (hierarchy3.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        hierarchy3 = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (hierarchy3 == null)) return;
	        	    
	        	        changed = true;
	        	        hierarchy3 = valString;
	        	    }
	                break;
	                
	            case IDX_HIERARCHY4:
	        	    if ((valString != null) && (hierarchy4 != null))
	        	    {
	        	        if (hierarchy4.equals(valString)) return;
	        	        
	        	        changed = true;
	        	        hierarchy4 = valString;
	        	    }
	        	    else
	        	    {
	        	        if ((valString == null) && (hierarchy4 == null)) return;
	        	    
	        	        changed = true;
	        	        hierarchy4 = valString;
	        	    }
	                break;

	            case IDX_RSSI_THRESHOLD:
	        		if (rssiThreshold != valInt)
	        		{
	        			changed = true;
	        			rssiThreshold = valInt;
	        		}
	                break;

	            case IDX_CALIBRATION:
	        		// A null calibration always counts as different, so the first integer written
	        		// raises changed, even when it is 0.
	        		if ((calibration == null) || (calibration.intValue() != valInt))
	        		{
	        			changed = true;
	        			calibration = valInt;
	        		}
	                break;

	            case IDX_STATE:
	        		if (state != valEnum)
	        		{
	        			changed = true;
	        			state = valEnum;
	        		}
	                break;
	                
	            case IDX_CHECKPOINT:
	        		if (checkpoint != valBool)
	        		{
	        			changed = true;
	        			checkpoint = valBool;
	        		}
	                break;
	        }
	    }

        public boolean getRecordChanged()
        {
        	return changed;
        }
        
        /**
         * Called after a record is built from a received message, because building it through
         * setField raises changed even though its data matches the gateway.
         */
        public void commitChanges()
        {
        	changed = false;
        }
        
	    /**
	     * Copies every field except changed, so the copy starts with changed false; strings, boxed
	     * values and the enum are shared references to immutable objects.
	     */
	    public DataRecord clone()
	    {
	    	BtBeaconRec ret = new BtBeaconRec();
	    	
	    	ret.id = id;
	    	ret.ethAddr = ethAddr;
	    	ret.rfpId = rfpId;
	    	ret.name = name;
	    	ret.hierarchy1 = hierarchy1;
	    	ret.hierarchy2 = hierarchy2;
	    	ret.hierarchy3 = hierarchy3;
	    	ret.hierarchy4 = hierarchy4;
	    	ret.rssiThreshold = rssiThreshold;
	    	ret.calibration = calibration;
	    	ret.state = state;
	    	ret.checkpoint = checkpoint;
	    	ret.locatingImageId = locatingImageId;
	        ret.locatingXPos = locatingXPos;
	    	ret.locatingYPos = locatingYPos;
	    	ret.positioned = positioned;
	    	
	    	return ret;
	    }
    }
    
	/**
	 * A class which represents a Bluetooth beacon database.
     * Fields of the record (BtBeaconRec) can be changed together with an index update after the change.
     * In addition a filter function can be applied on the database. Then only filtered records are part of an index update.
     * This index is synchronized with the indexes of the models.
     */
    public static class BtBeaconDatabase extends Database
    {
    	public static final int MAX_BT_BEACONS = 1024;
    	/**
    	 * maxBtBeacons is static, so the size given to the sized constructor also becomes the
    	 * capacity of any database that is created later with the default constructor.
    	 */
    	public static int maxBtBeacons = MAX_BT_BEACONS;
    	
    	/**
    	 * Slot array indexed directly by beacon id; a null slot means no record with that id.
    	 */
    	BtBeaconRec[] btBeacons;
    	/**
    	 * Filled by updateIndex with the ids of the visible records in ascending order; its first
    	 * noOfBtBeacons entries map a model row to a slot.
    	 */
    	int btBeaconsIdx[];
    	int noOfBtBeacons = 0;
    	/**
    	 * Highest id that holds a record, or -1 when empty; every scan loop stops here instead of
    	 * walking the whole array.
    	 */
    	int maxBtBeaconId = -1;
    	
    	public BtBeaconDatabase()
    	{
    		initialize();
    	}
    	
    	public BtBeaconDatabase(int maxBeaconNumber)
    	{
    		maxBtBeacons = maxBeaconNumber;
    		initialize();
    	}
    	
    	/**
    	 * Both arrays take their size from the static maxBtBeacons as it stands at construction.
    	 */
    	private void initialize()
    	{
    		btBeacons = new BtBeaconRec[maxBtBeacons];
    		btBeaconsIdx = new int[maxBtBeacons];
    	}
    	
        /**
         * Maps a row in the visible order to its record; a row at or beyond noOfBtBeacons gives
         * null.
         */
        public DataRecord getRecordByIdx(int recordIdx) 
        {
    		if ((recordIdx >= 0) && (recordIdx < noOfBtBeacons))
    		{
    			return btBeacons[btBeaconsIdx[recordIdx]];
    		}
        	return null;
        }

        /**
         * Looks up by beacon id and ignores the filter; an empty slot, or an id outside 0 to
         * maxBtBeacons - 1, gives null.
         */
        public BtBeaconRec getRecordById(int id) 
        {
    		if ((id >= 0) && (id < maxBtBeacons))
    		{
    			return btBeacons[id];
    		}
        	return null;
        }

		public int getRecordNumber() 
		{
			return noOfBtBeacons;	
		}

		@Override
		public void updateIndex() 
		{
			// The event names record id 0, so when slot 0 is visible the event's modelId becomes
			// its row.
			updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeEvent.DatabaseChangeType.BTD));
		}

		/**
		 * Rebuilds the visible index in one pass over slots 0 to maxBtBeaconId, keeping only
		 * matching records while filter 0 is active, and sets the event's modelId to the row of
		 * the record the event names. Example: records at ids 0, 3 and 7 with no filter and an
		 * event for id 7 give btBeaconsIdx 0, 3, 7, three rows and modelId 2. If the named record
		 * is absent or filtered out, modelId keeps the value it already had.
		 */
		public void updateIndex(DatabaseChangeEvent changeEvent)
		{
	    	int i;
	    	int modelPos = -1;
			
	    	noOfBtBeacons = 0;
	    	for (i = 0; i <= maxBtBeaconId; i++)
	    	{
	    	    if (btBeacons[i] != null)
	    	    {
			        if (getFilterActive(0))
			        {
			            if (filterMatch(btBeacons[i]))
			            {
			                if (changeEvent.recordId == i) modelPos = noOfBtBeacons;
			                btBeaconsIdx[noOfBtBeacons++] = i;
			            }
			        }
			        else
			        {
	                    if (changeEvent.recordId == i) modelPos = noOfBtBeacons;
	                    btBeaconsIdx[noOfBtBeacons++] = i;
	                }
	    	    }
	        }
	        
            if (modelPos != -1) changeEvent.modelId = modelPos;
	    	// The notification goes out on every rebuild, including those after deletes and
	    	// clears.
	    	generateChangeNotification(changeEvent);
		}

		/**
		 * Add or changes the Bluetooth beacon record and do an index update.
		 * @param record The record to be added or changed.
		 */
    	public void addBtBeacon(BtBeaconRec record)
    	{
    	    DatabaseChangeEvent changeEvent = null;
    		
    		int id = record.id;
    		
    		// Ids outside the slot range are dropped silently, with no index update and no event.
    		if ((id >= 0) && (id < maxBtBeacons))
    		{
    		    // An existing record is merged: only fields of the incoming record that hold a
    		    // value, not null and not an invalid marker, overwrite the stored ones, so a
    		    // partial update keeps the rest. The stored object stays in place and its changed
    		    // flag is not touched.
    		    if (btBeacons[id] != null)
    		    {
    		        changeEvent = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_CHANGED, id, DatabaseChangeEvent.DatabaseChangeType.BTD);
    		    
    		        if (record.ethAddr != null) btBeacons[id].ethAddr = record.ethAddr;
    		        if (record.rfpId != BtBeaconRec.INVALID_ID) btBeacons[id].rfpId = record.rfpId;
    		        if (record.name != null) btBeacons[id].name = record.name; 
    		        if (record.hierarchy1 != null) btBeacons[id].hierarchy1 = record.hierarchy1;
    		        if (record.hierarchy2 != null) btBeacons[id].hierarchy2 = record.hierarchy2;
    		        if (record.hierarchy3 != null) btBeacons[id].hierarchy3 = record.hierarchy3; 
    		        if (record.hierarchy4 != null) btBeacons[id].hierarchy4 = record.hierarchy4;
    		        if (record.rssiThreshold != BtBeaconRec.INVALID_RSSI) btBeacons[id].rssiThreshold = record.rssiThreshold;
    		        if (record.calibration != null) btBeacons[id].calibration = record.calibration;
    		        if (record.state != null) btBeacons[id].state = record.state;
    		        if (record.checkpoint != null) btBeacons[id].checkpoint = record.checkpoint;
    		    }
    		    else
    		    {
    		        changeEvent = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_ADDED, id, DatabaseChangeEvent.DatabaseChangeType.BTD);
    		        // A new record is stored by reference, so later edits to the passed object
    		        // change the database entry.
    		        btBeacons[id] = record;
    		    }
	    		
	    		// Raising the bound before the rebuild lets updateIndex reach the new slot.
	    		if (id > maxBtBeaconId) maxBtBeaconId = id;
	    		updateIndex(changeEvent);
    		}
    	}
    	
    	/**
    	 * Delete Bluetooth beacon record
    	 * @param id The index of the record to delete.
    	 */
    	public void deleteBtBeacon(int id)
    	{
    		int i;
    		if ((id >= 0) && (id < maxBtBeacons))
    		{
    			btBeacons[id] = null;

    			// When the highest slot is emptied, the bound moves down to the next occupied
    			// slot, or to -1 if none is left. Example: with records at 2 and 5, deleting 5
    			// leaves maxBtBeaconId at 2.
    			if (id == maxBtBeaconId)
    			{
    				i = maxBtBeaconId;
    				while ((i >= 0) && (btBeacons[i] == null)) i--; 
        			maxBtBeaconId = i;
    			}
    		}

    		// The index is rebuilt and a RECORD_DELETED event sent even when id is out of range or
    		// the slot was already empty.
    		updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_DELETED, id, DatabaseChangeEvent.DatabaseChangeType.BTD));
    	}
    	
    	/**
    	 * Delete Bluetooth beacon record
    	 * @param ethAddr The MAC Address of the Bluetooth beacon record to delete.
    	 */
    	public void deleteBtBeacon(String ethAddr)
    	{
    		// Only the first record with this address is removed, and no match means no event; the
    		// argument must not be null, because equals is called on it.
    		for (int i = 0; i <= maxBtBeaconId; i++)
    		{
    			if ((btBeacons[i] != null) && ethAddr.equals(btBeacons[i].ethAddr))
    			{
    				deleteBtBeacon(i);
    				break;
    			}
    		}
    	}

    	/**
    	 * Delete all Bluetooth beacon records which are connected to a specified RFP.
    	 * @param id The RFP identifier
    	 */
    	public void deleteBtBeaconsOnRfp(int id)
    	{
    		// The loop bound is read again on each pass, so it follows maxBtBeaconId as deletions
    		// lower it; each deleted record causes its own index rebuild and event.
    		for (int i = 0; i <= maxBtBeaconId; i++)
    		{
    			if ((btBeacons[i] != null) && (btBeacons[i].rfpId == id))
    			{
    				deleteBtBeacon(i);
    			}
    		}
    	}
    	
    	/**
    	 * Delete all Bluetooth beacon records
    	 */
    	public void clearAll()
    	{
    		int i;
    		
    		// Only slots up to the current bound can hold records, so clearing them empties the
    		// table, and a single INDEX_UPDATE rebuild follows.
    		for (i = 0; i <= maxBtBeaconId; i++) btBeacons[i] = null;
    		maxBtBeaconId = -1;
            updateIndex();
    	}
    	
        public String[] getFieldNames()
        {
        	return BtBeaconRec.getFieldNames();
        }
    }
    
    /**
     * maxBeacons sizes the database slot array, so beacon ids must be below it to be stored; OMI
     * listeners are registered last, after the database exists.
     */
    public BluetoothBeaconHandler(OmiManagement omiManagement, int maxBeacons)
	{
    	omiHandler = omiManagement.getOmiHandler();
		btBeaconDb = new BtBeaconDatabase(maxBeacons);
		omiManagement.registerManagementEventListener(this);
    	initialize();
	}
    
    /**
     * Same as the other constructor, except that auto decides whether LINK_READY starts reading
     * without an earlier start() call.
     */
    public BluetoothBeaconHandler(OmiManagement omiManagement, int maxBeacons, boolean auto)
	{
    	omiHandler = omiManagement.getOmiHandler();
		btBeaconDb = new BtBeaconDatabase(maxBeacons);
		omiManagement.registerManagementEventListener(this);
		autoMode = auto;
    	initialize();
	}
    
    /**
     * Registers listeners for the OMI messages which are relevant for the Bluetooth beacon handler
     */
	private void initialize()
	{
	    // These five message ids are the cases processOmiMessage handles; any other id falls
	    // through its switch.
	    OmiMessage.elemIds.GetBluetoothBeaconResp.registerDataNotificationListener(this);
	    OmiMessage.elemIds.CreateBluetoothBeaconResp.registerDataNotificationListener(this);
	    OmiMessage.elemIds.DeleteBluetoothBeaconResp.registerDataNotificationListener(this);
	    OmiMessage.elemIds.SetBluetoothBeaconResp.registerDataNotificationListener(this);
	    OmiMessage.elemIds.EventBluetoothBeaconCnf.registerDataNotificationListener(this);
	}
	
	/**
     * Register a Bluetooth Beacons notification handler
     * 
     * @param omiNotification The notification handler
     */
    public void registerDataNotificationListener(BluetoothBeaconHandler.BtBeaconNotificationInterface omiNotification)
    {
        // Duplicates are not checked, so a listener added twice is called twice for each
        // notification.
        listenerList.add(omiNotification);
    }

    /**
     * Unregister a Bluetooth Beacons notification handler
     * @param omiNotification The notification handler
     */
    public void deregisterDataNotificationListener(BluetoothBeaconHandler.BtBeaconNotificationInterface omiNotification)
    {
        // Removes one occurrence; a listener that was never registered is ignored.
        listenerList.remove(omiNotification);
    }
    
    /**
     * The interface for the data change notification. All registered modules implementing
     * this interface receive a notification whenever Bluetooth beacon data changes.
     */
    public interface BtBeaconNotificationInterface
    {  
        /**
         * The callback method for data notifications. Called whenever data changes
         * 
         * @param index   Index of the entry where the change occurred
         * @param changed Kind of the notification
         * @see DataNotificationEnum
         */
    	void processBtdDataNotification(
                                        final int index, 
                                        final DataNotificationEnum changed);
    	
    	/**
    	 * Called instead of processBtdDataNotification when a reply carries an errCode; msg is the
    	 * whole reply, so the listener can read its details.
    	 */
    	void processBtdDataErrorNotification(
                                        final int index, 
                                        final DataNotificationEnum changed,
                                        final OmiMessage msg);
    }
    
    /**
     * Calls every listener in registration order and skips null entries; with no listeners only a
     * trace line is written.
     */
    private void GenerateDataNotification(int id, DataNotificationEnum changed)
	{
	    // Send data change notification
	    if (listenerList.size() == 0) UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating Bluetooth beacon notification: No listener");
	
	    Iterator<BluetoothBeaconHandler.BtBeaconNotificationInterface> iter = listenerList.iterator();
	
	    while (iter.hasNext())
	    {
	        BluetoothBeaconHandler.BtBeaconNotificationInterface omiNotification = iter.next();
	        if (omiNotification != null) omiNotification.processBtdDataNotification(id, changed);
	    }
	}
    
    /**
     * Works like GenerateDataNotification, but calls the error callback and passes on the failing
     * reply.
     */
    private void GenerateErrorNotification(int id, DataNotificationEnum changed, OmiMessage omiMsg)
	{
	    // Send data change notification
	    if (listenerList.size() == 0) UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating Bluetooth beacon error notification: No listener");
	
	    Iterator<BluetoothBeaconHandler.BtBeaconNotificationInterface> iter = listenerList.iterator();
	
	    while (iter.hasNext())
	    {
	        BluetoothBeaconHandler.BtBeaconNotificationInterface omiNotification = iter.next();
	        if (omiNotification != null) omiNotification.processBtdDataErrorNotification(id, changed, omiMsg);
	    }
	}
    
    /**
     * Get the Bluetooth beacon database.
     * @see BtBeaconRec
     * @see Database
     * @return The Bluetooth beacon database.
     */
	public Database getDb() {return btBeaconDb; }

	/**
	 * Asks for up to MAX_DEVICE_PER_REQ records starting at beginDevId; processOmiMessage chains
	 * these calls until a short page arrives.
	 */
	private void sendGetBluetoothBeacons(int beginDevId)
    {
		OmiMessage omiMsg = new OmiMessage(OmiMessage.elemIds.GetBluetoothBeacon);
		omiMsg.addAttrib(OmiMessage.BtBeaconType.id.name(), beginDevId);
	    omiMsg.addAttrib(OmiMessage.attribIds.maxRecords.name(), MAX_DEVICE_PER_REQ);
	    omiHandler.sendOmiMessage(omiMsg);
    }
	
	/**
	 * Get a Bluetooth Beacon record from the Gateway 
	 * @param id Identifier of the Bluetooth beacon
	 * @return false if another request is in progress, otherwise true
	 */
	public boolean sendBluetoothBeaconReq(int id)
	{
	    // Refused during the paged read, because its reply is a GetBluetoothBeaconResp handled by
	    // the same code and a one-item reply would be taken as the last page. Outside a paged read
	    // the reply is merged into the database with no listener notification, since its item
	    // count differs from MAX_DEVICE_PER_REQ and getReqInProgress is false.
	    if (!getReqInProgress)
	    {
	    	OmiMessage omiMsg = new OmiMessage(OmiMessage.elemIds.GetBluetoothBeacon);
			omiMsg.addAttrib(OmiMessage.BtBeaconType.id.name(), id);
	        omiHandler.sendOmiMessage(omiMsg);
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Create a Bluetooth Beacon Record in the Gateway
	 * @param beacon The Bluetooth beacon record to create
	 */
	public void sendCreateBluetoothBeacon(BtBeaconRec beacon)
	{
		// No seq is attached, so a failed reply is reported with index -1.
		OmiMessage omiMsg = new OmiMessage(OmiMessage.elemIds.CreateBluetoothBeacon);
		addBtdElem(omiMsg, beacon);
		omiHandler.sendOmiMessage(omiMsg);
	}
	
	/**
	 * Send changed Bluetooth beacon data to the Gateway
	 * @param beacon The Bluetooth beacon record to change
	 * @return True on successfully issued request, false if record has not changed. 
	 */
	public boolean sendSetBluetoothBeacon(BtBeaconRec beacon)
	{
		// An unchanged record is not sent and gives false; the changed flag of the passed record
		// stays set after sending.
		if (beacon.getRecordChanged())
		{
			OmiMessage omiMsg = new OmiMessage(OmiMessage.elemIds.SetBluetoothBeacon);
			// The beacon id travels as seq so that a failed reply can be reported against it.
			omiMsg.addAttrib(OmiMessage.attribIds.seq.name(), beacon.id);
			addBtdElem(omiMsg, beacon);
			omiHandler.sendOmiMessage(omiMsg);
			return true;
		}
		return false;
	}
	
	/**
	 * Delete a Bluetooth beacon record in the Gateway
	 * @param id Identifier of the Bluetooth beacon
	 */
	public void sendDeleteBluetoothBeacon(int id)
	{
		OmiMessage omiMsg = new OmiMessage(OmiMessage.elemIds.DeleteBluetoothBeacon);
	    // The id is sent twice: as the target id, and as seq, which processOmiMessage reads back
	    // from the reply to know which local record to remove.
	    omiMsg.addAttrib(OmiMessage.attribIds.seq.name(), id);
	    omiMsg.addAttrib(OmiMessage.attribIds.id.name(), id);
	    omiHandler.sendOmiMessage(omiMsg);
	}
	
	/**
     * This method starts the change / delete action of a selected members of the Bluetooth beacon database
     * @param sendType       The kind of bulk action (change or delete)
     * @param beacons  		 A set of records with the selected Bluetooth Beacons
     * @param callback       Callback for completion
     * @return               true if the action has been started, false otherwise
     */
    public boolean sendChangeDeleteBtBeacon(SendBulkActionType sendType, BtBeaconRec[] beacons, DataHandlerSendBulkInterface callback)
    {
    	// Null or empty input starts nothing.
    	if ((beacons == null) || (beacons.length == 0)) return false;
    	
    	// The array copy is shallow: the caller may reuse its array, but the records themselves
    	// stay shared with the caller.
    	changeDeleteBeacons = beacons.clone();
    	return startSendBulk(sendType, changeDeleteBeacons.length, callback);
    }
    
    /** 
     * This method cancels a running change / delete action
     */
    public void cancelChangeDeleteBtBeacon()
    {
    	stopSendBulk();
    }
    
    @Override
    /** 
     * This method sends a request to change the attributes of a Bluetooth beacon; only for {@link DataHandler}
     * @param index  Index of the Bluetooth Beacon to send in the beacons array of the sendChangeDeleteBtBeacon method
     */
    protected void sendNextChange(int index)
    {
    	// A record with no pending changes sends no request, so no SetBluetoothBeaconResp will
    	// call checkSendBulk for it, and skipSendBulk is called instead.
    	if (!sendSetBluetoothBeacon(changeDeleteBeacons[index]))
    		skipSendBulk();
    }

    @Override
    /** 
     * This method sends a request to delete a Bluetooth beacon; only for {@link DataHandler}
     * @param index  Index of the Bluetooth Beacon to send in the beacons array of the sendChangeDeleteBtBeacon method
     */
    protected void sendNextDelete(int index)
    {
    	// Only the id of the selected record is used for the delete request.
    	sendDeleteBluetoothBeacon(changeDeleteBeacons[index].id);
    }
    
    /**
     * Start to read Bluetooth beacons
     */
    public void start()
    {
    	// A second call while started does nothing; processManagementEvent clears the flag first
    	// when it needs a restart.
    	if (!startFlag)
    	{
	        // Clearing first means the paged read rebuilds the table from the gateway data alone.
	        btBeaconDb.clearAll();

	        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.BluetoothCnf, null, null);  
	        /* Read the list of stored Bluetooth beacons incrementally */
	        sendGetBluetoothBeacons(0);
	        getReqInProgress = true;
	        startFlag = true;
    	}
    }
    
    /**
     * Stop Bluetooth beacon read
     */
    public void stop()
    {
    	// Clearing the flag stops paging at the next reply and suppresses its DATA_BULK_READY
    	// notification; startFlag stays set, so LINK_READY will start reading again.
    	getReqInProgress = false;
        OmiMessage.sendResetEventSubscription(omiHandler, OmiMessage.EventType.BluetoothCnf, null, null);  
    }
    
    /**
     * Builds a new record from a btb element through setField, so attributes of the wrong type are
     * dropped and the result has changed set; any other element gives null. Absent integer
     * attributes leave the invalid markers, and absent strings stay null.
     */
    private BtBeaconRec convertBtdElem(OmiMessage omiMsg)
    {
        BtBeaconRec ret;
        Integer id = null;
        String hierarchy1 = null;
        String hierarchy2 = null;
        String hierarchy3 = null;
        String hierarchy4 = null;
        String state = null;
        
        if (omiMsg.id == OmiMessage.elemIds.btb)
        {
        	ret = new BtBeaconRec();
        	
			// The one Integer variable is reused in turn for id, rfpId, rssi and calibration.
			id = omiMsg.getAttribValIntNotMandatory(OmiMessage.BtBeaconType.id.name());
        	if (id != null) ret.setField(BtBeaconRec.IDX_ID, id);

			id = omiMsg.getAttribValIntNotMandatory(OmiMessage.BtBeaconType.rfpId.name());
        	if (id != null) ret.setField(BtBeaconRec.IDX_RFP_ID, id);

        	id = omiMsg.getAttribValIntNotMandatory(OmiMessage.BtBeaconType.rssi.name());
        	if (id != null) ret.setField(BtBeaconRec.IDX_RSSI_THRESHOLD, id);

        	id = omiMsg.getAttribValIntNotMandatory(OmiMessage.BtBeaconType.calibration.name());
        	if (id != null) ret.setField(BtBeaconRec.IDX_CALIBRATION, id);
        	
        	ret.setField(BtBeaconRec.IDX_ETH_ADDR, omiMsg.getAttribVal(OmiMessage.BtBeaconType.ethAddr.name()));
        	ret.setField(BtBeaconRec.IDX_NAME, omiMsg.getAttribVal(OmiMessage.BtBeaconType.name.name()));
 			hierarchy1 = omiMsg.getAttribVal(OmiMessage.BtBeaconType.hierarchy1.name());
 			ret.setField(BtBeaconRec.IDX_HIERARCHY1, hierarchy1);
 			hierarchy2 = omiMsg.getAttribVal(OmiMessage.BtBeaconType.hierarchy2.name());
 			ret.setField(BtBeaconRec.IDX_HIERARCHY2, hierarchy2);
 			hierarchy3 = omiMsg.getAttribVal(OmiMessage.BtBeaconType.hierarchy3.name());
 			ret.setField(BtBeaconRec.IDX_HIERARCHY3, hierarchy3);
 			hierarchy4 = omiMsg.getAttribVal(OmiMessage.BtBeaconType.hierarchy4.name());
 			ret.setField(BtBeaconRec.IDX_HIERARCHY4, hierarchy4);

 			state = omiMsg.getAttribVal(OmiMessage.BtBeaconType.state.name());
 			// valueOf throws IllegalArgumentException for a state name that is not a
 			// BtBeaconStateType constant.
 			if (state != null) ret.setField(BtBeaconRec.IDX_STATE, OmiMessage.BtBeaconStateType.valueOf(state));
 			
 	        Boolean cp = omiMsg.getAttribValBoolNotMandatory(OmiMessage.BtBeaconType.checkpoint.name());
            if (cp != null) ret.setField(BtBeaconRec.IDX_CHECKPOINT, cp);

            return ret;
         }
         else
         {
         	return null;
         }
    }
    
    /**
     * Appends one btb sub element carrying only the fields that hold a value other than null or an
     * invalid marker; state and positioned are not written, and a null beacon adds nothing.
     */
    private void addBtdElem(OmiMessage omiMsg, BtBeaconRec beacon)
    {
    	if (beacon == null) return;
    	
    	OmiMessage btbMsg = omiMsg.addSubElement(OmiMessage.elemIds.btb);

    	if (beacon.id != BtBeaconRec.INVALID_ID) btbMsg.addAttrib(OmiMessage.BtBeaconType.id.name(), beacon.id);
    	if (beacon.rfpId != BtBeaconRec.INVALID_ID) btbMsg.addAttrib(OmiMessage.BtBeaconType.rfpId.name(), beacon.rfpId);
    	if (beacon.ethAddr != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.ethAddr.name(), beacon.ethAddr);
    	if (beacon.name != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.name.name(), beacon.name);
    	if (beacon.hierarchy1 != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.hierarchy1.name(), beacon.hierarchy1);
    	if (beacon.hierarchy2 != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.hierarchy2.name(), beacon.hierarchy2);
    	if (beacon.hierarchy3 != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.hierarchy3.name(), beacon.hierarchy3);
    	if (beacon.hierarchy4 != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.hierarchy4.name(), beacon.hierarchy4);
    	if (beacon.rssiThreshold != BtBeaconRec.INVALID_RSSI) btbMsg.addAttrib(OmiMessage.BtBeaconType.rssi.name(), beacon.rssiThreshold);
    	if (beacon.calibration != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.calibration.name(), beacon.calibration.intValue());
    	if (beacon.checkpoint != null) btbMsg.addAttrib(OmiMessage.BtBeaconType.checkpoint.name(), beacon.checkpoint.booleanValue());
    }
    
    @Override
    public void processManagementEvent(OmiManagementEventEnum omiEvent)
    {
        switch (omiEvent)
        {
            case LINK_READY:
            	// Restarts reading after the link comes up if start() ran before or auto mode is
            	// on; startFlag is cleared so start() passes its own guard, and other events are
            	// ignored.
            	if (startFlag || autoMode)
            	{
            		startFlag = false;
            		start();
            	}
                break;
            default:
                break;
        }
    }

    
    @Override
    /* OMI message received -> parse OMI message and update database */
    public void processOmiMessage(OmiMessage omiMsg)
    {
        BtBeaconRec device; 
        OmiMessage subMsg; 
        int lastDevId = 0, index = 0;
        
        switch (omiMsg.id)
        {
            case GetBluetoothBeaconResp:
    	        int itemNo = 0;
    	        subMsg = omiMsg.getSubElement();
    	        
            	while (subMsg != null)
            	{
                    // Each converted item is committed and merged, and each item that is stored
                    // rebuilds the index and sends a database event.
                    device = convertBtdElem(subMsg);
                    if (device != null)
                    {
                        // The last item's id is where the next page begins: a page ending at id 19
                        // leads to a request from id 20.
                        lastDevId = device.id;                    	
                        itemNo++;
                        device.commitChanges();
                        btBeaconDb.addBtBeacon(device);
                    }
                    subMsg = subMsg.getNext();
            	}
            	
            	// A full page means more may follow; if the list ends exactly on a page boundary,
            	// the next request returns an empty page, and that ends the read.
            	if (itemNo == MAX_DEVICE_PER_REQ)
            	{
	            	if (getReqInProgress) sendGetBluetoothBeacons(lastDevId + 1);
            	}
            	else
            	{
            		if (getReqInProgress)
            		{
            			getReqInProgress = false;
                        // The bulk-ready notification carries the number of visible records, not a
                        // record id.
                        GenerateDataNotification(btBeaconDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
            		}
            	}
            	break;
            case CreateBluetoothBeaconResp:
                // Any errCode attribute, whatever its value, marks the reply as failed.
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null)
                {
                    GenerateErrorNotification(-1, DataNotificationEnum.NEW_DATA, omiMsg);
                }
                else
                {
                    subMsg = omiMsg.getSubElement();
                    if (subMsg != null) 
                    {
                        device = convertBtdElem(subMsg);
                        if (device != null) 
                        {
                        	device.commitChanges();
                            btBeaconDb.addBtBeacon(device);
                            GenerateDataNotification(device.id, DataNotificationEnum.NEW_DATA);
                        }
                    }
                }
                break;
            case DeleteBluetoothBeaconResp:
                // Called for failed and successful replies alike, before the local update, so
                // every delete reply is reported to the bulk machinery.
                checkSendBulk();
                // seq holds the id sent by sendDeleteBluetoothBeacon, so it names the local record
                // to remove.
                index = omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name());
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null)
                {
                    GenerateErrorNotification(index, DataNotificationEnum.DATA_DELETED, omiMsg);
                }
                else
                {
                    btBeaconDb.deleteBtBeacon(index);
                    GenerateDataNotification(index, DataNotificationEnum.DATA_DELETED);
                }
                break;
            case SetBluetoothBeaconResp:
            	checkSendBulk();
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null)
                {
                    // seq holds the beacon id sent by sendSetBluetoothBeacon, which lets listeners
                    // match the failure to a record.
                    GenerateErrorNotification(omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, omiMsg);
                }
                else
                {
                    subMsg = omiMsg.getSubElement();
                    if (subMsg != null)
                    {
                        device = convertBtdElem(subMsg);
                        if (device != null)
                        {
                        	device.commitChanges();
                            // The record in the reply is merged into the stored one, keeping any
                            // stored fields the reply leaves out.
                            btBeaconDb.addBtBeacon(device);
                            GenerateDataNotification(device.id, DataNotificationEnum.DATA_CHANGED_RESP);
                        }
                        else
                        {
                            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetBlueToothDongleResp subelement error");
                        }
                    }
                    else
                    {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetBlueToothDongleResp no btd elem");
                    }
                }
                break;
            case EventBluetoothBeaconCnf:
                // The deleted attribute decides between removing the record and merging it.
                boolean deleted = omiMsg.getAttribValBool(OmiMessage.attribIds.deleted.name());
                subMsg = omiMsg.getSubElement();
                if (subMsg != null) 
                {
                	if (deleted)
                	{
                		// Only the id attribute is read for a delete.
                		int id = subMsg.getAttribValInt(OmiMessage.BtBeaconType.id.name());
                		btBeaconDb.deleteBtBeacon(id);
                        GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
                	}
                    else
                    {
                        device = convertBtdElem(subMsg);
                        if (device != null) 
                        {
                        	device.commitChanges();
                            DataNotificationEnum status;
                            // Existence must be checked before addBtBeacon, because the merge
                            // fills the slot and would make every event look like a change.
                            if (btBeaconDb.getRecordById(device.id) != null)
                            {
                                status = DataNotificationEnum.DATA_CHANGED_CNF;
                            }
                            else
                            {
                                status = DataNotificationEnum.NEW_DATA;
                            }
                        	btBeaconDb.addBtBeacon(device);
                        	GenerateDataNotification(device.id, status);
                        }
                        else
                        {
                            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventBlueToothDongleCnf subelement error");
                        }
                    }
                }
                else
                {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventBlueToothDongleCnf no btd elem");
                }
                break;
        }
    }
}
