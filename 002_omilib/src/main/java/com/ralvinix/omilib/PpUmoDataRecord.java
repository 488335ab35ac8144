/*
 * A record of PP UMO attributes whose fields follow the order of OmiMessage.PPUmoType, each held
 * in a DataElem. An element is created with the enum's type the first time a non-null value is
 * set. getRecordChanged reports whether any element says it changed, and commitChanges calls
 * commitChange on all of them. Column names come from the enum text and can be overridden for
 * every record at once.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class PpUmoDataRecord extends DataRecord
{
    /**
     * Every index is an enum ordinal, so reordering PPUmoType moves the indexes and the columns.
     */
    public  final static int IDX_UID                    = OmiMessage.PPUmoType.uid.ordinal();
    public  final static int IDX_PPN                    = OmiMessage.PPUmoType.ppn.ordinal();
    public  final static int IDX_NAME                   = OmiMessage.PPUmoType.name.ordinal();
    public  final static int IDX_NUM                    = OmiMessage.PPUmoType.num.ordinal();
    public  final static int IDX_MONITORING             = OmiMessage.PPUmoType.monitoringMode.ordinal();
    public  final static int IDX_MONITORING_HAS         = OmiMessage.PPUmoType.HAS.ordinal();
    public  final static int IDX_MONITORING_HSS         = OmiMessage.PPUmoType.HSS.ordinal();
    public  final static int IDX_MONITORING_HRS         = OmiMessage.PPUmoType.HRS.ordinal();
    public  final static int IDX_MONITORING_HCS         = OmiMessage.PPUmoType.HCS.ordinal();
    public  final static int IDX_MONITORING_SRS         = OmiMessage.PPUmoType.SRS.ordinal();
    public  final static int IDX_MONITORING_SCS         = OmiMessage.PPUmoType.SCS.ordinal();
    public  final static int IDX_MONITORING_CDS         = OmiMessage.PPUmoType.CDS.ordinal();
    public  final static int IDX_MONITORING_HBS         = OmiMessage.PPUmoType.HBS.ordinal();
    public  final static int IDX_MONITORING_BTS         = OmiMessage.PPUmoType.BTS.ordinal();
    public  final static int IDX_MONITORING_SWS         = OmiMessage.PPUmoType.SWS.ordinal();
    public  final static int IDX_MONITORING_CUS         = OmiMessage.PPUmoType.CUS.ordinal();

    /**
     * Must be declared before fieldNames: static fields are set in textual order, and
     * initFieldNames would otherwise see 0 and build an empty array.
     */
    private final static int nbOfUmoAttribs             = OmiMessage.PPUmoType.values().length;
    private static String fieldNames[] = initFieldNames();

    /**
     * One slot per attribute, null until a non-null value is set for it.
     */
    private DataElem members[];


    public PpUmoDataRecord(int uid)
    {
        // A new record has only the uid set; every other field reads as null.
        members = new DataElem[nbOfUmoAttribs];
        setField(IDX_UID, uid);
    }


    public Object getField(int idx)
    {

        // An index out of range and an unset field both return null after logging, so a caller
        // cannot tell the two cases apart.
        if (idx<0 || idx >=nbOfUmoAttribs) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpUmo:getField: idx="+ idx +" out of range");
            return null;
        } else {
            if (members[idx] != null) {
                return members[idx].getValue();
            } else {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpUmo:getField: Members["+idx+"] == null");
                return null;
            }
        }
    }


    public void setField(int idx, Object field)
    {
        if (idx<0 || idx >=nbOfUmoAttribs) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpUmo:setField: idx="+ idx +" out of range");
            return;
        }
        // A null value is logged and ignored, so an element, once created, can never be cleared
        // back to null.
        if (field!=null) {
            if (members[idx]==null) {
                OmiMessage.PPUmoType type = OmiMessage.PPUmoType.values()[idx];
                members[idx] = new DataElem(type.type);
            }
            members[idx].changeValue(field);
        } else {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "PpUser:setField: value == null");
        }
    }

    public boolean getRecordChanged()
    {
        // Slots never set are skipped; one changed element is enough to return true.
        for (int idx=0; idx<nbOfUmoAttribs; idx++) {
            if (members[idx] != null && members[idx].getChanged()) {
                return true;
            }
        }
        return false;
    }

    public void commitChanges()
    {
        for (int idx=0; idx<nbOfUmoAttribs; idx++) {
            if (members[idx]!=null) members[idx].commitChange();
        }
    }


    public static String[] getFieldNames()
    {
        return fieldNames;
    }

    private static String[] initFieldNames()
    {
        // Assigns the static field directly and also returns it, so the declaration stores the
        // same array again.
        fieldNames = new String[nbOfUmoAttribs];
        for (int idx = 0; idx < nbOfUmoAttribs; idx++) {
            fieldNames[idx] = OmiMessage.PPUmoType.values()[idx].getText();
        }
        return fieldNames;
    }

    public static void setTableHeaderText(int idx, String name)
    {
        // Changes the shared header of every record; indexes out of range are ignored.
        if ((idx>=0)&&(idx<nbOfUmoAttribs))  fieldNames[idx] = name;
    }

}
