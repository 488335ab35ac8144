/*
 * Keeps RFP records in one array slot per RFP id, with two lookup tables beside it: a compact list
 * of the ids visible to a model (after deletions and the optional filter) and a map from RPN to
 * RFP id. createRfp, deleteRfp, changeSiteName and clearAll change the slots and then call
 * updateIndex. updateIndex rebuilds the compact list, drops records flagged as deleted and sends a
 * change notification that carries the record's model position. getRecordByIdx reads positions
 * from the latest rebuild, while getRfpByRfpId and getRfpByRpn read the slots directly.
 */
package com.ralvinix.omilib;

public class RfpDatabase extends Database{

	public static final int MAX_RFP = 4096;
	public static  int maxRfp = MAX_RFP;
	/**
	 * All three arrays are sized from maxRfp when the instance is built, so changing maxRfp later
	 * leaves an existing instance's arrays at their old length.
	 */
	private RfpDataRecord rfpArray[] = new RfpDataRecord[maxRfp];
	/**
	 * Positions 0 to AnzRecords-1 hold the RFP ids of visible records in ascending id order;
	 * entries beyond AnzRecords are stale.
	 */
	private int rfpIdxArray[] = new int[maxRfp];
	/**
	 * Maps an RPN to an RFP id, where -1 means no RFP; the constructor fills every slot with -1.
	 */
	private int rpnIdxArray[] = new int[maxRfp];
	
	private int AnzRecords = 0;
	/**
	 * Highest RFP id stored since the last clearAll; updateIndex, clearAll and changeSiteName scan
	 * only slots 0 to this value.
	 */
	private int maxRfpId = 0;
	
	public RfpDatabase(){
		for(int i = 0; i < maxRfp; i++){
			rpnIdxArray[i] = -1;
		}
	}
	
	public RfpDataRecord getRfpByRfpId(int id){
		if(id < 0 || id >= maxRfp)
			return null;
		else
			return rfpArray[id];
	}
	
	/**
	 * Two-step lookup: the map turns the RPN into an RFP id, then the slot is read; both -1 and an
	 * empty slot give null.
	 */
	public RfpDataRecord getRfpByRpn(int rpn){
		if(rpn < 0 || rpn >= maxRfp)
			return null;
		else{
			int rfpIdx = rpnIdxArray[rpn];
			if(rfpIdx == -1)
				return null;
			else
				return rfpArray[rfpIdx];
		}		
	}
	
	//Methods for model class
	public RfpDataRecord getRecordByIdx(int idx){
		// idx is a position in the filtered compact list, not an RFP id.
		if(idx < 0 || idx >= AnzRecords)
			return null;
		else if(rfpArray[rfpIdxArray[idx]] == null)
			return null;
		else
			return rfpArray[rfpIdxArray[idx]];
	}

	/**
	 * Clears the RPN slot under the same condition createRfp uses to fill it: an RPN in range and
	 * a paging area other than -1.
	 */
	public void resetRpnEntry(int rfpId){
		if(rfpId >= 0 && rfpId < maxRfp){
			RfpDataRecord oldRfpRecord = rfpArray[rfpId];
			if(oldRfpRecord != null){
				Integer oldRpn = (Integer)oldRfpRecord.getField(RfpDataRecord.IDX_RPN);
				Integer oldPagingArea = (Integer)oldRfpRecord.getField(RfpDataRecord.IDX_PAGING_AREA);
				if(oldRpn != null && oldPagingArea != null){
					if((oldRpn >= 0) && (oldRpn < maxRfp)){
						if(oldPagingArea != -1){
							rpnIdxArray[oldRpn] = -1;
						}
					}
				}
			}
		}
	}
	
	public RfpDataRecord createRfp(RfpDataRecord newRfpRecord){
		// The RFP id field is unboxed here, so a record without one throws before any check; for
		// an out-of-range id the event is built but never sent.
		int newId = (Integer)newRfpRecord.getField(RfpDataRecord.IDX_RFP_ID);
		DatabaseChangeEvent chg = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_ADDED,newId, DatabaseChangeEvent.DatabaseChangeType.RFP);
		
		if(newId >= 0 && newId < maxRfp){
			if(newId > maxRfpId){
				maxRfpId = newId;
			}
						
			if(rfpArray[newId] != null){
				//Record already found
				chg.cause = DatabaseChangeEnum.RECORD_CHANGED;
			}
			rfpArray[newId] = newRfpRecord;
						
			Integer rpn = (Integer)newRfpRecord.getField(RfpDataRecord.IDX_RPN);
			if(rpn != null){
				if((rpn >= 0) && (rpn < maxRfp)){
					rpnIdxArray[rpn] = -1; //Reset RPN index entry for RFP with this rpn
					Integer pagingArea = (Integer)newRfpRecord.getField(RfpDataRecord.IDX_PAGING_AREA);
					// Example: id 5 with RPN 12 and paging area 3 sets rpnIdxArray[12] to 5; with
					// a null paging area or -1, slot 12 stays -1.
					if(pagingArea != null && pagingArea != -1){
						rpnIdxArray[rpn] = newId; //Be careful with this entry, as it will be deleted if an RFP with this rpn is deleted
					}
				}
			}
			updateIndex(chg);
			return rfpArray[newId];
		}
		else
			return null;
	}
	
	public void deleteRfp(int rfpId){
		if(rfpId >= 0 && rfpId < maxRfp){
			if(rfpArray[rfpId] != null){
				resetRpnEntry(rfpId);	
				// Only flagged here; the updateIndex call that follows nulls the slot. The delete
				// event is sent even when the slot was already empty.
				rfpArray[rfpId].deleted=true;
			}
			DatabaseChangeEvent chg = new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_DELETED,rfpId, DatabaseChangeEvent.DatabaseChangeType.RFP);
			updateIndex(chg);
		}
	}

	public void updateIndex(){
		DatabaseChangeEvent genUdateNotification = new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE,0, DatabaseChangeEvent.DatabaseChangeType.RFP);
		updateIndex(genUdateNotification);
	}
	
	public void updateIndex(DatabaseChangeEvent changedRecord){
		AnzRecords = 0;
		int modelIdx = -1;
		// Example without a filter: records at ids 0, 3 and 7 and an event for id 7 give
		// rfpIdxArray [0,3,7], AnzRecords 3 and modelId 2.
		for(int i = 0; i <= maxRfpId;i++){
			if(rfpArray[i] == null){
				//Record does not exist
			}
			else if(rfpArray[i].deleted){
				rfpArray[i] = null;
			}
			else if(getFilterActive()){
				if(filterMatch(rfpArray[i])){
					if(changedRecord.recordId == i)
						modelIdx = AnzRecords;
					rfpIdxArray[AnzRecords++] = i;
				}
			}
			else{
				if(changedRecord.recordId == i)
					modelIdx = AnzRecords;
				rfpIdxArray[AnzRecords++] = i;
			}
		}
		
		// If the changed record is missing, deleted or filtered out, modelId keeps whatever value
		// the event already held.
		if(modelIdx != -1)
			changedRecord.modelId = modelIdx;
		
		this.generateChangeNotification(changedRecord);
	}
	
	public int getRecordNumber(){
		return AnzRecords;
	}

	public String[] getFieldNames() {
		return RfpDataRecord.getFieldNames();
	}
	
	public void clearAll(){
		for(int i = 0; i <= maxRfpId;i++){
			rfpArray[i] = null;
		}
		// Records are dropped outright instead of being flagged, so the rebuild below yields an
		// empty list and one INDEX_UPDATE notification.
		maxRfpId = 0;
		AnzRecords = 0;
		updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.INDEX_UPDATE,0, DatabaseChangeEvent.DatabaseChangeType.RFP));
	}
	
	public void changeSiteName(int siteIndex, String siteName){
		for(int i = 0; i <= maxRfpId;i++){
			if(rfpArray[i] != null){
				Integer curSiteIndex = ((Integer)rfpArray[i].getField(RfpDataRecord.IDX_SITE));
				// Unboxes the site field, so a record with no site throws. A null name on either
				// side counts as a change, and each changed record triggers its own rebuild and
				// notification.
				if(curSiteIndex == siteIndex){
					//Change of site Name has to be propagated to rfps of this site
					boolean changed = true;
					String curSiteText = (String)rfpArray[i].getField(RfpDataRecord.IDX_SITE_TEXT);
					if( (curSiteText != null) && (siteName != null) && (curSiteText.equals(siteName))){
						changed = false;
					}						
					if(changed){
						rfpArray[i].setField(RfpDataRecord.IDX_SITE_TEXT, siteName);
						updateIndex(new DatabaseChangeEvent(DatabaseChangeEnum.RECORD_CHANGED,i, DatabaseChangeEvent.DatabaseChangeType.RFP));	
					}
				}
			}
		}
	}

	public int getRFPsNoAdvancedFeaturesInSite(int siteIndex){
		int cnt = 0;
		int anzRfps = 0;
		// Without an active filter, stops once as many non-null records as AnzRecords have been seen. The site, connected
		// and advanced-feature fields must be non-null, or unboxing throws.
		for(int i = 0; i < maxRfp;i++){
			if(rfpArray[i] != null){
				if(((Integer)rfpArray[i].getField(RfpDataRecord.IDX_SITE)) == siteIndex){
					//RFP is in this site
					if((Boolean)rfpArray[i].getField(RfpDataRecord.IDX_CONNECTED)){
						//RFP is connected
						if(!(Boolean)rfpArray[i].getField(RfpDataRecord.IDX_HAS_ADVANCED_FEAT)){
							//RFP has no advanced features
							cnt++;
						}
					}						
				}
				++anzRfps;
				if(!getFilterActive() && anzRfps == AnzRecords)
					break;
			}
		}
		return cnt;
	}
	
	public void updateTransientFields(RfpDataRecord rec){
		// Field indices follow the RFPType enum order. For each read-only type, a differing
		// incoming value is replaced by the stored one and committed, so read-only values in rec
		// never override stored ones. Nothing happens when no record is stored for the id, and a
		// null incoming value throws at equals.
		RfpDataRecord oldRec = getRfpByRfpId((int)rec.getField(RfpDataRecord.IDX_RFP_ID));
		if(oldRec != null){
			for(int cnt = 0; cnt < OmiMessage.RFPType.values().length; cnt++){
				if(OmiMessage.RFPType.values()[cnt].isClassReadOnly()){
					if(! rec.getField(cnt).equals(oldRec.getField(cnt))){
						rec.setField(cnt, oldRec.getField(cnt));
						rec.commitChangeOfField(cnt);
					}
				}
			}
		}		
	}
}
