package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.EnumSet;

/**
 * Database record of an RFP 
 *
 */
public class RfpDataRecord extends DataRecord {
	public static final int INVALID_RFP = -1;
	
	public static final int IDX_RFP_ID = OmiMessage.RFPType.id.ordinal();
	public static final int IDX_ETH_ADDR = OmiMessage.RFPType.ethAddr.ordinal();
	public static final int IDX_DECT_ON = OmiMessage.RFPType.dectOn.ordinal();
	public static final int IDX_WLAN_ON = OmiMessage.RFPType.wlanOn.ordinal();
	public static final int IDX_LICENSE_RFP = OmiMessage.RFPType.licenseRfp.ordinal();
	public static final int IDX_NAME = OmiMessage.RFPType.name.ordinal();
	public static final int IDX_SITE = OmiMessage.RFPType.site.ordinal();
	public static final int IDX_HIERARCHY1 = OmiMessage.RFPType.hierarchy1.ordinal();
	public static final int IDX_HIERARCHY2 = OmiMessage.RFPType.hierarchy2.ordinal();
	public static final int IDX_HIERARCHY3 = OmiMessage.RFPType.hierarchy3.ordinal();
	public static final int IDX_HIERARCHY4 = OmiMessage.RFPType.hierarchy4.ordinal();
	public static final int IDX_RPN = OmiMessage.RFPType.rpn.ordinal();
	public static final int IDX_PAGING_AREA = OmiMessage.RFPType.pagingArea.ordinal();
	public static final int IDX_CLUSTER = OmiMessage.RFPType.cluster.ordinal();
	public static final int IDX_PREFERRED_SYNC = OmiMessage.RFPType.preferredSync.ordinal();
	public static final int IDX_REFLECTIVE_ENV = OmiMessage.RFPType.reflectiveEnv.ordinal();
	public static final int IDX_CONFERENCE_CHANNELS = OmiMessage.RFPType.conferenceChannels.ordinal();
	public static final int IDX_XPOS = OmiMessage.RFPType.x.ordinal();
	public static final int IDX_YPOS = OmiMessage.RFPType.y.ordinal();
	public static final int IDX_WLAN_PROFILE = OmiMessage.RFPType.wlanProfile.ordinal();
	public static final int IDX_WLAN_ANTENNA_DIV = OmiMessage.RFPType.wlanAntennaDiv.ordinal();
	public static final int IDX_WLAN_ANTENNA = OmiMessage.RFPType.wlanAntenna.ordinal();
	public static final int IDX_WLAN_HIGH_THROUGHPUT = OmiMessage.RFPType.wlanHighThroughput.ordinal();
	public static final int IDX_WLAN_CHANNEL = OmiMessage.RFPType.wlanChannel.ordinal();
	public static final int IDX_WLAN_POWER = OmiMessage.RFPType.wlanPower.ordinal();
	public static final int IDX_CONNECTED = OmiMessage.RFPType.connected.ordinal();
	public static final int IDX_IP_ADDR = OmiMessage.RFPType.ipAddr.ordinal();
	public static final int IDX_DECT_RUNNING = OmiMessage.RFPType.dectRunning.ordinal();
	public static final int IDX_WLAN_RUNNING = OmiMessage.RFPType.wlanRunning.ordinal();
	public static final int IDX_OMM_RUNNING = OmiMessage.RFPType.ommRunning.ordinal();
	public static final int IDX_OMM_STB_RUNNING = OmiMessage.RFPType.ommStbRunning.ordinal();
	public static final int IDX_HWTYPE = OmiMessage.RFPType.hwType.ordinal();
	public static final int IDX_HWTYPE_LOCKED = OmiMessage.RFPType.hwTypeLocked.ordinal();
	public static final int IDX_HAS_WLAN = OmiMessage.RFPType.hasWlan.ordinal();
	public static final int IDX_SYNC_STATE = OmiMessage.RFPType.syncState.ordinal();
	public static final int IDX_SW_VERSION = OmiMessage.RFPType.swVersion.ordinal();
	public static final int IDX_NEW_SW_REQUEST = OmiMessage.RFPType.newSoftwareRequest.ordinal();
	public static final int IDX_BRANDING_MISMATCH = OmiMessage.RFPType.brandingMismatch.ordinal();
	public static final int IDX_VERSION_MISMATCH = OmiMessage.RFPType.versionMismatch.ordinal();
	public static final int IDX_STANDBY_OMM_MISMATCH = OmiMessage.RFPType.stbMismatch.ordinal();
	public static final int IDX_WLAN_LINK_NOK = OmiMessage.RFPType.wlanLinkNok.ordinal();
	public static final int IDX_RADIO_TYPE = OmiMessage.RFPType.radioType.ordinal();
	public static final int IDX_OUTDOOR_TYPE = OmiMessage.RFPType.outdoorType.ordinal();
	public static final int IDX_HAS_FREQ_SHIFT = OmiMessage.RFPType.hasFreqShift.ordinal();
	public static final int IDX_HAS_ENCRYPTION = OmiMessage.RFPType.hasEncryption.ordinal();
	public static final int IDX_HAS_ADVANCED_FEAT = OmiMessage.RFPType.hasAdvancedFeatures.ordinal();
	public static final int IDX_NSYNC_RELS = OmiMessage.RFPType.nSyncRels.ordinal();
	public static final int IDX_WLAN_CHANNEL_USED = OmiMessage.RFPType.wlanChannelUsed.ordinal();
	public static final int IDX_WLAN_HIGH_THROUGHPUT_TYPE_USED = OmiMessage.RFPType.wlanHighThroughputTypeUsed.ordinal();
	public static final int IDX_WLAN_POWER_USED = OmiMessage.RFPType.wlanPowerUsed.ordinal();
	public static final int numberOfRFPTypeAttribs  = OmiMessage.RFPType.values().length; // attribs in RFPType enum

	public static final int UNASSIGNED_PA = -1;

	//attrib names for other sources
	public static final int IDX_GUI_ATTRIB1 = numberOfRFPTypeAttribs;
	/**
	 * Extra fields follow the RFPType attributes, so indexes 0..numberOfRFPTypeAttribs-1 map
	 * one-to-one onto enum ordinals; adding an enum value shifts all of these.
	 */
	public static final int IDX_GUI_ATTRIB2 = numberOfRFPTypeAttribs+1;
	public static final int IDX_ERROR_MSG = numberOfRFPTypeAttribs+2;
	public static final int IDX_SITE_TEXT = numberOfRFPTypeAttribs+3;
	public static final int IDX_HWTYPE_TEXT= numberOfRFPTypeAttribs+4;
	public static final int IDX_POSITIONED = numberOfRFPTypeAttribs+5;
	public static final int IDX_ENCRYPTION_STATE = numberOfRFPTypeAttribs+6;
	public static final int IDX_ADVANCED_FEATURES_STATE = numberOfRFPTypeAttribs+7;

	/**
	 * Must equal numberOfRFPTypeAttribs plus the entries in extraFieldNames in initFieldNames, or
	 * that copy loop will run off one array.
	 */
	public static final int numberOfFields = numberOfRFPTypeAttribs+8;
	
	/**
	 * Built from RFPType.values() and numberOfFields, so it must stay below the IDX_ and
	 * numberOfFields constants: Java runs static initializers in textual order, and moving it
	 * above them would read zeros.
	 */
	private static String fieldNames[] = initFieldNames();
	
	public static final int MAX_SYNC_RELS = 64;
	
	public static enum RfpActiveTypeEnum {
		RFP_DECT_NOT_ACTIVATED,
		RFP_DECT_INACTIVE,
		RFP_NOT_SYNCED,
		RFP_SEARCHING,
		RFP_SYNCED
	}
	
	
	/**
	 * Attribute elements in data base
	 */
	private DataElem members[]= new DataElem[numberOfFields];
	
	/**
	 * List of sync rels as reported by that rfp.
	 * All sync rels pointing away from that RFP.
	 */
	public SyncRelType forwardRels[] = null;
	public int        maxForwardRelNumber = 0;
	
	/**
	 * List of sync rels as reported by that rfp.
	 * All sync rels pointing to that RFP.
	 */
	public SyncRelType backwardRels[] = new SyncRelType[MAX_SYNC_RELS];
	public int         maxBackwardRelNumber = 0;
	
	public boolean selectedBySyncView = false;
	
	public int locatingXPos = 0;
	public int locatingYPos = 0;
	public int locatingImageId = UNASSIGNED_PA;


	
	/**
	 * @return number of deleted sync rels
	 */
	public int deleteSyncRels()
	{
		// Counts only non-null slots; holes left by removeRel lie below the max numbers but are
		// not counted.
		int delCnt=0;

		for (int i=0; i < maxForwardRelNumber; i++)
		{
    		if (forwardRels[i] != null)
    		{
    			delCnt++;
    		}
    		// Slots are cleared but the arrays are kept, so later adds reuse them without
    		// reallocating.
    		forwardRels[i] = null;
		}
		maxForwardRelNumber = 0;
		

		for (int i=0; i < maxBackwardRelNumber; i++)
		{
    		if (backwardRels[i] != null)
    		{
    			delCnt++;
    		}
    		backwardRels[i] = null;
		}
		maxBackwardRelNumber = 0;
		
		return delCnt;
	}
	
	/**
	 * Append or update a sync rel in a given list.
	 *  
	 * @param rels list, where rel shall be added
	 * @param maxRels number write at last position
	 * @param id RFP id of other rel side
	 * @param rssi
	 * @param offset
	 * @return the number of current rels
	 */
	private int  addRel(SyncRelType rels[], int maxRels, int id, int rssi, int offset)
	{
		// A free slot is reused only after the whole list was checked for an existing entry with
		// this id.
		int lastFree = -1;
		int i;

		for (i=0; i < maxRels; i++)
		{
    		if (rels[i] != null)
    	    {
    			if (rels[i].id == id)
    			{  // update
    				rels[i].rssi = rssi;
    				rels[i].offset = offset;
    				break;
    			}
    	    }
    		else
    		{  // remember a free pos in the list
    			lastFree = i;
    		}
		}

		//if rel was not found store it at a free position in the middle
		// of the list or append it
		if (i >= maxRels)
		{
			// rel not found
			if (lastFree != -1) // free pos in the middle
			{
    			rels[lastFree] = new SyncRelType( id, rssi, offset); 
			}
			else if (maxRels < MAX_SYNC_RELS)
			{
    			// Appending increments the returned count; e.g. maxRels 3 stores at index 3 and
    			// returns 4.
    			rels[maxRels++] = new SyncRelType( id, rssi, offset);
			}
			else
			{
				// MAX_SYNC_RELS in list are full- append fails
			}
		}
		
		return maxRels;
	}
	
	/**
	 * Remove a sync rel- does not resize the given list
	 *  
	 * @param rels pointer to list
	 * @param maxRels number of elements in list (as returned by add)
	 * @param id id to remove 
	 * @return the number of current rels
	 */
	
	private int  removeRel(SyncRelType rels[], int maxRels, int id)
	{
		int i;
		
		//for empty list
		if (rels == null)
		{
			return maxRels;
		}
		
		for (i=0; i < maxRels; i++)
		{
    		if (rels[i] != null && rels[i].id == id)
    		{  // remove
    			rels[i] = null;
    			// if last in list was deleted reduce maxRels 
    			if (i == (maxRels-1))
    			{
    				maxRels--;
    			}
    			break;
    		}
		}

		return maxRels;
	}

	
	public void addForwardRel(int id, int rssi, int offset)
	{
		// Only forward rels are created lazily; backwardRels is allocated at construction, and
		// this check matters only if it was set to null from outside.
		if (forwardRels == null)
		{ //lazy init
			forwardRels = new SyncRelType[MAX_SYNC_RELS];
		}
		
		maxForwardRelNumber = addRel(forwardRels, maxForwardRelNumber, id, rssi, offset);
	}

	public void addBackwardRel(int id, int rssi, int offset)
	{
		if (backwardRels == null)
		{ //lazy init
			backwardRels = new SyncRelType[MAX_SYNC_RELS];
		}
		
		maxBackwardRelNumber = addRel(backwardRels, maxBackwardRelNumber, id, rssi, offset);
	}
	
	public void removeForwardRel(int id)
	{
		maxForwardRelNumber = removeRel(forwardRels, maxForwardRelNumber, id);
	}

	public void removeBackwardRel(int id)
	{
		maxBackwardRelNumber = removeRel(backwardRels, maxBackwardRelNumber, id);
	}

	
	/**
	 * Class representing each sync relation (only directed- not symetrical).
	 */
	public static class SyncRelType {
	    public int id;
	    public int rssi;
	    public int offset;

	    public SyncRelType(int id, int rssi, int offset) {
	    	this.id = id;
	    	this.rssi = rssi;
	    	this.offset = offset;
	    }
	 };
	
	/**
	 * Constructor with default rfp-id initialisation to -1.
	 */
	public RfpDataRecord()
	{
        super();
        // The id is set with setField, not initField, so it counts as changed until committed;
        // addChangedAttribsToMsg skips it while it is still -1.
        setField(IDX_RFP_ID, INVALID_RFP);
        initialize();
	}

	/**
	 * Constructor with rfpId- 
	 * Used to get a record from DB!
	 */
	public RfpDataRecord(int rfpId)
	{
		// Unlike the other constructors this one does not call super() explicitly; Java still runs
		// the no-argument superclass constructor.
		this.setField(IDX_RFP_ID, rfpId);
		initialize();
	}
	
	/**
	 * Constructor which, if empty is true, leaves everything un-initialised and only has the
	 * empty member array. Needed for clone() which inserts all dataelements afterwards.
	 * If empty is false, the record is initialised like with the default constructor.
	 * @param empty true to leave the record un-initialised
	 */
	public RfpDataRecord(boolean empty)
	{
		super();
		// With empty true every member stays null, so getField returns null for all of them until
		// clone() fills the array.
		if (!empty)
		{
			setField(IDX_RFP_ID, INVALID_RFP);
			initialize();
		}
	}
	
	private void initialize()
	{
		// read-only attribs are committed right away by initField
		this.initField(IDX_DECT_ON, false);
		this.initField(IDX_DECT_RUNNING, false);
		this.initField(IDX_PAGING_AREA, UNASSIGNED_PA);
		
		this.initField(IDX_CLUSTER, 1);
		this.initField(IDX_SITE, 1);
		this.initField(IDX_NAME, "");
		this.initField(IDX_HWTYPE_LOCKED, false);
		this.initField(IDX_ETH_ADDR, "00:00:00:00:00:00");
		this.initField(IDX_WLAN_ON, false);
		this.initField(IDX_LICENSE_RFP, false);
		// hierarchy
		this.initField(IDX_HIERARCHY1, "");
		this.initField(IDX_HIERARCHY2, "");
		this.initField(IDX_HIERARCHY3, "");
		this.initField(IDX_HIERARCHY4, "");
		// installer settings
		this.initField(IDX_RPN, 65535);
		this.initField(IDX_PREFERRED_SYNC, false);
		this.initField(IDX_REFLECTIVE_ENV, false);
		this.initField(IDX_CONFERENCE_CHANNELS, false);
		this.initField(IDX_XPOS, 0);
		this.initField(IDX_YPOS, 0);
		//wlanProfile
		this.initField(IDX_WLAN_PROFILE, 1);
		//wlanAntennaDiv
		this.initField(IDX_WLAN_ANTENNA_DIV, false);
		//wlanAntenna
		this.initField(IDX_WLAN_ANTENNA, 1);
		//wlanHighThroughput
		this.initField(IDX_WLAN_HIGH_THROUGHPUT, false);		
		//wlanChannel
		this.initField(IDX_WLAN_CHANNEL, 0);
		//wlanPower
		this.initField(IDX_WLAN_POWER, 100);

		
		this.initField(IDX_CONNECTED, false);
		this.initField(IDX_IP_ADDR, "0.0.0.0");
		this.initField(IDX_WLAN_RUNNING, false);
		this.initField(IDX_OMM_RUNNING, false);
		this.initField(IDX_OMM_STB_RUNNING, false);
		this.initField(IDX_HWTYPE, OmiMessage.RFPHwTypeType.UNKNOWN);
		this.initField(IDX_HAS_WLAN, false);
		this.initField(IDX_SYNC_STATE, OmiMessage.RFPSyncStateType.Inactive);
		this.initField(IDX_SW_VERSION, "");
		this.initField(IDX_NEW_SW_REQUEST, false);
		this.initField(IDX_BRANDING_MISMATCH, false);
		this.initField(IDX_VERSION_MISMATCH, false);
		this.initField(IDX_STANDBY_OMM_MISMATCH, false);
		this.initField(IDX_WLAN_LINK_NOK, false);
		this.initField(IDX_RADIO_TYPE, OmiMessage.RFPRadioTypeType.None);
		this.initField(IDX_OUTDOOR_TYPE, false);
		this.initField(IDX_HAS_FREQ_SHIFT, false);
		this.initField(IDX_HAS_ENCRYPTION, false);
		this.initField(IDX_HAS_ADVANCED_FEAT, false);
		this.initField(IDX_NSYNC_RELS, 0);
		//wlanChannelUsed
		this.initField(IDX_WLAN_CHANNEL_USED, 0);
		//wlanHighThroughputTypeUsed
		this.initField(IDX_WLAN_HIGH_THROUGHPUT_TYPE_USED, OmiMessage.RFPWlanHTUsedType.None);
		//wlanPowerUsed
		this.initField(IDX_WLAN_POWER_USED, 0);
		
		//extra attributes
		this.setField(IDX_GUI_ATTRIB1, RfpDataRecord.RfpActiveTypeEnum.RFP_DECT_NOT_ACTIVATED);
		this.setField(IDX_POSITIONED, false);
		this.setField(IDX_ENCRYPTION_STATE, OmiMessage.RfpCapabilityStateType.NotSupportedInactive);
		this.setField(IDX_ADVANCED_FEATURES_STATE, OmiMessage.RfpCapabilityStateType.NotSupportedInactive);
		
	}
	
	@Override
	public String[] getFieldNameArray()
	{
		return fieldNames;
	}
	
	/**
	 * Read a value of specified attribute
	 * @param idx: index of attribute
	 * @return: Object returned as user- have to cast to specific type
	 * if not set return null
	 */
	public Object getField(int idx)
	{
		// Out-of-range indexes are logged and return null, the same result as an attribute never
		// set, so callers cannot tell the two apart.
		if (idx >=0 && idx < numberOfFields)
        {
			if (members[idx] != null)
    		{
    			return members[idx].getValue();
    		}
        }
		else 
		{
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:getField: idx="+idx+" out of range");
		}
		return null;
	}
	
	/**
	 * Read the change-attribute of a value of specified attribute
	 * @param idx: index of attribute
	 * @return: state of change-attribute
	 * if not set return false
	 */
	public boolean getFieldChanged(int idx)
	{
		if (idx >=0 && idx < numberOfFields)
        {
			if (members[idx] != null)
    		{
    			return members[idx].getChanged();
    		}
        }
		else 
		{
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:getFieldChanged: idx="+idx+" out of range");
		}
		return false;
	}
	
	/**
	 * Read the overall change-attribute 
	 * @return: state of change-attribute (true if any att. in this record was changed)
	 */
	public boolean getRecordChanged()
	{
		for (int i=0; i<numberOfFields; i++) 
		{
			// Checks every field, including the extra GUI fields, which initialize() leaves
			// changed.
			if (members[i] != null &&  members[i].getChanged() == true)
    		{
    			return true;
    		}
		}
		return false;
	}


	/**
	 * Write a value of specified attribute
	 * @param idx: index of attribute
	 * @param value: illegal if null
	 * 
	 */
	public void setField(int idx, Object value)
	{
		// Null values are rejected so a set member always holds a value; an unset attribute is
		// shown by a null member instead.
		if (value != null) 
		{
			if (idx >=0 && idx < numberOfFields)
			{ 
				if (members[idx] == null)
				{
					if (idx < numberOfRFPTypeAttribs)
					{
						// Attributes are created lazily on first write, typed from the RFPType
						// entry at the same ordinal, so IDX_ constants and enum order must stay in
						// step.
						OmiMessage.RFPType element = OmiMessage.RFPType.values()[idx];
					    members[idx] = new DataElem(element.type);
					}
					else
					{
						//use this artificial version for artificial rows
						members[idx] = new DataElem(value.getClass());
					}
				}
				members[idx].changeValue(value);
		    }
			else 
			{
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:setField: idx="+idx+" out of range");
			}
		}
		else
		{
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:setField: idx="+idx+" value==null");
		}
	}
	
	/**
	 * Write a value of specified attribute
	 * @param fieldName: name of attribute in RFPType
	 * @param value: illegal if null
	 * 
	 */
	public void setField(String fieldName, Object value)
	{
      try 
      {
    	  int idx;
    	  // Takes the enum constant name, not the display text from getText(); unknown names throw
    	  // IllegalArgumentException, which is logged.
    	  idx = OmiMessage.RFPType.valueOf(fieldName).ordinal();
		  setField(idx, value);
      }
      catch(IllegalArgumentException ex)
      {
      	UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:setField: Wrong attrib name "+fieldName);
      }
	}

	/**
	 * Copy values of changed attributes to DB and reset their changed flag.
	 * Called when changes are confirmed by OMI. 
	 */
	public void commitChanges()
	{
		for (int i=0; i<numberOfFields; i++) 
		{
			if (members[i] != null)
			{
				members[i].commitChange();
			}
		}
	}
	
	/**
	 * Copy value of one changed attribute to DB and reset its changed flag.
	 * Called when changes are confirmed by OMI. 
	 */
	public void commitChangeOfField(int idx)
	{
		// Bad indexes and unset attributes are ignored without logging, unlike getField and
		// setField.
		if (idx >= 0 && idx < numberOfFields && members[idx] != null)
		{
			members[idx].commitChange();
		}
	}
		
	/**
	 * Init of specified attribute- the value is set like in setField() and
	 * committed right away for class read-only attributes
	 * @param idx: index of attribute
	 * @param value: illegal if null
	 * 
	 */
	public void initField(int idx, Object value)
	{
		if (value != null) 
		{
			// Only RFPType attributes are accepted; the extra GUI fields past
			// numberOfRFPTypeAttribs must use setField, as initialize() does.
			if (idx >=0 && idx < numberOfRFPTypeAttribs )
			{ 
    		    this.setField(idx, value);
    		    // Read-only attributes are committed at once so they never show as changed and are
    		    // never sent back by addChangedAttribsToMsg.
    		    if (OmiMessage.RFPType.values()[idx].cl == OmiMessage.DataClass.ClassReadOnly)
    		    {
    		      members[idx].commitChange();
    		    }
		    }
			else 
			{
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:initField: idx="+idx+" out of range");
			}
		}
		else
		{
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "RFP:initField: idx="+idx+" value==null");
		}
	}
	
	/**
	 * Set all changed attribs to a OMI-message 
	 * @param msg message where to set the changed attribs
	 * @return number of set attributes 
	 */ 
	public int addChangedAttribsToMsg(OmiMessage msg)
	{
		int retVal = 0;
		for (OmiMessage.RFPType en : EnumSet.allOf(OmiMessage.RFPType.class))
		{
			int idx = en.ordinal();

			if ( members[idx] != null)
			{   
				// The id is sent without checking its changed flag and is not counted in the
				// return value, so a caller testing for zero sees only real changes.
				if (idx == IDX_RFP_ID)
				{
					// add rfp Id if not unassigned
					if ( (Integer) members[IDX_RFP_ID].getValue() != -1)  // min. need the rfp-id to identify
					   msg.addAttrib(en.name(), members[idx].getString());
				}
				else if (idx == IDX_HWTYPE)
				{   //send the real hw type of the selected hw type
					if (members[idx].getChanged())
					{
			           // The stored hw type is the selected (preselect) type; the message carries
			           // its strRealHw text instead, so the name held in the field must be a valid
			           // RFPHwTypeType constant or valueOf throws.
			           OmiMessage.RFPHwTypeType rhw = OmiMessage.RFPHwTypeType.valueOf(members[idx].getString());
			           msg.addAttrib(en.name(), rhw.strRealHw);
			           retVal ++;
					}
				}
				else 
				{
					// Every non-id, non-hwType attribute reads the hwType field here, so a record
					// with any other member set must also hold a hwType value; initialize() always
					// sets one.
					String selectedHw = OmiMessage.RFPHwTypeType.valueOf( (String) members[IDX_HWTYPE].getString()).strPreselect;
					//filter "Wlan/IpDect" if hw is not 42 or 43
					if ( (idx == IDX_WLAN_ON) || (idx == IDX_WLAN_PROFILE) || 
							   (idx == IDX_WLAN_CHANNEL) || (idx == IDX_WLAN_POWER) )
					{
						if (selectedHw.equals(OmiMessage.RFPHwTypeType.RFP42.strPreselect) || selectedHw.equals(OmiMessage.RFPHwTypeType.RFP43.strPreselect))
						{
							if (members[idx].getChanged())
							{	
				    			msg.addAttrib(en.name(), members[idx].getString());
				    			retVal ++;
							}
						}
					}
					else if ( (idx == IDX_WLAN_ANTENNA_DIV) || (idx == IDX_WLAN_ANTENNA) )
					{		
						if(selectedHw.equals(OmiMessage.RFPHwTypeType.RFP42.strPreselect)) 			
						{
							if (members[idx].getChanged())
							{	
				    			msg.addAttrib(en.name(), members[idx].getString());
				    			retVal ++;
							}
						}
					}					
					else if (idx == IDX_WLAN_HIGH_THROUGHPUT)
					{
						if (selectedHw.equals(OmiMessage.RFPHwTypeType.RFP43.strPreselect))		
						{
							//send for 43 only if changed
							if (members[idx].getChanged())
							{	
				    			msg.addAttrib(en.name(), members[idx].getString());
				    			retVal ++;
							}					
						}
					}
					else if (members[idx].getChanged())
					{	
		    			msg.addAttrib(en.name(), members[idx].getString());
		    			retVal ++;
					}
				}
			}
		}
		return retVal;
	}
	

	/**
	 * Return deep copy of myself.
	 */
	@Override
	public DataRecord clone() {
		// Uses the empty constructor so the copied members are not overwritten by defaults.
		RfpDataRecord copy = new RfpDataRecord(true);

        // Sync relation arrays and selectedBySyncView are not copied; the copy starts with an
        // empty backward list and no forward list.
        for (int i=0; i<members.length; i++) {
            if (members[i] != null) {
            	copy.members[i] = this.members[i].clone();
            }
        }
        
        copy.locatingXPos = this.locatingXPos;
        copy.locatingYPos = this.locatingYPos;
        copy.locatingImageId = this.locatingImageId;
        
        return copy;
	}
	
	
	public static String[] getFieldNames()
	   {
		   return fieldNames;
	   }
	   	
	private static String[] initFieldNames()
	{
		String extraFieldNames[] = {
			"gui attrib1",
			"gui attrib2",
			"err msg",
			"site name",
			"hw text",
			"positioned",
			"encryption state",
			"adv. feat. state"
		};
		
		// Assigns the static field directly as well as returning it; the result is the same array
		// object.
		fieldNames = new String[numberOfFields];
		
		// copy enum names
		for (int i = 0; i< OmiMessage.RFPType.values().length; i++) 
		{
			fieldNames[i] = OmiMessage.RFPType.values()[i].getText();
		}
		
		int offset = OmiMessage.RFPType.values().length;
		// copy extra names
		for (int i = 0; i<numberOfFields-numberOfRFPTypeAttribs; i++)
		{
			fieldNames[i+offset] = extraFieldNames[i];
		}
		
		return fieldNames;
	}
	   
	public static void setTableHeaderText(int column, String text)
	{
	   // Changes the shared static names array, so the new header text applies to every record and
	   // to getFieldNames callers.
	   if ( (column >= 0) && (column < numberOfFields))
	     fieldNames[column] = text;
	}	
}
