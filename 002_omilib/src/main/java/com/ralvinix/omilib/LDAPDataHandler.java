/*
 * Keeps a local mirror of up to five LDAP server configurations held by the OMI peer and passes
 * every change on to registered listeners. On construction it registers with the management object
 * and with the LDAP reply and event elements. When the link becomes ready it empties the local
 * database and asks for all entries. Incoming replies and events are merged field by field into
 * LDAPRecord objects stored in LDAPDatabase slots numbered by record id, and listeners then get a
 * data or error notification. The send methods build the request messages, and the seq attribute
 * carries the record id so that replies can be mapped back to a record.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.DisplayNewType;
import com.ralvinix.omilib.OmiMessage.LDAPNewType;
import com.ralvinix.omilib.OmiMessage.SearchNewType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class LDAPDataHandler implements OmiManagementEventInterface,OmiMessageInterface
    {
    /**
     * Holds the records; a record's slot number is its id.
     */
    private LDAPDatabase ldapDb = new LDAPDatabase();
    private OmiHandler omiHandler = null;
    /**
     * When true, a notification raised while no listener is registered is logged as an error; the
     * two-argument constructor lets callers turn this off.
     */
    private boolean reportMissingListener = true;
    /**
     * Sentinel meaning "no value": addAttribsLDAP leaves the order attribute out when order equals
     * it, and create errors use it as the id because the create request carries no id.
     */
    private static final int noOrder = -1;

    public LDAPDataHandler(OmiManagement omiManagement)
        {
        initialize(omiManagement);
        }

    public LDAPDataHandler(OmiManagement omiManagement,boolean reportMissingListener)
        {
        this.reportMissingListener = reportMissingListener;
        initialize(omiManagement);
        }

    /**
     * Runs in both constructors before any message can arrive. It fetches the handler used by
     * every send method and subscribes to the five LDAP reply and event elements, all of which are
     * routed to processOmiMessage.
     */
    private void initialize(OmiManagement omiManagement)
        {
        omiHandler = omiManagement.getOmiHandler();
        omiManagement.registerManagementEventListener(this);
        OmiMessage.elemIds.GetLDAPResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.CreateLDAPResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetLDAPResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventLDAPCnf.registerDataNotificationListener(this);
        OmiMessage.elemIds.DeleteLDAPResp.registerDataNotificationListener(this);
        }

    //Listener
    public interface LDAPCnfDataNotificationInterface
        {
        void processLDAPDataNotification(int id,DataNotificationEnum notificationType);
        void processLDAPErrorNotification(int id, DataNotificationEnum notificationType, OmiMessage errorCode);
        };

    /**
     * Listeners are called in registration order; a listener added twice is called twice, and
     * LinkedList.remove drops only the first matching entry.
     */
    private LinkedList<LDAPCnfDataNotificationInterface> listenerList = new LinkedList<LDAPCnfDataNotificationInterface>();
    public void registerDataNotificationListener(LDAPCnfDataNotificationInterface cnfDataNotificationListener)
        {
        listenerList.add(cnfDataNotificationListener);
        }

    public void deregisterDataNotificationListener(LDAPCnfDataNotificationInterface cnfDataNotificationListener)
        {
        listenerList.remove(cnfDataNotificationListener);
        }

    /**
     * Null entries in the list are skipped. If no listener is registered, the notification is
     * dropped and, when reportMissingListener is true, logged as an error.
     */
    private void GenerateDataNotification(int id,DataNotificationEnum notificationType)
        {
        if(reportMissingListener & listenerList.size()==0) UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"Generate LDAP DataNotification - no Device Listener");
        for(LDAPCnfDataNotificationInterface it:listenerList)
            {
            if(it!=null) it.processLDAPDataNotification(id,notificationType);
            }
        }
    /**
     * Same flow as GenerateDataNotification, but it also passes the reply message that carries the
     * errCode attribute, so listeners can read the error details.
     */
    private void GenerateErrorNotification(int id,DataNotificationEnum notificationType, OmiMessage errorCode)
        {
        if(reportMissingListener & listenerList.size()==0) UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"Generate LDAP ErrorNotification - no Device Listener");
        for(LDAPCnfDataNotificationInterface it:listenerList)
            {
            if(it!=null) it.processLDAPErrorNotification(id, notificationType, errorCode);
            }
        }

    //Interface
    public Database getDb() {return ldapDb;}
    
    public int getNumberOfLDAP() {return ldapDb.getRecordNumber();}
    /**
     * Looks up by record id, which is the slot 0..4; returns null for an empty slot or an
     * out-of-range id.
     */
    public LDAPRecord getLDAPRecordById(int id) {return (LDAPRecord)ldapDb.getRecordById(id);}
    /**
     * Looks up by position in the compacted table order used for display, not by id.
     */
    public LDAPRecord getLDAPRecordByTableIdx(int idx) {return (LDAPRecord)ldapDb.getRecordByIdx(idx);}

    /**
     * One LDAP configuration. The fields are public and processLDAPElem updates a stored record in
     * place, so a reference obtained earlier sees later changes.
     */
    public static class LDAPRecord extends DataRecord
        {
        /**
         * Column positions used by getField and by the shared fieldNames table; NUMBER_OF_FIELDS
         * works out to 12, matching the 12 titles in fieldNames.
         */
        public static final int IDX_ID = 0;
        public static final int IDX_NAME = IDX_ID+1;
        public static final int IDX_ACTIVE = IDX_NAME+1;
        public static final int IDX_ORDER = IDX_ACTIVE+1;
        public static final int IDX_SERVER = IDX_ORDER+1;
        public static final int IDX_PORT = IDX_SERVER+1;
        public static final int IDX_SEARCH_BASE = IDX_PORT+1;
        public static final int IDX_USERNAME = IDX_SEARCH_BASE+1;
        public static final int IDX_PASSWORD = IDX_USERNAME+1;
        public static final int IDX_SEARCH_TYPE = IDX_PASSWORD+1;
        public static final int IDX_DISPLAY_TYPE = IDX_SEARCH_TYPE+1;
        public static final int IDX_TIMEOUT = IDX_DISPLAY_TYPE+1;
        public static final int NUMBER_OF_FIELDS = IDX_TIMEOUT+1;

        public int id;
        public String name = null;
        public boolean active = false;
        public int order = 0;
        public String server = null;
        public int port = 0;
        public String searchBase = null;
        public String username = null;
        public String password = null;
        public SearchNewType searchType = null;
        public DisplayNewType displayType = null;
        public int timeout = 0;

        public LDAPRecord() {};

        public LDAPRecord(int id)
            {
            this.id = id;
            }
        
        public String toString() {return name;}

        /**
         * Returns the field as an Object, with int and boolean values boxed; an index outside
         * 0..11 gives null.
         */
        public Object getField(int field)
            {
            switch(field)
                {
                case IDX_ID: return id;
                case IDX_NAME: return name;
                case IDX_ACTIVE: return active;
                case IDX_ORDER: return order;
                case IDX_SERVER: return server;
                case IDX_PORT: return port;
                case IDX_SEARCH_BASE: return searchBase;
                case IDX_USERNAME: return username;
                case IDX_PASSWORD: return password;
                case IDX_SEARCH_TYPE: return searchType;
                case IDX_DISPLAY_TYPE: return displayType;
                case IDX_TIMEOUT: return timeout;
                }
            return null;
            }
        
        /**
         * Copies all twelve fields into a new record that is not stored anywhere, so changing the
         * copy leaves the database untouched.
         */
        public DataRecord clone()
            {
            LDAPRecord clone = new LDAPRecord();
            clone.id = id;
            clone.name = name;
            clone.active = active;
            clone.order = order;
            clone.server = server;
            clone.port = port;
            clone.searchBase = searchBase;
            clone.username = username;
            clone.password = password;
            clone.searchType = searchType;
            clone.displayType = displayType;
            clone.timeout = timeout;
            return clone;
            }
        
        /**
         * Overwrites a column title in the static fieldNames array, which every database shares;
         * indexes outside 0..11 are ignored.
         */
        public static void setTableHeaderText(int field,String text)
            {
            if(field>=0 && field<NUMBER_OF_FIELDS) fieldNames[field] = text;
            }
        }

    /**
     * A fixed table of five slots addressed by record id, plus ldapIdx, a compacted list of the
     * occupied slot ids in ascending order that gives the display order.
     */
    public static class LDAPDatabase extends Database
        {
        public static final int MAX_ENTRIES = 5;
        LDAPRecord ldapRecords[] = new LDAPRecord[MAX_ENTRIES];
        /**
         * Only ldapIdx[0..noOfLDAPs-1] is meaningful; later entries may be stale, and
         * getRecordByIdx never reads them.
         */
        int ldapIdx[] = new int[MAX_ENTRIES];
        int noOfLDAPs = 0;

        public int getRecordNumber() {return noOfLDAPs;}

        public LDAPRecord getRecordByIdx(int idx)
            {
            if(idx < 0 || idx >= noOfLDAPs)return null;
            // Example: records in slots 0, 2 and 4 give ldapIdx = {0,2,4} and noOfLDAPs = 3, so
            // idx 1 returns the record with id 2.
            return (LDAPRecord)ldapRecords[ldapIdx[idx]];
            }

        public LDAPRecord getRecordById(int id)
            {
            if(id < 0 || id >= MAX_ENTRIES) return null;
            return (LDAPRecord)ldapRecords[id];
            }

        /**
         * Rebuilds the compacted index from scratch after each add or delete, then tells database
         * listeners that the index changed.
         */
        public void updateIndex()
            {
            noOfLDAPs=0;
            for(int i=0; i<MAX_ENTRIES; i++)
                {
                if(ldapRecords[i] != null)
                    {
                    ldapIdx[noOfLDAPs++] = i;
                    };
                }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
            }

        public void addLDAP(LDAPRecord ldap)
            {
            // Ids outside 0..4 are dropped without notice; a record already stored with the same
            // id is replaced.
            if(ldap.id < 0 || ldap.id >= MAX_ENTRIES) return;
            ldapRecords[ldap.id] = ldap;
            updateIndex();
            }
        /**
         * Ids outside 0..4 are ignored, since no such record is stored.
         */
        public void deleteLDAP(int id)
            {
            if(id < 0 || id >= MAX_ENTRIES) return;
            ldapRecords[id] = null;
            updateIndex();
            }

        /**
         * Empties every slot without rewriting ldapIdx; resetting the count is enough because
         * getRecordByIdx never reads past it.
         */
        public void clearAll()
            {
            for(int i=0; i<MAX_ENTRIES; i++)
                {
                ldapRecords[i] = null;
                }
            noOfLDAPs=0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
            }

        //
        //Table Header
        //       
        public String[] getFieldNames() {return fieldNames;}
    	}
    /**
     * Column titles in IDX_ order. The array is static, so setTableHeaderText changes the titles
     * for every LDAPDatabase instance.
     */
    private static String[] fieldNames = {     		
        "id",
    	"name",
        "active",
        "order",
        "server",
        "port",
        "base",
        "username",
        "password",
        "searchType", 
        "displayType",
        "timeout",
        };
        

    //Management Interface Functions
    public void processManagementEvent(OmiManagementEventEnum omiManagementEvent)
        {
        // The mirror is emptied first, which raises an INDEX_UPDATE so views clear, and then every
        // entry is requested again; the GetLDAPResp reply refills it.
        if(omiManagementEvent == OmiManagementEventEnum.LINK_READY)
            {
            ldapDb.clearAll();
            sendGetLDAPAll();
            }
        }

    // OMI Message interface
    public void processOmiMessage(OmiMessage omiMessage)
        {
        // For create, set and delete replies, an errCode attribute turns the reply into an error
        // notification. Otherwise the payload updates the database and a data notification
        // follows.
        switch(omiMessage.id)
            {

            case GetLDAPResp:
                processGetLDAPResp(omiMessage);
                break;
           case CreateLDAPResp:
                // A create error is reported with noOrder (-1) as the id, since the new record's
                // id is not known.
                if(omiMessage.getAttribVal(attribIds.errCode.name()) !=null)
                    GenerateErrorNotification(noOrder,DataNotificationEnum.NEW_DATA,omiMessage);
                else
                    {
                    OmiMessage newOmiMessage = omiMessage.getSubElement();
                    if(newOmiMessage==null || !processLDAPElem(newOmiMessage, DataNotificationEnum.NEW_DATA))
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"CreateLDAPResp no LDAP elem");
                    }
                break;
           case SetLDAPResp:
                // seq echoes the record id that sendSetLDAP put there, so the error is reported
                // against that record.
                if(omiMessage.getAttribVal(attribIds.errCode.name()) !=null)
                    GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()),DataNotificationEnum.DATA_CHANGED,omiMessage);
                else
                    {
                    OmiMessage newOmiMessage = omiMessage.getSubElement();
                    if(newOmiMessage==null || !processLDAPElem(newOmiMessage, DataNotificationEnum.DATA_CHANGED))
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"SetLDAPResp no LDAP elem");
                    }
                break;
           case DeleteLDAPResp:
                if(omiMessage.getAttribVal(attribIds.errCode.name()) !=null)
                    GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()),DataNotificationEnum.DATA_DELETED,omiMessage);
                else
                    {
                    // sendDeleteLDAP puts the id into seq, so seq names the deleted record here.
                    int deletedId = omiMessage.getAttribValInt(attribIds.seq.name());
                    ldapDb.deleteLDAP(deletedId);
                    GenerateDataNotification(deletedId,DataNotificationEnum.DATA_DELETED);
                    }
                break;
           case EventLDAPCnf:
                // With deleted set and an ldap sub-element, the record is removed. When deleted is
                // not set, the sub-element is merged. Every other case (no sub-element, a deleted
                // event without an ldap element, or a merge that returns false) reaches the error
                // log below.
                OmiMessage newOmiMessage = omiMessage.getSubElement();
                if(newOmiMessage!=null)
                    {
                    if(omiMessage.getAttribValBool(attribIds.deleted.name()))
                        {
                        if(newOmiMessage.id==elemIds.ldap)
                            {
                            int deletedId = newOmiMessage.getAttribValInt(LDAPNewType.id.name());
                            ldapDb.deleteLDAP(deletedId);
                            GenerateDataNotification(deletedId,DataNotificationEnum.DATA_DELETED);
                            break;
                            }
                        }
                    else if(processLDAPElem(newOmiMessage, DataNotificationEnum.DATA_CHANGED)) break;
                    }
                    {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"EventLDAPCnf no LDAP elem");
                    }
                break;
            }
        }
    /**
     * Merges each element in the sub-element chain as new data. Going over MAX_ENTRIES is only
     * logged; nothing is cut off here.
     */
    private void processGetLDAPResp(OmiMessage omiMessage)
        {
        int noOfLDAPs=0;
        OmiMessage optional = omiMessage.getSubElement();
        while(optional != null)
            {
            if(processLDAPElem(optional, DataNotificationEnum.NEW_DATA)) noOfLDAPs++;
            else
                {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"GetLDAPResp no LDAP elem");
                }
            optional = optional.getNext();
            }            
        if(noOfLDAPs > LDAPDatabase.MAX_ENTRIES)
            {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this,"GetLDAPResp contains more LDAP elems than allowed");
            }
        }

    /**
     * Returns false, changing nothing, unless the element is an ldap element. Otherwise it takes
     * the stored record with that id, or a new one, and copies in only the attributes that are
     * present, so a partial event leaves the other fields unchanged. It then stores the record and
     * notifies listeners with the given type.
     */
    private boolean processLDAPElem(OmiMessage optional, DataNotificationEnum notificationType)
        {
        if(optional.id==elemIds.ldap)
            {
            LDAPRecord ldap = null;
            int id = optional.getAttribValInt(LDAPNewType.id.name());
            ldap = ldapDb.getRecordById(id);
            // For an id outside 0..4, getRecordById returns null and a fresh record is built;
            // addLDAP then ignores it, but the notification below is still sent.
            if(ldap == null) ldap = new LDAPRecord(id);
            ldap.id = optional.getAttribValInt(LDAPNewType.id.name());

            String name = optional.getAttribVal(LDAPNewType.name.name());
            if(name != null) ldap.name = name;

            Boolean active = optional.getAttribValBoolNotMandatory(LDAPNewType.active.name());
            if(active != null) ldap.active = active;

            Integer order = optional.getAttribValIntNotMandatory(LDAPNewType.order.name());
            if(order != null) ldap.order = order;

            String server = optional.getAttribVal(LDAPNewType.server.name());
            if(server != null) ldap.server = server;

            Integer port = optional.getAttribValIntNotMandatory(LDAPNewType.port.name());
            if(port != null) ldap.port = port;

            String searchBase = optional.getAttribVal(LDAPNewType.searchBase.name());
            if(searchBase != null) ldap.searchBase = searchBase;

            String username = optional.getAttribVal(LDAPNewType.username.name());
            if(username != null) ldap.username = username;

            String password = optional.getAttribVal(LDAPNewType.password.name());
            if(password != null) ldap.password = password;

            String searchType = optional.getAttribVal(LDAPNewType.searchType.name());
            // Enum valueOf throws IllegalArgumentException if the string is not the exact name of
            // a SearchNewType constant.
            if(searchType != null) ldap.searchType = SearchNewType.valueOf(searchType);

            String displayType = optional.getAttribVal(LDAPNewType.displayType.name());
            if(displayType != null) ldap.displayType = DisplayNewType.getEnumFromString(displayType);

            Integer timeout = optional.getAttribValIntNotMandatory(LDAPNewType.timeout.name());
            if(timeout != null) ldap.timeout = timeout;
            
            ldapDb.addLDAP(ldap);
            GenerateDataNotification(id,notificationType);
            return true;
            }
        return false;
        }

    //OMI-Commands
    public void sendGetLDAP(int id)
        {
        // With an id attribute, only that record is requested; sendGetLDAPAll leaves it out to get
        // every record.
        OmiMessage omiMessage = new OmiMessage(elemIds.GetLDAP);
        omiMessage.addAttrib(attribIds.id.name(), id);
        omiHandler.sendOmiMessage(omiMessage);
        }
    public void sendGetLDAPAll()
        {
        OmiMessage omiMessage = new OmiMessage(elemIds.GetLDAP);
        omiHandler.sendOmiMessage(omiMessage);
        }
    /**
     * No id is sent; the record's id comes back in the ldap element of CreateLDAPResp, which is
     * merged as new data.
     */
    public void sendCreateLDAP(LDAPRecord ldap)
        {
        OmiMessage omiMessage = new OmiMessage(elemIds.CreateLDAP);
        OmiMessage ldapMessage = omiMessage.addSubElement(elemIds.ldap);
        addAttribsLDAP(ldap,ldapMessage);
        omiHandler.sendOmiMessage(omiMessage);
        }

    public void sendSetLDAP(LDAPRecord ldap)
        {
        OmiMessage omiMessage = new OmiMessage(elemIds.SetLDAP);
        // seq carries the record id so that an error reply can be tied back to this record.
        omiMessage.addAttrib(attribIds.seq.name(), ldap.id);
        OmiMessage ldapMessage = omiMessage.addSubElement(elemIds.ldap);
        ldapMessage.addAttrib(LDAPNewType.id.name(), ldap.id);
        addAttribsLDAP(ldap,ldapMessage);
        omiHandler.sendOmiMessage(omiMessage);
        }

    /**
     * Shared by create and set. Null strings, and an order equal to noOrder, are left out, while
     * active, port and timeout are always sent.
     */
    private void addAttribsLDAP(LDAPRecord ldap,OmiMessage ldapMessage)
        {
        if(ldap.name != null) ldapMessage.addAttrib(LDAPNewType.name.name(), ldap.name);
        ldapMessage.addAttrib(LDAPNewType.active.name(), ldap.active);
        if(ldap.order != noOrder) ldapMessage.addAttrib(LDAPNewType.order.name(), ldap.order);
        if(ldap.server != null) ldapMessage.addAttrib(LDAPNewType.server.name(), ldap.server);
        ldapMessage.addAttrib(LDAPNewType.port.name(), ldap.port);
        if(ldap.searchBase != null) ldapMessage.addAttrib(LDAPNewType.searchBase.name(), ldap.searchBase);
        if(ldap.username != null) ldapMessage.addAttrib(LDAPNewType.username.name(), ldap.username);
        if(ldap.password != null)
            {
            // The password is sent only as RSA-encrypted bytes in Base64 text; if encryption
            // returns null, the attribute is left out.
            byte[] encodedPw = OmiRSA.encrypt(ldap.password);
            if(encodedPw != null)
                {
                char[] encodedPwBase64 = Base64Coder.encode(encodedPw);
                ldapMessage.addAttrib(LDAPNewType.password.name(), new String(encodedPwBase64));
                }
            }
        if(ldap.searchType != null) ldapMessage.addAttrib(LDAPNewType.searchType.name(), ldap.searchType.name());
        if(ldap.displayType != null) ldapMessage.addAttrib(LDAPNewType.displayType.name(), ldap.displayType.getStringFromEnum());
        ldapMessage.addAttrib(LDAPNewType.timeout.name(), ldap.timeout);
        }

    public void sendDeleteLDAP(int id)
        {
        OmiMessage omiMessage = new OmiMessage(elemIds.DeleteLDAP);
        // Both seq and id carry the record id; the DeleteLDAPResp handler reads seq to know which
        // record to remove.
        omiMessage.addAttrib(attribIds.seq.name(), id);
        omiMessage.addAttrib(LDAPNewType.id.name(), id);
        omiHandler.sendOmiMessage(omiMessage);
        }
    }
