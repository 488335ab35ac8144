/*
 * Keeps a local table of video device records in step with a remote peer over OmiMessage traffic,
 * and tells registered listeners about every change. start clears the table, subscribes to video
 * device events and pages through all devices with bulk get requests of MAX_DEVICE_PER_REQ
 * records. Each full page asks for the next one from the last id plus one, and a short page ends
 * the load with DATA_BULK_READY. Create, set and delete requests go out through omiHandler. Their
 * responses and the unsolicited event confirmations are turned into VideoDevRec objects by
 * convertVideoDevElem, merged into VideoDevDatabase by id and then reported to listeners. A
 * LINK_READY management event reloads everything if a load was started before or auto mode is set.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

/**
 * Acts as the sink for the five response and event elements registered in initialize and for
 * management events. Bulk change and delete sequencing comes from DataHandler through
 * sendNextChange, sendNextDelete, checkSendBulk and skipSendBulk.
 */
public class VideoDevHandler extends DataHandler implements
		OmiMessageInterface, 
		OmiManagementEventInterface {
	public final static int VIDEO_DEV_INVALID_ID = -1; // value of invalid/non existing video dev
	public final static int MAX_VIDEO_DEV_PER_RFP = 3;
	// maximum number of video devices
	public final static int MAX_VIDEO_DEV = 12288;
	// maximum number of ppn that can be mapped to one video dev
	public final static int MAX_PPN_COUNT_PER_VIDEO_DEVICE = 10;
	// maximum number of video devices requested per bulk get message
	private static final int MAX_DEVICE_PER_REQ = 20;
    
	/**
	 * Holds one video device as 17 fields addressed by the IDX_ constants, which getField,
	 * setField and fieldNames all share. A new field therefore needs a new index, a larger
	 * NUMBER_OF_FIELDS, a header entry and cases in both switches. Object-typed fields stay null
	 * when the peer did not send them, and VideoDevDatabase.add relies on that to decide which
	 * fields to merge.
	 */
	public static class VideoDevRec extends DataRecord {
		public static final int IDX_ID = 0;
		public static final int IDX_TAG = 1;
		public static final int IDX_RFP_ID = 2;
		public static final int IDX_USB_PATH = 3;
		public static final int IDX_ACTIVE = 4;
		public static final int IDX_STATE = 5;
		public static final int IDX_NAME = 6;
		public static final int IDX_SITE_ID = 7;
		public static final int IDX_SITE_NAME = 8;
		public static final int IDX_HIERARCHY1 = 9;
		public static final int IDX_HIERARCHY2 = 10;        
		public static final int IDX_HIERARCHY3 = 11;
		public static final int IDX_HIERARCHY4 = 12;
		public static final int IDX_RESOLUTION = 13;
		public static final int IDX_FRAME_RATE = 14;
		public static final int IDX_PPN_NUM = 15;
		public static final int IDX_PPN_LIST = 16; 
		/**
		 * Bounds the indices accepted by setTableHeaderText and must equal the length of
		 * fieldNames.
		 */
		public static final int NUMBER_OF_FIELDS = 17;
		
        // the "invalid/non existing" value of video dev and rfp id is -1
        private int id = VIDEO_DEV_INVALID_ID;
        private String tag = null;
        private int rfpId = VIDEO_DEV_INVALID_ID;
        private String usbPath = null;
        /**
         * Boolean rather than boolean so that null can mean "not reported"; both add and
         * addVideoDevElem skip a null value.
         */
        private Boolean active = null;
        private OmiMessage.VideoDevStateType state = null;
        private String name = null;
        /**
         * Zero acts as the unset value for siteId, because add merges an incoming siteId only when
         * it is non-zero.
         */
        private int siteId = 0;
        private String siteName = null;
        private String hierarchy1 = null;
        private String hierarchy2 = null;
        private String hierarchy3 = null;
        private String hierarchy4 = null;
        private OmiMessage.VideoDevResolutionType resolution = null;
        private OmiMessage.VideoDevFrameRateType frameRate = null;
        // number of valid entries in ppnList (0-MAX_PPN_COUNT_PER_VIDEO_DEVICE)
        private Integer ppnNum = null;
        // ppn numbers mapped to this video dev, shown as 3 digit hex values
        private int[] ppnList = new int[MAX_PPN_COUNT_PER_VIDEO_DEVICE];
        /**
         * Set by setField only when a stored value actually differs. sendSetVideoDev reads it
         * through getRecordChanged to decide whether to send anything, and commitChanges clears
         * it.
         */
        private boolean changed = false;
        
        /**
         * Static, so setTableHeaderText relabels the headers for every record and every database
         * returning this array; the order must match the IDX_ constants.
         */
        private static String fieldNames[] = { "id", "tag", "rfpId", "usbPath", "active", "state", "name", "site id", "site name", "hierarchy1", 
        	"hierarchy2", "hierarchy3", "hierarchy4", "resolution", "frameRate", "ppn num", "ppn list"
        };
        
    	/**
    	 * Fills all MAX_PPN_COUNT_PER_VIDEO_DEVICE slots of ppnList with 0; every other field
    	 * starts at its declared unset value.
    	 */
    	public VideoDevRec() {
    		for(int index = 0; index < MAX_PPN_COUNT_PER_VIDEO_DEVICE; index++) {
    			ppnList[index] = 0;
    		}
    	}
    	
		/**
		 * An index outside 0 to NUMBER_OF_FIELDS-1 is ignored without any error, leaving the
		 * current header in place.
		 */
		public static void setTableHeaderText(int fieldIdx, String headertext) {
			if (fieldIdx >= 0 && fieldIdx < NUMBER_OF_FIELDS)
				fieldNames[fieldIdx] = headertext;
		}
		
		/**
		 * Returns the shared static array itself, so a caller writing into it changes the headers
		 * for all users.
		 */
		public static String[] getFieldNames() {
			return fieldNames;
		}       
        
        /**
         * Returns each field boxed for table display, and null for an unknown index. rfpId is
         * mapped to null when it holds VIDEO_DEV_INVALID_ID so an unassigned rfp shows as empty,
         * while id and siteId are returned exactly as stored.
         */
        public Object getField(int fieldIdx){
        	switch (fieldIdx) {
        	case IDX_ID:
        		return id;
            case IDX_TAG:
            	return tag;
            case IDX_RFP_ID:
            	return rfpId == VIDEO_DEV_INVALID_ID ? null : rfpId;
            case IDX_USB_PATH:
            	return usbPath;
            case IDX_ACTIVE:
            	return active;
            case IDX_STATE:
            	return state;
            case IDX_NAME:
            	return name;
            case IDX_SITE_ID:
                return siteId;
            case IDX_SITE_NAME:
            	return siteName;
            case IDX_HIERARCHY1:
            	return hierarchy1;
            case IDX_HIERARCHY2:
            	return hierarchy2;
            case IDX_HIERARCHY3:
            	return hierarchy3;
            case IDX_HIERARCHY4: 
                return hierarchy4;
            case IDX_RESOLUTION:
            	return resolution;
            case IDX_FRAME_RATE:
            	return frameRate;
            case IDX_PPN_NUM:
            	return ppnNum;
            case IDX_PPN_LIST:
            	// With no count, or a count of zero, the cell shows a dash instead of the zeros
            	// left in ppnList.
            	if (ppnNum == null || ppnNum == 0) {
            		return "-";
            	}
            	// Only the first ppnNum entries are formatted, each as three hex digits with a 0x
            	// prefix. For example, ppnNum 2 with entries 5 and 26 gives "0x005, 0x01A".
            	String resStr = String.format("0x%03x", ppnList[0]);
            	for (int i = 1; i < ppnNum; i++) {
            		resStr += String.format(", 0x%03X", ppnList[i]);
            	}
            	return resStr;
            }
            return null;
        }
        
        /**
         * Works in two passes. The first casts value into a local of the field's type; if the cast
         * throws, for example for a String given for IDX_ID, the method returns with the record
         * untouched. A null value for id, rfpId or siteId fails unboxing and is ignored the same
         * way, so those fields cannot be cleared here. The second pass stores the value and sets
         * changed only when it differs. An unknown index matches neither switch and does nothing.
         */
        public void setField(int fieldIdx, Object value) {
        	int newIntValue = 0;
        	Integer newIntegerValue = null;
        	int[] newArrayIntValue = null;
        	String newStringValue = null;
        	Boolean newBooleanValue = false;
        	OmiMessage.VideoDevStateType newStateValue = null;
			OmiMessage.VideoDevResolutionType newResolutionValue = null;
			OmiMessage.VideoDevFrameRateType newFrameRateValue = null;
        	
            try {
            	switch (fieldIdx) {
            	case IDX_ID:
            	case IDX_RFP_ID:
                case IDX_SITE_ID:
                	newIntValue = (Integer)value;
                	break;
                case IDX_TAG:
                case IDX_USB_PATH:                    
                case IDX_NAME:
                case IDX_SITE_NAME:
                case IDX_HIERARCHY1:
                case IDX_HIERARCHY2:
                case IDX_HIERARCHY3:
                case IDX_HIERARCHY4: 
                	newStringValue = (String)value;
                	break;
                case IDX_ACTIVE:
                	newBooleanValue = (Boolean)value;
                	break;
                case IDX_STATE:
                	newStateValue = (OmiMessage.VideoDevStateType)value;
                	break;
                case IDX_RESOLUTION:
                	newResolutionValue = (OmiMessage.VideoDevResolutionType)value;
                	break;
                case IDX_FRAME_RATE:
                	newFrameRateValue = (OmiMessage.VideoDevFrameRateType)value;
                	break;
                case IDX_PPN_NUM:
                	newIntegerValue = (Integer)value;
                	break;
                case IDX_PPN_LIST:
                	newArrayIntValue = (int[])value;
                	break;
                }
            } catch (Exception e) {
            	// nothing changed
            	return;
            }
            
            // compare cached data values and set "changed" flag if value update is deemed successful
            switch (fieldIdx) {
        	case IDX_ID:
                if (id != newIntValue) {
                	id = newIntValue;
                	changed = true;
                }
                break;
            case IDX_TAG:
            	// Strings are compared by content across three branches. Both non-null stores only
            	// if the text differs; exactly one null is always a change, including clearing to
            	// null; both null changes nothing. Every String field below repeats this pattern.
            	if (newStringValue != null && tag != null) {
            		if (tag.equals(newStringValue)) {// no change
            			return;
            		}
                    tag = newStringValue;                  	
            	}
            	else if (newStringValue != null || tag != null) {
            		tag = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;

            case IDX_RFP_ID:
            	if (rfpId != newIntValue) {
            		rfpId = newIntValue;
            		changed = true;
            	}
            	break;
          
            case IDX_USB_PATH:
            	if (newStringValue != null && usbPath != null) {
            		if (usbPath.equals(newStringValue)) {// no change
            			return;
            		}
            		usbPath = newStringValue;                  	
            	}
            	else if (newStringValue != null || usbPath != null) {
            		usbPath = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;
            	
            case IDX_ACTIVE:
            	if (active != newBooleanValue) {
            		active = newBooleanValue;
            		changed = true;
            	}
            	break;
            
            case IDX_STATE: 
            	// Enum constants are singletons, so identity comparison is enough to detect a
            	// change for state, resolution and frame rate.
            	if (state != newStateValue) {
            		state = newStateValue;
            		changed = true;
            	}
            	break;
            	
            case IDX_NAME:
            	if (newStringValue != null && name != null) {
            		if (name.equals(newStringValue)) {// no change
            			return;
            		}
                    name = newStringValue;                  	
            	}
            	else if (newStringValue != null || name != null) {
            		name = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;
                
            case IDX_SITE_ID:
            	if (siteId != newIntValue) {
            		siteId = newIntValue;
            		changed = true;
            	}
            	break;
                
            case IDX_SITE_NAME:
            	if (newStringValue != null && siteName != null) {
            		if (siteName.equals(newStringValue)) {// no change
            			return;
            		}
            		siteName = newStringValue;                  	
            	}
            	else if (newStringValue != null || siteName != null) {
            		siteName = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;
            	
            case IDX_HIERARCHY1:
            	if (newStringValue != null && hierarchy1 != null) {
            		if (hierarchy1.equals(newStringValue)) {// no change
            			return;
            		}
                    hierarchy1 = newStringValue;                  	
            	}
            	else if (newStringValue != null || hierarchy1 != null) {
            		hierarchy1 = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;

            case IDX_HIERARCHY2:
            	if (newStringValue != null && hierarchy2 != null) {
            		if (hierarchy2.equals(newStringValue)) {// no change
            			return;
            		}
                    hierarchy2 = newStringValue;                  	
            	}
            	else if (newStringValue != null || hierarchy2 != null) {
            		hierarchy2 = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;
            	
            case IDX_HIERARCHY3:
            	if (newStringValue != null && hierarchy3 != null) {
            		if (hierarchy3.equals(newStringValue)) {// no change
            			return;
            		}
                    hierarchy3 = newStringValue;                  	
            	}
            	else if (newStringValue != null || hierarchy3 != null) {
            		hierarchy3 = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;

            case IDX_HIERARCHY4:
            	if (newStringValue != null && hierarchy4 != null) {
            		if (hierarchy4.equals(newStringValue)) {// no change
            			return;
            		}
                    hierarchy4 = newStringValue;                  	
            	}
            	else if (newStringValue != null || hierarchy4 != null) {
            		hierarchy4 = newStringValue;
            	}
            	else {
            		// nothing to do
            		return;
            	}
            	changed = true;
            	break;
                
            case IDX_RESOLUTION:
                if (resolution != newResolutionValue) {
                    resolution = newResolutionValue;
                    changed = true;
                }
                break;
                
            case IDX_FRAME_RATE:
                if (frameRate != newFrameRateValue) {
                    frameRate = newFrameRateValue;
                    changed = true;
                }
                break;
                
            case IDX_PPN_NUM:
            	// Uses the same three-way null handling as the String fields, so going from a
            	// count to null, or from null to a count, always marks the record changed.
            	if (ppnNum != null && newIntegerValue != null) {
                    if (ppnNum != newIntegerValue) {
                    	ppnNum = newIntegerValue;
                    	changed = true;
                    }
            	}
            	else if (ppnNum != null || newIntegerValue != null) {
            		ppnNum = newIntegerValue;
                	changed = true;
            	}
            	else {
            		// nothing to do
            		return;
            	}
                break;
                
            case IDX_PPN_LIST:
                // When both arrays exist, all MAX_PPN_COUNT_PER_VIDEO_DEVICE slots are compared,
                // not just the first ppnNum. The incoming array must therefore hold at least that
                // many entries. It is kept by reference, so the caller must not reuse it
                // afterwards.
                if (ppnList != null && newArrayIntValue != null) {
                	boolean arrayIsDifferent = false;
                	for (int i = 0; i < MAX_PPN_COUNT_PER_VIDEO_DEVICE; i++) {
                		if (ppnList[i] != newArrayIntValue[i]) {
                			arrayIsDifferent = true;
                			break;
                		}
                	}
                	if (arrayIsDifferent == false) {
                		// Array is same
                		return;
                	}
                	else {
                		// Array is changed
                		ppnList = newArrayIntValue;
                		changed = true;
                	}
                }
        		else if (ppnList != null || newArrayIntValue != null) {
        			ppnList = newArrayIntValue;
        			changed = true;
        		}
        		else  {
        			// nothing to do
        			return;
        		}
        		break;
            }
        }
        
        /**
         * method that returns "changed" flag of all fields in this record
         * 
         * @return true if any value in this record was changed 
         */
        public boolean getRecordChanged() {
        	return changed;
        }
        
        /**
         * method that resets all "changed" flags in this record
         * 
         */
        public void commitChanges() {
            // processOmiMessage calls this right after building a record from a peer message, so
            // freshly received values do not count as user edits.
            changed = false;
        }
        
        /**
         * Copies every data field into a new record. changed is not copied and starts false, so
         * the copy reports no pending edits until setField alters it.
         */
        public VideoDevRec clone() {
            VideoDevRec newRec = new VideoDevRec();
            newRec.id = id;                         
            newRec.tag = tag;  
            newRec.rfpId = rfpId;
            newRec.usbPath = usbPath;
            newRec.active = active;
            newRec.state = state;     
            newRec.name = name;  
            newRec.siteId = siteId;
            newRec.siteName = siteName;
            newRec.hierarchy1 = hierarchy1;
            newRec.hierarchy2 = hierarchy2;
            newRec.hierarchy3 = hierarchy3;
            newRec.hierarchy4 = hierarchy4;
            newRec.resolution = resolution;
            newRec.frameRate = frameRate;
            newRec.ppnNum = ppnNum;  
            newRec.ppnList = ppnList;
            return newRec;
        }
        
        /**
         * Joins the four hierarchy levels and the name with slashes. A null part appears as the
         * text null: hierarchy1 "A", hierarchy2 "B", the other two null and name "Cam" give
         * "A/B/null/null/Cam".
         */
        public String getHierarchyName() {
        	String name = (String) getField(IDX_HIERARCHY1) + "/"
        	 + (String) getField(IDX_HIERARCHY2) + "/"
        	 + (String) getField(IDX_HIERARCHY3) + "/"
        	 + (String) getField(IDX_HIERARCHY4) + "/"
        	 + (String) getField(IDX_NAME);
        	 
        	return name;
        }

        /**
         * Returns the internal array with all MAX_PPN_COUNT_PER_VIDEO_DEVICE slots, of which only
         * the first ppnNum are meaningful.
         */
        public int [] getPPNList() {
        	return ppnList;
        }
	}
	
	/**
	 * Stores records in videoDev indexed directly by device id, so a lookup by id is a single
	 * array access. videoDevIdx is a packed list of the ids that are present and pass the filter,
	 * and it gives the table row order. Each of add, delete and clearAll rebuilds that index and
	 * sends a change notification.
	 */
	public static class VideoDevDatabase extends Database {
		/**
		 * Static, so the sized constructor changes the capacity for all instances of this class,
		 * not only the one being built.
		 */
		public static int maxVideoDevs = MAX_VIDEO_DEV;		// maximum number of video devices
		
		VideoDevRec videoDev[];    							// array of video dev
		/**
		 * Row-to-id map: entries 0 to noOfVideoDevs-1 hold the ids of visible records in ascending
		 * id order, and any entries past that are stale.
		 */
		int videoDevIdx[];	      							
		int noOfVideoDevs = 0;     							// number of video devices in "videoDev" and videoDevsIdx"
		/**
		 * Upper bound for the index scans, kept at the highest occupied id, so updateIndex and
		 * clearAll need not walk the whole array; it is -1 when the table is empty.
		 */
		int maxVideoDevId = VIDEO_DEV_INVALID_ID;          	// highest config video dev id
		
	    public VideoDevDatabase() {
	    	initialize();
	    }
	    
	    public VideoDevDatabase(int maxNoOfVideoDevs) {
	    	maxVideoDevs = maxNoOfVideoDevs;
	    	initialize();
	    }
	    
	    private void initialize() {	    	
	    	videoDev = new VideoDevRec[maxVideoDevs];
	    	videoDevIdx = new int[maxVideoDevs];
	    }
	    
	    /**
	     * idx is a table row, not a device id; a row at or beyond the filtered count gives null.
	     */
	    public VideoDevRec getRecordByIdx(int idx) {
	        if (idx < 0 || idx >= noOfVideoDevs) return null;
	        return videoDev[videoDevIdx[idx]];
	    }
	    
	    /**
	     * Returns null both for an out-of-range id and for an empty slot.
	     */
	    public VideoDevRec getRecordById(int id) {
	        if(id < 0 || id >= maxVideoDevs) return null;
	        return videoDev[id];
	    }
	    
	    public int getRecordNumber() {
	        return noOfVideoDevs;
	    }
	    
	    /**
	     * Rebuilds with record id 0 as the selection hint, so if id 0 is present and visible, the
	     * event's modelId points at its row.
	     */
	    public void updateIndex() {
	        updateIndex(new DatabaseChangeEvent(Database.DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeEvent.DatabaseChangeType.VIDEO_DEV));
	    }        
	    
	    /**
	     * Scans ids 0 to maxVideoDevId in order and appends each present record to videoDevIdx,
	     * limited to those passing filterMatch when a filter is active. The row where the event's
	     * recordId lands is written into modelId so listeners can reselect it. If that record is
	     * absent or filtered out, modelId is left as it was. For example, with records at ids 2, 5
	     * and 9, no filter and recordId 5, the index becomes [2, 5, 9] and modelId becomes 1.
	     */
	    public void updateIndex(DatabaseChangeEvent evnt) {
	        int selectedIdx = -1, listIdx = 0;
	        noOfVideoDevs = 0;
	        for (int i = 0; i <= maxVideoDevId; i++) {
	        	VideoDevRec rec = videoDev[i];
	        	if (rec == null) continue;
	            if (getFilterActive()) {
	                if (filterMatch(rec)) {
	                    if (evnt.recordId == i) {
	                        selectedIdx = listIdx;
	                    }
	                    videoDevIdx[listIdx++] = i;
	                    noOfVideoDevs++;
	                }
	            }
	            else {
	                if (evnt.recordId == i) {
	                    selectedIdx = listIdx;
	                }
	                videoDevIdx[listIdx++] = i;
	                noOfVideoDevs++;
	            }
	        }
	        if (selectedIdx != -1) {
	        	evnt.modelId = selectedIdx;    
	        }
	        generateChangeNotification(evnt);
	    }

		/**
		 * An id outside 0 to maxVideoDevs-1 is dropped with no notification. For an id already
		 * stored, the incoming record is merged field by field, copying only fields that are set
		 * (non-null, not VIDEO_DEV_INVALID_ID, or a non-zero siteId), so a partial update keeps
		 * older values. For a new id, the passed record itself is stored and belongs to the
		 * database from then on.
		 */
		public void add(final VideoDevRec vdrec) {
	        DatabaseChangeEvent evnt = null;
	        VideoDevRec rec = null;
			int id = vdrec.id;
	        if(id < 0 || id >= maxVideoDevs) return;
	        
	        if (videoDev[id] != null) {
	            evnt = new DatabaseChangeEvent(Database.DatabaseChangeEnum.RECORD_CHANGED, id, DatabaseChangeEvent.DatabaseChangeType.VIDEO_DEV);
	            rec = videoDev[id];
	            if (vdrec.tag != null) rec.tag = vdrec.tag;
	            if (vdrec.rfpId != VIDEO_DEV_INVALID_ID) rec.rfpId = vdrec.rfpId;
	            if (vdrec.usbPath != null) rec.usbPath = vdrec.usbPath;
	            if (vdrec.active != null) rec.active = vdrec.active;
	            if (vdrec.state != null) rec.state = vdrec.state;
	            if (vdrec.name != null) rec.name = vdrec.name;
	            if (vdrec.siteId != 0) rec.siteId = vdrec.siteId;
	            if (vdrec.siteName != null) rec.siteName = vdrec.siteName;
	            if (vdrec.hierarchy1 != null) rec.hierarchy1 = vdrec.hierarchy1;
	            if (vdrec.hierarchy2 != null) rec.hierarchy2 = vdrec.hierarchy2;
	            if (vdrec.hierarchy3 != null) rec.hierarchy3 = vdrec.hierarchy3;
	            if (vdrec.hierarchy4 != null) rec.hierarchy4 = vdrec.hierarchy4;
	            if (vdrec.resolution != null) rec.resolution = vdrec.resolution;
	            if (vdrec.frameRate != null) rec.frameRate = vdrec.frameRate;
	            // ppnNum sets how many list entries are copied into the stored array, and slots
	            // past it keep their old values. convertVideoDevElem caps ppnNum at
	            // MAX_PPN_COUNT_PER_VIDEO_DEVICE, which keeps this loop inside both arrays.
	            if (vdrec.ppnNum != null) {
	            	rec.ppnNum = vdrec.ppnNum;
	            	for (int i = 0; i < rec.ppnNum; i++) {
	            		rec.ppnList[i] = vdrec.ppnList[i];
	            	}
	            }
	        } else {
	            evnt = new DatabaseChangeEvent(Database.DatabaseChangeEnum.RECORD_ADDED, id, DatabaseChangeEvent.DatabaseChangeType.VIDEO_DEV);
	            videoDev[id] = vdrec;
	        }        
	        // maxVideoDevId only grows here, and it must cover every stored id or updateIndex will
	        // skip that record.
	        if (id > maxVideoDevId) {
	        	maxVideoDevId = id;
	        }
	        updateIndex(evnt);
		}
		
		/**
		 * Clears the slot. If it held the highest id, maxVideoDevId walks down to the next
		 * occupied slot, or to -1 when none remain. An out-of-range id changes nothing but still
		 * triggers an index rebuild and a notification.
		 */
		public void delete(int id) {
	        if(id >= 0 && id < maxVideoDevs) {
	            videoDev[id] = null;
	            if(id == maxVideoDevId) {
	                while(maxVideoDevId >= 0 && videoDev[maxVideoDevId] == null) {
	                    maxVideoDevId--;
	                }
	            }
	        }
	        updateIndex(new DatabaseChangeEvent(Database.DatabaseChangeEnum.RECORD_DELETED, id, DatabaseChangeEvent.DatabaseChangeType.BTD));
		}
		
	    /**
	     * Clearing slots up to maxVideoDevId is enough, because no record is stored above it.
	     * updateIndex then resets noOfVideoDevs to 0 and notifies listeners.
	     */
	    public void clearAll() {
	        for (int i = 0; i <= maxVideoDevId; i++) {
	            videoDev[i] = null;
	        }
			maxVideoDevId = VIDEO_DEV_INVALID_ID;
			updateIndex();	// broadcast change is done
	    }

		@Override 
		public String[] getFieldNames() {
			return VideoDevRec.getFieldNames();
		}
	}    
	
	/**
	 * Callback contract used by GenerateDataNotification and GenerateErrorNotification. devId
	 * carries the record count instead of an id for DATA_BULK_READY, and VIDEO_DEV_INVALID_ID for
	 * a failed create.
	 */
	public static interface VideoDevNotificationInterface {
		/**
		 * This method is used to mark that the receiving object has new data.
		 * To obtain the data use the interfaces gets or create another DataNotification that will propagate the change.
		 * 
		 * @param devId the id of the video device
		 * @param dne the new data enum
		 */
		public void processVideoDevDataNotification(int devId, DataNotificationEnum dne);
		/**
		 * This method is used to mark that the receiving model has received an error which prevented the change of the data from going through.
		 * 
		 * @param devId the id of the video device
		 * @param dne the new data enum
		 * @param errMsg a message containing the error that was received
		 */
		public void processVideoDevErrorNotification(int devId, DataNotificationEnum dne, OmiMessage errMsg);
	}    
	
	private OmiHandler omiHandler = null;
	private VideoDevDatabase database = null;
	/**
	 * True while the startup paging runs. Only while it is set does processOmiMessage request the
	 * next page or fire DATA_BULK_READY, and stop clears it, so a page arriving after stop ends
	 * the load without any notification.
	 */
	private boolean bulkRequestInProgress = false;
	/**
	 * Makes start run only once until processManagementEvent clears it on LINK_READY. It also
	 * tells processManagementEvent that a load was started before.
	 */
	private boolean startFlag = false;
	/**
	 * When set, a LINK_READY event starts the load even if start was never called.
	 */
	private boolean autoMode = false;
	/**
	 * Copy of the records for the current bulk change or delete; sendNextChange and sendNextDelete
	 * index into it with the position that DataHandler passes.
	 */
	private VideoDevRec changeDeleteDevs [] = null;
	private final LinkedList<VideoDevNotificationInterface> listenerList = new LinkedList<VideoDevNotificationInterface>();

	public VideoDevHandler(OmiManagement omi) {
		omiHandler = omi.getOmiHandler();
		omi.registerManagementEventListener(this);
		initialize();
	}

	/**
	 * Without auto mode, loading waits for an explicit start call, or for LINK_READY after one.
	 */
	public VideoDevHandler(OmiManagement omi, boolean isAutoMode) {
		omiHandler = omi.getOmiHandler();
		omi.registerManagementEventListener(this);
		this.autoMode = isAutoMode;     
		initialize();
	}
	
	/**
	 * Creates a database with the default capacity and subscribes this handler to the five element
	 * types that processOmiMessage handles; any other element reaching it falls to the default
	 * case.
	 */
	private void initialize() {
		database = new VideoDevDatabase();
		OmiMessage.elemIds.GetVideoDevResp.registerDataNotificationListener(this);       
		OmiMessage.elemIds.CreateVideoDevResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetVideoDevResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.DeleteVideoDevResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventVideoDevCnf.registerDataNotificationListener(this);            
	}
	
	/**
	 * Clears the table first so records from an earlier link do not survive. It then subscribes to
	 * video device events and requests the first page from id 0. Repeated calls do nothing until
	 * startFlag is cleared.
	 */
	public void start() {
		if(startFlag == false) {
			database.clearAll();
			OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.VideoDev, null, null);   
			sendGetVideoDevBulk(0);
			bulkRequestInProgress = true;
			startFlag = true;
		}
	}
	
	/**
	 * Does not clear startFlag or the table. A later start call therefore does nothing, while a
	 * LINK_READY event will still restart the load.
	 */
	public void stop() {
		bulkRequestInProgress = false;
		OmiMessage.sendResetEventSubscription(omiHandler, OmiMessage.EventType.VideoDev, null, null);
	}	
	
	/**
	 * This method is used to subscribe to notifications in this data source
	 * 
	 * @param pndl the listener
	 */
	public void registerDataNotificationListener(final VideoDevNotificationInterface pndl) {
		// Duplicates are not checked, so registering the same listener twice delivers every
		// notification twice.
		listenerList.add(pndl);
	}
	
	/**
	 * This method is used to unsubscribe to notifications in this data source
	 * 
	 * @param pndl the listener to remove
	 */
	public void deregisterDataNotificationListener(final VideoDevNotificationInterface pndl) {
		// LinkedList.remove drops only the first matching entry.
		listenerList.remove(pndl);
	}
	
	 /**
     * This method cycles through the list of listeners and sends them the notification.
     * 
     * @param devId the id of the video device
     * @param dne the new data enum
     */
	private void GenerateDataNotification(final int devId, final DataNotificationEnum dne) {
		// With an empty list, the notification only produces a trace line and is otherwise lost.
		if (listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating video dev notification: No listener");
		}
		for (VideoDevNotificationInterface li: listenerList) {
		    if (li != null) {
		    	li.processVideoDevDataNotification(devId, dne);
		    }
		}
	}
	
	/**
     * This method cycles through the list of listeners and sends them the error notification.
     * 
     * @param devId the id of the video device
     * @param dne the new data enum
     * @param errMsg error message that was received.
     */
	private void GenerateErrorNotification(final int devId, final DataNotificationEnum dne, final OmiMessage errMsg) {
		if(listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating video dev error notification: No listener");
		}
		for (VideoDevNotificationInterface li: listenerList) {
			if (li != null) {
				li.processVideoDevErrorNotification(devId, dne, errMsg);
			}
		}
	}	
	
	public VideoDevDatabase getDb() {
		return database;
	}

	public VideoDevRec getVideoDevById(int id) {
		return database.getRecordById(id);
	}
	
	/**
	 * idx is a row in the filtered index, not a device id.
	 */
	public VideoDevRec getVideoDevByTableIdx(int idx) {
		return database.getRecordByIdx(idx);
	}
    	
	/**
	 * Asks for up to MAX_DEVICE_PER_REQ devices starting at startId; processOmiMessage takes a
	 * response with exactly that many valid records as a sign that more may follow.
	 */
	private void sendGetVideoDevBulk(int startId) {
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetVideoDev);
        msg.addAttrib(OmiMessage.VideoDevType.id.name(), startId);
        msg.addAttrib(OmiMessage.attribIds.maxRecords.name(), MAX_DEVICE_PER_REQ);
        omiHandler.sendOmiMessage(msg);
	}
	
	/**
	 * Sends the same request without maxRecords, and its response takes the GetVideoDevResp path.
	 * Outside a bulk load the record is stored with no listener notification. During a bulk load a
	 * single record counts as a short page and ends the load.
	 */
	public void sendGetVideoDev(int id) {
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetVideoDev);
        msg.addAttrib(OmiMessage.VideoDevType.id.name(), id);
        omiHandler.sendOmiMessage(msg);
	}
	
	/**
	 * Sends only the fields that are set, through addVideoDevElem; the new device enters the table
	 * only when CreateVideoDevResp or an event brings it back.
	 */
	public void sendCreateVideoDev(final VideoDevRec vdr) {
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.CreateVideoDev);
        addVideoDevElem(msg, vdr);
        omiHandler.sendOmiMessage(msg);
	}

	/**
	 * This method is used to attempt to send user configuration
	 * changes of a video device to the application, if no changes are made to
	 * the record the message is not send.
	 * 
	 * @param vdr the video device record to be changed
	 * @return true if the message was sent
	 */
	public boolean sendSetVideoDev(final VideoDevRec vdr) {
		if(vdr.getRecordChanged()) {
			OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetVideoDev);
			// The device id is sent as seq so that an error in SetVideoDevResp can be reported
			// against this device.
			msg.addAttrib(OmiMessage.attribIds.seq.name(), vdr.id);
			addVideoDevElem(msg, vdr);                
			omiHandler.sendOmiMessage(msg);
			return true;
		}
		return false;
	}

    /**
     * id goes into both seq and id, and seq is what DeleteVideoDevResp reports on error. The table
     * entry is removed only when an EventVideoDevCnf with deleted set arrives, not by the response
     * to this request.
     */
    public void sendDeleteVideoDev(int id) {
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.DeleteVideoDev);
        msg.addAttrib(OmiMessage.attribIds.seq.name(), id);
        msg.addAttrib(OmiMessage.attribIds.id.name(), id);
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * Copies the array so later changes to the caller's array do not alter the sequence; the
     * records themselves are shared. The count then goes to DataHandler, which calls
     * sendNextChange or sendNextDelete for each position. A null or empty array sends nothing and
     * returns false.
     */
    public boolean sendChangeDeleteDevs(DataHandler.SendBulkActionType type, final VideoDevRec[] vdrl, final DataHandler.DataHandlerSendBulkInterface sendBulkListener) {
        if (vdrl == null || vdrl.length == 0) {
            return false;
        }
        changeDeleteDevs = vdrl.clone();
        return startSendBulk(type, changeDeleteDevs.length, sendBulkListener);
    }

    public void cancelChangeDeleteDevs() {
        stopSendBulk();
    }

    @Override
    protected void sendNextChange(int id) {
        // A record without pending edits sends no message, so no SetVideoDevResp will arrive to
        // advance the sequence; skipSendBulk moves it on instead.
        if (!sendSetVideoDev(changeDeleteDevs[id]))
            skipSendBulk();
    }
    
    @Override
    protected void sendNextDelete(int id) {
        sendDeleteVideoDev(changeDeleteDevs[id].id);
    }

	/**
	 * Writes one videoDev sub-element holding only the set fields, using the same unset markers as
	 * add. state, siteId and siteName are never written, so those fields, together with the ppn
	 * fields, travel only from the peer to this side. resolution goes out as its enum name and
	 * frameRate through getAxiVal, the forms that convertVideoDevElem reads back.
	 */
	private void addVideoDevElem(OmiMessage msg, VideoDevRec cfg) {
		if (cfg == null)
			return;
		OmiMessage vdElem = msg.addSubElement(OmiMessage.elemIds.videoDev);		
        if (cfg.id != VIDEO_DEV_INVALID_ID) {
            vdElem.addAttrib(OmiMessage.VideoDevType.id.name(), cfg.id);
		}
        if (cfg.tag != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.tag.name(), cfg.tag);
        if (cfg.rfpId != VIDEO_DEV_INVALID_ID)
            vdElem.addAttrib(OmiMessage.VideoDevType.rfpId.name(), cfg.rfpId);
        if (cfg.usbPath != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.usbPath.name(), cfg.usbPath);
        if (cfg.active != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.active.name(), cfg.active.booleanValue());
        if (cfg.name != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.name.name(), cfg.name);
        if (cfg.hierarchy1 != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.hierarchy1.name(), cfg.hierarchy1);
        if (cfg.hierarchy2 != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.hierarchy2.name(), cfg.hierarchy2);
        if (cfg.hierarchy3 != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.hierarchy3.name(), cfg.hierarchy3);
        if (cfg.hierarchy4 != null)
            vdElem.addAttrib(OmiMessage.VideoDevType.hierarchy4.name(), cfg.hierarchy4);
        if (cfg.resolution != null)
        	vdElem.addAttrib(OmiMessage.VideoDevType.resolution.name(),  cfg.resolution.name());
        if (cfg.frameRate != null)
        	vdElem.addAttrib(OmiMessage.VideoDevType.frameRate.name(),  cfg.frameRate.getAxiVal());
        // ignoring ppnNum and ppnList in this interface
	}
	
	/**
	 * Dispatches on the element id. Every received record goes through convertVideoDevElem,
	 * commitChanges and database.add, so the table is updated before listeners hear of it. An
	 * errCode attribute marks an error response, which is passed to listeners unchanged with the
	 * device id from seq, or with VIDEO_DEV_INVALID_ID for a create.
	 */
	@Override
	public void processOmiMessage(OmiMessage rsp) {
		int lastId = 0, nrOfDevs = 0;
		OmiMessage rspSubElem = null;
		VideoDevRec rec = null;
		
        switch(rsp.id) {        
        case GetVideoDevResp:
            nrOfDevs = 0;
            // Each videoDev sub-element is one record. Invalid ones are traced and not counted, so
            // a page of 20 elements with one bad element counts as short and ends the load.
            for(rspSubElem = rsp.getSubElement(); rspSubElem != null; rspSubElem = rspSubElem.getNext()) {
            	rec = convertVideoDevElem(rspSubElem);
            	if(rec != null) {
                    lastId = rec.id;
                    nrOfDevs++;
                    rec.commitChanges();
                    database.add(rec);
            	} else {
            		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetVideoDevResp sub element error");
            	}
            }
            // A full page means more may follow, so paging continues from the last id plus one; a
            // page ending at id 57 asks next for ids from 58. A shorter page, including an empty
            // one, ends the load and reports the record count in place of a device id.
            if(nrOfDevs == MAX_DEVICE_PER_REQ) {
            	if(bulkRequestInProgress) {
            		sendGetVideoDevBulk(lastId + 1);            
            	}
            } else {
            	if(bulkRequestInProgress) {
            		bulkRequestInProgress = false;
            		GenerateDataNotification(database.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);                	
            	}
            }
            break;
            
        case CreateVideoDevResp:
            if(rsp.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
            	GenerateErrorNotification(VIDEO_DEV_INVALID_ID, DataNotificationEnum.NEW_DATA, rsp);
            	break;                
            }                
            rspSubElem = rsp.getSubElement();
            if(rspSubElem != null) {
            	rec = convertVideoDevElem(rspSubElem);
            	if(rec != null) {
                    rec.commitChanges();
                    database.add(rec);
                    GenerateDataNotification(rec.id, DataNotificationEnum.NEW_DATA);
            	} else {
            		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateVideoDevResp sub element error");
            	}
            } else {
        		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateVideoDevResp no sub element ");
            }
            break;
            
        case SetVideoDevResp:
        	// checkSendBulk runs before the error check, so a bulk change sequence advances on
        	// failed responses as well as successful ones.
        	checkSendBulk();
            if(rsp.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
            	GenerateErrorNotification(rsp.getAttribValInt(OmiMessage.attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, rsp);
            	break;
            }
            rspSubElem = rsp.getSubElement();
            if(rspSubElem != null) {
            	rec = convertVideoDevElem(rspSubElem);
            	if(rec != null) {
                    rec.commitChanges();
                    database.add(rec);
            		GenerateDataNotification(rec.id, DataNotificationEnum.DATA_CHANGED_RESP);
            	} else {
            		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetVideoDevResp sub element error");
            	}
            } else {
        		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetVideoDevResp no sub element");
            }
            break;
            
        case DeleteVideoDevResp:
        	checkSendBulk();
            if(rsp.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
            	GenerateErrorNotification(rsp.getAttribValInt(OmiMessage.attribIds.seq.name()), DataNotificationEnum.DATA_DELETED, rsp);
            	break;
            }                
            break;
            
        case EventVideoDevCnf:
            // The deleted flag decides whether the id is removed from the table or the carried
            // record is inserted or merged.
            boolean deleted = rsp.getAttribValBool(OmiMessage.attribIds.deleted.name());
            rspSubElem = rsp.getSubElement();
            if(rspSubElem != null) {
                if(deleted) {
                	// nrOfDevs is reused here to hold the id of the deleted device.
                	nrOfDevs = rspSubElem.getAttribValInt(OmiMessage.VideoDevType.id.name());
                	database.delete(nrOfDevs);
                	GenerateDataNotification(nrOfDevs, DataNotificationEnum.DATA_DELETED);                	
                } else {
                	rec = convertVideoDevElem(rspSubElem);
                	if(rec != null) {
	                    rec.commitChanges();
	                    DataNotificationEnum dne = null;
	                    // The check must come before add, which would make the id present, and it
	                    // chooses between DATA_CHANGED_CNF and NEW_DATA.
	                    if(database.getRecordById(rec.id) != null) {
	                    	dne = DataNotificationEnum.DATA_CHANGED_CNF;
	                    } else {
	                    	dne = DataNotificationEnum.NEW_DATA;
	                    }
	                    database.add(rec);
	                    GenerateDataNotification(rec.id, dne);
                	} else {
                		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventVideoDevCnf sub element error");
                	}
                }
            } else {
        		UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventVideoDevCnf no sub element");
            }
            break;
        default:
            break;
        }
	}
	
	/**
	 * Returns null unless the element is a videoDev element. Fields are filled through setField,
	 * so a value failing its cast is left unset, and absent optional attributes keep the unset
	 * markers that add relies on when merging. A state or resolution string matching no enum
	 * constant makes valueOf throw IllegalArgumentException out of this method, as does a
	 * non-numeric siteId in Integer.valueOf.
	 */
	private VideoDevRec convertVideoDevElem(OmiMessage videoDevElem) {
		VideoDevRec rec = null;
		if(videoDevElem.id == OmiMessage.elemIds.videoDev) {
			rec = new VideoDevRec();
			Integer intValue = null;
			String attribStringValue = null;
			Boolean booleanValue = null;
			OmiMessage.VideoDevStateType videoDevStateType = null;
			OmiMessage.VideoDevResolutionType videoDevResolutionType = null;
			OmiMessage.VideoDevFrameRateType videoDevFrameRateType = null;			
			rec.setField(VideoDevRec.IDX_ID, videoDevElem.getAttribValInt(OmiMessage.VideoDevType.id.name()));
			rec.setField(VideoDevRec.IDX_TAG, videoDevElem.getAttribVal(OmiMessage.VideoDevType.tag.name()));
			intValue = videoDevElem.getAttribValIntNotMandatory(OmiMessage.VideoDevType.rfpId.name());
			if(intValue != null) {
				rec.setField(VideoDevRec.IDX_RFP_ID, intValue);
			}
			rec.setField(VideoDevRec.IDX_USB_PATH, videoDevElem.getAttribVal(OmiMessage.VideoDevType.usbPath.name()));
			booleanValue = videoDevElem.getAttribValBoolNotMandatory(OmiMessage.VideoDevType.active.name());
			if(booleanValue != null) {
				rec.setField(VideoDevRec.IDX_ACTIVE, booleanValue);
			}
			attribStringValue = videoDevElem.getAttribVal(OmiMessage.VideoDevType.state.name());
			if(attribStringValue != null) {
				videoDevStateType = OmiMessage.VideoDevStateType.valueOf(attribStringValue);
				rec.setField(VideoDevRec.IDX_STATE, videoDevStateType);
			}
			rec.setField(VideoDevRec.IDX_NAME, videoDevElem.getAttribVal(OmiMessage.VideoDevType.name.name()));
			attribStringValue = videoDevElem.getAttribVal(OmiMessage.VideoDevType.siteId.name());
			if(attribStringValue != null) {
				intValue = Integer.valueOf(attribStringValue);
				rec.setField(VideoDevRec.IDX_SITE_ID, intValue);
			}
			rec.setField(VideoDevRec.IDX_SITE_NAME, videoDevElem.getAttribVal(OmiMessage.VideoDevType.siteName.name()));
			rec.setField(VideoDevRec.IDX_HIERARCHY1, videoDevElem.getAttribVal(OmiMessage.VideoDevType.hierarchy1.name()));
			rec.setField(VideoDevRec.IDX_HIERARCHY2, videoDevElem.getAttribVal(OmiMessage.VideoDevType.hierarchy2.name()));
			rec.setField(VideoDevRec.IDX_HIERARCHY3, videoDevElem.getAttribVal(OmiMessage.VideoDevType.hierarchy3.name()));
			rec.setField(VideoDevRec.IDX_HIERARCHY4, videoDevElem.getAttribVal(OmiMessage.VideoDevType.hierarchy4.name()));
			attribStringValue = videoDevElem.getAttribVal(OmiMessage.VideoDevType.resolution.name());
			if(attribStringValue != null) {
				videoDevResolutionType = OmiMessage.VideoDevResolutionType.valueOf(attribStringValue);
				rec.setField(VideoDevRec.IDX_RESOLUTION, videoDevResolutionType);
			}
			attribStringValue = videoDevElem.getAttribVal(OmiMessage.VideoDevType.frameRate.name());
			if(attribStringValue != null) {
				videoDevFrameRateType = OmiMessage.VideoDevFrameRateType.axiValueToEnum(attribStringValue);
				rec.setField(VideoDevRec.IDX_FRAME_RATE, videoDevFrameRateType);
			}
			intValue = videoDevElem.getAttribValIntNotMandatory(OmiMessage.VideoDevType.ppnNum.name());
			if(intValue != null) {
				// A count above MAX_PPN_COUNT_PER_VIDEO_DEVICE is traced and clamped, so a ppnNum
				// of 14 is stored as 10 and at most 10 entries are read.
				if(intValue > MAX_PPN_COUNT_PER_VIDEO_DEVICE) {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("VideoDevType '%s' %d exceeds maximum %d\n", OmiMessage.VideoDevType.ppnNum.name(), intValue, MAX_PPN_COUNT_PER_VIDEO_DEVICE));
					intValue = MAX_PPN_COUNT_PER_VIDEO_DEVICE;
				}
				rec.setField(VideoDevRec.IDX_PPN_NUM, intValue);				
				int ppnList[] = null;
				OmiMessage currPpnSubElem = videoDevElem.getSubElement();
				// ppList sub-elements are consumed in order, one per counted entry, and ppnNum
				// keeps the announced count even when fewer arrive. With ppnNum 3 and only two
				// ppList children, slot 2 stays 0. With a count of 0 no list is built, and the
				// record keeps its zeroed default array.
				if(intValue > 0) {
					ppnList = new int[MAX_PPN_COUNT_PER_VIDEO_DEVICE];
					for (int i = 0; i < intValue; i++) {
						if(currPpnSubElem != null && currPpnSubElem.id == OmiMessage.elemIds.ppList) {
							ppnList[i] = currPpnSubElem.getAttribValInt(OmiMessage.attribIds.ppn.name());
							currPpnSubElem = currPpnSubElem.getNext();
						} else {
							UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("VideoDevType missing sub element '%s'\n", OmiMessage.elemIds.ppList.name()));
							break;
						}
					}
					// entries read before a missing sub element are kept
					rec.setField(VideoDevRec.IDX_PPN_LIST, ppnList);
				}
			}
		}
		return rec;
	}
	
	/**
	 * Only LINK_READY is handled. Clearing startFlag first lets start run again, which clears the
	 * table, resubscribes and reloads every device after the link comes back.
	 */
	@Override
	public void processManagementEvent(OmiManagementEventEnum me) {
		if(me == OmiManagementEventEnum.LINK_READY && (startFlag || autoMode)) {
			startFlag = false;
			start();
		}
	}
}
