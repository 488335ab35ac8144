package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.SiteType;
import com.ralvinix.omilib.OmiMessage.SrtpStateType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

/**
 * Keeps a local copy of the sites known to the radio and keeps it current from GetSite,
 * CreateSite, SetSite and DeleteSite responses and from subscribed site events. Listeners get told
 * about every change.
 */
public class SiteDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	/**
	 * Page size for the startup fetch. A GetSiteResp that holds exactly this many sites is taken
	 * to mean more may follow, so the next page is requested.
	 */
	private final static int MAX_BULK_RECORDS = 20; // maximum number of records when bulk retrieving
    /**
     * Valid site ids run from 1 to SiteDatabase.MAX_SITES. Zero also serves as the start id of a
     * full fetch and as the site id of a "deleted all" notification.
     */
    public static final int INVALID_SITE_ID = 0; // 0 is invalid site id
    
    //--------- site database -----------------------------
    public static class Site extends DataRecord
    {
    	/**
    	 * Column indexes for table display. They must follow the order of fieldNames and the cases
    	 * in getField.
    	 */
    	public static final int IDX_ID = 0;
    	public static final int IDX_NAME = IDX_ID + 1;
    	public static final int IDX_NRFP = IDX_NAME + 1;
    	public static final int IDX_WIDEBAND = IDX_NRFP + 1;
    	public static final int IDX_SRTP = IDX_WIDEBAND + 1;
    	public static final int IDX_DECT_SECURITY = IDX_SRTP + 1;
    	public static final int IDX_VIDEO_STREAMING = IDX_DECT_SECURITY + 1;
    	public static final int NUMBER_OF_FIELDS = IDX_VIDEO_STREAMING + 1;

    	/**
    	 * Shared by all sites. setTableHeaderText changes the headers for every table that uses
    	 * this array.
    	 */
    	private static String[] fieldNames = {"id", "name", "number of RFP", "wideband", "srtp", "dect security", "video streaming"};

    	public int id = INVALID_SITE_ID;
    	public String name = null;
    	public int nRFPs = 0;
    	public boolean wideband = false;
    	public OmiMessage.SrtpStateType srtp = OmiMessage.SrtpStateType.Disabled;
    	public boolean dectSecurity = false;
    	public boolean videoStreaming = false;
    	
    	public Site() // empty site
    	{
    	}
    	
    	public Site(int siteId)
    	{
    		id = siteId;
    	}
    	
    	public static void setTableHeaderText(int index, String text)
    	{
    		// Indexes outside the field range are ignored and nothing is written.
    		if (index < 0 || index >= NUMBER_OF_FIELDS) return;
    		fieldNames[index] = text;
    	}
    	
    	public static String[] getFieldNames()
    	{
    		return fieldNames;
    	}
    	
    	@Override
    	public Object getField(int fid) // for table display
    	{
    		switch (fid)
    		{
    		case IDX_ID:
    			return id;
    		case IDX_NAME:
    			return name;
    		case IDX_NRFP:
    			return nRFPs;
    		case IDX_WIDEBAND:
    			return wideband;
    		case IDX_SRTP:
    			return srtp;
    		case IDX_DECT_SECURITY:
    			return dectSecurity;
    		case IDX_VIDEO_STREAMING:
    			return videoStreaming;
			default:
				return null;
    		}
    	}
    	
    	/**
    	 * Makes a field-by-field copy. srtp is an enum and name is an immutable String, so the
    	 * copy shares no state that can change.
    	 */
    	public DataRecord clone()
    	{
    		Site s = new Site();
    		s.id = this.id;
    		s.name = this.name;
    		s.nRFPs = this.nRFPs;
    		s.wideband = this.wideband;
    		s.srtp = this.srtp;
    		s.dectSecurity = this.dectSecurity;
    		s.videoStreaming = this.videoStreaming;
    		return s;
    	}
    	
    	public String toString()
    	{
    		return name;
    	}
    }
    
    /**
     * Database of the sites.
     */
    public static class SiteDatabase extends Database
    {
    	public static final int MAX_SITES = 250;
    	/**
    	 * Slot siteId-1 holds the site with that id, so lookup by id needs no search. Id 1 is in
    	 * slot 0.
    	 */
    	Site[] sites = new Site[MAX_SITES]; // sites in database
    	/**
    	 * siteIdx holds the 1-based ids of the filled slots in ascending order, packed into the
    	 * first noOfSites entries. Example: sites 3 and 7 give siteIdx {3, 7} and noOfSites 2.
    	 */
    	int [] siteIdx = new int[MAX_SITES]; // for indexed access to sites
    	int noOfSites = 0;

    	@Override
    	public DataRecord getRecordByIdx(int idx)
    	{
    		if (idx < 0 || idx >= noOfSites) return null;
    		// siteIdx stores 1-based ids, so 1 is subtracted to reach the array slot.
    		return sites[siteIdx[idx]-1];
    	}
    	
    	public Site getRecordById(int siteId)
    	{
    		// Returns null for ids outside 1..MAX_SITES and for empty slots.
    		if (siteId <= 0 || siteId > MAX_SITES) return null;
    		return sites[siteId-1];
    	}
    	
    	public int getRecordNumber()
    	{
    		return noOfSites;
    	}

    	@Override
    	public void updateIndex() // update the record index for getRecordByIdx
    	{
    		noOfSites = 0;
    		// Rebuilds the table in full, so rows always come out sorted by site id whatever order
    		// sites arrived in.
    		for (int idx=1; idx<=MAX_SITES; idx++) if (sites[idx-1] != null) siteIdx[noOfSites++] = idx;
    		
    		generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
    	}
    	
    	public void addSite(Site s)
    	{
    		// A site with an id outside 1..MAX_SITES is dropped without notice. A site with the
    		// same id as an existing one replaces it.
    		if (s.id <= INVALID_SITE_ID || s.id > MAX_SITES) return;
    		sites[s.id-1] = s;
    		updateIndex();
    	}
    	
    	public void deleteSite(int siteId)
    	{
    		if (siteId <= INVALID_SITE_ID || siteId > MAX_SITES) return;
    		sites[siteId-1] = null;
    		updateIndex();
    	}
    	
    	public void clearAll()
    	{
    		// siteIdx is left as it is, but with noOfSites at 0 getRecordByIdx never reads it.
    		for (int idx=0; idx<MAX_SITES; idx++) sites[idx] = null;
    		noOfSites = 0;
    		
    		generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
    	}
    	
    	public String[] getFieldNames()
    	{
    		return Site.getFieldNames();
    	}
    }
    //-----------------------------------------------------
    
    // --------- Listener, Event -------------------------------------------
    public interface SiteDataNotificationInterface
    {
    	// data changed in site database
    	// siteId - id of one site that is changed
    	// event - kind of change
    	public void processSiteDataNotification(int siteId, DataNotificationEnum event);
    	
    	// error from radio
    	// siteId - id of the site that could not be changed
    	// event - kind of change
    	// message - error message from radio
    	public void processSiteDataErrorNotification(int siteId, DataNotificationEnum event, OmiMessage message);
    }
    //--------------------------------------------------------------------------
    
    private SiteDatabase siteDb = new SiteDatabase();
    private OmiManagement om = null;
    private OmiHandler omiHandler = null;
    private boolean getBulkInProgress = false;
    private RfpDataHandler rfpDataHandler = null;
        
    private LinkedList<SiteDataNotificationInterface> listenerList = new LinkedList<SiteDataNotificationInterface>();
    
    
    public SiteDataHandler()
    {
    }
    
    /**
     * Registers for management events and for every site response and event message, so all site
     * traffic passes through processOmiMessage.
     */
    public SiteDataHandler(OmiManagement om)
    {
    	omiHandler = om.getOmiHandler();
    	this.om = om;
    	this.om.registerManagementEventListener(this);
    	
    	// register to needed omi messages
    	OmiMessage.elemIds.GetSiteResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.CreateSiteResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.SetSiteResp.registerDataNotificationListener(this);
    	OmiMessage.elemIds.EventSiteCnf.registerDataNotificationListener(this);
    	OmiMessage.elemIds.DeleteSiteResp.registerDataNotificationListener(this);
    }
    
    //----------- Listeners --------------------------------------------------------------
    public void registerDataNotificationListener(SiteDataNotificationInterface sdni)
    {
    	listenerList.add(sdni);
    }
    
    public void deregisterDataNotificationListener(SiteDataNotificationInterface sdni)
    {
    	listenerList.remove(sdni);
    }
    
    /**
     * Listeners are called in registration order on the caller's thread. Null entries are skipped.
     */
    private void GenerateDataNotification(int siteId, DataNotificationEnum dne)
    {
    	if (listenerList.size() == 0)
    	{
    		UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating site notification: No listener");
    	}
    	for (SiteDataNotificationInterface sni:listenerList)
    	{
    		if (sni != null) sni.processSiteDataNotification(siteId, dne);
    	}
    }

    private void GenerateErrorNotification(int siteId, DataNotificationEnum dne, OmiMessage message)
    {
    	if (listenerList.size() == 0)
    	{
    		UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating site error notification: No listener");
    	}
    	for (SiteDataNotificationInterface sni:listenerList)
    	{
    		if (sni != null) sni.processSiteDataErrorNotification(siteId, dne, message);
    	}
    }
    
    //----------- data access -------------------------------------------------------------- 
    public Database getDb()
    {
    	return siteDb;
    }
    
    public Site getSiteBySiteId(int siteId)
    {
    	return siteDb.getRecordById(siteId);
    }
    
    public Site getSiteByTableIdx(int idx)
    {
    	return (Site)siteDb.getRecordByIdx(idx);
    }
    
    //---- messages senders -------------------
    
    /**
     * Get a single site from the radio with the given Id
     * @param siteId - site ID
     */
    public void sendGetSite(int siteId)
    {
    	sendGetSiteBulk(siteId, 1);
    }
    
    /**
     * Get sites from the radio
     * @param siteId - site ID of the first site
     * @param maxRecords - maximum number of records
     */
    public void sendGetSiteBulk(int siteId, int maxRecords)
    {
    	// new get request
    	OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetSite);
		// Sites from siteId upward are returned, at most maxRecords of them. A start id of 0
		// begins with the lowest site.
		msg.addAttrib(attribIds.id.name(), siteId);
		msg.addAttrib(attribIds.maxRecords.name(), maxRecords);
		omiHandler.sendOmiMessage(msg);
		
		// remember getBulk is in progres if requestet with more than 1 maxRecord value
		if (maxRecords > 1) getBulkInProgress = true;
    }

    /**
     * Send new site to radio
     * @param s - site object
     */
    public void sendCreateSite(Site s)
    {
    	OmiMessage msg = new OmiMessage(OmiMessage.elemIds.CreateSite);
		OmiMessage msgSite = msg.addSubElement(elemIds.site);
		// The name attribute is left out when it is null.
		msgSite.addAttrib(SiteType.id.name(), s.id);
		if (s.name != null) msgSite.addAttrib(SiteType.name.name(), s.name);
		
		msgSite.addAttrib(SiteType.wideband.name(), s.wideband);
		// The srtp and videoStreaming attributes go out only when the open response reported
		// support for them.
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSRTP))
		      msgSite.addAttrib(SiteType.srtp.name(), s.srtp.name());
		msgSite.addAttrib(SiteType.dectSecurity.name(), s.dectSecurity);
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveVideo))
			msgSite.addAttrib(SiteType.videoStreaming.name(), s.videoStreaming);
		
		omiHandler.sendOmiMessage(msg);
    }
    
    /**
     * Set site on radio
     * @param s - site object
     */
    public void sendSetSite(Site s)
    {
    	OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetSite);
		// The site id is sent as seq so that an error response, which holds no site element, can
		// still be matched to its site.
		msg.addAttrib(attribIds.seq.name(), s.id);
		OmiMessage msgSite = msg.addSubElement(elemIds.site);
		msgSite.addAttrib(SiteType.id.name(), s.id);
		// Unlike sendCreateSite, the name is added even when it is null.
		msgSite.addAttrib(SiteType.name.name(), s.name);
		msgSite.addAttrib(SiteType.wideband.name(), s.wideband);
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSRTP))
		      msgSite.addAttrib(SiteType.srtp.name(), s.srtp.name());
		msgSite.addAttrib(SiteType.dectSecurity.name(), s.dectSecurity);
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveVideo))
			msgSite.addAttrib(SiteType.videoStreaming.name(), s.videoStreaming);
		
		omiHandler.sendOmiMessage(msg);
    }
    
    /**
     * Delete site on radio
     * @param siteId - id of site to be deleted
     */
    public void sendDeleteSite(int siteId)
    {
    	OmiMessage msg = new OmiMessage(OmiMessage.elemIds.DeleteSite);
		// seq carries the id so that an error reply can name the site that could not be deleted.
		msg.addAttrib(attribIds.seq.name(), siteId);
		msg.addAttrib(SiteType.id.name(), siteId);
		omiHandler.sendOmiMessage(msg);
    }

    // ---- message processing -----------------------------
    
    //*** messages from the SiteDataHandler itself
    
    /**
     * Process the response message to GetSite.
     * @param om from radio
     * @return the last siteId of the page if a full bulk was received, otherwise 0
     */
    private int processGetSiteResp(OmiMessage om)
    {
    	// Counts only valid site elements. Invalid ones are logged and do not count toward a full
    	// page.
    	int receivedRecords = 0;
    	int lastSiteId = 0;
    	// check for site subelem
    	OmiMessage omElem = om.getSubElement();
    	while (omElem != null)
    	{
    		if (! processSiteElem(omElem, DataNotificationEnum.NEW_DATA))
    		{
    			UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "GetSiteResp no Site elem");
    		}
    		else
    		{
    			receivedRecords += 1;
    			lastSiteId = omElem.getAttribValInt(SiteType.id.name());
    		}
    		
    		// next site elem
    		omElem = omElem.getNext();
    	}
    	
    	// A full page means more sites may exist. The last id of this page becomes the base
    	// for the next request.
    	if (receivedRecords == MAX_BULK_RECORDS)
    	{
    		return lastSiteId;
    	}
    	
    	return 0;
    }
    
    /**
     * Process a site element, update database
     * @param omElem - message element with site from radio
     * @param cupType - type of change
     * @return true for success
     */
    private boolean processSiteElem(OmiMessage omElem, DataNotificationEnum cupType)
    {
    	// Elements other than site are rejected, so callers log them.
    	if (omElem.id != elemIds.site) return false;
    	
		int siteId = omElem.getAttribValInt(SiteType.id.name());
		Site s = siteDb.getRecordById(siteId);
		boolean nameChanged = false;
		if (s == null) // new site
		{
			s = new Site(siteId);
			s.name = omElem.getAttribVal(SiteType.name.name());
			// A change report for a site that is not stored yet is passed on as a new site.
			if (cupType == DataNotificationEnum.DATA_CHANGED) cupType = DataNotificationEnum.NEW_DATA;
		}
		else // existing
		{
			String stemp = omElem.getAttribVal(SiteType.name.name());
			if (s.name != null)
			{
				// A missing name in the message never clears a stored name. Only a different
				// non-null name counts as a rename.
				if (stemp != null && !stemp.equals(s.name))
				{
					nameChanged = true;
					s.name = stemp;
				}
			}
			else if (stemp != null) s.name = stemp;
		}
		
		if (nameChanged)
		{
			// pass the new site name on to the RFP data handler
			if (rfpDataHandler != null)
			{
				// The RFP handler is told about a rename before the database and listeners are
				// updated.
				rfpDataHandler.changeSiteName(s.id, s.name);
			}
		}
		
		Integer itemp = omElem.getAttribValIntNotMandatory(SiteType.nRFPs.name());
		if (itemp != null && s.nRFPs != itemp.intValue()) s.nRFPs = itemp.intValue();
		
		boolean advancedChanged = false;
		Boolean btemp = omElem.getAttribValBoolNotMandatory(SiteType.wideband.name());
		if (btemp != null && s.wideband != btemp.booleanValue())
		{
			s.wideband = btemp;
			advancedChanged = true;
		}
		
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSRTP))
		{
			String sttemp = omElem.getAttribVal(SiteType.srtp.name());
			if (sttemp != null)
			{
				SrtpStateType state;
				try
				{
					state = OmiMessage.SrtpStateType.valueOf(sttemp);
				}
				catch (IllegalArgumentException ex) // unknown value, fall back to disabled
				{
					state = OmiMessage.SrtpStateType.Disabled;
				}
				if (s.srtp != state) { s.srtp = state; advancedChanged = true; }
			}
		}
		
		btemp = omElem.getAttribValBoolNotMandatory(SiteType.dectSecurity.name());
		if (btemp != null && s.dectSecurity != btemp.booleanValue()) { s.dectSecurity = btemp; advancedChanged = true; }
		
		if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveVideo))
		{
			btemp = omElem.getAttribValBoolNotMandatory(SiteType.videoStreaming.name());
			if (btemp != null && s.videoStreaming != btemp.booleanValue()) { s.videoStreaming = btemp; advancedChanged = true; }
		}
		
		if (advancedChanged && rfpDataHandler != null)
		{
			// The RFP handler sees an advanced-feature change only when a value actually differs
			// from the stored one, and only after all fields are updated.
			rfpDataHandler.updateSiteAdvancedFeaturesState(s);
		}
		
		// add site to database
		siteDb.addSite(s);
		
		// generate notification
		if (cupType == DataNotificationEnum.DATA_CHANGED)
		{
			// A rename takes priority: a message that changes the name and other fields is
			// reported only as a name change.
			if (nameChanged)
			{
				cupType = DataNotificationEnum.DATA_SITE_CHANGED_NAME;
			}
			else
			{
				cupType = DataNotificationEnum.DATA_SITE_CHANGED_OTHER;
			}
		}
		GenerateDataNotification(siteId, cupType);
		return true;
    }
    
    //*** messages from OmiManagement
    
	/**
	 * OmiManagementEvent
	 *
	 * @param omee - event type
	 */
	public void processManagementEvent(OmiManagementEventEnum omee)
	{
		// When the link comes up, local state is reset before the subscription is sent and the
		// first page is requested. Any old sites are therefore gone before new data arrives.
		if (omee == OmiManagementEventEnum.LINK_READY)
		{
			// clear database
			siteDb.clearAll();
			GenerateDataNotification(INVALID_SITE_ID, DataNotificationEnum.DATA_DELETED_ALL);
			
			// set subscription
			OmiMessage.sendSetEventSubscription(omiHandler, EventType.SiteCnf, null, null);
			
			// send get site
			sendGetSiteBulk(INVALID_SITE_ID, MAX_BULK_RECORDS);
		}
	}
	
    //*** general OmiMessageInterface
    public void processOmiMessage(OmiMessage om)
    {
		OmiMessage omElem;
		int siteId = 0;
    	switch (om.id)
    	{
    	case GetSiteResp:
    		// Returns the next base id only when a full page arrived, and 0 otherwise.
    		siteId = processGetSiteResp(om);
    		if (getBulkInProgress)
    		{
    			if (siteId > 0)
    			{
    				// get new site bulk with start siteId = last receives siteId + 1
    				sendGetSiteBulk(siteId + 1, MAX_BULK_RECORDS);
    			}
    			else
    			{
    				getBulkInProgress = false; // end of get
    				
    				// bulk ready notification
    	    		GenerateDataNotification(siteDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
    	    		
    	    		// notify rfpHandler that all sites are received
    	    		if (rfpDataHandler != null) rfpDataHandler.allSitesReceived();
    			}
    		}
    		break;
    		
    	case CreateSiteResp:
    		if (om.getAttribVal(attribIds.errCode.name()) != null) // response with error
			{
    			// A failed create has no site element, so -1 is passed as the site id.
    			GenerateErrorNotification(-1, DataNotificationEnum.NEW_DATA, om);
			}
			else
			{
				omElem = om.getSubElement();
				if (omElem == null || !processSiteElem(omElem, DataNotificationEnum.NEW_DATA))
				{
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "CreateSiteResp no Site elem");
				}
			}
    		break;
    		
    	case DeleteSiteResp:
    		if (om.getAttribVal(attribIds.errCode.name()) != null)
			{
    			siteId = om.getAttribValInt(attribIds.seq.name());
    			GenerateErrorNotification(siteId, DataNotificationEnum.DATA_DELETED, om);
			}
    		// no generate notification, because subscribed event will do it
    		break;
    	case SetSiteResp:
    		if (om.getAttribVal(attribIds.errCode.name()) != null)
			{
    			siteId = om.getAttribValInt(attribIds.seq.name());
    			GenerateErrorNotification(siteId, DataNotificationEnum.DATA_CHANGED, om);
			}
			else
			{
				omElem = om.getSubElement();
				if (omElem == null || !processSiteElem(omElem, DataNotificationEnum.DATA_CHANGED))
				{
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "SetSiteResp no site elem");
				}
			}
    		break;
    	case EventSiteCnf:
    		omElem = om.getSubElement();
    		// For a delete, the event holds the whole site element. The id is read from that
    		// element.
    		if (omElem != null && om.getAttribValBool(attribIds.deleted.name()) == true) // deleting a site returns the site in message, not the siteId
    		{
    			if (omElem.id == elemIds.site)
    			{
    				siteId = omElem.getAttribValInt(SiteType.id.name());
    				siteDb.deleteSite(siteId);
    				GenerateDataNotification(siteId, DataNotificationEnum.DATA_DELETED);
    				break;
    			}
    		}
    		else if (omElem != null && processSiteElem(omElem, DataNotificationEnum.DATA_CHANGED))
    		{
    			break;
    		}
    		// Reached for a delete event with no site element, or for a change event that
    		// processSiteElem rejected.
    		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "EventSiteCnf no site elem");
    		break;
    	default:
    	}
    }
	
	//*** local methods
	
	/**
	 * Get the number of sites in database
	 * @return number of sites
	 */
	public int getNumberOfSites()
	{
		return siteDb.getRecordNumber();
	}
	
	/**
	 * Set the RfpDataHandler
	 * @param rfpDataHandler - the handler
	 */
	protected void setRfpDataHandler(RfpDataHandler rfpDataHandler)
	{
		this.rfpDataHandler = rfpDataHandler;
	}
	
	/**
     * Check if advanced features are active on the site. This means if at least one of wideband, srtp, dectSecurity,
     * videoStreaming is enabled
     * @param siteId - Id of the site
     * @return true - if at least one of the advanced feature is active
     */
    protected boolean getAdvancedFeaturesActive(int siteId)
    {
    	// Throws a NullPointerException if no site with this id is stored.
    	Site s = getSiteBySiteId(siteId);
    	if (s.wideband || s.dectSecurity || s.videoStreaming || s.srtp != OmiMessage.SrtpStateType.Disabled)
    	{
    		return true;
    	}
    	return false;
    }
}
