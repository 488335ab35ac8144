/*
 * Keeps a local copy of the XML applications configured on a device reached over OMI, and tells
 * registered listeners when that copy changes. Get, create, set and delete requests are built as
 * OmiMessage elements and sent through the OmiHandler taken from OmiManagement. The device's
 * responses and change events come back through processOmiMessage, which merges each xmlAppl
 * element into the XMLApplDatabase through processXMLApplElem and then calls the
 * XMLApplDataNotificationInterface listeners. On LINK_READY the store is emptied and, if the
 * device reports XML support, a get-all request is sent. The getAllInProgress flag then marks the
 * next GetXMLApplicationResp, which ends with a DATA_BULK_READY notification.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

/**
 * Receives link events through OmiManagementEventInterface and, through OmiMessageInterface, the
 * five response and event element types registered in the constructor.
 */
public class XMLApplicationHandler implements OmiManagementEventInterface, OmiMessageInterface {
    /**
     * One XML application as held locally; getField exposes its values by the IDX_ constants, in
     * the same column order as the first entries of fieldNames.
     */
    public static class XMLApplRec extends DataRecord {
        public static final int IDX_ID = 0;
        public static final int IDX_NAME = 1;
        public static final int IDX_ENABLE = 2;
        public static final int IDX_TYPE = 3;
        public static final int IDX_CORP_DIR_ORDER = 4;
        public static final int IDX_URL = 5;
        public static final int IDX_URL_HOST = 6;
        /**
         * Counts the IDX_ constants 0 to 6; setTableHeaderText accepts only indexes below this
         * value.
         */
        public static final int NUMBER_OF_FIELDS = 7;

        // single fields
        public int id;
        public boolean enable = false;
        public String name = null;
        /**
         * Stays null when no type was received, or when processXMLApplElem got a type string
         * matching no constant.
         */
        public OmiMessage.XMLApplicationTypeType type;
        /**
         * A value of zero is left out by addAttribsXMLAppl, which matches the device default of
         * zero declared for corpDirOrder.
         */
        public int corpDirOrder = 0;
        /**
         * Replaced by a fresh object each time a received xmlAppl element carries a url sub
         * element.
         */
        public CommonDataHandler.UrlClass url = new CommonDataHandler.UrlClass();

        public XMLApplRec() {
        }

        public XMLApplRec(int id) {
            this.id = id;
        }

        /**
         * Unknown indexes return null; IDX_URL_HOST reads host through url, so url must not be
         * null.
         */
        public Object getField(int index) {
            switch (index) {
                case IDX_ID:
                    return id;
                case IDX_NAME:
                    return name;
                case IDX_ENABLE:
                    return enable;
                case IDX_TYPE:
                    return type;
                case IDX_CORP_DIR_ORDER:
                    return corpDirOrder;
                case IDX_URL:
                    return url;
                case IDX_URL_HOST:
                    return url.host;
            }
            return null;
        }

        /**
         * Returns the display name; for built-in applications processXMLApplElem stores the enum's
         * txt here rather than the name sent on the wire.
         */
        public String toString() {
            return this.name;
        }

        /**
         * url goes through UrlClass.clone, while type, an enum constant, is assigned directly.
         */
        public XMLApplRec clone() {
            XMLApplRec copy = new XMLApplRec();
            copy.id = this.id;
            copy.name = this.name;
            copy.enable = this.enable;
            copy.type = type;
            copy.corpDirOrder = corpDirOrder;
            copy.url = url.clone();
            return copy;
        }

        /**
         * Writes into the static fieldNames array that getFieldNames returns, so the new text
         * shows in every database instance; indexes outside 0..6 are ignored.
         */
        public static void setTableHeaderText(int idx, String text) {
            if (idx >= 0 && idx < NUMBER_OF_FIELDS) {
                XMLApplicationHandler.fieldNames[idx] = text;
            }
        }
    }


    /**
     * Fixed-size store where recs is indexed directly by record id, so usable ids run from 0 to
     * MAX_ENTRIES - 1 (15 + 10 + 5 = 30, so 0..29). idxRecs lists the occupied slots in ascending
     * id order so callers can walk the records by row.
     */
    public static class XMLApplDatabase extends Database {
        public static final int NUMBER_BUILTIN_XML_APPL = 15;
        public static final int NUMBER_DYNAMIC_XML_APPL = 10;
        public static final int NUMBER_CORP_DIR_XML_APPL = 5;
        public static final int MAX_ENTRIES = NUMBER_BUILTIN_XML_APPL +
                NUMBER_DYNAMIC_XML_APPL +
                NUMBER_CORP_DIR_XML_APPL;

        XMLApplRec recs[] = new XMLApplRec[MAX_ENTRIES];

        // Here we store the indexes to the data records in recs[]
        // in ascending order of their id.
        int idxRecs[] = new int[MAX_ENTRIES];

        // Number of configured XML applications
        int noOfRecs = 0;


        public XMLApplDatabase() {
        }

        /**
         * Row lookup: idx is a position among occupied slots. With only recs[2] and recs[7] set,
         * idxRecs starts {2, 7} and idx 1 gives recs[7]; any idx at or beyond noOfRecs gives null.
         */
        public XMLApplRec getRecordByIdx(int idx) {
            if (idx >= 0 && idx < noOfRecs) {
                int i = idxRecs[idx];
                return recs[i];
            } else {
                return null;
            }
        }

        /**
         * Id lookup goes straight to the slot and returns null both for an empty slot and for an
         * id outside 0..29.
         */
        public XMLApplRec getRecordById(int id) {
            if (id >= 0 && id < recs.length) {
                return recs[id];
            } else {
                return null;
            }
        }

        public int getRecordNumber() {
            return noOfRecs;
        }

        /**
         * Rebuilds idxRecs from scratch by scanning the slots in id order, so it stays sorted with
         * no sort step. Runs after each add and each delete that removes a record, and each run
         * sends an INDEX_UPDATE change notification.
         */
        public void updateIndex() {
            noOfRecs = 0;
            for (int i = 0; i < recs.length; i++) {
                if (recs[i] != null) {
                    idxRecs[noOfRecs++] = i;
                }
            }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        /**
         * Overwrites any record already in the same slot, so the same id received twice is
         * replaced, not duplicated; a record whose id lies outside the array is not stored.
         */
        public void add(XMLApplRec r) {
            if (r.id >= 0 && r.id < recs.length) {
                recs[r.id] = r;
                updateIndex();
            }
        }

        /**
         * recs is indexed here without a range check, so id must lie within 0..29; an empty slot
         * is only logged and sends no index update.
         */
        public void delete(int id) {
            if (recs[id] != null) {
                UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_DB, this, String.format("Deleting XML aplication[%d]\n", id));
                recs[id] = null;
                updateIndex();
            } else {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this,
                        String.format("Deleting XML application[%d] failed: Entry does not exist.", id));
            }
        }

        /**
         * Empties every slot and sends a single INDEX_UPDATE without calling updateIndex; old
         * values left in idxRecs cannot be reached because noOfRecs is zero.
         */
        public void clearAll() {
            for (int i = 0; i < recs.length; i++) {
                if (recs[i] != null) {
                    recs[i] = null;
                }
            }
            noOfRecs = 0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        /**
         * Returns the shared static array itself, so later changes from setTableHeaderText are
         * visible to anyone holding it.
         */
        public String[] getFieldNames() {
            return fieldNames;
        }
    }


    /**
     * Listener callbacks; the int argument is usually a record id, but the bulk notification and
     * some error cases pass other values, as noted where they are sent.
     */
    public interface XMLApplDataNotificationInterface {
        public abstract void processXMLApplErrorNotification(int id, DataNotificationEnum dne, OmiMessage omiMsg);

        public abstract void processXMLApplDataNotification(int id, DataNotificationEnum dne);
    }



    private XMLApplDatabase db = new XMLApplDatabase();

    private OmiHandler omiHandler = null;
    private OmiManagement omiManagement = null;
    /**
     * Set on LINK_READY before the get-all request and cleared by the first GetXMLApplicationResp
     * after it, so DATA_BULK_READY is sent once per link setup. Responses outside that window
     * produce only per-record notifications.
     */
    private boolean getAllInProgress = false;

    private LinkedList<XMLApplDataNotificationInterface> listenerList = new LinkedList<XMLApplDataNotificationInterface>();

    /**
     * Ten names: the first seven follow the IDX_ order, and further url parts come after them.
     */
    private static String[] fieldNames = {
            "id", "name", "enable", "type", "corpDirOrder", OmiMessage.URLType.protocol.name(), OmiMessage.URLType.host.name(), OmiMessage.URLType.path.name(),
            OmiMessage.URLType.username.name(), OmiMessage.URLType.password.name()
    };


    /**
     * omiManagement must already supply its OmiHandler; after registration this instance receives
     * LINK_READY and the five element types.
     */
    public XMLApplicationHandler(OmiManagement omiManagement) {
        this.omiManagement = omiManagement;
        this.omiHandler = omiManagement.getOmiHandler();
        this.omiManagement.registerManagementEventListener(this);
        OmiMessage.elemIds.CreateXMLApplicationResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeleteXMLApplicationResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetXMLApplicationResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetXMLApplicationResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventXMLApplicationCnf.registerDataNotificationListener(this);
    }

    public void registerDataNotificationListener(XMLApplDataNotificationInterface n) {
        listenerList.add(n);
    }

    public void deregisterDataNotificationListener(XMLApplDataNotificationInterface n) {
        listenerList.remove(n);
    }

    /**
     * Calls listeners in registration order and skips null entries; with no listener the call is
     * only logged.
     */
    private void GenerateDataNotification(int recIdx, DataNotificationEnum dne) {
        if (listenerList.size() == 0) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating XML application data notification: No listener");
        }
        for (XMLApplDataNotificationInterface n : listenerList) {
            if (n != null) n.processXMLApplDataNotification(recIdx, dne);
        }
    }

    private void GenerateErrorNotification(int recIdx, DataNotificationEnum dne, OmiMessage omiMsg) {
        if (listenerList.size() == 0) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating XML application error notification: No listener");
        }
        for (XMLApplDataNotificationInterface n : listenerList) {
            if (n != null) n.processXMLApplErrorNotification(recIdx, dne, omiMsg);
        }
    }

    public Database getXMLApplDb() {
        return db;
    }

    public int getNumberOfXMLApplEntries() {
        return db.getRecordNumber();
    }

    /**
     * Returns the locally stored XML application record with given id, or null if there is none.
     */
    public XMLApplRec getXMLApplRecordById(int id) {
        return db.getRecordById(id);
    }

    public XMLApplRec getXMLApplRecordByTableIdx(int idx) {
        return db.getRecordByIdx(idx);
    }


    /**
     * Sends GetXML application message with given id.
     * Received data is propagated via DataNotifications.
     */
    public void sendGetXMLAppl(int id) {
        // The id attribute limits the request to one record; sendGetXMLApplAll leaves it out to
        // ask for every record.
        OmiMessage omsg = new OmiMessage(OmiMessage.elemIds.GetXMLApplication);
        omsg.addAttrib(OmiMessage.attribIds.id.name(), id);
        omiHandler.sendOmiMessage(omsg);
    }

    /**
     * Sends GetXMLAppl message that retrieves all configured xml applications from the device.
     * Received data is propagated via DataNotifications.
     */
    public void sendGetXMLApplAll() {
        OmiMessage omsg = new OmiMessage(OmiMessage.elemIds.GetXMLApplication);
        omiHandler.sendOmiMessage(omsg);
    }


    /**
     * Sends CreateXMLAppl message to OMI with given data. The id does not need to be filled.
     */
    public void sendCreateXMLAppl(XMLApplRec rec) {
        // Sent without an id; the stored record only appears once CreateXMLApplicationResp or a
        // later event returns the xmlAppl element.
        OmiMessage omsg = new OmiMessage(OmiMessage.elemIds.CreateXMLApplication);
        OmiMessage e2 = omsg.addSubElement(OmiMessage.elemIds.xmlAppl);
        addAttribsXMLAppl(rec, e2, false);
        omiHandler.sendOmiMessage(omsg);
    }

    /**
     * Sends SetXMLApplication message to OMI with given data.
     */
    public void sendSetXMLAppl(XMLApplRec rec) {
        OmiMessage omsg = new OmiMessage(OmiMessage.elemIds.SetXMLApplication);
        OmiMessage e2 = omsg.addSubElement(OmiMessage.elemIds.xmlAppl);
        addAttribsXMLAppl(rec, e2, true);
        omiHandler.sendOmiMessage(omsg);
    }

    /**
     * Sends DeleteXMLApplication message for given id.
     */
    public void sendDeleteXMLAppl(int id) {
        OmiMessage omsg = new OmiMessage(OmiMessage.elemIds.DeleteXMLApplication);
        // On an error response processOmiMessage reads seq back and passes it to the listeners as
        // the record index, so carrying the id here ties the error to its record.
        omsg.addAttrib(OmiMessage.attribIds.seq.name(), id);    // simply use id for seq
        omsg.addAttrib(OmiMessage.attribIds.id.name(), id);
        omiHandler.sendOmiMessage(omsg);
    }



    /**
     * Builds the xmlAppl attributes. enable is always sent and id only when withId is true. A name
     * whose text matches a built-in type is sent as that enum's constant name, the reverse of the
     * mapping in processXMLApplElem. type and a nonzero corpDirOrder are sent only when set, and
     * the url follows as a sub element.
     */
    private void addAttribsXMLAppl(XMLApplRec rec, OmiMessage msg, boolean withId) {
        msg.addAttrib(OmiMessage.XMLApplicationType.enable.name(), rec.enable);
        if (withId) msg.addAttrib(OmiMessage.XMLApplicationType.id.name(), rec.id);
        if (rec.name != null) {
            String s = rec.name;
            OmiMessage.BuiltInApplicationType bt = OmiMessage.BuiltInApplicationType.getValFromTxt(rec.name);
            if (bt != null) {
                s = bt.name();
            }
            msg.addAttrib(OmiMessage.XMLApplicationType.name.name(), s);
        }
        if (rec.type != null) msg.addAttrib(OmiMessage.XMLApplicationType.type.name(), rec.type.name());
        if (rec.corpDirOrder != 0) msg.addAttrib(OmiMessage.XMLApplicationType.corpDirOrder.name(), rec.corpDirOrder);
        if (rec.url != null) {
            CommonDataHandler.UrlClass url = rec.url.clone();
            if (url.password != null) {
                byte encPw[] = OmiRSA.encrypt(url.password);
                if (encPw != null) {
                    char b64EncPw[] = Base64Coder.encode(encPw);
                    // The encrypted, Base64-encoded text goes on a copy of the url, so the
                    // caller's record keeps its password and can be sent again. If encryption
                    // returns null, the plain password is sent as is.
                    url.password = new String(b64EncPw );
                }
            }
            url.addUrlToMsg(msg);
        }
    }

    // ---------------------- OmiManagementEVentInterface ------------------------------------

    public void processManagementEvent(OmiManagementEventEnum omee) {
        switch (omee) {
            case LINK_READY:
                // Cleared on every link setup so records from an earlier link do not remain; when
                // haveXML is false the store stays empty and no bulk notification follows.
                db.clearAll();
                if (omiManagement.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveXML)) {
                    getAllInProgress = true;
                    sendGetXMLApplAll();
                }
                break;
        }
    }


    // ---------------------- OmiMessageInterface ------------------------------------

    public void processOmiMessage(OmiMessage omiMsg) {
        OmiMessage e;
        switch (omiMsg.id) {
            /*
            <!ELEMENT GetXMLApplicationResp ((xmlAppl)+|(errCode,args?))>
            <!ATTLIST GetXMLApplicationResp
                    seq     %TTypeInt;  %IDefSeq15;
                    errCode %TErrCode;  #IMPLIED
                    name    %TName;     #IMPLIED
                    args    %TArgs;     #IMPLIED
                    >
            <!ELEMENT xmlAppl (url)>
            <!ATTLIST xmlAppl
                    enable     %TTypeBool;         %IDefFalse;
                    id         %TTypeInt;          #REQUIRED
                    name       %TName;             #REQUIRED
                    type       %TXMLApplicationType; #REQUIRED
                    corpDirOrder
                    %TTypeInt;          %IDefZero;
                    persistent %TTypeBool;         %IDefTrue;
                    liveUpdate %TTypeBool;         %IDefFalse;
                    >
            */
            case GetXMLApplicationResp:
                // cntr counts only the xmlAppl elements that were stored; any other sub element is
                // logged and skipped.
                int cntr = 0;
                e = omiMsg.getSubElement();
                while (e != null) {
                    if (processXMLApplElem(e, DataNotificationEnum.NEW_DATA)) {
                        cntr++;
                    } else {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetXMLApplicationResp contains no element");
                    }
                    e = e.getNext();
                }
                // Only logged: the records have already been passed to add, which stores none
                // whose id lies outside 0..29.
                if (cntr > XMLApplDatabase.MAX_ENTRIES) {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetXMLApplicationResp contains more elements than allowed");
                }

                if (getAllInProgress) {
                    getAllInProgress = false;
                    // The record count goes in the id argument here, so listeners must read it as
                    // a count, not as an id.
                    GenerateDataNotification(db.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
                }
                break;

            /*
            <!ELEMENT CreateXMLApplicationResp (xmlAppl|(errCode,args?))>
            <!ATTLIST CreateXMLApplicationResp
                    errCode %TErrCode;  #IMPLIED
                    name    %TName;     #IMPLIED
                    args    %TArgs;     #IMPLIED
                    >
            */
            case CreateXMLApplicationResp:
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    // -1 because a failed create has no record id to report.
                    GenerateErrorNotification(-1, DataNotificationEnum.NEW_DATA, omiMsg);
                } else {
                    e = omiMsg.getSubElement();
                    if (e == null || !processXMLApplElem(e, DataNotificationEnum.NEW_DATA)) {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "CreateXMLApplicationResp contains no elements");
                    }
                }
                break;

            /*
            <!ELEMENT DeleteXMLApplicationResp EMPTY>
            <!ATTLIST DeleteXMLApplicationResp
                    seq          %TTypeInt;     %IDefSeq15;
                    errCode      %TErrCode;     #IMPLIED
                    name         %TName;        #IMPLIED
                    args         %TArgs;        #IMPLIED
                    >
            */
            case DeleteXMLApplicationResp:
                // A successful delete carries no body and changes nothing here; the store is
                // updated when the matching EventXMLApplicationCnf arrives.
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    int recIdx = omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name());
                    GenerateErrorNotification(recIdx, DataNotificationEnum.DATA_DELETED, omiMsg);
                }
                // table is refreshed via EventXMLApplicationCnf
                break;

            /*
            <!ELEMENT SetXMLApplicationResp (xmlAppl|(errCode,args?))>
            <!ATTLIST SetXMLApplicationResp
                    seq     %TTypeInt;  %IDefSeq15;
                    errCode %TErrCode;  #IMPLIED
                    name    %TName;     #IMPLIED
                    args    %TArgs;     #IMPLIED
                    >
            */
            case SetXMLApplicationResp:
                if (omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    // seq is passed on as the record index, as with delete errors.
                    int recIdx = omiMsg.getAttribValInt(OmiMessage.attribIds.seq.name());
                    GenerateErrorNotification(recIdx, DataNotificationEnum.DATA_CHANGED, omiMsg);
                } else {
                    e = omiMsg.getSubElement();
                    if (e == null || !processXMLApplElem(e, DataNotificationEnum.DATA_CHANGED)) {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "SetXMLApplicationResp contains no elements");
                    }
                }
                break;

            /*
                <!ELEMENT EventXMLApplicationCnf ((xmlAppl|delete),url?)>
                <!ATTLIST EventXMLApplicationCnf
                        deleted  %TTypeBool;  %IDefFalse;
                        seq      %TTypeInt;   %IDefSeq15;
                        >
                <!ELEMENT delete EMPTY>
            */
            case EventXMLApplicationCnf:
                e = omiMsg.getSubElement();
                if (e != null) {
                    // With deleted set, the id comes from the sub element. The record is removed
                    // and then listeners are told; an id with no stored record is logged by
                    // delete, but listeners are still told.
                    if (omiMsg.getAttribValBool(OmiMessage.attribIds.deleted.name())) {
                        int recIdx = e.getAttribValInt(OmiMessage.XMLApplicationType.id.name());
                        db.delete(recIdx);
                        GenerateDataNotification(recIdx, DataNotificationEnum.DATA_DELETED);
                    } else {
                        if (!processXMLApplElem(e, DataNotificationEnum.DATA_CHANGED)) {
                            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventXMLApplicationCnf contains no elements");
                        }
                    }
                } else {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventXMLApplicationCnf contains no elements");
                }
                break;
        }
    }


    /**
     * Merges one xmlAppl element into the stored record with the same id, or into a new record.
     * Attributes missing from the element keep their earlier values, so a partial update does not
     * clear other fields. Any other element returns false so the caller can log it.
     */
    private boolean processXMLApplElem(OmiMessage omiMsg, DataNotificationEnum dne) {
        if (omiMsg.id == OmiMessage.elemIds.xmlAppl) {
            int id = omiMsg.getAttribValInt(OmiMessage.XMLApplicationType.id.name());
            XMLApplRec r = db.getRecordById(id);
            if (r == null) {
                r = new XMLApplRec(id);
            }
            Boolean b = omiMsg.getAttribValBoolNotMandatory(OmiMessage.XMLApplicationType.enable.name());
            if (b != null) {
                r.enable = b.booleanValue();
            }
            String nameTxt = omiMsg.getAttribVal(OmiMessage.XMLApplicationType.name.name());
            if (nameTxt != null) {
                try {
                    // valueOf must match a constant name exactly; a match stores that constant's
                    // txt as the display name, and any other text is stored unchanged.
                    OmiMessage.BuiltInApplicationType na = OmiMessage.BuiltInApplicationType.valueOf(nameTxt);
                    r.name = na.txt;
                } catch (IllegalArgumentException ex) {
                    r.name = nameTxt;
                }
            }
            if (omiMsg.getAttribVal(OmiMessage.XMLApplicationType.type.name()) != null) {
                // An unknown type string leaves the type null, and the record is still stored.
                try {
                    r.type = OmiMessage.XMLApplicationTypeType.valueOf(omiMsg.getAttribVal(OmiMessage.XMLApplicationType.type.name()));
                } catch (IllegalArgumentException ex) {
                    r.type = null;
                }
            }
            if (omiMsg.getAttribVal(OmiMessage.XMLApplicationType.corpDirOrder.name()) != null) {
                r.corpDirOrder = omiMsg.getAttribValInt(OmiMessage.XMLApplicationType.corpDirOrder.name());
            }
            OmiMessage e = omiMsg.getSubElement();
            // A url sub element replaces the whole url object, so url fields not sent in this
            // element are not kept from the earlier one.
            if (e != null) {
                r.url = new CommonDataHandler.UrlClass();
                r.url.updateFromMsg(e);
            }
            // An already stored record has been changed in place above, so holders of that
            // reference see the new values before add runs. add re-indexes and sends INDEX_UPDATE
            // before the data notification on the next line.
            db.add(r);
            GenerateDataNotification(id, dne);
            return true;
        } else {
            return false;
        }
    }


}
