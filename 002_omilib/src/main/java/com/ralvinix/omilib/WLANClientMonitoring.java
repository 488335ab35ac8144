/*
 * Maintains a table of WLAN clients per RFP by fetching client lists over OMI and applying WLAN
 * client events. Monitoring starts when both the activated flag from startMonitoring and linkReady
 * from a LINK_READY event are set, whichever is set second calling start. start empties the table,
 * subscribes to WLANClient events and asks the first RFP with WLAN on for its clients. Each
 * GetWLANClientsResp adds its clients, then requests the next page from the same RFP or moves on
 * to the next RFP with WLAN on, so the chain sends each request only from the previous response.
 * The nested WLANClientDatabase keeps clients in id-numbered slots plus a filtered index for
 * display.
 */
package com.ralvinix.omilib;

public class WLANClientMonitoring implements OmiMessageInterface, OmiManagementEventInterface {

	/**
	 * A response holding exactly this many clients triggers a further request for the same RFP;
	 * fewer ends that RFP.
	 */
	private static final int MAX_CLIENT_PER_REQ = 20;
	
	private boolean linkReady = false;
	private boolean activated = false;
	/**
	 * True while the RFP-by-RFP fetch chain runs. It is only checked before moving to the next
	 * RFP, not before paging within one RFP.
	 */
	private boolean getClientsInProgress = false;

	private OmiHandler omiHandler = null;
	private WLANClientDatabase clientDb = null;
	private RfpDatabase rfpDb;

	public static class WLANClientDatabase extends Database {
		public static int MAX_CLIENTS = 1024;
		
		/**
		 * A client's id is its slot here; clientIdx maps view positions to slots, and maxClientIdx
		 * is the highest occupied slot, or -1 when empty.
		 */
		WLANClient clients[] = new WLANClient[MAX_CLIENTS];
		int clientIdx[] = new int[MAX_CLIENTS];
		int noOfClients = 0;
		int maxClientIdx = -1;

		public String[] getFieldNames() {
			return WLANClient.getFieldNames();
		}

		/**
		 * idx is a position in the filtered view, valid from 0 to noOfClients-1.
		 */
		public DataRecord getRecordByIdx(int idx) {
			if((idx < 0) || (idx >= noOfClients))
				return null;
			else
				return clients[clientIdx[idx]];
		}

		/**
		 * The bound compares an id against the highest occupied slot, so ids outside that range
		 * and empty slots return null.
		 */
		public WLANClient getRecordById(int id) {
			if((id < 0) || (id > maxClientIdx))
				return null;
			else
				return clients[id];
		}
		
		public int getRecordNumber() {
			return noOfClients;
		}
		
		/**
		 * With a filter active, a client is kept if any filter column matches. Example: slots 0, 2
		 * and 5 occupied and no filter give clientIdx [0,2,5] and noOfClients 3. Every call sends
		 * an INDEX_UPDATE notification.
		 */
		public void updateIndex() {
			noOfClients = 0;
			for(int i=0; i<=maxClientIdx; i++) {
				if(clients[i] == null)
					continue;
				if(getFilterActive()) {
					boolean matchesFilter = false;
					for(int f=0; f<getFilterColumnArray().length; f++) {
						if(matchObjectWithFilter(clients[i].getField(getFilterColumnArray()[f]), getFilterColumnArray()[f])) {
							matchesFilter = true;
							break;
						}
					}
					if(matchesFilter) {
						clientIdx[noOfClients++] = i;
					}
				} else {
					clientIdx[noOfClients++] = i;
				}
			}
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}

		/**
		 * A known ethAddr only takes the new rfpId and profile and keeps its id. Otherwise the
		 * lowest empty slot is reused: with slots 0 and 2 occupied, the new client gets id 1; with
		 * 0 to 2 all occupied, it gets 3 and maxClientIdx becomes 3.
		 */
		public void addClient(WLANClient client) {
			int newId = -1;
			for(int i=0; i<=maxClientIdx; i++) {
				if(clients[i] != null) {
					if(client.ethAddr.equals(clients[i].ethAddr)) {
						clients[i].rfpId = client.rfpId;
						clients[i].profile = client.profile;
						updateIndex();
						return;
					}
				}
			}
			for(int i=0; i<=maxClientIdx; i++) {
				if(clients[i] == null) {
					newId = i;
					break;
				}
			}
			if(newId == -1) {
				newId = maxClientIdx + 1;
				maxClientIdx = newId;
			}
			client.id = newId;
			clients[newId] = client;
			updateIndex();
		}

		/**
		 * Deleting the top slot lowers maxClientIdx past any empty slots below it: with 0 and 3
		 * occupied, deleting 3 leaves maxClientIdx at 0. The index is rebuilt even when id is out
		 * of range.
		 */
		public void deleteClient(int id) {
			if((id>=0) && (id<MAX_CLIENTS)) {
				clients[id] = null;
				if(id == maxClientIdx) {
					while((maxClientIdx >= 0) && (clients[maxClientIdx] == null)) {
						maxClientIdx--;
					}
				}
			}
			updateIndex();
		}
		
		/**
		 * Stops at the first match; addClient keeps addresses unique.
		 */
		public void deleteClient(String ethAddr) {
			for(int i=0; i<=maxClientIdx; i++) {
				if(clients[i] == null)
					continue;
				if(ethAddr.equals(clients[i].ethAddr)) {
					deleteClient(i);
					return;
				}
			}
		}

		/**
		 * Each removal rebuilds the index and sends its own notification.
		 */
		public void deleteClientsOnRfp(int rfpId) {
			for(int i=0; i<=maxClientIdx; i++) {
				if((clients[i] != null) && (clients[i].rfpId == rfpId))
					deleteClient(i);
			}
		}
		
		public void clearAll() {
			for(int i=0; i<=maxClientIdx; i++) {
				clients[i] = null;
			}
			maxClientIdx = -1;
			updateIndex();
		}
	}

	public static class WLANClient extends DataRecord {
		private static String fieldNames[] = {"id", "rfpId", "MAC address", "WLAN Profile ID"};
		
		public static final int IDX_ID = 0;
		public static final int IDX_RFP_ID = 1;
		public static final int IDX_ETH_ADDR = 2;
		public static final int IDX_PROFILE = 3;
		public static final int NUMBER_OF_FIELDS = 4;

		int id;
		int rfpId;
		String ethAddr;
		int profile;
		
		/**
		 * fieldNames is static, so a changed header applies to every client table.
		 */
		public static void setTableHeaderText(int idx, String text) {
			if((idx>=0) && (idx < NUMBER_OF_FIELDS)) {
				fieldNames[idx] = text;
			}
		}

		public static String[] getFieldNames() {
			return fieldNames;
		}

		public Object getField(int idx) {
			switch(idx) {
			case IDX_ID: return id;
			case IDX_RFP_ID: return rfpId;
			case IDX_ETH_ADDR: return ethAddr;
			case IDX_PROFILE: return profile;
			default:
				return null;
			}
		}
	}

	/**
	 * Registers for both WLAN client message types and for link events; no request is sent until
	 * monitoring is started and the link is ready.
	 */
	public WLANClientMonitoring(RfpDataHandler rfpDataHandler, OmiManagement omiMgmt) {
		this.omiHandler = omiMgmt.getOmiHandler();
		this.rfpDb = rfpDataHandler.getDatabase();
		clientDb = new WLANClientDatabase();
		
		omiMgmt.registerManagementEventListener(this);	
		
		OmiMessage.elemIds.GetWLANClientsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventWLANClient.registerDataNotificationListener(this);
	}
	
	public WLANClientDatabase getDb() {
		return clientDb;
	}

	/**
	 * The seq attribute also carries rfpId; startEthAddr is the address the returned page begins
	 * from.
	 */
	private void sendGetWLANClients(int rfpId, String startEthAddr) {
		OmiMessage getWLANClients = new OmiMessage(OmiMessage.elemIds.GetWLANClients);
		getWLANClients.addAttrib(OmiMessage.attribIds.seq.name(), rfpId);
		getWLANClients.addAttrib(OmiMessage.attribIds.rfpId.name(), rfpId);
		getWLANClients.addAttrib(OmiMessage.WLANClientType.ethAddr.name(), startEthAddr);
		getWLANClients.addAttrib(OmiMessage.attribIds.maxRecords.name(), MAX_CLIENT_PER_REQ);
		omiHandler.sendOmiMessage(getWLANClients);
	}

	/**
	 * Returns true only when monitoring starts immediately; otherwise start runs on the next
	 * LINK_READY.
	 */
	public boolean startMonitoring() {
		activated = true;
		if(linkReady) {
			// the link is ready, start the monitoring
			start();
			return true;
		} else {
			// the link is not ready, the start will happen when the link is up and the activated flag is set
			return false;
		}
	}

	private void start() {
		// Clients from an earlier run or link are dropped before refetching.
		clientDb.clearAll();
		OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.WLANClient, null, null);
		
		// start the getWLANClient sequence
		if(sendGetWlanClientsForNextRfp(0) != 0)
			getClientsInProgress = true;
	}
	
	public void stopMonitoring() {
		// The reset is sent only while the link is up, and activated is cleared regardless, so a
		// later LINK_READY will not restart monitoring.
		if(activated && linkReady) {
			// the event monitoring is activated, stop
			stop();
		}
		activated = false;
	}
	
	private void stop() {
		getClientsInProgress = false;
		OmiMessage.sendResetEventSubscription(omiHandler, OmiMessage.EventType.WLANClient, null, null);
	}

	/**
	 * Scans rfpIds from fromRfp up to maxRfp-1 and sends one request for the first RFP with WLAN
	 * on. It returns 1 when a request was sent and 0 when none qualifies, for example if only RFP
	 * 4 has WLAN on and fromRfp is 5.
	 */
	private int sendGetWlanClientsForNextRfp(int fromRfp) {
		RfpDataRecord rfp;
		for(int rfpId = fromRfp; rfpId < RfpDatabase.maxRfp; rfpId++) {
			rfp = rfpDb.getRfpByRfpId(rfpId);
			if(rfp != null) {
				if((Boolean)rfp.getField(RfpDataRecord.IDX_WLAN_ON)) {
					// the RFP's WLAN is on, get the list of WLAN clients
					sendGetWLANClients(rfpId, "00:00:00:00:00:00");
					return 1;
				}
			}
		}
		return 0;
	}
	
	/**
	 * The profile is read from the RFP's IDX_WLAN_PROFILE when the client is added.
	 */
	private void newClient(int rfpId, String ethAddr) {
		WLANClient client = new WLANClient();
		client.rfpId = rfpId;
		client.ethAddr = ethAddr;
		RfpDataRecord rfp = rfpDb.getRfpByRfpId(rfpId);
		if(rfp != null) {
			client.profile = (Integer)rfp.getField(RfpDataRecord.IDX_WLAN_PROFILE);
		} else {
			// RFP info not known yet, use 0
			client.profile = 0;
		}
		
		clientDb.addClient(client);
	}
	
	public void processOmiMessage(OmiMessage omiMsg) {
		OmiMessage subMsg;
		int rfpId;
		boolean deleteFlg;
		boolean deleteAllFlg;
		String ethAddr = null;

		switch(omiMsg.id) {
		case GetWLANClientsResp:
			subMsg = omiMsg.getSubElement();
			rfpId = omiMsg.getAttribValInt(OmiMessage.attribIds.rfpId.name());
			int count = 0;
			while(subMsg != null) {
				ethAddr = subMsg.getAttribVal(OmiMessage.WLANClientType.ethAddr.name());
				if(ethAddr != null) {
					newClient(rfpId, ethAddr);
					count++;
				}
				subMsg = (OmiMessage)subMsg.getNext();
			}
			// ethAddr holds the last non-null address of the page. Example: 20 entries lead to a
			// request starting at OmilibUtil.incrementMACAddr of the 20th address, while 7 entries
			// move the chain to rfpId+1.
			if(count == MAX_CLIENT_PER_REQ) {
				sendGetWLANClients(rfpId, OmilibUtil.incrementMACAddr(ethAddr));
			} else {
				if(getClientsInProgress) {
					if(sendGetWlanClientsForNextRfp(rfpId + 1) == 0)
						getClientsInProgress = false;
				}
			}
			break;
		case EventWLANClient:
			rfpId = omiMsg.getAttribValInt(OmiMessage.attribIds.rfpId.name());
			deleteFlg = omiMsg.getAttribValBool(OmiMessage.attribIds.deleted.name());
			deleteAllFlg = omiMsg.getAttribValBool(OmiMessage.attribIds.deletedAll.name());
			subMsg = omiMsg.getSubElement();
			if(subMsg != null)
				ethAddr = subMsg.getAttribVal(OmiMessage.WLANClientType.ethAddr.name());
			// deleted is checked before deletedAll, so if both are set only the single address is
			// removed. The connect path also covers a known address on another RFP, because
			// addClient updates its rfpId and profile.
			if(deleteFlg) { 
				// a client has disconnected
				if(ethAddr != null) {
					clientDb.deleteClient(ethAddr);
				}
			} else if(deleteAllFlg) {
				// all clients have disconnected from the RFP
				clientDb.deleteClientsOnRfp(rfpId);
			} else {
				// a new client has connected
				if(ethAddr != null)
					newClient(rfpId, ethAddr);
			}
			break;
		default:
			// not a subscribed message
		}
	}

	public void processManagementEvent(OmiManagementEventEnum event) {
		switch(event) {
		case LINK_READY:
			// the link has been established
			this.linkReady = true;
			if(activated) {
				// the monitoring was activated
				start();
			}
			break;
		// Leaves activated and the table unchanged, so the next LINK_READY calls start again,
		// which clears the table and fetches it anew.
		case LINK_CLOSED:
			this.linkReady = false;
			break;
		default:
			
		}
	}
	
}
