/*
 * Keeps a local copy of PP profiles that are read and written over OMI, stored in a fixed array
 * where the slot equals the profile id. On LINK_READY it empties the database, subscribes to PPHCM
 * events and fetches profiles one id at a time; while that fetch runs, each GetPpProfileResp,
 * answered or failed, leads to the request for the next id until MAX_PROFILES is reached, and then
 * DATA_BULK_READY is sent. Set responses and EventPpProfileCnf events go through the same parser,
 * which adds, merges or deletes records by id and notifies listeners once per id. The database,
 * the listener list and the fetch state are shared by all these paths.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;
import java.util.Vector;

public class PpProfilesHandler implements  OmiManagementEventInterface, OmiMessageInterface
{
    //////////////////////////////////////////////////////////////////
    // DATABASE
    //////////////////////////////////////////////////////////////////
   public final static int MAX_PROFILES = 21;
    /**
     * Used as the idx of notifications that concern the whole set rather than one profile.
     */
    public final static int DEFAULT_PROFILE_ID = 0;
    /**
     * Marks a record with no id; sendSetPpProfile then omits the id attribute, and error
     * notifications use it as their idx.
     */
    public final static int INVALID_PROFILE_ID = -1;

    /**
     * A null field means "not reported"; addPpProfile merges only the non-null fields into an
     * existing record.
     */
    public static class PpProfileRec extends DataRecord
    {
        public final static int MAX_DATA_LEN = 4096;
        public int id;
        public String  timeStamp    = null;
        public String  name         = null;
        public String  data         = null;
        /**
         * Null when no healthState was received, so the field has three states.
         */
        public Boolean state        = null;             //true if healthState is OK, otherwise false

        public PpProfileRec() {
            id  = PpProfilesHandler.INVALID_PROFILE_ID;
        }
        public PpProfileRec(int id) {
            this.id  = id;
        }

        public String toString()
        {
            // Renders, for example, id 3 named "Office" as "3 - Office".
            return ""+ id + " - " + name;
        }

        public Object getField(int idx)
        {
            switch (idx) {
                // The id is boxed so it can be returned as an Object; indexes follow the IDX_
                // constants below.
                case IDX_ID              : return(Integer) id;
                case IDX_TIME_STAMP      : return timeStamp;
                case IDX_NAME            : return name;
                case IDX_DATA            : return data;
                case IDX_STATE           : return state;
                default                  : return null;
            }
        }

        public DataRecord clone()
        {
            // Every field is an immutable String, Boolean or int, so copying the references gives
            // an independent record.
            PpProfilesHandler.PpProfileRec ppProfileRec = new PpProfilesHandler.PpProfileRec();
            ppProfileRec.id = id;
            ppProfileRec.timeStamp  = timeStamp;
            ppProfileRec.name       = name;
            ppProfileRec.data       = data;
            ppProfileRec.state      = state;
            return ppProfileRec;
        }

        /**
         * Writes into the outer class's static fieldNames, so it changes the header for all
         * records and for PpProfilesDatabase.getFieldNames; indexes out of range are ignored.
         */
        public static void setTableHeaderText(int idx, String name)
        {
            if ((idx>=0)&&(idx<NUMBER_OF_FIELDS))    fieldNames[idx] = name;
        }

        public final static int IDX_ID           = 0;
        public final static int IDX_TIME_STAMP   = 1;
        public final static int IDX_NAME         = 2;
        public final static int IDX_DATA         = 3;
        public final static int IDX_STATE        = 4;
        public final static int NUMBER_OF_FIELDS = 5;
    }


    /**
     * profileArray is indexed by profile id; idxArray maps a dense display index to an id. For
     * example, profiles at ids 0, 4 and 7 give idxArray 0,4,7 and NoOfProfiles 3, so
     * getRecordByIdx(1) returns the profile with id 4.
     */
    public static class PpProfilesDatabase extends Database
    {
        PpProfileRec[] profileArray = new PpProfileRec[MAX_PROFILES];
        int[] idxArray = new int[MAX_PROFILES];
        int NoOfProfiles;

        public PpProfileRec getRecordByIdx(int idx)
        {
            // Entries of idxArray at or beyond NoOfProfiles are left over from earlier index
            // builds and are never read.
            if ((idx<0) || (idx >= NoOfProfiles))   return null;
            return (PpProfileRec) profileArray[idxArray[idx]];
        }

        public PpProfileRec getRecordById(int id)
        {
            // Returns null both for an id out of range and for an empty slot.
            if ((id<0) || (id >= MAX_PROFILES))  return null;
            return (PpProfileRec) profileArray[id];
        }


        public int getRecordNumber()
        {
            return NoOfProfiles;
        }


        public void updateIndex()
        {
            // Rebuilds the index in ascending id order and then announces INDEX_UPDATE; add and
            // delete call this, so the index matches the array after each change.
            NoOfProfiles = 0;
            for (int id=0; id<MAX_PROFILES; id++) {
                if (profileArray[id] != null) idxArray[NoOfProfiles++] = id;
            }
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }


        public void addPpProfile(PpProfileRec ppProfile) {
            // An id outside 0..MAX_PROFILES-1 is dropped without notice.
            if ((ppProfile.id<0)||(ppProfile.id>=MAX_PROFILES)) return;

            // A new id stores the passed object itself; an existing record is updated in place,
            // and only the non-null fields are copied, so a partial message does not erase known
            // values.
            if (profileArray[ppProfile.id] == null) {
                profileArray[ppProfile.id] = ppProfile;
            } else {
                if (ppProfile.timeStamp != null) profileArray[ppProfile.id].timeStamp = ppProfile.timeStamp;
                if (ppProfile.name != null) profileArray[ppProfile.id].name = ppProfile.name;
                if (ppProfile.data != null) profileArray[ppProfile.id].data = ppProfile.data;
                if (ppProfile.state != null) profileArray[ppProfile.id].state = ppProfile.state;
            }
            updateIndex();

        }

		/**
		 * Expects an id in 0..MAX_PROFILES-1, otherwise the array access throws;
		 * processPpProfileResp calls it only for ids found by getRecordById.
		 */
		public void deletePpProfile(int id) {
			profileArray[id] = null;
			updateIndex();
		}

        public void clearAll()
        {
            for (int id=0; id<MAX_PROFILES; id++) {
                profileArray[id] = null;
            }
            // idxArray is left untouched; resetting the count is enough to hide its old entries.
            NoOfProfiles = 0;
            generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
        }

        public String[] getFieldNames()
        {
            return fieldNames;
        }
    }

    /**
     * The order matches the IDX_ constants of PpProfileRec.
     */
    private static String fieldNames[] =
            { "id", "time stamp", "name", "content", "state" };

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // OMI DataNotification Listener
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public interface PpProfilesDataNotificationInterface
    {
        /**
         * In both methods idx is a profile id, or DEFAULT_PROFILE_ID or INVALID_PROFILE_ID, not a
         * display index of the database.
         */
        void processDataNotification(int idx, DataNotificationEnum dataNotificationEnum);
        void processErrorNotification(int idx, DataNotificationEnum dataNotificationEnum, OmiMessage errorMsg);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    protected PpProfilesDatabase ppProfilesDb = new PpProfilesDatabase();
    protected OmiHandler omiHandler = null;

    private LinkedList<PpProfilesDataNotificationInterface> listenerList = new LinkedList<>();

    /**
     * State of the sequential fetch: set while it runs, with actualGetIdx holding the id it works
     * on.
     */
    private boolean getInProgress = false;
    private int actualGetIdx;


    /**
     * Listens for management events and for the get-response, set-response and confirm-event
     * elements that processOmiMessage handles.
     */
    public PpProfilesHandler(OmiManagement omiManagement)
    {
        omiHandler = omiManagement.getOmiHandler();
        omiManagement.registerManagementEventListener(this);
        OmiMessage.elemIds.GetPpProfileResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.SetPpProfileResp.registerDataNotificationListener(this);
        OmiMessage.elemIds.EventPpProfileCnf.registerDataNotificationListener(this);
    }

    public Database getDb()
    {
        return ppProfilesDb;
    }

    public void registerDataNotificationListener(PpProfilesDataNotificationInterface ppdni)
    {
        listenerList.add(ppdni);
    }

    public void deregisterDataNotificationListener(PpProfilesDataNotificationInterface ppdni)
    {
        listenerList.remove(ppdni);
    }

    protected void GenerateDataNotification(int idx, DataNotificationEnum dne)
    {
        // A missing listener is logged as an error; the notification is then simply not delivered.
        if (listenerList.size()==0) {
            UtilSpy.spyError (UtilSpy.SpyIdEnum.OMI_MSG, this, "Generate PpProfiles DataNotification - no Device Listener");
        }
        for (PpProfilesDataNotificationInterface ppdni : listenerList) {
            if (ppdni != null) {
                ppdni.processDataNotification(idx, dne);
            }
        }
    }


    private void GenerateErrorNotification(int idx, DataNotificationEnum dne, OmiMessage errMessage)
    {
        if (listenerList.size()==0) {
            UtilSpy.spyError (UtilSpy.SpyIdEnum.OMI_MSG, this, "Generate PpProfiles ErrorNotification - no Device Listener");
        }
        for (PpProfilesDataNotificationInterface ppdni : listenerList) {
            if (ppdni != null) {
                ppdni.processErrorNotification(idx, dne, errMessage);
            }
        }
    }





    public void startGetAllPpProfiles()
    {
        // A second call during a running fetch is ignored; a fetch always starts again from id 0.
        if (getInProgress) return;
        actualGetIdx = 0;
        getInProgress = true;
        sendGetPpProfile(actualGetIdx);
    }



    public void sendGetPpProfile(int id)
    {
        OmiMessage omiGetPpProfileMsg = new OmiMessage(OmiMessage.elemIds.GetPpProfile);
        omiGetPpProfileMsg.addAttrib(OmiMessage.attribIds.id.name(), id);
        // Only sends the request; the answer arrives later through processOmiMessage.
        omiHandler.sendOmiMessage(omiGetPpProfileMsg);
    }

    /**
     * Sends one ppProfile sub-element with only the fields that are set; timeStamp and state are
     * never sent. For example, a record with INVALID_PROFILE_ID, a name and null data carries only
     * the name attribute.
     */
    public void sendSetPpProfile(PpProfileRec ppProfileRec)
    {
        OmiMessage omiGetPPDevicesMsg = new OmiMessage(OmiMessage.elemIds.SetPpProfile);
        {
            OmiMessage profile = omiGetPPDevicesMsg.addSubElement(OmiMessage.elemIds.ppProfile);
            if (ppProfileRec.id != PpProfilesHandler.INVALID_PROFILE_ID) {
                profile.addAttrib(OmiMessage.PpProfileDataSetType.id.name(), ppProfileRec.id);
            }
            if (ppProfileRec.name != null) {
                profile.addAttrib(OmiMessage.PpProfileDataSetType.name.name(), ppProfileRec.name);
            }
            if ((ppProfileRec.data != null)) {
                profile.addAttrib(OmiMessage.PpProfileDataSetType.ppData.name(), ppProfileRec.data);
            }
        }
        omiHandler.sendOmiMessage(omiGetPPDevicesMsg);
    }

	/**
	 * Returns the records in id order; the vector holds the database's own objects, not clones, so
	 * changes to them alter the stored records.
	 */
	public Vector<PpProfileRec> getPpProfilesVector() {
		Vector<PpProfileRec> ppProfileVector = new Vector<>();
        for (int id=0; id<MAX_PROFILES; id++) {
            PpProfileRec rec = ppProfilesDb.profileArray[id];
            if (rec != null) ppProfileVector.add(rec);
        }
        return ppProfileVector;
	}


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Message
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void nextInitialGet()
    {
        actualGetIdx++;
        // After the request for id MAX_PROFILES-1 has been answered, the fetch ends, the flag is
        // cleared and DATA_BULK_READY is announced.
        if (actualGetIdx < MAX_PROFILES ) {
            sendGetPpProfile(actualGetIdx);
        } else {
            getInProgress = false;
            GenerateDataNotification(DEFAULT_PROFILE_ID, DataNotificationEnum.DATA_BULK_READY);
        }
    }


    private int processPpProfileResp(OmiMessage responseMsg)
    {
        boolean deleted = false;
        // The deleted attribute is optional; without it the message is treated as added or changed
        // data.
        if (responseMsg.getAttribVal(OmiMessage.attribIds.deleted.name()) != null) {
            deleted= responseMsg.getAttribValBool(OmiMessage.attribIds.deleted.name());
        }
        if (deleted) {
            OmiMessage elem = responseMsg.getSubElement();
            while (elem != null) {
                int id = elem.getAttribValInt(OmiMessage.PpProfileDataSetType.id.name());
                // Only ids present locally are deleted and announced, so an unknown id produces no
                // notification.
                if (ppProfilesDb.getRecordById(id) != null) {
                    ppProfilesDb.deletePpProfile(id);
                    GenerateDataNotification(id, DataNotificationEnum.DATA_DELETED);
                }
                elem = elem.getNext();
            }
        } else {
            OmiMessage elem = responseMsg.getSubElement();
            while (elem != null)
            {
                // A sub-element that fails to parse is logged and skipped, and the rest are still
                // processed.
                if (!processPpProfileElem(elem)) {
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "PpProfileResp elem error");
                }
                elem = elem.getNext();
            }
        }
        // Every successful message that reaches here, including set responses and events, moves a
        // running fetch on to the next id.
        if (getInProgress) nextInitialGet();
        return 0;
    }

    private boolean processPpProfileElem(OmiMessage elem)
    {
        // Only ppProfile sub-elements are accepted; anything else returns false.
        if (elem.id != OmiMessage.elemIds.ppProfile) return false;

        Integer id = elem.getAttribValIntNotMandatory(OmiMessage.PpProfileDataSetType.id.name());
        if (id != null) {
            // Sets the fetch position to the reported id, so the next request asks for the id
            // after it; for example, a request for 2 that returns id 5 is followed by a request
            // for 6.
            actualGetIdx = id;
            PpProfileRec rec = new PpProfileRec();
            rec.id = id;
            {
                String val;
                // The timestamp is passed through OmilibUtil.buildFormattedDate; a missing name or
                // data stays null, and the merge then keeps the stored value.
                if ((val = elem.getAttribVal(OmiMessage.PpProfileDataSetType.timeStamp.name())) != null) rec.timeStamp = OmilibUtil.buildFormattedDate(val);
                rec.name      = elem.getAttribVal(OmiMessage.PpProfileDataSetType.name.name());
                rec.data      = elem.getAttribVal(OmiMessage.PpProfileDataSetType.ppData.name());
                String healthState = elem.getAttribVal(OmiMessage.PpProfileDataSetType.healthState.name());
                if (healthState != null) {
                    // Any healthState other than OK gives false.
                    if (healthState.equals(OmiMessage.SeverityType.OK.name())) {
                        rec.state = true;
                    } else {
                        rec.state = false;
                    }
                }
            }
            // Chosen before addPpProfile, because after the add the slot is filled and every
            // record would look already known.
            DataNotificationEnum dne = DataNotificationEnum.DATA_CHANGED;
            if (ppProfilesDb.getRecordById(id) == null) dne = DataNotificationEnum.NEW_DATA;
            ppProfilesDb.addPpProfile(rec);
            GenerateDataNotification(id, dne);
            return true;
        } else {
            return false;
        }

    }

    // handle PpProfile responses and events
    @Override
    public void processOmiMessage(OmiMessage omiMessage) {
        switch (omiMessage.id) {
            case GetPpProfileResp:
                // The presence of errCode marks a failure; during a fetch the failed id is skipped
                // without telling listeners.
                if (omiMessage.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    if (getInProgress) {
                        nextInitialGet();
                    } else {
                        GenerateErrorNotification(PpProfilesHandler.INVALID_PROFILE_ID, DataNotificationEnum.NEW_DATA, omiMessage);
                    }
                } else {
                    processPpProfileResp(omiMessage);
                }
                break;

            case SetPpProfileResp:
            case EventPpProfileCnf:
                if (omiMessage.getAttribVal(OmiMessage.attribIds.errCode.name()) != null) {
                    // Errors of set responses and confirm events are reported with
                    // INVALID_PROFILE_ID, since they are not tied to a stored record here.
                    GenerateErrorNotification(PpProfilesHandler.INVALID_PROFILE_ID, DataNotificationEnum.DATA_CHANGED, omiMessage);
                } else {
                    processPpProfileResp(omiMessage);
                }
                break;
        }
    }


    @Override
    public void processManagementEvent(OmiManagementEventEnum omee) {
        // Only LINK_READY is handled; resetting getInProgress keeps the guard in
        // startGetAllPpProfiles from blocking the new fetch. Listeners learn of the cleared data
        // before the subscription is sent and the fetch starts.
        if (omee == OmiManagementEventEnum.LINK_READY) {
            ppProfilesDb.clearAll();
            getInProgress = false;
            GenerateDataNotification(DEFAULT_PROFILE_ID, DataNotificationEnum.DATA_DELETED_ALL);
            //subscribe to PPHCM events
            OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPHCM, null, null);
            //start Get PpProfiles
            startGetAllPpProfiles();
        }
    }
}
