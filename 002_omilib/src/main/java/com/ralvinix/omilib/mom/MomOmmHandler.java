/*
 * Keeps a local table of OMM records in step with the remote side over OMI messages. On LINK_READY
 * it clears the table, subscribes to OMM change events and pages through all OMMs with GetOMM
 * requests of up to 20 records. Each full page triggers a request that starts after that page's
 * last id, and getBulkInProgress links the sending and the response handling. OMM elements from
 * get responses and change events are merged field by field into MomOmmDatabase, and each change
 * is passed to the registered listeners.
 */
package com.ralvinix.omilib.mom;

import static com.ralvinix.util.UtilSpy.spyError;
import static com.ralvinix.util.UtilSpy.spyOut;

import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.DataRecord;
import com.ralvinix.omilib.Database;
import com.ralvinix.omilib.OmiHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.OmiManagementEventInterface;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.OMMType;
import com.ralvinix.omilib.OmiMessage.SslMethodType;
import com.ralvinix.omilib.OmiMessage.URLType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.omilib.OmiMessageInterface;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

/**
 * Receives link events from OmiManagement and the five OMM message ids registered in the
 * constructor, so processOmiMessage sees only those ids.
 */
public class MomOmmHandler implements OmiManagementEventInterface, OmiMessageInterface 
{
	/**
	 * Zero means no OMM, so valid ids start at 1: the database maps id n to slot n-1, and
	 * processGetOmmResp returns this value to stop paging.
	 */
	public static final int INVALID_MOM_OMM_ID = 0;
	
	/**
	 * Keeps each record in the array slot at id-1, so ids 1..500 are found directly, and keeps
	 * ommIdx as a dense list of occupied ids so table views can walk records by position.
	 */
	public static class MomOmmDatabase extends Database
	{
		public static final int MAX_OMMS = 500;
		
		MomOmmRecord ommArray[] = new MomOmmRecord[MAX_OMMS];
		/**
		 * Holds the 1-based ids of occupied slots in ascending order; only the first noOfOmms
		 * entries are valid, and older values beyond them are left in place.
		 */
		int ommIdx[] = new int [MAX_OMMS];
		int noOfOmms = 0;
		
		@Override
		public int getRecordNumber()
		{
			return noOfOmms;
		}
		@Override
		public DataRecord getRecordByIdx(int idx)
		{
			if ((idx >= 0) && (idx < noOfOmms))
			{
				// Index entries are 1-based ids, so one is subtracted to reach the slot; for
				// example ommIdx[0] = 3 returns ommArray[2].
				return ommArray[ommIdx[idx]-1];
			}
			else
			{
				return null;
			}
		}
		@Override
		public String[] getFieldNames()
		{
			return MomOmmRecord.getFieldNames();
		}
		@Override
		public void updateIndex()
		{
			// Rebuilds the index from scratch by scanning all 500 slots on every add or delete;
			// for example, filled slots 0 and 4 give ommIdx = {1, 5} and noOfOmms = 2.
			noOfOmms = 0;
			for (int i = 1; i <= ommArray.length; i++)
			{
				if (ommArray[i-1] != null)
				{
					ommIdx[noOfOmms++] = i;
				}
			}
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
		
		public MomOmmRecord getRecordById(int omm_id)
		{
			// An id outside 1..500 returns null instead of throwing, and processOmmElem then
			// treats it as a new record.
			if ((omm_id > 0) && (omm_id <= ommArray.length))
			{
				return ommArray[omm_id-1];
			}
			return null;
		}
		
		public void addOmm(MomOmmRecord or)
		{
			// A record whose id is outside 1..500 is dropped without notice; a record with an
			// existing id replaces the old one in the same slot.
			if ((or.id > 0) && (or.id <= ommArray.length))
			{
				ommArray[or.id-1] = or;
				updateIndex();
			}			
		}
		
		public void deleteOmm(int omm_id)
		{
			if ((omm_id > 0) && (omm_id <= ommArray.length))
			{
				ommArray[omm_id-1] = null;
				updateIndex();
			}			
		}
		
		public void clearAll()
		{
			for (int i = 0; i < ommArray.length; i++)
			{
				ommArray[i] = null;
			}
			// Only the count is reset, not ommIdx, because getRecordByIdx reads only below
			// noOfOmms.
			noOfOmms = 0;
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
	}
	
	private MomOmmDatabase ommDb = new MomOmmDatabase();
	private OmiManagement om = null;
	private OmiHandler omiHandler = null;
	/**
	 * Set when a multi-record GetOMM is sent, and cleared when a short page ends the transfer.
	 */
	private boolean getBulkInProgress = false;
	
	/**
	 * Page size for paging: a response with exactly this many valid elements makes the handler ask
	 * for the next page.
	 */
	private static final int MAX_BULK_RECORDS = 20;


    private LinkedList<MomOmmDataNotificationInterface> listenerList = new LinkedList<MomOmmDataNotificationInterface>(); 
	
    /**
     * om must not be null: omiHandler is taken from it here and is used by every send, and
     * registering for each response id is what routes those messages to processOmiMessage.
     */
    public MomOmmHandler(OmiManagement om)
    {
    	this.om = om;
    	omiHandler = this.om.getOmiHandler();
    	this.om.registerManagementEventListener(this);
    	OmiMessage.elemIds.GetOMMResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.CreateOMMResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.SetOMMResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.DeleteOMMResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventOMMCnf.registerDataNotificationListener(this);
    }
    
    /**
     * omm_id is the affected id, INVALID_MOM_OMM_ID when everything was cleared, or the record
     * count for DATA_BULK_READY.
     */
    public static interface MomOmmDataNotificationInterface
    {
    	public void processMomOmmDataNotification(int omm_id, DataNotificationEnum dne);
    	public void processMomOmmDataErrorNotification(int omm_id, DataNotificationEnum dne, OmiMessage err);
    }

    public void registerDataNotificationListener(MomOmmDataNotificationInterface modni)
    {
    	// Duplicates are not checked, so a listener added twice is called twice, and a single
    	// remove takes out only one of its entries.
    	listenerList.add(modni);
    }
    
    public void deregisterDataNotificationListener(MomOmmDataNotificationInterface modni)
    {
    	listenerList.remove(modni);
    }
   
    /**
     * Listeners are called synchronously, in the order they registered, on the calling thread;
     * null entries are skipped.
     */
    private void GenerateDataNotification(int omm_id, DataNotificationEnum dne )
    {
    	if (listenerList.size() == 0)
    	{
    		spyOut(SpyIdEnum.OMI_MSG, this, "Generating mom omm notification: No listener");
    	}
    	for (MomOmmDataNotificationInterface modni : listenerList)
    	{
    		if (modni != null)
    		{
    			modni.processMomOmmDataNotification(omm_id, dne);
    		}
    	}
    }

    public Database getDb()
    {
    	return ommDb;
    }
    
    //-----------------------------------------------------------------------------------------------
	public static class MomOmmRecord extends DataRecord 
	{
		public int id = INVALID_MOM_OMM_ID;
		public String name = null;
		public String desc = null;
		public String domain1 = null;
		public String domain2 = null;
		public String username = null;
		public String password = null;
		public String cloudId = null;
		public boolean enable = false;
		public boolean ommProvisioning = false;
		public boolean connected = false;
		public OmiMessage.SslMethodType sslMethod = null;
		public boolean validateCerts = false;
		public boolean validateExpires = false;
		public boolean validateHostName = false;
		public boolean allowNonConfTrustCerts = false;
		public boolean importCerts = false;

		
		/**
		 * Column positions used by getField and fieldNames; they must match the order of the
		 * fieldNames array, and NUMBER_OF_FIELDS must equal its length.
		 */
		public static final int IDX_ID = 0;
		public static final int IDX_NAME = 1;
		public static final int IDX_DESCRIPTION = 2;
		public static final int IDX_DOMAIN_1 = 3;
		public static final int IDX_DOMAIN_2 = 4;
		public static final int IDX_USER_NAME = 5;
		public static final int IDX_PASSWORD = 6;
		public static final int IDX_CLOUD_ID = 7;
		public static final int IDX_ENABLE = 8;
		public static final int IDX_OMM_PROVISIONING = 9;
		public static final int IDX_CONNECTED = 10;
		public static final int IDX_SSL_METHOD = 11;
		public static final int IDX_VALIDATE_CERTS = 12;
		public static final int IDX_VALIDATE_EXPIRES = 13;
		public static final int IDX_VALIDATE_HOST_NAME = 14;
		public static final int IDX_ALLOW_NON_CONF_TRUST_CERTS = 15;
		public static final int IDX_IMPORT_CERTS = 16;
		public static final int NUMBER_OF_FIELDS=17;

		/**
		 * Static, so every record and database shares one set of header texts; setTableHeaderText
		 * overwrites entries in place, and getFieldNames hands out this same array, so a change
		 * shows everywhere.
		 */
		private static String[] fieldNames = new String[] 
		{
			"id", "name", "description", "domain1", "doamain2", "user name", "password", "clouid id", "enabled", "omm prov.", "connected" , "ssl method", "val. certs", "val. expires", "val host name", "a.n.c.tr. certs", "import certs"
		};
		
		public MomOmmRecord() {}
		public MomOmmRecord(int id) {this.id = id;}
		
		public static void setTableHeaderText(int idx, String headerText)
		{
			// An index outside 0..16 is ignored.
			if (idx >= 0 && idx < NUMBER_OF_FIELDS)
			{
				fieldNames[idx] = headerText;
			}
		}
		
		public static String[] getFieldNames()
		{
			return fieldNames;
		}
		
		@Override
	    public Object getField(int idx)
	    {
			// Int and boolean fields come back autoboxed; an unknown index returns null.
			switch(idx)
			{
			case IDX_ID:
				return id;
			case IDX_NAME:
				return name;
			case IDX_DESCRIPTION:
				return desc;
			case IDX_DOMAIN_1:
				return domain1;
			case IDX_DOMAIN_2:
				return domain2;
			case IDX_USER_NAME:
				return username;
			case IDX_PASSWORD:
				return password;
			case IDX_CLOUD_ID:
				return cloudId;
			case IDX_ENABLE:
				return enable;
			case IDX_OMM_PROVISIONING:
				return ommProvisioning;
			case IDX_CONNECTED:
				return connected;
			case IDX_SSL_METHOD:
				return sslMethod; 
			case IDX_VALIDATE_CERTS:
				return validateCerts;
			case IDX_VALIDATE_EXPIRES:
				return validateExpires;
			case IDX_VALIDATE_HOST_NAME:
				return validateHostName; 
			case IDX_ALLOW_NON_CONF_TRUST_CERTS:
				return allowNonConfTrustCerts;
			case IDX_IMPORT_CERTS:
				return importCerts;			
			default:
				return null;
			}
	    }
		
		@Override
		public DataRecord clone()
		{
			// Copies field by field; strings are immutable, so sharing their references still
			// leaves the copy unaffected by later reassignments on the original.
			MomOmmRecord cr = new MomOmmRecord();
			cr.id = id;
			cr.name = name;
			cr.desc = desc;
			cr.domain1 = domain1;
			cr.domain2 = domain2;
			cr.username = username;
			cr.password = password;
			cr.cloudId = cloudId;
			cr.enable = enable;
			cr.ommProvisioning = ommProvisioning;
			cr.connected = connected;
			cr.sslMethod = sslMethod; 
			cr.validateCerts = validateCerts;
			cr.validateExpires = validateExpires;
			cr.validateHostName = validateHostName;
			cr.allowNonConfTrustCerts = allowNonConfTrustCerts; 
			cr.importCerts = importCerts;

			return cr;
		}
		
		@Override
		public String toString()
		{
			// Shows the name in lists; this is null until a name attribute has been received.
			return name;
		}

	}
	   
	
    //-----------------------------------------------------------------------------------------------
	public void sendGetOmm(int omm_id)
	{
		// Asks for one record, and because maxRecords is 1 the bulk flag is not set by this call.
		sendGetOmmBulk(omm_id, 1);
	}
	
	public void sendGetOmmBulk(int omm_id, int maxRecords)
	{
		OmiMessage omimsg = new OmiMessage(OmiMessage.elemIds.GetOMM);		
		// id is where the remote listing begins (paging passes the last id plus one), and
		// maxRecords caps how many records come back.
		omimsg.addAttrib(OmiMessage.attribIds.id.name(), omm_id);
		omimsg.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
		
		omiHandler.sendOmiMessage(omimsg);
		
		// Only multi-record requests mark a bulk transfer; processOmiMessage clears the flag when
		// a short page arrives.
		if (maxRecords > 1)
		{
			getBulkInProgress = true;
		}
	}
	
	public void sendCreateOmm(MomOmmRecord ommData)
	{
		spyError(SpyIdEnum.OMI_DB, this, "sendCreateOmm not implemented");
	}

	public void sendSetOmm(MomOmmRecord ommData)
	{
		spyError(SpyIdEnum.OMI_DB, this, "sendSetOmm not implemented");
	}
	
	public void sendDeleteOmm(int omm_id)
	{
		spyError(SpyIdEnum.OMI_DB, this, "sendDeleteOmm not implemented");
	}
	
	
	/**
	 * Merges every OMM element of the reply into the database, and returns the id to continue
	 * from, or INVALID_MOM_OMM_ID when the page was short.
	 */
	private int processGetOmmResp(OmiMessage cmdElem)
	{
		int i = 0;
		int lastId = INVALID_MOM_OMM_ID;
		//process list to local db, counting only valid OMM elements
		cmdElem = cmdElem.getSubElement();
		for (; cmdElem != null; cmdElem = cmdElem.getNext())
		{
			if (!processOmmElem(cmdElem, DataNotificationEnum.NEW_DATA))
				spyError(SpyIdEnum.OMI_MSG, this, "GetOmmResp no OMMType elem");
			else
			{
				i++;
				// Remembers the id of the last valid element, which is the point the next page
				// continues after.
				lastId = cmdElem.getAttribValInt(OMMType.id.name());
			}
		}
		
		// For example, 20 valid records ending at id 37 return 37, and the next request starts at
		// 38. If the total is an exact multiple of 20, one more request returns an empty page,
		// which ends paging.
		if (i == MAX_BULK_RECORDS)
		{
			//reached the limit of the bulk size, ask for more - from the last id of this page
			return lastId;
		}
		return INVALID_MOM_OMM_ID; //invalid id will stop bulk send
	}

    //-----------------------------------------------------------------------------------------------

	private boolean processOmmElem(OmiMessage cmdElem, DataNotificationEnum dne)
	{
		//select omm record
		if (cmdElem.id == elemIds.omm)
		{
			int omm_id = cmdElem.getAttribValInt(OMMType.id.name());
			
			// An id not yet stored, or one outside 1..500, gives null here, and a fresh record is
			// built for it.
			MomOmmRecord ommData = (MomOmmRecord) ommDb.getRecordById(omm_id);
			if (ommData == null)
			{
				//new record
				ommData = new MomOmmRecord (omm_id);
				// A change event for an unknown id is reported as NEW_DATA, so listeners add a row
				// instead of updating a row that does not exist.
				if (dne == DataNotificationEnum.DATA_CHANGED)
				{
					dne = DataNotificationEnum.NEW_DATA;
				}
			}
			
			// Each attribute overwrites the record only when it is present, so partial updates
			// from change events keep earlier values.
			String name;
			if ((name = cmdElem.getAttribVal(OMMType.name.name())) != null)
			{
				ommData.name = name;
			}
			
			String desc;
			if ((desc = cmdElem.getAttribVal(OMMType.desc.name())) != null)
			{
				ommData.desc = desc;
			}
			
			String domain1;
			if ((domain1 = cmdElem.getAttribVal(OMMType.domain1.name())) != null)
			{
				ommData.domain1 = domain1;
			}
			
			String domain2;
			if ((domain2 = cmdElem.getAttribVal(OMMType.domain2.name())) != null)
			{
				ommData.domain2 = domain2;
			}
			
			String username;
			if((username = cmdElem.getAttribVal(OMMType.username.name())) != null)
			{
				ommData.username = username;
			}
			
			String password;
			if((password = cmdElem.getAttribVal(OMMType.password.name())) != null)
			{
				ommData.password = password;
			}
			
			String cloudId;
			if((cloudId = cmdElem.getAttribVal(OMMType.cloudId.name())) != null)
			{
				ommData.cloudId = cloudId;
			}
			
			Boolean enable;
			// A null result from the NotMandatory getter leaves the stored flag unchanged; the
			// same pattern holds for every boolean below.
			if((enable = cmdElem.getAttribValBoolNotMandatory(OMMType.enable.name())) != null)
			{
				ommData.enable = enable;
			}
			
			Boolean ommProvisioning;
			if((ommProvisioning = cmdElem.getAttribValBoolNotMandatory(OMMType.ommProvisioning.name())) != null)
			{
				ommData.ommProvisioning = ommProvisioning;
			}
			
			Boolean connected;
			if((connected = cmdElem.getAttribValBoolNotMandatory(OMMType.connected.name())) != null)
			{
				ommData.connected = connected;
			}
			
			String sslMethod;
			// Looked up by its URLType attribute name, and the protocol text is converted to the
			// enum.
			if((sslMethod = cmdElem.getAttribVal(URLType.sslMethod.name())) != null)
			{
				ommData.sslMethod = SslMethodType.protocolValueToEnum(sslMethod);
			}
			
			Boolean validateCerts;
			if((validateCerts = cmdElem.getAttribValBoolNotMandatory(OMMType.validateCerts.name())) != null)
			{
				ommData.validateCerts = validateCerts;
			}
			
			Boolean validateExpires;
			if((validateExpires = cmdElem.getAttribValBoolNotMandatory(OMMType.validateExpires.name())) != null)
			{
				ommData.validateExpires = validateExpires;
			}
			
			Boolean validateHostName;
			if((validateHostName = cmdElem.getAttribValBoolNotMandatory(OMMType.validateHostName.name())) != null)
			{
				ommData.validateHostName = validateHostName;
			}
			
			Boolean allowNonConfTrustCerts;
			if((allowNonConfTrustCerts = cmdElem.getAttribValBoolNotMandatory(OMMType.allowNonConfTrustCerts.name())) != null)
			{
				ommData.allowNonConfTrustCerts = allowNonConfTrustCerts;
			}
			
			Boolean importCerts;
			if((importCerts = cmdElem.getAttribValBoolNotMandatory(OMMType.importCerts.name())) != null)
			{
				ommData.importCerts = importCerts;
			}
			
			// Stores the new or changed record and rebuilds the whole index before listeners are
			// told, so they can already read the record.
			ommDb.addOmm(ommData);
			GenerateDataNotification(omm_id, dne);
			
			return true;
		}
		else
		{
			// A sub-element that is not an OMM element returns false, and the caller logs it; such
			// an element does not count toward the page size.
			spyError(SpyIdEnum.OMI_MSG, this, "processOmmElem: found invalid sub element");
			return false;
		}
	}

	//-----------------------------------------------------------------------------------------------

	@Override
	public void processOmiMessage(OmiMessage omimsg) 
	{
		switch (omimsg.id)
		{
		case GetOMMResp:
			{
				// The page is always merged; the paging decisions below apply only while a bulk
				// transfer is running.
				int nextId = processGetOmmResp(omimsg);
				if (getBulkInProgress)
				{
					if (nextId > 0)
					{
						//ask for next bulk of data
						sendGetOmmBulk(nextId+1, MAX_BULK_RECORDS);
					}
					else
					{
						//no more data to get, bulk transfer completed
						getBulkInProgress = false;
						// DATA_BULK_READY carries the record count in the id argument, not an OMM
						// id.
						GenerateDataNotification(ommDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
					}
				}
			}
			break;	
		case CreateOMMResp:
			{
				spyError(SpyIdEnum.OMI_DB, this, "CreateOMMResp not implemented");
			}
			break;	
		case SetOMMResp:
			{
				spyError(SpyIdEnum.OMI_DB, this, "SetOMMResp not implemented");
			}
			break;	
		case DeleteOMMResp:
			{
				spyError(SpyIdEnum.OMI_DB, this, "DeleteOMMResp not implemented");
			}
			break;	
		case EventOMMCnf:
			{
				//check for sub-element
				OmiMessage cmdElem = omimsg.getSubElement();
				// Only the first sub-element is handled. The deleted flag is read from the outer
				// message, while the id comes from the omm sub-element.
				if (cmdElem != null)
				{
					//deleted
					if (omimsg.getAttribValBool(attribIds.deleted.name()))
					{
						//sub element = OMM element
						if (cmdElem.id == elemIds.omm)
						{
							//delete record in Db	
							int omm_id = cmdElem.getAttribValInt(OmiMessage.OMMType.id.name());
							// An id outside 1..500 is ignored by deleteOmm, but listeners are
							// still told about the deletion.
							ommDb.deleteOmm(omm_id);
							GenerateDataNotification(omm_id, DataNotificationEnum.DATA_DELETED);
						}
						else
						{
							spyError(SpyIdEnum.OMI_MSG, this, "EventOMMCnf no OMMType elem");
						}
					}
					else
					{
						//process sub element
						if (!processOmmElem(cmdElem, DataNotificationEnum.DATA_CHANGED))
						{
							spyError(SpyIdEnum.OMI_MSG, this, "EventOMMCnf no OMMType elem");
						}
					}
				}
				else
				{
					spyError(SpyIdEnum.OMI_MSG, this, "EventOMMCnf no OMMType elem");
				}
			}
			break;
		default:
			// Reached only if an id is routed here that was not registered in the constructor.
			spyError(SpyIdEnum.OMI_MSG, this, "MomOmmHandler: received unsupported msg.id: "+omimsg.id);
		}
		
	}

	//-----------------------------------------------------------------------------------------------
	//OMI management interface
	/**
	 * LINK_READY - clear the local OMM data, subscribe to OMM events and request all OMMs
	 * other events - no effect
	 * @param omee
	 */
	
	@Override
	public void processManagementEvent(OmiManagementEventEnum omee) 
	{
		// Listeners are first told to drop their old rows before new pages arrive. Subscribing
		// before the bulk get means that change events for OMMs modified during paging still
		// arrive.
		if (omee == OmiManagementEventEnum.LINK_READY)
		{
			//clear DB
			ommDb.clearAll();
			GenerateDataNotification(INVALID_MOM_OMM_ID, DataNotificationEnum.DATA_DELETED_ALL);
			
			//subscribe to MOMOmmCnf events
			OmiMessage.sendSetEventSubscription(omiHandler, EventType.MOMOMMCnf, null, null);
			
			//send GetOMMBulk (start with id=1)
			sendGetOmmBulk(1, MAX_BULK_RECORDS);
		}
	}

}
