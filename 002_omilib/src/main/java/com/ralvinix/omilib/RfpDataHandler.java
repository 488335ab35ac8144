package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

/**
 * Keeps the local RFP database in step with the Omm. It sends create, set, delete and bulk-get
 * requests, applies responses and events to the records, and passes every change on to the
 * registered listeners.
 */
public class RfpDataHandler extends DataHandler implements OmiMessageInterface, 
															OmiManagementEventInterface {

	/**
	 * Enum to identify the actions, a request has been sent for.
	 */
	// ACTION_GET_RFP is not used up to now
	public enum actionEnum {
		ACTION_CREATE_RFP,
		ACTION_SET_RFP,
		ACTION_DELETE_RFP,
		ACTION_RFP_BULK_REQ,
		ACTION_GET_RFP
	}
	
	/**
	 * Private class, which describes a transaction between us and Omm.
	 */
	private class Transaction {
		public Object	 object = null; // Does hold the data, for which the request has been sent
		
		/**
		 * create a new transaction for the requested action
		 * @param sequenceNumber
		 * @param action
		 * @param object Data, for which the action has been requested (not needed for ACTION_GET_RFP)
		 */
		public Transaction( int sequenceNumber, actionEnum action, Object object ) {
			this.object = object;
		}
		
	};
	
	private OmiHandler omiHandler = null;
	private RfpDatabase rfpDb = new RfpDatabase();
	private LinkedList<RfpDataNotificationInterface> listenerList = new LinkedList<RfpDataNotificationInterface>();
	
	private boolean getBulkInProgress = false;
	private boolean ppBulkReady = false;
	private boolean sitesComplete = false;
	private SiteDataHandler siteHandler = null;
	private boolean encryptionEnabled = false;
	
	/**
	 * One slot more than the RFP limit. With maxRfp = 256 there are 257 slots, numbered 0 to 256,
	 * so every sequence number indexes transArr directly.
	 */
	private static final int MAX_SEQ_NUM = RfpDatabase.maxRfp+1;
	private Transaction[] transArr = new Transaction[MAX_SEQ_NUM];
	private int nextSequenceNumber = 0;
	private RfpDataRecord[] bulkModifyRfps = null;
	
	/**
	 * Provide a new sequence number, which is used to identify the transaction between
	 * us and Omm.
	 * @return Value for the next sequence number
	 */
	private int getNewSequenceNumber() {
		// Numbers wrap round to 0 after MAX_SEQ_NUM - 1. If more than MAX_SEQ_NUM requests are
		// outstanding at once, a new transaction overwrites the slot of an older one.
		int sequenceNumber = nextSequenceNumber++;
		if ( nextSequenceNumber >= MAX_SEQ_NUM ) {
			nextSequenceNumber = 0; 
		}
		return sequenceNumber;
	}
	
	
	public RfpDataHandler( OmiManagement omiMgmt ) {
		omiHandler = omiMgmt.getOmiHandler();
		omiMgmt.registerManagementEventListener( this );
		initialize();
	}

	public RfpDataHandler( OmiManagement omiMgmt, SiteDataHandler siteHandler ) {
		omiHandler = omiMgmt.getOmiHandler();
		omiMgmt.registerManagementEventListener( this );
		this.siteHandler = siteHandler;
		if ( this.siteHandler != null ) {
			this.siteHandler.setRfpDataHandler( this );
		}
		initialize();
	}

	private void initialize() {
		// register for notifications
		OmiMessage.elemIds.GetRFPResp.registerDataNotificationListener( this );
		OmiMessage.elemIds.CreateRFPResp.registerDataNotificationListener( this );
		OmiMessage.elemIds.DeleteRFPResp.registerDataNotificationListener( this );
		OmiMessage.elemIds.SetRFPResp.registerDataNotificationListener( this );
		OmiMessage.elemIds.EventRFPCnf.registerDataNotificationListener( this );
		OmiMessage.elemIds.EventRFPState.registerDataNotificationListener( this );
		OmiMessage.elemIds.EventRFPDetails.registerDataNotificationListener( this );
		OmiMessage.elemIds.GetDECTEncryptionResp.registerDataNotificationListener( this );
		OmiMessage.elemIds.EventDECTEncryptionCnf.registerDataNotificationListener( this );
	}
	
	
	public void registerRfpStatisticListener( OmiMessageInterface statListener ) {
		OmiMessage.elemIds.GetRFPStatisticConfigResp.registerDataNotificationListener( statListener );
		OmiMessage.elemIds.GetRFPStatisticResp.registerDataNotificationListener( statListener );
		OmiMessage.elemIds.ResetRFPStatisticResp.registerDataNotificationListener( statListener );
	}
	
	public void deregisterRfpStatisticListener( OmiMessageInterface statListener ) {
		OmiMessage.elemIds.GetRFPStatisticConfigResp.deregisterDataNotificationListener( statListener );
		OmiMessage.elemIds.GetRFPStatisticResp.deregisterDataNotificationListener( statListener );
		OmiMessage.elemIds.ResetRFPStatisticResp.deregisterDataNotificationListener( statListener );
	}
	

	/**
	 * Register the specified listener for receiving RFP notifications
	 * @param rdni Listener to receive notifications
	 */
	public void registerDataNotificationListener( RfpDataNotificationInterface rdni ) {
		listenerList.add(rdni);
	}
	
	/**
	 * Deregister the specified listener for receiving RFP notifications
	 * @param rdni
	 */
	public void deregisterDataNotificationListener( RfpDataNotificationInterface rdni ) {
		listenerList.remove( rdni );
	}
	
	/**
	 * All RFP listeners are notified using this function.
	 * @param rfpId
	 * @param notification Notification information for the listeners
	 */
	private void GenerateDataNotification( int rfpId, DataNotificationEnum notification ) {
		if ( listenerList.size() == 0 ) {
			UtilSpy.spyOut( UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating RFP notification: No listener" );
		}
		for ( RfpDataNotificationInterface rdni : listenerList ) {
			if ( rdni != null ) {
				rdni.processRfpDataNotification( rfpId, notification );
			}
		}
	}

	/**
	 * All functions which listen for error notifications are notified using the
	 * function.
	 * @param rfpId
	 * @param notification Notification information for the listeners
	 * @param omiMessage Omi message, which holds additional information for an error.	 
	 */
	private void GenerateErrorNotification(int rfpId, DataNotificationEnum notification, OmiMessage omiMessage) {
		if ( listenerList.size() == 0 ) {
			UtilSpy.spyOut( UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating RFP error notification: No listener" );
		}
		for ( RfpDataNotificationInterface rdni : listenerList ) {
			if ( rdni != null ) {
				rdni.processRfpErrorNotification( rfpId, notification, omiMessage);
			}
		}

	}
	
	/**
	 * This function must be called, after all sites are fetched and before first RFP is
	 * read. It is necessary to resolve the site name of the RFP. For same reason we have
	 * to listen to the notification DATA_BULK_READY from the SiteDataHandler and start
	 * bulk data only, if this notification has been fired.
	 */
	public void allSitesReceived() {
		sitesComplete = true;
		if ( ppBulkReady ) {
			StartFetchingRfpData();
		}
	}
	
	/**
	 * Site name has changed. Update this information in our own database
	 * @param siteId
	 * @param siteName
	 */
	public void changeSiteName( int siteId, String siteName ) {
		rfpDb.changeSiteName( siteId, siteName );
	}
	
	/**
	 * Provide access to the RFP data.
	 * @param rfpId The RFP ID to look for
	 * @return RfpDataRecord, which has been found. null in case of wrong ID.
	 */
	public RfpDataRecord getRfpData( int rfpId ) {
		return rfpDb.getRfpByRfpId(rfpId);
	}

	/**
	 * Provide access to the RFP data.
	 * @param idx The record idx to look for
	 * @return RfpDataRecord, which has been found. null in case of wrong idx.
	 */
	public RfpDataRecord getRfpDataByIdx( int idx ) {
		return rfpDb.getRecordByIdx(idx);
	}
	
	public RfpDatabase getDatabase() {
		return rfpDb;
	}
	
	/**
	 * Sends a GetRFP message to the Omm to fetch a block of RFPs.
	 * @param id				RFP ID to start with
	 * @param maxRecords		Number of records
	 * @param withState			true if state info should be requested as well
	 * @param withDetails		true if details should be requested as well
	 */
	private void sendRfpBulkReq( int id, int maxRecords, boolean withState, boolean withDetails ) {
		OmiMessage omiMessage = new OmiMessage( OmiMessage.elemIds.GetRFP );
		
		omiMessage.addAttrib(OmiMessage.attribIds.id.name(), id);
		omiMessage.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
		omiMessage.addAttrib(OmiMessage.attribIds.withState.name(), withState);
		omiMessage.addAttrib(OmiMessage.attribIds.withDetails.name(), withDetails);
	
		omiHandler.sendOmiMessage(omiMessage);
		getBulkInProgress = true;
	}
	
	/**
	 * Send a request to Omm to fetch details for an Rfp.
	 * @param rfpId Id of the Rfp to fetch data for
	 * @param withState		true if state info should be requested as well
	 * @param withDetails	true if details should be requested as well
	 * @return true if the message has been sent; false if message could not be sent because a bulk request is in progress
	 */
	public boolean sendRfpReq( int rfpId, boolean withState, boolean withDetails ) {
		// A single GetRFP is refused while the bulk fetch runs. Its GetRFPResp would otherwise be
		// taken as a bulk block and change where the fetch continues.
		if ( getBulkInProgress == false ) {
			OmiMessage getRfpPdu = new OmiMessage( OmiMessage.elemIds.GetRFP );
			
			getRfpPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
			getRfpPdu.addAttrib(OmiMessage.attribIds.withState.name(), withState );
			getRfpPdu.addAttrib(OmiMessage.attribIds.withDetails.name(), withDetails );
			
			omiHandler.sendOmiMessage( getRfpPdu );
			return true;
		}
		return false;
	};

	
	/**
	 * Send a request to Omm to create an RFP.
	 * @param rfpData Data, which must be used to create the new RFP. Must not be null.
	 * @return Sequence number, which is used for the identification of this transaction
	 */
	public int sendCreateRfp( RfpDataRecord rfpData ) {
		OmiMessage createRfpPdu = new OmiMessage( OmiMessage.elemIds.CreateRFP );
		int sequenceNumber = getNewSequenceNumber();
		
		createRfpPdu.addAttrib(OmiMessage.attribIds.seq.name(), sequenceNumber );		
	
		OmiMessage rfpTypePdu   = createRfpPdu.addSubElement(OmiMessage.elemIds.rfp);
		rfpData.addChangedAttribsToMsg(rfpTypePdu);
		
		// The slot is filled before sending, so a response that arrives at once still finds its
		// transaction.
		transArr[sequenceNumber] = new Transaction( sequenceNumber, actionEnum.ACTION_CREATE_RFP, rfpData );
		
		omiHandler.sendOmiMessage( createRfpPdu );

		return sequenceNumber;
	}
	
	
	/**
	 * Send a request to Omm to delete an RFP.
	 * @param rfpId Id of the RFP to be deleted
	 */
	public void sendDeleteRfp( int rfpId ) {
		OmiMessage deleteRfpPdu = new OmiMessage( OmiMessage.elemIds.DeleteRFP );
		int sequenceNumber = getNewSequenceNumber();
		
		deleteRfpPdu.addAttrib(OmiMessage.attribIds.seq.name(),  sequenceNumber );
		deleteRfpPdu.addAttrib(OmiMessage.RFPType.id.name(),  rfpId );
		
		// The RFP ID is stored boxed as an Integer. DeleteRFPResp casts it back to Integer.
		transArr[sequenceNumber] = new Transaction( sequenceNumber, actionEnum.ACTION_DELETE_RFP, rfpId );

		omiHandler.sendOmiMessage( deleteRfpPdu );
	}

	
	/**
	 * Send a request to Omm to change an existing RFP.
	 * @param rfpData Rfp Data, which must be used to change an existing RFP.
	 * @return true if the PDU has been sent, false if no changes have been made with respect to existing value
	 */
	public boolean sendSetRfp( RfpDataRecord rfpData ) {
		OmiMessage setRfpPdu = new OmiMessage( OmiMessage.elemIds.SetRFP );
		// The sequence number is used up even when nothing turns out to be sent, because it is
		// drawn before the changed attributes are counted.
		int sequenceNumber = getNewSequenceNumber();
		
		setRfpPdu.addAttrib(OmiMessage.attribIds.seq.name(), sequenceNumber );
		OmiMessage rfpTypePdu = setRfpPdu.addSubElement(OmiMessage.elemIds.rfp);
		
		int cnt = rfpData.addChangedAttribsToMsg(rfpTypePdu);
		// No changed attributes means no message and no transaction slot. The caller gets false.
		if ( cnt > 0 ) {
			transArr[sequenceNumber] = new Transaction( sequenceNumber, actionEnum.ACTION_SET_RFP, rfpData );
	
			omiHandler.sendOmiMessage( setRfpPdu );

			return true;
		}
		return false;
	}
	

	public boolean sendChangeDeleteRfps( SendBulkActionType action, RfpDataRecord[] rfps, DataHandlerSendBulkInterface bsi ) {
		
		if ( (rfps != null) && (rfps.length != 0) ) {
			// A copy is kept, so the caller can change its own array without affecting the records
			// the bulk sender picks up by index.
			bulkModifyRfps = rfps.clone();
			return startSendBulk( action, bulkModifyRfps.length, bsi );
		}
		else {
			return false;
		}
	}
	
	public void cancelChangeDeleteRfps() {
		stopSendBulk();
	}
	
	@Override
	protected void sendNextCreate( int idx ) {
		sendCreateRfp( bulkModifyRfps[idx] );
	}

	@Override
	protected void sendNextChange( int idx ) {
		if ( !sendSetRfp( bulkModifyRfps[idx] ) ) {
			skipSendBulk();
		}
	}

	@Override
	protected void sendNextDelete( int idx ) {
		// Assumes IDX_RFP_ID holds an Integer. Any other type fails in this cast.
		sendDeleteRfp( (Integer) bulkModifyRfps[idx].getField( RfpDataRecord.IDX_RFP_ID ));
	}


	
	/**
	 * Send a request to Omm to for "Get RFP Statistic Configuration".
	 * There is no ID necessary for this configuration parameter.
	 */
	public void sendGetRFPStatisticConfig() {
		OmiMessage getRfpPdu = new OmiMessage( OmiMessage.elemIds.GetRFPStatisticConfig );
		
		omiHandler.sendOmiMessage( getRfpPdu );
	}
	
	/**
	 * Send a request to Omm for "Get RFP Statistic".
	 * @param rfpId					ID of the RFP
	 * @param maxRecords			how many records are requested
	 * @param recordSet				set of record
	 */
	public void sendGetRFPStatistic(int rfpId, int maxRecords, int recordSet)
	{				
		OmiMessage getRfpStatPdu = new OmiMessage( OmiMessage.elemIds.GetRFPStatistic );
		
		// Attributes
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.recordSet.name(), recordSet );

		omiHandler.sendOmiMessage( getRfpStatPdu );
	}
	
	/**
	 * Send a request to Omm for "Get RFP Statistic".
	 * @param seq					sequence number
	 * @param rfpId					ID of the RFP
	 * @param maxRecords			how many records are requested
	 * @param recordSet				set of record
	 */
	public void sendGetRFPStatistic(int seq, int rfpId, int maxRecords, int recordSet)
	{				
		OmiMessage getRfpStatPdu = new OmiMessage( OmiMessage.elemIds.GetRFPStatistic );

		// Attributes
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.seq.name(), seq );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.recordSet.name(), recordSet );

		omiHandler.sendOmiMessage( getRfpStatPdu );
	}

	
	/**
	 * Send a request to Omm to for "Reset RFP Statistic".
	 * Depending of the value of <elemId> the statistic values for a RFP are reset = 0.
	 * @param rfpId					ID of the RFP
	 * @param elemId				statistic element to reset
	 */
	public void sendResetRFPStatistic(int rfpId, int elemId)
	{				
		OmiMessage getRfpPdu = new OmiMessage( OmiMessage.elemIds.ResetRFPStatistic );
		
		// Attributes
		getRfpPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
		getRfpPdu.addAttrib(OmiMessage.attribIds.elemId.name(), elemId );

		omiHandler.sendOmiMessage( getRfpPdu );
	}
	
	/**
	 * Send a request to Omm for "ResetRFPStatistic".
	 * @param seq					sequence number
	 * @param rfpId					ID of the RFP
	 * @param elemId				statistic element to reset
	 */
	public void sendResetRFPStatistic(int seq, int rfpId, int elemId)
	{				
		OmiMessage getRfpStatPdu = new OmiMessage( OmiMessage.elemIds.ResetRFPStatistic );

		// Attributes
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.seq.name(), seq );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
		getRfpStatPdu.addAttrib(OmiMessage.attribIds.elemId.name(), elemId );

		omiHandler.sendOmiMessage( getRfpStatPdu );
	}

	public void SendGetRfpSync(int rfpId) {
		OmiMessage getRfpSyncPdu = new OmiMessage(OmiMessage.elemIds.GetRFPSync);
		
		getRfpSyncPdu.addAttrib(OmiMessage.attribIds.id.name(), rfpId );
		
		omiHandler.sendOmiMessage(getRfpSyncPdu);
	}
	
	public void registerSyncMsgListener(OmiMessageInterface syncMsgListener) {
		OmiMessage.elemIds.GetRFPSyncResp.registerDataNotificationListener(syncMsgListener);
		OmiMessage.elemIds.EventRFPSync.registerDataNotificationListener(syncMsgListener);
		OmiMessage.elemIds.EventRFPSyncRel.registerDataNotificationListener(syncMsgListener);
	}
	
	// Sends a separate SetRFP message with the new position of a single RFP
	public void setRfpPosition( int rfpId, int x, int y ) {
		OmiMessage setRfpPdu = new OmiMessage( OmiMessage.elemIds.SetRFP );
		OmiMessage rfpTypePdu = setRfpPdu.addSubElement(OmiMessage.elemIds.rfp);
		
		// Sequence number -1 is outside 0..MAX_SEQ_NUM-1. The SetRFPResp therefore matches no
		// transaction and is ignored, and the local record is only updated by a later event.
		setRfpPdu.addAttrib(OmiMessage.attribIds.seq.name(), -1 );		
		rfpTypePdu.addAttrib(OmiMessage.RFPType.id.name(), rfpId );
		
		rfpTypePdu.addAttrib(OmiMessage.RFPType.x.name(), x );
		rfpTypePdu.addAttrib(OmiMessage.RFPType.y.name(), y );
		
		omiHandler.sendOmiMessage( setRfpPdu );
	}
	public void setInternalAttrib( int rfpId, int attribIdx, Object value ) {
		RfpDataRecord rfp = rfpDb.getRfpByRfpId( rfpId );
		
		if ( rfp != null ) {
			// Writes only when the stored value is null or different, so an unchanged value does
			// not trigger a commit or a database store.
			if (( rfp.getField(attribIdx) == null )||( rfp.getField(attribIdx).equals(value) == false )) {
				rfp.setField( attribIdx, value );
				rfp.commitChanges();
				rfpDb.createRfp( rfp );
			}
		}
	}
	
	/**
	 * Send an subscription to get notified about all sync relations
	 * @param rfpId
	 */
	public void subscribeForSyncRelation(int rfpId) {
		OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.RFPSync, OmiMessage.EventFilterItems.rfpId, rfpId + "");
	}
	
	public void unsubscribeForSyncRelation(int rfpId) {
		OmiMessage.sendResetEventSubscription(omiHandler, OmiMessage.EventType.RFPSync, OmiMessage.EventFilterItems.rfpId, rfpId + "");
	}
	
	
	private void setAttribsFromMsg( boolean commit, RfpDataRecord rfpDataRecord, OmiMessage rfpPdu ) {		
		boolean chgColor = false;
		boolean chgFeatures = false;
		String attrName;
		
		// If the message carries rpn, the database's rpn entry for this RFP is reset before the
		// new value is applied by the loop.
		if (rfpPdu.getAttribVal( OmiMessage.RFPType.rpn.name() ) != null ) {
			rfpDb.resetRpnEntry( (Integer) rfpDataRecord.getField( RfpDataRecord.IDX_RFP_ID ));
		}
				
		attrName = rfpPdu.getFirstAttribName();
		// Goes through every attribute of the element. setField or valueOf throws
		// IllegalArgumentException for unknown names or values; that attribute is skipped and the
		// rest are still applied.
		while ( attrName != null ) {
			try {
				if ( attrName.equals(OmiMessage.RFPType.hwType.name())) {
					rfpDataRecord.setField(attrName, OmiMessage.RFPHwTypeType.getTypeFromStrRealHw(rfpPdu.getAttribVal(attrName)));
				}
				else if ( attrName.equals(OmiMessage.RFPType.syncState.name())) {
					rfpDataRecord.setField(attrName,(OmiMessage.RFPSyncStateType.valueOf(rfpPdu.getAttribVal(attrName))));
				}
				else if ( attrName.equals(OmiMessage.RFPType.radioType.name())) {
					rfpDataRecord.setField(attrName,(OmiMessage.RFPRadioTypeType.valueOf(rfpPdu.getAttribVal(attrName))));
				} 
				else if ( attrName.equals(OmiMessage.RFPType.wlanHighThroughputTypeUsed.name())) {
					rfpDataRecord.setField(attrName,(OmiMessage.RFPWlanHTUsedType.valueOf(rfpPdu.getAttribVal(attrName))));
				} 
				else {
					rfpDataRecord.setField(attrName, rfpPdu.getAttribVal(attrName));
					
					if ( attrName.equals( OmiMessage.RFPType.site.name() )) {
						if ( siteHandler != null ) {
							// The site name is resolved from the site handler. This is why the RFP
							// fetch waits for all sites. If the site is unknown, the old site text
							// stays.
							SiteDataHandler.Site site = siteHandler.getSiteBySiteId( (Integer) rfpDataRecord.getField(RfpDataRecord.IDX_SITE) );
	
							if ( site != null ) {
								rfpDataRecord.setField( RfpDataRecord.IDX_SITE_TEXT , site.name );
							}
							chgFeatures = true;
						}
					}
					else if ( attrName.equals(OmiMessage.RFPType.hasEncryption.name()) ) {
						chgColor = true;
					}
					else if ( attrName.equals(OmiMessage.RFPType.hasAdvancedFeatures.name()) ) {
						chgFeatures = true;
					}
					else if ( attrName.equals(OmiMessage.RFPType.connected.name()) ) {
						chgColor = true;
						chgFeatures = true;
					}
				}
			} catch	(IllegalArgumentException e) {} // Unknown attribute, just ignore it!
			attrName = rfpPdu.getNextAttribName();
		}
		// Runs after the loop, so it uses the hardware type and lock flag as they are after this
		// message. A locked type shows strRealHw, otherwise strPreselect. Both fields must already
		// be set, or the casts fail.
		if ( (Boolean)rfpDataRecord.getField( RfpDataRecord.IDX_HWTYPE_LOCKED )) {
			// RFP is connected. Now use "strRealHw" to display it!
			rfpDataRecord.setField( RfpDataRecord.IDX_HWTYPE_TEXT ,  ((OmiMessage.RFPHwTypeType)rfpDataRecord.getField( RfpDataRecord.IDX_HWTYPE )).strRealHw );
		}
		else {
			rfpDataRecord.setField( RfpDataRecord.IDX_HWTYPE_TEXT ,  ((OmiMessage.RFPHwTypeType)rfpDataRecord.getField( RfpDataRecord.IDX_HWTYPE )).strPreselect );
		}
		// The capability states are recomputed only when an attribute they depend on was in this
		// message.
		if (chgColor) {
			setRfpEncryptionState( rfpDataRecord );
		}
		if (chgFeatures) {
			setRfpAdvancedFeaturesState( rfpDataRecord );
		}
		
		// With commit false, the caller can still ask the record whether anything changed before
		// committing.
		if ( commit==true ) {
			rfpDataRecord.commitChanges();
		}
	}
	
	private void handleEventRfp( OmiMessage msg ) {
		RfpDataRecord rfpData = null;
		OmiMessage rfpPdu = msg.getSubElement();
		while ( rfpPdu != null ) {
			if ( rfpPdu.id == OmiMessage.elemIds.rfp ) {
				// Every rfp element must carry an id. A missing or non-numeric id makes parseInt
				// throw and ends processing of the whole message.
				int rfpId = Integer.parseInt( rfpPdu.getAttribVal( OmiMessage.RFPType.id.name()));	
				rfpData = rfpDb.getRfpByRfpId( rfpId );
				String deletedStr = rfpPdu.getAttribVal(OmiMessage.attribIds.deleted.name());
				
				if ( rfpData != null ) {					
					if (deletedStr != null) {
						// A deleted flag removes a known record whatever the event type.
						rfpDb.deleteRfp(rfpId); // EventRFPCnf might be received after EventRFPState and
						                        // deleted might not have been set
						GenerateDataNotification( rfpId, DataNotificationEnum.DATA_DELETED );
					}
					else {
						setAttribsFromMsg( false, rfpData, rfpPdu );
						// Listeners hear only about real changes. The commit comes after the
						// notification, so while it runs the record still reports itself as
						// changed.
						if (rfpData.getRecordChanged()) {
							rfpDb.createRfp(rfpData);
							GenerateDataNotification( rfpId, DataNotificationEnum.DATA_RFP_CHANGED_CNF );										
							rfpData.commitChanges();
						}
					}
				}
				else {
					// RFP is unknown to us!

					if (( msg.id == OmiMessage.elemIds.EventRFPCnf ) && ( deletedStr == null )) {
						// Only EventRFPCnf is allowed to create new record
						// But we have to check the delete because in case if PowerUp
						// a delete and a create notification might be send by Omm.
						// At the end, we only can ignore delete notifications for
						// unknown records.
						rfpData = new RfpDataRecord( rfpId );
						setAttribsFromMsg( true, rfpData, rfpPdu );
						rfpDb.createRfp(rfpData);
						GenerateDataNotification( rfpId, DataNotificationEnum.NEW_DATA );
					}
				}
			}
			rfpPdu = rfpPdu.getNext();
		}

	}

	/**
	 * Handle the GetRFPResp: Process RFP attributes that are in the message
	 * @param msg
	 * @return the RFP ID of the last RFP in this message, 0 if there is none
	 */
	private int processBulkResp( OmiMessage msg ) {
		int lastId = 0;
		RfpDataRecord rfpData = null;
		
		OmiMessage rfpPdu = msg.getSubElement();
		while ( rfpPdu != null ) {
			if ( rfpPdu.id == OmiMessage.elemIds.rfp ) {
				// lastId ends up as the ID of the last rfp element. It stays 0 when the response
				// has no rfp elements, and the caller takes that as the end of the bulk fetch.
				lastId = Integer.parseInt( rfpPdu.getAttribVal( OmiMessage.RFPType.id.name()));
				rfpData = rfpDb.getRfpByRfpId(lastId);
				// Bulk data may repeat an RFP that an earlier event already created. The existing
				// record is then updated, not replaced.
				if ( rfpData == null ) {
					rfpData = new RfpDataRecord( lastId );
				}
				setAttribsFromMsg( true, rfpData, rfpPdu);
				rfpDb.createRfp(rfpData);
				GenerateDataNotification( lastId, DataNotificationEnum.NEW_DATA );
			}
			else {
				UtilSpy.spyOut( UtilSpy.SpyIdEnum.OMI_MSG, this, "RFP notification with wrong element id=" + rfpPdu.id );
			}
			rfpPdu = rfpPdu.getNext();
		}
		return lastId;
	}
	
	/**
	 * Start fetching the RFP data
	 */
	private void StartFetchingRfpData() {
		// ID "-1" subscribes to events for all RFPs. The subscriptions are sent before the first
		// GetRFP, so changes made during the fetch are also reported.
		OmiMessage.sendSetEventSubscription( omiHandler, OmiMessage.EventType.RFPCnf, OmiMessage.EventFilterItems.rfpId, "-1" );
		OmiMessage.sendSetEventSubscription( omiHandler, OmiMessage.EventType.RFPState, OmiMessage.EventFilterItems.rfpId, "-1" );
		OmiMessage.sendSetEventSubscription( omiHandler, OmiMessage.EventType.RFPDetails, OmiMessage.EventFilterItems.rfpId, "-1" );
		
		// The fetch starts at ID 0 and asks for 16 records at a time, including state and details.
		sendRfpBulkReq(0, 16, true, true);			
	}
	
	/**
	 * Process Omm management events.
	 */
	
	@Override
	public void processManagementEvent(OmiManagementEventEnum omiManagementEvent) {
		switch ( omiManagementEvent ) {
		case LINK_READY:
			// A new link makes everything known so far invalid. Both readiness flags and the
			// database are reset, so the fetch starts again only after the next PP_BULK_READY and,
			// with a site handler, the sites.
			ppBulkReady = false;
			sitesComplete = false;
			rfpDb.clearAll();
			GenerateDataNotification( 0, DataNotificationEnum.DATA_DELETED_ALL );
			break;
		case PP_BULK_READY:
			ppBulkReady = true;
			// Without a site handler there is nothing to wait for. Otherwise allSitesReceived
			// starts the fetch if the sites come last.
			if ( siteHandler == null ) {
				StartFetchingRfpData();
			}
			else if (( sitesComplete ) && ( ppBulkReady )) {
				StartFetchingRfpData();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Process Omi messages
	 * 
	 * @param omiMsg Omi message which can be processed
	 */
	@Override
	public void processOmiMessage( OmiMessage omiMsg ) {
		int seq=-1;
		Transaction transaction = null;
		String seqStr = omiMsg.getAttribVal(OmiMessage.attribIds.seq.name());
				
		if (seqStr != null ) {
			// There is a valid sequence number.
			seq = Integer.parseInt(seqStr);
			// Only sequence numbers in range are looked up. Responses with an out-of-range seq,
			// such as -1, or with an empty slot get no transaction, and the create, delete and set
			// handlers ignore them.
			if (( seq>=0) && ( seq< MAX_SEQ_NUM )) {
				// and we know this transaction. 
				transaction = transArr[seq];
			}
		}
		
		switch ( omiMsg.id ) {	
		case GetRFPResp:
			if ( getBulkInProgress ) {
				// The next block starts after the last ID received. For example, if a block ends
				// with ID 37, the next request starts at 38. An empty block ends the fetch, and
				// the listeners get DATA_BULK_READY with the record count in place of an RFP ID.
				int lastId = processBulkResp( omiMsg );

				if ( lastId > 0 ) {
					sendRfpBulkReq( lastId+1, 16, true, true );
				}
				else {
					getBulkInProgress = false;
					GenerateDataNotification( rfpDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY );
				}
			}
			else {
				// A GetRFPResp outside a bulk fetch, as from sendRfpReq, only updates records and
				// asks for nothing more.
				processBulkResp( omiMsg );			
			}
			break;
			
		case CreateRFPResp:
			if ( transaction != null ) {
				// The bulk sender is told before the result is looked at, so the next item is sent
				// on success and on error alike.
				checkSendBulk();

				if ( omiMsg.getAttribVal( OmiMessage.attribIds.errCode.name() ) != null ) {
					// A failed create has no RFP ID yet, so listeners get -1.
					GenerateErrorNotification(-1, DataNotificationEnum.CREATE_RFP, omiMsg);					
				}
				else {
					OmiMessage rfpPdu = omiMsg.getSubElement();
					RfpDataRecord rfpData = (RfpDataRecord) transaction.object;
					int rfpId = Integer.parseInt(rfpPdu.getAttribVal(OmiMessage.RFPType.id.name()));
					// The ID from the response is stored as a string, then setAttribsFromMsg
					// applies the rest of the element to the record that was sent.
					rfpData.setField(RfpDataRecord.IDX_RFP_ID,""+rfpId );
					setAttribsFromMsg( true, rfpData, rfpPdu );

					rfpDb.createRfp(rfpData);
					GenerateDataNotification( rfpId, DataNotificationEnum.NEW_DATA );
				}
				
			}
			break;
		case DeleteRFPResp:
			if ( transaction != null ) {
				checkSendBulk();

				String msgError = omiMsg.getAttribVal (OmiMessage.attribIds.errCode.name());
				int rfpId = (Integer) transaction.object;
				
				if ( msgError != null ) {
					GenerateErrorNotification( rfpId, DataNotificationEnum.DATA_DELETED, omiMsg );					
				}
				else {
					rfpDb.deleteRfp( rfpId );
					GenerateDataNotification( rfpId, DataNotificationEnum.DATA_DELETED );
				}
			}
			break;		
		case SetRFPResp:
			if (transaction != null ) {
				checkSendBulk();
				String msgError = omiMsg.getAttribVal(OmiMessage.attribIds.errCode.name());
				if ( msgError != null ) {
					GenerateErrorNotification( (Integer) ((RfpDataRecord)transaction.object).getField( RfpDataRecord.IDX_RFP_ID ),
											   DataNotificationEnum.DATA_CHANGED, omiMsg );									
				}
				else {
					RfpDataRecord rfpData = (RfpDataRecord) transaction.object;
					setAttribsFromMsg( true, rfpData, omiMsg.getSubElement() );
					rfpDb.createRfp(rfpData);
					GenerateDataNotification( (Integer) rfpData.getField( RfpDataRecord.IDX_RFP_ID ), DataNotificationEnum.DATA_RFP_CHANGED_RESP );
				}
			}
			break;
		case EventRFPState:
		case EventRFPCnf:
		case EventRFPDetails:
			handleEventRfp(omiMsg);
			break;
		case GetDECTEncryptionResp:
		case EventDECTEncryptionCnf:
			encryptionEnabled = omiMsg.getAttribValBool(OmiMessage.attribIds.enable.name());
			setEncryptionStateAll();
			break;
			
		}
		// The slot is freed after any response carrying its sequence number, also for response
		// types that did not use it.
		if ( transaction != null ) {
			transArr[seq] = null;
		}
	}

	
	/**
	 * This function is called, if DECT encryption is enabled or disabled.
	 * In this case it is necessary to update the encryption state for all configured RFPs. Afterwards all RFP
	 * listeners are notified that new data are available (and they can check the now modified
	 * capabilities).
	 */
	private void setEncryptionStateAll() {
		RfpDataRecord rfpData = null;
		int cnt = rfpDb.getRecordNumber();
		
		// The loop ends as soon as as many records as the database holds have been found. For
		// example, with 3 records at indexes 0, 5 and 9, it stops after index 9.
		for ( int i = 0 ; (( i < RfpDatabase.maxRfp ) && (cnt>0) ) ; i++ ) {
			if (( rfpData = rfpDb.getRecordByIdx( i )) != null ) {
				setRfpEncryptionState( rfpData );
				rfpData.commitChanges();
				GenerateDataNotification( (Integer) rfpData.getField( RfpDataRecord.IDX_RFP_ID ), DataNotificationEnum.DATA_CHANGED );
				cnt--;
			}
		}		
	}
	
	/**
	 * This function must be called whenever an RFP was created, changed or deleted. Omm
	 * does take care of this feature. We only have to reflect the current state of an RFP
	 * to it's corresponding color.
	 * @param rfpData Rfp, which has been changed.
	 */
	private void setRfpEncryptionState( RfpDataRecord rfpData ) {
		OmiMessage.RfpCapabilityStateType newState;
				
		// Active or error states need encryption enabled and the RFP connected. Otherwise the
		// RFP's own support gives only an inactive state.
		if ( ( encryptionEnabled ) && ((Boolean)rfpData.getField( RfpDataRecord.IDX_CONNECTED )) == true ) {
			if ( ( (Boolean) rfpData.getField( RfpDataRecord.IDX_HAS_ENCRYPTION )) == true ) {
				newState = OmiMessage.RfpCapabilityStateType.SupportedActive;
			}
			else {
				newState = OmiMessage.RfpCapabilityStateType.NotSupportedError;				
			}
		}
		else {
			if ( ( (Boolean) rfpData.getField( RfpDataRecord.IDX_HAS_ENCRYPTION )) == true ) {
				newState = OmiMessage.RfpCapabilityStateType.SupportedInactive;
			}
			else {
				newState = OmiMessage.RfpCapabilityStateType.NotSupportedInactive;				
			}
		}
		rfpData.setField( RfpDataRecord.IDX_ENCRYPTION_STATE, newState );
		
	}
	
	/**
	 * This function is called, if advanced features are enabled or disabled for an existing
	 * site. The SiteDataHandler informs us about all changed sites. But we have to inform
	 * all RFP listeners about the changed colors of the RFPs. So we set the color of each
	 * RFP, where this site as assigned and notify all for these records.
	 * 
	 * @param site Site that has changed advanced feature configuration
	 */
	protected void updateSiteAdvancedFeaturesState( SiteDataHandler.Site site ) {
		RfpDataRecord rfpData = null;
		int cnt = rfpDb.getRecordNumber();
		
		for ( int i = 0 ; (( i < RfpDatabase.maxRfp ) && (cnt>0) ) ; i++ ) {
			if (( rfpData = rfpDb.getRecordByIdx( i )) != null ) {
				// Every record found counts toward cnt, matching or not, so the loop can stop once
				// all stored records have been seen.
				if ( ((Integer)rfpData.getField( RfpDataRecord.IDX_SITE )).intValue() == site.id ) {
					setRfpAdvancedFeaturesState( rfpData );
					rfpData.commitChanges();
					GenerateDataNotification( (Integer) rfpData.getField( RfpDataRecord.IDX_RFP_ID ), DataNotificationEnum.DATA_CHANGED );
				}
				cnt--;
			}
		}	
	}
	
	
	/**
	 * This function must be called whenever an RFP was created, changed or deleted. Omm
	 * does take care of this feature. We only have to reflect the current state of an RFP
	 * to it's corresponding color.
	 * @param rfpData Rfp, which has been changed.
	 */
	private void setRfpAdvancedFeaturesState( RfpDataRecord rfpData ) {
		OmiMessage.RfpCapabilityStateType newState;
		
		// Without a site handler the state field is left as it is.
		if ( siteHandler != null ) {
			
			if ( ( siteHandler.getAdvancedFeaturesActive( (Integer) rfpData.getField( RfpDataRecord.IDX_SITE ))) 
					&& ((Boolean)rfpData.getField( RfpDataRecord.IDX_CONNECTED )) == true ) {					
				if ( ( (Boolean) rfpData.getField( RfpDataRecord.IDX_HAS_ADVANCED_FEAT )) == true ) {
					newState = OmiMessage.RfpCapabilityStateType.SupportedActive;
				}
				else {
					newState = OmiMessage.RfpCapabilityStateType.NotSupportedError;				
				}
			}
			else {
				if ( ( (Boolean) rfpData.getField( RfpDataRecord.IDX_HAS_ADVANCED_FEAT )) == true ) {
					newState = OmiMessage.RfpCapabilityStateType.SupportedInactive;
				}
				else {
					newState = OmiMessage.RfpCapabilityStateType.NotSupportedInactive;				
				}
			}
			rfpData.setField( RfpDataRecord.IDX_ADVANCED_FEATURES_STATE, newState );
		}
	}
	
}
