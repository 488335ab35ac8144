/*
 * Keeps a local copy of the settings of a fixed number of corporate directories
 * (MAX_CORPORATE_DIRECTORIES, five) and of their display order, and keeps that copy in step with
 * the far side through OMI messages. When the link becomes ready it requests each directory and
 * the order list. Responses and events are parsed into CorporateDirectoryRecord objects held in a
 * DirectoryDatabase. Each stored record fires an index-update notification and then a data
 * notification to the registered listeners. Outgoing set requests only send messages: the local
 * records change only when the matching response or event comes back, and error responses go to
 * the listeners as error notifications.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.CorporateDirectoryOrderType;
import com.ralvinix.omilib.OmiMessage.CorporateDirectoryType;
import com.ralvinix.omilib.OmiMessage.CorporateDirectoryTypeType;
import com.ralvinix.omilib.OmiMessage.DisplayNewType;
import com.ralvinix.omilib.OmiMessage.LDAPSecurityType;
import com.ralvinix.omilib.OmiMessage.SearchNewType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

/**
 * Receives OMI messages and management events once the constructor has registered it. It owns the
 * database and the listener list that the rest of the class uses.
 */
public class CorporateDirectoryHandler implements OmiMessageInterface, OmiManagementEventInterface {

    /**
     * Fixes the size of the record array, the valid id range 1..5 and the number of entries built
     * and sent for an order list.
     */
    public final static int MAX_CORPORATE_DIRECTORIES = 5;

    /**
     * Set once in the constructor and used only there to obtain omiHandler and to register for
     * management events.
     */
    private OmiManagement omiManagement = null;
    /**
     * Taken from omiManagement in the constructor; every outgoing request goes through it.
     */
    private OmiHandler omiHandler = null;


    //***********************************************************************************
    //	Class CorporateDirectoryRecord
    //***********************************************************************************
    public static class CorporateDirectoryRecord extends DataRecord {
        /**
         * The IDX constants index getField and the outer fieldNames array, so both must keep the
         * same order, 0..10.
         */
        public static final int IDX_ID = 0;
        public static final int IDX_TYPE = 1;
        public static final int IDX_ACTIVE = 2;
        public static final int IDX_NAME = 3;
        public static final int IDX_SEARCH_TYPE = 4;
        public static final int IDX_DISPLAY_TYPE = 5;
        public static final int IDX_TIMEOUT = 6;
        public static final int IDX_SEARCH_BASE = 7;
        public static final int IDX_LDAP_SECURITY = 8;
        public static final int IDX_URL = 9;
        public static final int IDX_ORDER = 10;

        /**
         * Equals the length of fieldNames and bounds setTableHeaderText.
         */
        public static final int NUMBER_OF_FIELDS = 11;

        /**
         * Inside the database this is 1-based and selects the array slot id - 1; for example, id 3
         * lives in recs[2].
         */
        public int id;
        /**
         * Holds the display text of a CorporateDirectoryTypeType, not the enum name;
         * sendSetCorporateDirectory converts it back with getValFromTxt.
         */
        public String type;
        public boolean active;
        public String name;
        public SearchNewType searchType = null;
        public DisplayNewType displayType = null;
        public int timeout = 0;
        public String searchBase = null;
        /**
         * Defaults to None rather than null, so a fresh record still sends an LDAPSecurity
         * attribute.
         */
        public LDAPSecurityType ldapSecurity = LDAPSecurityType.None;

        /**
         * Created with the record, so code that copies or fills the url does not have to create it
         * first.
         */
        public CommonDataHandler.UrlClass url = new CommonDataHandler.UrlClass();

        /**
         * Stays 0 until an order message sets it; the values the database looks up are
         * 1..MAX_CORPORATE_DIRECTORIES.
         */
        public int order = 0;

        public CorporateDirectoryRecord() {
        }

        public CorporateDirectoryRecord(int id) {
            this.id = id;
        }

        /**
         * Primitive fields come back boxed, and an index outside 0..10 returns null instead of
         * throwing.
         */
        @Override
        public Object getField(int idx) {
            switch (idx) {
            case IDX_ID:
                return id;
            case IDX_TYPE:
                return type;
            case IDX_ACTIVE:
                return active;
            case IDX_NAME:
                return name;
            case IDX_SEARCH_TYPE:
                return searchType;
            case IDX_DISPLAY_TYPE:
                return displayType;
            case IDX_TIMEOUT:
                return timeout;
            case IDX_SEARCH_BASE:
                return searchBase;
            case IDX_LDAP_SECURITY:
                return ldapSecurity;
            case IDX_URL:
                return url;
            case IDX_ORDER:
                return order;
            default:
                return null;
            }
        }

        @Override
        public CorporateDirectoryRecord clone() {
            // The url is cloned, so the copy does not share it with the original. The other fields
            // are copied by reference, since they are strings, enums or primitives.
            final CorporateDirectoryRecord newRec = new CorporateDirectoryRecord();
            newRec.id = id;
            newRec.type = type;
            newRec.active = active;
            newRec.name = name;
            newRec.searchType = searchType;
            newRec.displayType = displayType;
            newRec.timeout = timeout;
            newRec.searchBase = searchBase;
            newRec.ldapSecurity = ldapSecurity;
            newRec.url = url.clone();
            newRec.order = order;
            return newRec;
        }

        /**
         * Writes into the outer class's static fieldNames array, so a renamed header is seen by
         * every record and every database, including the array that getFieldNames returns. An
         * index outside 0..10 is ignored.
         */
        public static void setTableHeaderText(int fieldIdx, String txt) {
            if ((fieldIdx < 0) || (fieldIdx >= NUMBER_OF_FIELDS)) {
                return;
            }
            fieldNames[fieldIdx] = txt;
        }

    }

    //***********************************************************************************
    //	Class DirectoryDatabase
    //***********************************************************************************
    public static class DirectoryDatabase extends Database {

        /**
         * Slot i holds the record with id i + 1, so a lookup by id needs no search.
         */
        CorporateDirectoryRecord recs[] = new CorporateDirectoryRecord[MAX_CORPORATE_DIRECTORIES];
        /**
         * Maps table position to slot in recs. It is filled as the identity mapping 0..4 and not
         * reordered here, so table row 0 shows id 1.
         */
        int idxRecs[] = new int[recs.length]; // refer to recs

        // -----------
        // constructor
        // -----------
        public DirectoryDatabase() {
            // initialize ID
            for (int i = 0; i < recs.length; i++) {
                // Ids are created as 1..5 so that they match the 1-based ids the OMI messages use.
                recs[i] = new CorporateDirectoryRecord(i + 1);
                idxRecs[i] = i;
            }
            // Sends the first INDEX_UPDATE so that table views can build their rows.
            updateIndex();
        }

        /**
         * Returns null for an id outside 1..5 instead of throwing.
         */
        private CorporateDirectoryRecord getRecordById(int id) {
            if ((id <= 0) || (id > recs.length)) {
                return null;
            }
            // no check of index range necessary as we use direct indexing
            return recs[id - 1];
        }

        /**
         * Scans all slots because order is not tied to the array position. Since order starts at
         * 0, this returns null for every order value until an order message has filled it in.
         */
        private CorporateDirectoryRecord getRecordByOrder(int order) {
            if ((order <= 0) || (order > recs.length)) {
                return null;
            }

            for (int i = 0; i < recs.length; i++) {
                if (recs[i].order == order) {
                    return recs[i];
                }
            }
            return null;
        }

        /**
         * Stores the given object itself in slot id - 1, not a copy, so the caller and the
         * database share it afterwards. A record whose id is out of range is rejected with false,
         * and nothing is notified.
         */
        private boolean setRecord(CorporateDirectoryRecord record) {
            if ((record.id <= 0) || (record.id > recs.length)) {
                return false;
            }
            // no check of index range necessary as we use direct indexing
            recs[record.id - 1] = record;
            updateIndex();
            return true;
        }

        @Override
        public void updateIndex() {
            // Only announces a change: with the identity mapping in idxRecs there is nothing to
            // re-sort.
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        // ---------------------------------------------------------------------------
        // implement abstract methods

        @Override
        public int getRecordNumber() {
            // Always the full array length, five, because every slot is filled in the constructor.
            return recs.length;
        }

        @Override
        public CorporateDirectoryRecord getRecordByIdx(int idx) {
            // No bounds check here, so an index outside 0..4 throws
            // ArrayIndexOutOfBoundsException.
            return recs[idxRecs[idx]];
        }

        @Override
        public String[] getFieldNames() {
            // Returns the shared static array itself, so edits made through setTableHeaderText
            // appear here.
            return fieldNames;
        }

    };

    //***********************************************************************************
    //	Interface CorporateDirectoryDataNotificationInterface
    //***********************************************************************************
    public interface CorporateDirectoryDataNotificationInterface {

        /**
         * The id passed in is the directory id, 1-based.
         */
        public void processCorporateDirectoryDataNotification(int id, DataNotificationEnum notification);

        /**
         * The id passed in is the seq attribute of the failed response; omiMessage lets the
         * listener read the error details.
         */
        public void processCorporateDirectoryErrorNotification(int id, DataNotificationEnum notification, OmiMessage omiMessage);
    }

    //***********************************************************************************
    //	Class CorporateDirectoryHandler
    //***********************************************************************************

    private DirectoryDatabase db = new DirectoryDatabase();
    /**
     * Order of registration is the order of calls; a listener registered twice is called twice.
     */
    private LinkedList<CorporateDirectoryDataNotificationInterface> listenerList = new LinkedList<CorporateDirectoryDataNotificationInterface>();

    /**
     * Default column headers, one per IDX constant and in the same order.
     */
    private static String[] fieldNames = { "id", "type", "active", "name", "search type", "display type", "time out", "search base", "ldap security", "url", "order" };

    // ---------------------------------------------------------------------------
    // constructor
    // ---------------------------------------------------------------------------
    public CorporateDirectoryHandler(OmiManagement omiManagement) {
        this.omiManagement = omiManagement;
        // omiManagement must be non-null and already able to supply its OmiHandler, because both
        // are used straight away.
        this.omiHandler = this.omiManagement.getOmiHandler();

        // register for system events
        this.omiManagement.registerManagementEventListener(this);

        // register for system messages (responses but also changes)
        OmiMessage.elemIds.GetCorporateDirectoryResp.registerDataNotificationListener(this);
        // Registers for the three directory messages and the three order messages;
        // processOmiMessage handles exactly these six ids.
        OmiMessage.elemIds.SetCorporateDirectoryResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventCorporateDirectoryCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.GetCorporateDirectoryOrderResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetCorporateDirectoryOrderResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventCorporateDirectoryOrderCnf.registerDataNotificationListener(this);

    }

    // ---------------------------------------------------------------------------
    // methods to access database
    // ---------------------------------------------------------------------------
    public CorporateDirectoryRecord getDirectoryRecordById(int id) {
        return db.getRecordById(id);
    }

    public CorporateDirectoryRecord getDirectoryRecordByOrder(int order) {
        return db.getRecordByOrder(order);
    }

    public CorporateDirectoryRecord getDirectoryRecordByTableIdx(int tableIdx) {
        // Goes through idxRecs, so tableIdx is a 0-based row, not an id.
        return db.getRecordByIdx(tableIdx);
    }

    public boolean setDirectoryRecord(CorporateDirectoryRecord record) {
        // Replaces the stored object and fires INDEX_UPDATE, but sends nothing to the far side and
        // no data notification; sendSetCorporateDirectory does the sending.
        return db.setRecord(record);
    }

    // ---------------------------------------------------------------------------
    // methods to manage listener interface
    // ---------------------------------------------------------------------------
    public void registerDataNotificationListener(CorporateDirectoryDataNotificationInterface listener) {
        listenerList.add(listener);
    }

    public void deregisterDataNotificationListener(CorporateDirectoryDataNotificationInterface listener) {
        // LinkedList.remove takes out only the first equal entry, so a listener registered twice
        // stays registered once.
        listenerList.remove(listener);
    }

    /**
     * With no listeners the error is logged and the loop simply does nothing. Listeners are called
     * synchronously on the caller's thread, and null entries are skipped.
     */
    private void GenerateDataNotification(int idx, DataNotificationEnum notification) {
        if (listenerList.size() == 0) {
            UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "Generate corporate directory DataNotification - no Device Listener");
        }
        for (CorporateDirectoryDataNotificationInterface listener : listenerList) {
            if (listener != null) {
                listener.processCorporateDirectoryDataNotification(idx, notification);
            }
        }
    }

    /**
     * Same shape as GenerateDataNotification, but used for responses that carry an errCode.
     */
    private void GenerateErrorNotification(int seq, DataNotificationEnum notification, OmiMessage omiMessage) {
        if (listenerList.size() == 0) {
            UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "Generate corporate directory ErrorNotification - no Device Listener");
        }
        for (CorporateDirectoryDataNotificationInterface listener : listenerList) {
            if (listener != null) {
                listener.processCorporateDirectoryErrorNotification(seq, notification, omiMessage);
            }
        }
    }

    public DirectoryDatabase getDb() {
        return db;
    }

    // ---------------------------------------------------------------------------
    // helper methods
    // ---------------------------------------------------------------------------
    public boolean checkCorporateDirectoryId(int id) {
        // Valid ids are 1..MAX_CORPORATE_DIRECTORIES; 0 or a negative value is rejected and
        // logged.
        if ((id <= 0) || (id > MAX_CORPORATE_DIRECTORIES)) {
            UtilSpy.spyError(SpyIdEnum.OMI_DB, this, "corporate directory - id[" + id + "] out of range");
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------------------
    // methods to send management messages
    // ---------------------------------------------------------------------------
    private boolean sendGetCorporateDirectory(int idx) {
        // An out-of-range id sends nothing and returns false; LINK_READY only passes 1..5.
        if (!checkCorporateDirectoryId(idx)) {
            return false;
        }

        OmiMessage m = new OmiMessage(elemIds.GetCorporateDirectory);
        m.addAttrib(attribIds.id.name(), idx);
        omiHandler.sendOmiMessage(m);
        return true;
    }

    public void sendSetCorporateDirectory(CorporateDirectoryRecord cdRecord) {
        OmiMessage m = new OmiMessage(elemIds.SetCorporateDirectory);

        // The seq attribute carries the record id; if the response has an errCode, its seq value
        // is what the error listeners receive.
        m.addAttrib(attribIds.seq.name(), cdRecord.id);

        OmiMessage sub = m.addSubElement(elemIds.directory);

        sub.addAttrib(CorporateDirectoryType.id.name(), cdRecord.id);
        sub.addAttrib(CorporateDirectoryType.active.name(), cdRecord.active);
        // Turns the display text stored in type back into the enum name that processDirectoryElem
        // parses with valueOf.
        sub.addAttrib(CorporateDirectoryType.type.name(), CorporateDirectoryTypeType.getValFromTxt(cdRecord.type).name());

        // Null fields are left out of the message; timeout, id and active are always sent.
        if (cdRecord.name != null) {
            sub.addAttrib(CorporateDirectoryType.name.name(), cdRecord.name);
        }

        if (cdRecord.searchType != null) {
            sub.addAttrib(CorporateDirectoryType.searchType.name(), cdRecord.searchType.name());
        }

        if (cdRecord.displayType != null) {
            sub.addAttrib(CorporateDirectoryType.displayType.name(), cdRecord.displayType.getStringFromEnum());
        }

        if (cdRecord.searchBase != null) {
            sub.addAttrib(CorporateDirectoryType.searchBase.name(), cdRecord.searchBase);
        }

        if (cdRecord.ldapSecurity != null) {
            sub.addAttrib(CorporateDirectoryType.LDAPSecurity.name(), cdRecord.ldapSecurity.name());
        }

        sub.addAttrib(CorporateDirectoryType.timeout.name(), cdRecord.timeout);

        if (cdRecord.url != null) {

            // The password goes out as its base64-encoded RSA ciphertext, set on a copy of the url,
            // so the caller's record keeps its password and can be sent again.
            CommonDataHandler.UrlClass url = cdRecord.url.clone();
            if (url.password != null) {

                // password set
                byte[] tmpPasswordEnc = OmiRSA.encrypt(url.password);

                if (tmpPasswordEnc != null) {
                    char[] base64PasswEnc = Base64Coder.encode(tmpPasswordEnc);

                    url.password = new String(base64PasswEnc);
                }
            }
            // Writes the url, with the encoded password when encryption succeeded, into the
            // directory sub-element.
            url.addUrlToMsg(sub);
        }

        // The local record is not updated here; the change reaches the database only through
        // SetCorporateDirectoryResp or EventCorporateDirectoryCnf.
        omiHandler.sendOmiMessage(m);
    }

    private boolean sendGetCorporateDirectoryOrder() {
        OmiMessage m = new OmiMessage(elemIds.GetCorporateDirectoryOrder);
        // The answer arrives as GetCorporateDirectoryOrderResp and is handled by
        // processDirectoryOrderSequence.
        omiHandler.sendOmiMessage(m);
        return true;
    }

    public void requestChangeOrder(int id, boolean up) {
        // Index 0 is unused so that ids[order] lines up with the 1-based order numbers.
        int ids[] = new int[MAX_CORPORATE_DIRECTORIES + 1]; // order starts with 1

        // fill IDs
        for (int order = 1; order <= MAX_CORPORATE_DIRECTORIES; order++) {
            // Builds the current list, for example ids[1..5] = 2, 4, 1, 3, 5.
            ids[order] = getDirectoryRecordByOrder(order).id;
        }

        // search position of id
        for (int order = 1; order <= MAX_CORPORATE_DIRECTORIES; order++) {
            if (ids[order] == id) {
                // Here "up" means moving to a higher order number. The last one cannot move up nor
                // the first one down: the order is then sent unchanged.
                if (up && order < MAX_CORPORATE_DIRECTORIES) {
                    // swap with next entry
                    int tmp = ids[order + 1];
                    ids[order + 1] = id;
                    ids[order] = tmp;
                } else if (!up && order > 1) {
                    // swap with previous entry
                    int tmp = ids[order - 1];
                    ids[order - 1] = id;
                    ids[order] = tmp;
                }
                break;
            }
        }
        // The whole list is always sent. With the example list and requestChangeOrder(1, true), id
        // 1 moves from order 3 to order 4, and the list sent is 2, 4, 3, 1, 5. The local orders
        // change only when the response or event comes back.
        sendSetCorporateDirectoryOrder(ids);
    }

    public void sendSetCorporateDirectoryOrder(int ids[]) {
        OmiMessage m = new OmiMessage(elemIds.SetCorporateDirectoryOrder);
        OmiMessage sub = null;
        // The ids array is read at indexes 1..5, so it needs at least six entries with index 0
        // ignored.
        for (int order = 1; order <= MAX_CORPORATE_DIRECTORIES; order++) {
            if (order == 1) {
                // The first entry becomes the child of the request; each later one is added as a
                // sibling of the one before, the chain that processDirectoryOrderSequence walks
                // with getNext.
                sub = m.addSubElement(elemIds.directory);
            } else {
                sub = sub.addElement(elemIds.directory);
            }
            // Each entry pairs an order position with the directory id to place there.
            sub.addAttrib(CorporateDirectoryOrderType.order.name(), order);
            sub.addAttrib(CorporateDirectoryOrderType.id.name(), ids[order]);
        }
        omiHandler.sendOmiMessage(m);
    }

    // ---------------------------------------------------------------------------
    // helper methods
    // ---------------------------------------------------------------------------
    private boolean processDirectoryElem(OmiMessage directoryElem, DataNotificationEnum notification) {

        // Anything but a directory element is logged and rejected, and the record is left
        // unchanged.
        if (directoryElem.id != elemIds.directory) {
            UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "process directory element: found invalid sub element");
            return false;
        }

        int directoryId = directoryElem.getAttribValInt(CorporateDirectoryType.id.name());
        // The record is looked up by the id in the message and changed in place, so the database
        // object is edited directly.
        CorporateDirectoryRecord record = getDirectoryRecordById(directoryId);

        Boolean tmpBool;
        String tmpString;
        Integer tmpInt;

        // Only attributes present in the element overwrite fields; absent ones keep their earlier
        // values, so a partial update is possible.
        if ((tmpBool = directoryElem.getAttribValBoolNotMandatory(CorporateDirectoryType.active.name())) != null) {
            record.active = tmpBool;
        }
        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.type.name())) != null) {
            try {
                // Stores the display text of the parsed enum. An unknown name is logged to the
                // console and becomes the LDAP text instead of being rejected.
                record.type = CorporateDirectoryTypeType.valueOf(tmpString).getText();
            } catch (IllegalArgumentException e) {
                System.out.println("Wrong CorporateDirectoryTypeType");
                record.type = CorporateDirectoryTypeType.LDAP.getText();
            }
        }
        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.name.name())) != null) {
            record.name = tmpString;
        }
        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.searchBase.name())) != null) {
            record.searchBase = tmpString;
        }

        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.searchType.name())) != null) {
            record.searchType = SearchNewType.valueOf(tmpString);
        }
        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.displayType.name())) != null) {
            // Display type is read with getEnumFromString, the counterpart of getStringFromEnum
            // used when sending.
            record.displayType = DisplayNewType.getEnumFromString(tmpString);
        }
        if ((tmpInt = directoryElem.getAttribValIntNotMandatory(CorporateDirectoryType.timeout.name())) != null) {
            record.timeout = tmpInt;
        }

        if ((tmpString = directoryElem.getAttribVal(CorporateDirectoryType.LDAPSecurity.name())) != null) {
            record.ldapSecurity = LDAPSecurityType.valueOf(tmpString);
        }

        // Get URL data
        OmiMessage subElem = directoryElem.getSubElement();
        // The url data sits in the first sub-element of the directory element; updateFromMsg
        // applies it to the record's existing url object.
        if (subElem != null) {
            record.url.updateFromMsg(subElem);
        }

        // set in DB and trigger data notification
        if (setDirectoryRecord(record)) {
            // Stores the edited record back into its slot, which fires INDEX_UPDATE first, and
            // then tells the listeners which id changed.
            GenerateDataNotification(directoryId, notification);
        }
        // True means the element was a directory element, even when setRecord rejected the id.
        return true;
    }

    private boolean processDirectoryOrderSequence(OmiMessage directoryOrderSequence) {
        // Entries are the children of the message, linked one after another through getNext.
        OmiMessage sub = directoryOrderSequence.getSubElement();
        int count = 0;
        while (sub != null) {
            // Stops at the first entry that is not a directory; entries before it have already
            // been applied.
            if (!processDirectoryOrderElem(sub)) {

                UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, directoryOrderSequence.id.name() + " no directory order elem");
                return false;
            }
            sub = sub.getNext();
            count++;
        }

        // check count of elements
        if (count > MAX_CORPORATE_DIRECTORIES) {
            // Going over the limit is only logged; the result is still true.
            UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, directoryOrderSequence.id.name() + " contains more directory order elems than allowed");
        }

        return true;
    }

    private boolean processDirectoryOrderElem(OmiMessage directoryOrderElem) {
        if (directoryOrderElem.id != elemIds.directory) {
            UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "process directory order element: found invalid sub element");
            return false;
        }

        // Each entry sets only the order of one record, found by its id; all other fields are
        // kept.
        int directoryId = directoryOrderElem.getAttribValInt(CorporateDirectoryOrderType.id.name());
        CorporateDirectoryRecord record = getDirectoryRecordById(directoryId);

        // set order in DB and trigger data notification
        record.order = directoryOrderElem.getAttribValInt(CorporateDirectoryOrderType.order.name());
        if (setDirectoryRecord(record)) {
            // Every changed order fires its own notification, so a full list of five gives five
            // notifications.
            GenerateDataNotification(directoryId, DataNotificationEnum.DATA_CHANGED);
        }

        return true;
    }

    // ---------------------------------------------------------------------------
    // implementation of interface: OmiMessageInterface (processing of system msg)
    // ---------------------------------------------------------------------------
    @Override
    public void processOmiMessage(OmiMessage omiMessage) {

        OmiMessage elem;
        OmiMessage fwdElem;

        // Responses and events for single directories carry one directory sub-element; order
        // messages are passed whole because their entries are the message's children.
        switch (omiMessage.id) {
        case GetCorporateDirectoryResp:
            elem = omiMessage.getSubElement();
            if (elem != null) {
                processDirectoryElem(elem, DataNotificationEnum.DATA_CHANGED);
            } else {
                UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetCorporateDirectoryResp no directory element elem");
            }
            break;

        case SetCorporateDirectoryResp:
            // An errCode means the set failed; the database is not touched, and the listeners get
            // an error notification instead.
            String errCode = omiMessage.getAttribVal(attribIds.errCode.name());
            if (errCode != null) {
                // Trigger Error handling
                GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, omiMessage);
                break;
            }

            elem = omiMessage.getSubElement();
            if (elem != null) {
                processDirectoryElem(elem, DataNotificationEnum.DATA_CHANGED);
            } else {
                UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "SetCorporateDirectoryResp no directory element elem");
            }
            break;

        case EventCorporateDirectoryCnf:
            fwdElem = omiMessage.getSubElement();
            if (fwdElem != null) {
                processDirectoryElem(fwdElem, DataNotificationEnum.DATA_CHANGED);
            } else {
                UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventCorporateDirectoryCnf no directory element elem");
            }
            break;

        case GetCorporateDirectoryOrderResp:
            // Get responses and events for the order are applied without checking errCode; only
            // SetCorporateDirectoryOrderResp is checked.
            processDirectoryOrderSequence(omiMessage);
            break;

        case SetCorporateDirectoryOrderResp:
            final String errCodeOrder = omiMessage.getAttribVal(attribIds.errCode.name());
            if (errCodeOrder != null) {
                // Trigger Error handling
                GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()), DataNotificationEnum.DATA_CHANGED, omiMessage);
                break;
            }
            processDirectoryOrderSequence(omiMessage);
            break;

        case EventCorporateDirectoryOrderCnf:
            processDirectoryOrderSequence(omiMessage);
            break;

        default:
            break;
        }
    }

    @Override
    public void processManagementEvent(OmiManagementEventEnum event) {
        switch (event) {
        case LINK_READY:
            // Sends one get per id, 1..5, without waiting; the answers arrive later through
            // processOmiMessage.
            for (int idx = 1; idx <= MAX_CORPORATE_DIRECTORIES; idx++) {
                sendGetCorporateDirectory(idx);
            }
            // The order is requested after the directories. Records keep order 0 until its answer
            // has been handled.
            sendGetCorporateDirectoryOrder();
            break;

        default:
            break;
        }
    }

}
