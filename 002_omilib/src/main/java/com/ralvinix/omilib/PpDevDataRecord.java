/*
 * Holds one device's attributes as an array of DataElem slots: one per PPDevType constant,
 * followed by eight local slots (cc, mm, ss, coms, last action time, rfp, activities, last
 * action). Values enter through setField, by index or by attribute name. setField creates each
 * DataElem on first use, with a type taken from the enum or from the local-slot rules. Each
 * DataElem keeps a pending change that commitChanges, undoChanges and getRecordChanged act on.
 * addChangedAttribsToMsg turns pending changes into message attributes, and a static name table
 * shared by all records labels the columns.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.DECTSubscriptionStateType;
import com.ralvinix.omilib.OmiMessage.DataClass;
import com.ralvinix.omilib.OmiMessage.PPDevDummiesType;
import com.ralvinix.omilib.OmiMessage.PPDevRoamingStateType;
import com.ralvinix.omilib.OmiMessage.PPDevType;
import com.ralvinix.omilib.OmiMessage.PPFirmwareUpdateStatusCauseType;
import com.ralvinix.omilib.OmiMessage.PPFirmwareUpdateStatusStateType;
import com.ralvinix.omilib.OmiMessage.PPRelTypeType;
import com.ralvinix.omilib.OmiMessage.RegServerTypeType;
import com.ralvinix.util.UtilSpy;

import java.util.EnumSet;

public class PpDevDataRecord extends DataRecord {
	
	/**
	 * A ppn of this value marks a record with no valid number, and addChangedAttribsToMsg then
	 * leaves the ppn out of the message.
	 */
	public static final int INVALID_PPN = 0;

	/**
	 * Each IDX constant is the ordinal of its PPDevType constant, so it indexes members and
	 * fieldNames directly; reordering the enum shifts all of them.
	 */
	public static final int IDX_PPN 					= PPDevType.ppn.ordinal();
	
	public static final int IDX_TIME_STAMP 				= PPDevType.timeStamp.ordinal();
	public static final int IDX_REL_TYPE				= PPDevType.relType.ordinal();
	public static final int IDX_UID						= PPDevType.uid.ordinal();
	public static final int IDX_IPEI					= PPDevType.ipei.ordinal();
	public static final int IDX_AC						= PPDevType.ac.ordinal();	
	public static final int IDX_SUBSCRIBED				= PPDevType.s.ordinal();	
	public static final int IDX_UAK						= PPDevType.uak.ordinal();
	public static final int IDX_ENCRYPT					= PPDevType.encrypt.ordinal();
	public static final int IDX_CAP_MESSAGING			= PPDevType.capMessaging.ordinal();	
	public static final int IDX_CAP_MESSAGING_INT_USE	= PPDevType.capMessagingForInternalUse.ordinal();
	public static final int IDX_CAP_ENH_LOCATING		= PPDevType.capEnhLocating.ordinal();	
	public static final int IDX_CAP_BLUETOOTH			= PPDevType.capBluetooth.ordinal();
	public static final int IDX_HW_TYPE					= PPDevType.hwType.ordinal();	
	public static final int IDX_BT_ETH_ADDR				= PPDevType.ethAddr.ordinal();	
	public static final int IDX_PP_PROFILE_CAP			= PPDevType.ppProfileCapability.ordinal();
	public static final int IDX_DEF_PROFILE_LOADED		= PPDevType.ppDefaultProfileLoaded.ordinal();
	public static final int IDX_SUBSCRIBE_TO_PARI_ONLY	= PPDevType.subscribeToPARIOnly.ordinal();
	public static final int IDX_OMM_ID					= PPDevType.ommId.ordinal();
	public static final int IDX_OMM_ID_ACK				= PPDevType.ommIdAck.ordinal();
	public static final int IDX_ROAMING_STATE			= PPDevType.roaming.ordinal();
	public static final int IDX_AUTO_CREATE				= PPDevType.autoCreate.ordinal();
	public static final int IDX_MODIC_TYPE				= PPDevType.modicType.ordinal();
	public static final int IDX_LOCATION_DATA			= PPDevType.locationData.ordinal();
	public static final int IDX_DECT_IE_FIXED_ID		= PPDevType.dectIeFixedId.ordinal();
	public static final int IDX_SUBSCRIPTION_ID			= PPDevType.subscriptionId.ordinal();
	
	public static final int IDX_FW_UPDATE_STATE			= PPDevType.fwUpdState.ordinal();
	public static final int IDX_FW_UPDATE_CAUSE			= PPDevType.fwUpdCause.ordinal();
	public static final int IDX_FW_UPDATE_BYTES			= PPDevType.fwUpdBytes.ordinal();
	public static final int IDX_FW_VERSION				= PPDevType.fwVersion.ordinal();
	
	public static final int IDX_ST_SIP_EVENT			= PPDevType.sipEvent.ordinal();
	public static final int IDX_ST_ON_HOOK				= PPDevType.onHook.ordinal();
	public static final int IDX_ST_SILENT_CHARGING		= PPDevType.silentCharging.ordinal();
	public static final int IDX_ST_CALL_STATE			= PPDevType.callState.ordinal();	
	public static final int IDX_ST_REGISTERED			= PPDevType.registered.ordinal();
	public static final int IDX_ST_BATTERY_LEVEL		= PPDevType.batteryLevel.ordinal();
	public static final int IDX_ST_BLUETOOTH			= PPDevType.bluetooth.ordinal();
	public static final int IDX_ST_SW_VERSION			= PPDevType.swVersion.ordinal();	
	public static final int IDX_ST_REG_SERVER_TYPE		= PPDevType.regServerType.ordinal();
	public static final int IDX_ST_REG_SERVER_ADDR		= PPDevType.regServerAddr.ordinal();
	public static final int IDX_ST_REG_SERVER_PORT		= PPDevType.regServerPort.ordinal();
	
	/**
	 * Count of enum-backed slots; every index from here upward is a local-only slot with no
	 * PPDevType constant.
	 */
	public static final int ppDevNumberOfOmiAttribs			= PPDevType.values().length;
	
	/**
	 * Local slots follow the enum slots; with, say, 40 enum constants, IDX_CC_ACTIVE would be 40
	 * and IDX_LAST_ACTION 47.
	 */
	public static final int IDX_CC_ACTIVE 				= ppDevNumberOfOmiAttribs;
	public static final int IDX_MM_ACTIVE 				= ppDevNumberOfOmiAttribs+1;	
	public static final int IDX_SS_ACTIVE 				= ppDevNumberOfOmiAttribs+2;
	public static final int IDX_COMS_ACTIVE 			= ppDevNumberOfOmiAttribs+3;
	public static final int IDX_LAST_ACTION_TIME		= ppDevNumberOfOmiAttribs+4;
	public static final int IDX_RFP						= ppDevNumberOfOmiAttribs+5;
	public static final int IDX_ACTIVITIES				= ppDevNumberOfOmiAttribs+6;
	public static final int IDX_LAST_ACTION 			= ppDevNumberOfOmiAttribs+7;
	
	
	/**
	 * The 8 must match the local slots above and the eight entries of extendedFieldNames in
	 * initFieldNames.
	 */
	public static final int ppDevNumberOfAttribs		= ppDevNumberOfOmiAttribs + 8;
			
	/**
	 * Static, so one table serves every record; setTableHeaderText changes the header for all
	 * instances at once.
	 */
	private static String[] fieldNames = initFieldNames();

	/**
	 * A null slot means the field was never set, or that UID was cleared by setting it to null.
	 */
	private DataElem[] members = new DataElem[ppDevNumberOfAttribs];
	private String errorString = "";

	/**
	 * Uses INVALID_PPN 0 as the ppn; initialize then fills the remaining defaults.
	 */
	public PpDevDataRecord() {
		setField(IDX_PPN, 0);
		setField(IDX_IPEI, "");
		setField(IDX_SUBSCRIBED, DECTSubscriptionStateType.No);
		
		initialize();
	}	

	public PpDevDataRecord(int pp) {
		setField(IDX_PPN, pp);
		setField(IDX_IPEI, "");
		setField(IDX_SUBSCRIBED, DECTSubscriptionStateType.No);
		
		initialize();
	}	

	public PpDevDataRecord(int pp, String ipei, DECTSubscriptionStateType subscribed) {
		setField(IDX_PPN, pp);
		setField(IDX_IPEI, ipei);
		setField(IDX_SUBSCRIBED, subscribed);
		
		initialize();
	}	
	
	/**
	 * With create true every slot stays null; clone relies on this so that only the source's
	 * non-null slots appear in the copy.
	 */
	public PpDevDataRecord(boolean create) {
		if (create == false) {
			setField(IDX_PPN, 0);
			initialize();		
		}
	}
	
	/**
	 * initField commits read-only-class defaults so they do not count as changes. The local slots
	 * use setField, because initField rejects their indexes, so they stay pending until
	 * commitChanges.
	 */
	private void initialize() {
		initField(IDX_TIME_STAMP, "");
		initField(IDX_REL_TYPE, PPRelTypeType.Unbound);
		initField(IDX_UID, 0);
		initField(IDX_AC, "");
		initField(IDX_UAK, "");
		initField(IDX_ENCRYPT, false);
		initField(IDX_CAP_MESSAGING, false);
		initField(IDX_CAP_MESSAGING_INT_USE, false);
		initField(IDX_CAP_ENH_LOCATING, false);
		initField(IDX_CAP_BLUETOOTH, false);
		initField(IDX_HW_TYPE, "");
		initField(IDX_BT_ETH_ADDR, "");
		initField(IDX_FW_UPDATE_STATE, PPFirmwareUpdateStatusStateType.unknown);
		initField(IDX_FW_UPDATE_CAUSE, PPFirmwareUpdateStatusCauseType.none);
		initField(IDX_FW_UPDATE_BYTES, 0);
		initField(IDX_FW_VERSION, "-");
		initField(IDX_ST_REGISTERED, false);
		initField(IDX_ST_REG_SERVER_TYPE, RegServerTypeType.None);
		initField(IDX_ST_REG_SERVER_ADDR, "-");
		initField(IDX_ST_REG_SERVER_PORT, -1);
		initField(IDX_PP_PROFILE_CAP, false);
		initField(IDX_DEF_PROFILE_LOADED, false);	
		initField(IDX_SUBSCRIBE_TO_PARI_ONLY, false);
		initField(IDX_OMM_ID, "");
		initField(IDX_OMM_ID_ACK, "");	
		initField(IDX_ROAMING_STATE, PPDevRoamingStateType.RoamingIdle);
		initField(IDX_AUTO_CREATE, false);
		initField(IDX_MODIC_TYPE, "");
		initField(IDX_LOCATION_DATA, "");
		initField(IDX_DECT_IE_FIXED_ID, "");
		initField(IDX_SUBSCRIPTION_ID, "");
		
		setField(IDX_RFP, -1);
		
		setField(IDX_CC_ACTIVE, false);
		setField(IDX_MM_ACTIVE, false);
		setField(IDX_SS_ACTIVE, false);
		setField(IDX_COMS_ACTIVE, false);
		
		setField(IDX_ACTIVITIES, "");
	}
	
	public boolean checkIPEI() {
		return true;
	}
	
	public boolean checkRecord() {
		if (!checkIPEI()) {
			errorString = "IPEI wrong or missing";
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the last error and resets it, so a second call without a new error returns "".
	 */
	public String getErrorText() {
		String retval = errorString;
		errorString = "";
		return retval;
	}
	
	public void undoChanges() {
		for (int i = 0; i < ppDevNumberOfAttribs; i++) {
			if (members[i] != null) {
				members[i].undoChange();
			}	
		}	
	}

	/**
	 * Returns true at the first non-null slot with a pending change; null slots never count.
	 */
	public boolean getRecordChanged() {
		for (int i = 0; i < ppDevNumberOfAttribs; i++) {
			if (members[i] != null) {
				if (members[i].getChanged() == true) return true;
			}
		}
		return false;
	}
	
	public void commitChanges() {
		for (int i = 0; i < ppDevNumberOfAttribs; i++) {
			if (members[i] != null) members[i].commitChange();
		}
	}
	
	/**
	 * The caller must pass a non-negative index of a slot that is already set, since only the
	 * upper bound is checked here.
	 */
	public void commitChangeOfField(int idx) {
		if (idx < ppDevNumberOfAttribs) {
			members[idx].commitChange();
		}
	}
	
	public String[] getFieldNameArray() {
		return getFieldNames();
	}
	
	/**
	 * Returns null both for an unset slot and for an out-of-range index; only the latter is
	 * logged.
	 */
	public Object getField(int idx) {
		if (idx >= 0 && idx < ppDevNumberOfAttribs) {
			if (members[idx] != null) 
				return members[idx].getValue();
		}
		else {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:getField: Idx = " + idx + " out of range");
		}
		return null;
	}
	
	public boolean getFieldChanged(int idx) {
		if (idx >= 0 && idx < ppDevNumberOfAttribs) {
			if (members[idx] != null) 
				return members[idx].getChanged();
		}
		else {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:getFieldChanged: Idx = " + idx + " out of range");
		}
		return false;		
	}
	
	/**
	 * On first use of a slot, the DataElem is created with the enum's declared type, Boolean for
	 * the four activity flags, Integer for rfp, or no type for the rest. changeValue then records
	 * the value as a pending change. Only UID accepts null, which removes its slot so getField
	 * returns null and the message builder skips it.
	 */
	public void setField(int idx, Object value) {
		if (idx >= 0 && idx < ppDevNumberOfAttribs) {
			if (value != null) {
				if (members[idx] == null) {
					// no explicit call of init field is made, initialize dataElem first
					
					// if it is an OMI-attribute then use type of enum
					if (idx < ppDevNumberOfOmiAttribs) {
						// The index equals the ordinal, so values()[idx] is the enum constant
						// describing this slot.
						PPDevType elemValues[] = PPDevType.values();
						PPDevType elem = elemValues[idx];
						members[idx] = new DataElem(elem.type);
					} else {
						if (idx == IDX_CC_ACTIVE || idx == IDX_MM_ACTIVE 
							|| idx == IDX_SS_ACTIVE || idx == IDX_COMS_ACTIVE) {
							members[idx] = new DataElem(Boolean.class);
						} else if (idx == IDX_RFP) {
							members[idx] = new DataElem(Integer.class);
						} else	members[idx] = new DataElem();
					}
				}
				members[idx].changeValue(value);
				
			} else { // value == null
				// UID may be set to null to mark it as unused
				if (idx == IDX_UID) {
					members[idx] = null;
				} else {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:setField: idx=" + idx + ",value=null");
				}
			}
			
		} else {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:setField: idx=" + idx + " out of range");
		}		
	}


	/**
	 * The name must match a PPDevType constant name exactly. A timeStamp value must be a String
	 * and is reformatted by OmilibUtil.buildFormattedDate before it is stored. Names found in
	 * PPDevDummiesType are ignored without a log entry, and any other unknown name is logged.
	 */
	public void setField(String name, Object value) {

		try {
			PPDevType type = PPDevType.valueOf(name);
			if (type == PPDevType.timeStamp) {
				setField(type.ordinal(), OmilibUtil.buildFormattedDate((String)value));
			} else setField(type.ordinal(), value);
		} catch (IllegalArgumentException exc) {
			try {
				PPDevDummiesType.valueOf(name); // noop - name == dummy string
			} catch (IllegalArgumentException exc2) {
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, PpUserDataRecord.class, "PpDevice:setField: Wrong attrib name " + name);
			}
		}

	}
	
	/**
	 * Accepts only enum-backed indexes. For attributes of class ClassReadOnly, the value is
	 * committed straight away, so it is never reported as changed or sent back.
	 */
	public void initField(int idx, Object value) {
		if (value != null) {
			if (idx >= 0 && idx < ppDevNumberOfOmiAttribs) {
				setField(idx, value);
				PPDevType elemValues[] = PPDevType.values();
				PPDevType elem = elemValues[idx];
				
				if (elem.cl == DataClass.ClassReadOnly) {
					members[idx].commitChange();
				}
			} else 
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:initField: idx=" + idx + " out of range");
			
		} else // value == null
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpDev:initField: value == null");
		
	}
	
	
	/**
	 * Returns the ordinal, or -1 for an unknown name; unlike setField, dummy names are logged here
	 * too.
	 */
	public static int getFieldIdx(String name) {
		
		try {
			PPDevType type = PPDevType.valueOf(name);
			return type.ordinal();
		} catch (IllegalArgumentException exc) {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, PpUserDataRecord.class, "PpDevice:getFieldIdx: Wrong attrib name " + name);
		}
		return -1;
	}
	
	

	/**
	 * Walks the attributes in enum order and never sends local slots. The ppn is added whenever it
	 * is valid but is not counted. With ppn 5 and a changed ipei, two attributes are added and the
	 * method returns 1.
	 */
	public int addChangedAttribsToMsg(OmiMessage msg) {
		int retval = 0;
		for (PPDevType attrib : EnumSet.allOf(PPDevType.class)) {
			int idx = attrib.ordinal();
			if (members[idx] != null) {
				if (idx == IDX_PPN) {
					if (((Integer)members[IDX_PPN].getValue()).intValue() != INVALID_PPN) {
						msg.addAttrib(attrib.name(), members[idx].getString());
					}
				} else if (members[idx].getChanged() == true) {
					msg.addAttrib(attrib.name(), members[idx].getString());
					retval++;
				}
			}
		}
		return retval;
	}

    /**
     * Perform a deep copy of the record
     * 
     */
    public DataRecord clone() {
        
    	// The create flag leaves all slots null, so only the source's set slots are filled in,
    	// each with its own DataElem clone.
    	PpDevDataRecord clone = new PpDevDataRecord(true);

    	for (int i = 0; i < members.length; i++) {
    		
    		if (members[i] != null) {
    			clone.members[i] = members[i].clone();
    		}
    	}
    	return clone;
    }

	public static String[] getFieldNames() {
		return fieldNames;
	}
	
	/**
	 * Enum slots take each constant's getText(); the eight extended names then fill the local
	 * slots in order.
	 */
	private static String[] initFieldNames() {
		String[] extendedFieldNames = new String[] {
			"cc", "mm", "ss", "coms", "last action time", "rfp", "activities", "last action"};
		

		fieldNames = new String[ppDevNumberOfAttribs];
		
		for (int i = 0; i < ppDevNumberOfOmiAttribs; i++) {
			fieldNames[i] = PPDevType.values()[i].getText();
		}
		
		for (int i=0, j=ppDevNumberOfOmiAttribs; j < ppDevNumberOfAttribs; i++, j++)
			fieldNames[j] = extendedFieldNames[i];
		
		return fieldNames;
	}
	
	/**
	 * Also forwards the text to PpDataRecord.setTableHeaderTextDevice, so that header table
	 * changes together with this one.
	 */
	public static void setTableHeaderText(int idx, String text) {
		if (idx >= 0 && idx < ppDevNumberOfAttribs) {
			fieldNames[idx] = text;
			PpDataRecord.setTableHeaderTextDevice(idx, text);
		} else {
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, PpUserDataRecord.class, "PpDev:setTableHeaderText: idx=" + idx + " out of range");
		}
	}


}
