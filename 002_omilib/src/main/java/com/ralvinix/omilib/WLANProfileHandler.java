/*
 * Keeps a local copy of WLAN profiles, and of each profile's MAC access control list, in step with
 * a remote peer reached through an OmiHandler. The constructor registers this object for response
 * and event message ids. processOmiMessage sends each incoming message to parsers that fill
 * WLANProfile and SSIDProfile objects, store them in WLANProfileDatabase or the static ACLDatabase
 * array, and then call the registered listeners. The send methods build outgoing requests, and
 * profileObjectToElem is the reverse of profileElemToObject. A LINK_READY management event clears
 * the table, sets event subscriptions and starts a bulk read, which in turn starts paged ACL reads
 * for each profile.
 */
package com.ralvinix.omilib;

import static com.ralvinix.util.UtilSpy.spyError;
import static com.ralvinix.util.UtilSpy.spyOut;

import com.ralvinix.omilib.OmiMessage.ACLEntryType;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.SSIDProfileType;
import com.ralvinix.omilib.OmiMessage.WEPKeyLengthType;
import com.ralvinix.omilib.OmiMessage.WLANMaxRateType;
import com.ralvinix.omilib.OmiMessage.WLANModeType;
import com.ralvinix.omilib.OmiMessage.WLANProfileRFPType;
import com.ralvinix.omilib.OmiMessage.WLANProfileType;
import com.ralvinix.omilib.OmiMessage.WLANSecurityType;
import com.ralvinix.omilib.OmiMessage.WMEQoSType;
import com.ralvinix.omilib.OmiMessage.WPATypeType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

/**
 * Listens both for OMI messages and for management events. The two listener lists below get data
 * and error callbacks, one list for profiles and one for ACL entries.
 */
public class WLANProfileHandler implements OmiMessageInterface, OmiManagementEventInterface {


	/**
	 * Set once in the constructor from the OmiManagement; every send method goes through it.
	 */
	private OmiHandler omiHandler = null;
	private WLANProfileDatabase profileDb = new WLANProfileDatabase();
	/**
	 * Static, so it is shared by all handler instances and by every WLANProfile. Slot id-1 holds
	 * the ACL table of profile id, created lazily by addACLEntry or getAclDb.
	 */
	private static ACLDatabase[] aclDb = new ACLDatabase[WLANProfileDatabase.MAX_PROFILES];
	/**
	 * Profile and ACL listeners are kept apart so each kind only gets its own callbacks; entries
	 * are called in the order they were registered.
	 */
	private LinkedList<WLANProfileDataNotificationInterface> listenerListProfile = new LinkedList<WLANProfileDataNotificationInterface>();
	private LinkedList<WLANProfileACLDataNotificationInterface> listenerListProfileACL = new LinkedList<WLANProfileACLDataNotificationInterface>();

	
	/**
	 * One ACL row as shown in a table: getField maps a column index to the MAC address or the
	 * name, and a null name is shown as an empty string.
	 */
	public static class ACLEntry extends DataRecord {
		public final static int IDX_ETH_ADDR=0;
	    public final static int IDX_NAME=1;
	    public final static int NUMBER_OF_FIELDS=2;
	    
	    /**
	     * Static header texts shared by all entries; setTableHeaderText replaces one in place and
	     * ignores an index outside 0..NUMBER_OF_FIELDS-1.
	     */
	    private static String[] fieldNames={"MAC address","name"};
	    public static void setTableHeaderText(int i,String text) {
	    	if ((i>=0) && (i<NUMBER_OF_FIELDS))
	    		fieldNames[i]=text;
	    }
	    public static String[] getFieldNames () { return fieldNames; }	    	   	     
	    public Object getField(int idx) {
	    	switch (idx) {
	        case IDX_ETH_ADDR:      return ethAddr;
	        case IDX_NAME: 			if (name==null)
	        						    return "";
	        						return name;
        	}
        	// Any index other than the two columns yields null.
        	return null;	
	    }
	    public String ethAddr;
		public String name;		
	}
	
	/**
	 * A fixed array of MAX_ACL_ENTRIES slots plus a dense index. aclEntryIdx[0..noOfAclEntries-1]
	 * lists the occupied slot numbers in ascending order, so table row idx maps to
	 * aclEntries[aclEntryIdx[idx]]. Every change to the slots is followed by updateIndex or a
	 * notification to keep the two in step.
	 */
	public static class ACLDatabase extends Database {
		public final static int MAX_ACL_ENTRIES=512;
		/**
		 * Page size for GetACLEntry requests. processACLEntries compares the count of newly added
		 * entries with it to decide whether to ask for the next page.
		 */
		public final static int ACL_ENTRIES_BULK_CNT=20;
	    ACLEntry[] aclEntries=new ACLEntry[MAX_ACL_ENTRIES];
	    int[] aclEntryIdx=new int[MAX_ACL_ENTRIES];
	    int noOfAclEntries=0;
	    
		@Override
		public DataRecord getRecordByIdx(int idx) {
			if ((idx >= 0) && (idx < noOfAclEntries))
	            return aclEntries[aclEntryIdx[idx]];
	        return null;			
		}
		/**
		 * Linear search by MAC string using String.equals, so the match is exact on the text as
		 * stored. Returns the first match or null.
		 */
		public ACLEntry getRecordByEthAddr(String ethAddr) {
			for (int i=0; i<noOfAclEntries; i++)
	            if (aclEntries[aclEntryIdx[i]].ethAddr.equals(ethAddr))
	            	return aclEntries[aclEntryIdx[i]];
	        return null;
		}
		@Override
		public int getRecordNumber() {
			return noOfAclEntries;
		}	
		/**
		 * Rebuilds the dense index by scanning all slots. Example: with slots 0 and 3 occupied,
		 * aclEntryIdx becomes {0,3} and noOfAclEntries 2. It then fires INDEX_UPDATE so views
		 * bound to this table can refresh.
		 */
		public void updateIndex() {
			noOfAclEntries=0;
			for (int i=0; i<MAX_ACL_ENTRIES; i++)
	            if (aclEntries[i]!=null)
	                aclEntryIdx[noOfAclEntries++]=i;
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
		/**
		 * Puts the entry in the lowest free slot without checking for a duplicate MAC. If all
		 * MAX_ACL_ENTRIES slots are used the loop ends without storing it.
		 */
		public void addAclEntry(ACLEntry aclEntry) {
			for (int i=0; i<MAX_ACL_ENTRIES; i++)
	            if (aclEntries[i]==null) {
	                aclEntries[i]=aclEntry;
	                updateIndex();
	                return;
	            }
		}
		/**
		 * Replaces the entry with the same ethAddr in its slot, so the row keeps its position. The
		 * index does not change, so only a notification is fired.
		 */
		public void setAclEntry(ACLEntry aclEntry) {
			for (int i=0; i<noOfAclEntries; i++)
	            if (aclEntries[aclEntryIdx[i]].ethAddr.equals(aclEntry.ethAddr)) {
	            	aclEntries[aclEntryIdx[i]]=aclEntry;
	            	generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
	                return;
	            }
			// entry does not exist => add
			for (int i=0; i<MAX_ACL_ENTRIES; i++)
	            if (aclEntries[i]==null) {
	                aclEntries[i]=aclEntry;
	                updateIndex();
	                return;
	            }			
		}

		/**
		 * Clears the slot of the first entry with the given MAC and rebuilds the index. An unknown
		 * MAC changes nothing and fires no notification.
		 */
		public void deleteAclEntry(String ethAddr) {
			for (int i=0; i<noOfAclEntries; i++)
	            if (aclEntries[aclEntryIdx[i]].ethAddr.equals(ethAddr)) {
	            	aclEntries[aclEntryIdx[i]]=null;
	                updateIndex();
	                return;
	            }
		}
		/**
		 * Nulls only the slots listed in the current index and then resets the count, so it
		 * depends on the index being up to date.
		 */
		public void clearAll() {
			for (int i=0; i<noOfAclEntries; i++)
	                aclEntries[aclEntryIdx[i]]=null;
			noOfAclEntries=0;
			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
		public String[] getFieldNameArray() {
			return ACLEntry.getFieldNames();
		}

		@Override
		public String[] getFieldNames() {
			return ACLEntry.getFieldNames();
		}		
	}
	
	/**
	 * Profile listeners get the profileId and the kind of change. Error callbacks get the seq
	 * value of the failed response (or -1 for a failed create) and the whole message.
	 */
	public interface WLANProfileDataNotificationInterface {
		public void processWLANProfileDataNotification(int profileId,DataNotificationEnum dne);
		public void processWLANProfileErrorNotification(int seq,DataNotificationEnum dne,OmiMessage omiMessage);
	}	
	/**
	 * ACL listeners also get the MAC address concerned, or null when all entries of a profile were
	 * removed.
	 */
	public interface WLANProfileACLDataNotificationInterface {
		public void processWLANProfileACLDataNotification(int profileId,DataNotificationEnum dne,String ethAddr);
		public void processWLANProfileACLErrorNotification(int seq,DataNotificationEnum dne,OmiMessage omiMessage);
	}
	
	/**
	 * Settings of one SSID slot of a profile. The fields use wrapper types so null means not
	 * known: profileObjectToElem writes only non-null fields, and parseSSID overwrites only the
	 * fields present in the incoming element.
	 */
	public static class SSIDProfile {
        public Boolean enable;
        public String ssid;        
        public Integer vlanTag;
        public WLANSecurityType security;
        
        public Integer distributionIntval=null;
        public Boolean privacy;
        
        public String wepKey1;
        public String wepKey2;
        public String wepKey3;
        public String wepKey4;
        public Integer defaultWepKey;
        public Boolean wepKeyHex;
        
        public WPATypeType wpaType;
        public String psk;
        public Boolean pskHex;
        
        public Boolean useRadius;
        public static final String radiusAddrDefault = "0.0.0.0";
        public String radiusAddr;
        
        public static final int radiusPortDefault = 1812;
        public Integer radiusPort;
        
        public String radiusSecret;
        
        public WEPKeyLengthType keyLength;
        
        public Boolean bssIsolation;
        
        public Boolean useACL;
        
        public Boolean hiddenSSID;
        
        public static final int PRE_SHARED_KEY_TEXT_LEN_MIN=8;
        public static final int PRE_SHARED_KEY_TEXT_LEN_MAX=63;
        public static final int PRE_SHARED_KEY_HEX_LEN=64;
	}
	/**
	 * One profile row: fields in the column order of the IDX_ constants, up to four SSID slots,
	 * and ACL helpers that work on the static aclDb slot id-1, so id must lie in 1..MAX_PROFILES
	 * before any ACL method is called.
	 */
	public static class WLANProfile extends DataRecord {
    	
    	public static final int MAX_SSID_PROFILES=4;
    	public static final int MAX_ACL_ENTRIES=512;
    	
    	/**
    	 * Column indices used by getField; NUMBER_OF_FIELDS matches the length of fieldNames, and
    	 * setTableHeaderText checks against it.
    	 */
    	public final static int IDX_ID=0;
        public final static int IDX_ENABLE=1;
        public final static int IDX_PROFILE_TYPE=2;
        public final static int IDX_BEACON_INTERVAL=3;
        public final static int IDX_DTIM_INTERVAL=4;
        public final static int IDX_RTS_THRESHOLD=5;
        public final static int IDX_FRAG_THRESHOLD=6;
        public final static int IDX_INTERFERENCE_AVOIDANCE=7;
        public final static int IDX_MAX_RATE=8;
        public final static int IDX_MODE=9;
        public final static int IDX_QOS=10;
        
        public final static int IDX_SSID1=11;
        public final static int IDX_SSID2=12;
        public final static int IDX_SSID3=13;
        public final static int IDX_SSID4=14;
        
        public final static int IDX_SECURITY=15;
        public final static int IDX_NUMBER_RFPS=16;
        
        public final static int NUMBER_OF_FIELDS=17;
        
    	/**
    	 * Profile id, starting at 1; it selects both profiles[id-1] in WLANProfileDatabase and
    	 * aclDb[id-1].
    	 */
    	public int id;   
        public Boolean enable;
        public Integer beaconInterval=null;
        public Integer dtimInterval=null;
        public Integer rtsThreshold=null;
        public Integer fragThreshold=null;
        public Boolean interferenceAvoidance;
        public WLANMaxRateType maxRate=null;
        public WLANModeType mode=null;
        public WMEQoSType qos=null;
        public WLANProfileRFPType profileType=null;
        /**
         * Slot i holds the settings carried by element ssid(i+1). A null slot is not sent and is
         * shown as an empty column.
         */
        public SSIDProfile[] ssidProfiles=new SSIDProfile[MAX_SSID_PROFILES];        
        public Integer numberRFPs;
        
        /**
         * Called on a new profile before parsing, so attributes missing from the incoming element
         * keep these values. interferenceAvoidance and maxRate stay null unless
         * profileElemToObject sets them, for example as the RFP42 fallbacks.
         */
        public void setDefaults() {
        	enable=false;
            beaconInterval=100;
            dtimInterval=5;
            rtsThreshold=2347;
            fragThreshold=2346;
            interferenceAvoidance=null;
            maxRate=null;
            mode=WLANModeType.N;
            qos=WMEQoSType.WME_DiffServ;
            profileType=WLANProfileRFPType.RFP43;
            numberRFPs=0;
        }
        
        private static String[] fieldNames={"id","enabled","profile type","beacon int.","DTIM int.","RTS threshold",
                "frag. threshold","interf. avoid.","max rate","mode","qos",
                "SSID1","SSID2","SSID3","SSID4",
                "Security","nb RFPs"};
        public static void setTableHeaderText(int i,String text) {
        	if ((i>=0) && (i<NUMBER_OF_FIELDS))
        		fieldNames[i]=text;
        }
        public static String[] getFieldNames () { return fieldNames; }
        
        /**
         * Optional values that are null are returned as empty strings for display. For SSID
         * columns, idx-IDX_SSID1 picks the slot: IDX_SSID3 (13) minus 11 gives slot 2.
         */
        public Object getField(int idx) {
        	switch (idx) {
            case IDX_ID: return id;
            case IDX_ENABLE: return enable;
            case IDX_PROFILE_TYPE: return profileType;
            case IDX_BEACON_INTERVAL: return beaconInterval;
            case IDX_DTIM_INTERVAL: return dtimInterval;
            case IDX_RTS_THRESHOLD: return rtsThreshold;
            case IDX_FRAG_THRESHOLD: return fragThreshold;
            case IDX_INTERFERENCE_AVOIDANCE:
            	if (interferenceAvoidance==null)
            	    return "";
            	return interferenceAvoidance;
            case IDX_MAX_RATE:
            	if (maxRate==null)
            		return "";
            	return maxRate;
            case IDX_MODE: return mode;
            case IDX_QOS: return qos;
            case IDX_SSID1: case IDX_SSID2: case IDX_SSID3: case IDX_SSID4:
            	if (ssidProfiles[idx-IDX_SSID1]==null)
            		return "";
            	return ssidProfiles[idx-IDX_SSID1].ssid;
            case IDX_NUMBER_RFPS: return numberRFPs;
        	}
        	return null;	
        }
        
        public WLANProfile() {
        }
        
        public WLANProfile(int id) {
        	this.id=id;
        }
                       
        /**
         * Creates the profile's ACL table on first use. Returns false when the table already holds
         * MAX_ACL_ENTRIES rows; otherwise it calls addAclEntry and returns true.
         */
        public boolean addACLEntry(ACLEntry aclEntry) {
            if (aclDb[id-1] == null)
                aclDb[id-1] = new ACLDatabase();

            if (aclDb[id-1].getRecordNumber() < WLANProfile.MAX_ACL_ENTRIES) {
                aclDb[id-1].addAclEntry(aclEntry);
                return true;
            }
            return false;
        }
         
        /**
         * Returns false only when this profile has no ACL table yet; otherwise the entry is
         * replaced by MAC, or added if absent.
         */
        public boolean setACLEntry(ACLEntry aclEntry) {
            if (aclDb[id-1] != null) {
                aclDb[id-1].setAclEntry(aclEntry);
                return true;
            }
            return false;
        }       
        
        /**
         * Expects aclDb[id-1] to have been created already, by addACLEntry or getAclDb.
         */
        public void deleteACLEntry(String ethAddr) {
        	aclDb[id-1].deleteAclEntry(ethAddr);
        }
        
        /**
         * Returns null both when no table exists and when the MAC is not in it; processACLEntries
         * uses this to choose between add and update.
         */
        private ACLEntry getACLEntry(String ethAddr) {
            if (aclDb[id-1] != null)
                return aclDb[id-1].getRecordByEthAddr(ethAddr);
            return null;
        }
        
        /**
         * Does nothing for a profile that never had an ACL table.
         */
        public void clearAllACLEntries() {
            if (aclDb[id-1] != null)
                aclDb[id-1].clearAll();           
        }   
    }

    /**
     * A profile is stored at profiles[id-1], so its position equals its id and an id outside
     * 1..MAX_PROFILES cannot be stored. profileIdx is the dense list of occupied positions used
     * for table rows, and updateIndex rebuilds it.
     */
    public static class WLANProfileDatabase extends Database {
    	public final static int MAX_PROFILES = 20;
    	public static final int FIRST_PROFILE_ID=1;
    	WLANProfile[] profiles=new WLANProfile[MAX_PROFILES];
        int[] profileIdx=new int[MAX_PROFILES];
        int noOfProfiles=0;

		@Override
		public DataRecord getRecordByIdx(int idx) {
			 if ((idx >= 0) && (idx < noOfProfiles))
	            return profiles[profileIdx[idx]];
	        return null;
		}

		/**
		 * Direct lookup by id after a range check; returns null for an id that is out of range or
		 * not present.
		 */
		public WLANProfile getRecordById(int id) {
			 if ((id > 0) && (id <= MAX_PROFILES))
		            return profiles[id-1];
		     return null;
		}

		@Override
		public int getRecordNumber() {
			return noOfProfiles;
		}

		/**
		 * Example: with profiles 1 and 4 present, profileIdx becomes {0,3}, so table row 1 is
		 * profile 4. INDEX_UPDATE is fired after every rebuild.
		 */
		public void updateIndex() {
			noOfProfiles=0;
	        for (int i=0; i<MAX_PROFILES; i++)
	            if (profiles[i]!=null)
	                profileIdx[noOfProfiles++]=i;
	        generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
		/**
		 * Adding an id that already exists overwrites it in place; processProfileElem stores
		 * updated profiles this way.
		 */
		public void addProfile(WLANProfile profile) {
			profiles[profile.id-1]=profile;
	        updateIndex();
		}
		public void deleteProfile(int id) {
			profiles[id-1]=null;
	        updateIndex();
		}

		/**
		 * Clears each profile's ACL table before dropping the profile, so the static aclDb, which
		 * outlives the profiles, is emptied too.
		 */
		private void clearAll() {
			for (int i=0; i<noOfProfiles; i++) {
                if (profiles[profileIdx[i]]!=null) {
                	profiles[profileIdx[i]].clearAllACLEntries();
                	profiles[profileIdx[i]]=null;
                }
			}
			noOfProfiles=0;
        	generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}
		
		public String[] getFieldNameArray() {
			return WLANProfile.getFieldNames();
		}
		
		@Override
		public String[] getFieldNames() {
			return WLANProfile.getFieldNames();
		}
	}
    
    /**
     * Registers for management events and for each profile and ACL response or event id. Every id
     * registered here has a case in processOmiMessage.
     */
    public WLANProfileHandler(OmiManagement omiManagement) {
    	omiHandler=omiManagement.getOmiHandler();       
    	omiManagement.registerManagementEventListener(this);
    	
    	elemIds.GetWLANProfileResp.registerDataNotificationListener(this);
      	elemIds.CreateWLANProfileResp.registerDataNotificationListener(this);
      	elemIds.DeleteWLANProfileResp.registerDataNotificationListener(this);
      	elemIds.SetWLANProfileResp.registerDataNotificationListener(this);
      	elemIds.EventWLANProfileCnf.registerDataNotificationListener(this);
    	elemIds.GetACLEntryResp.registerDataNotificationListener(this);
        elemIds.CreateACLEntryResp.registerDataNotificationListener(this);
        elemIds.SetACLEntryResp.registerDataNotificationListener(this);
        elemIds.DeleteACLEntryResp.registerDataNotificationListener(this);
        elemIds.EventACLCnf.registerDataNotificationListener(this);
    }  
    
    public void registerProfileDataNotificationListener(WLANProfileDataNotificationInterface registree) {
    	listenerListProfile.add(registree);
    }
    public void deregisterProfileDataNotificationListener(WLANProfileDataNotificationInterface deregistree) {
    	listenerListProfile.remove(deregistree);
    }
    /**
     * Calls each registered profile listener in list order and skips null entries. With no
     * listener only a trace line is written.
     */
    private void GenerateDataNotification(int profileId,DataNotificationEnum dne) {
    	if (listenerListProfile.size()==0)
            spyOut(SpyIdEnum.OMI_MSG, this, "Generating WLAN profile notification: No listener");
        for (WLANProfileDataNotificationInterface listener:listenerListProfile)
        	if (listener!=null)
        		listener.processWLANProfileDataNotification(profileId,dne);
    }
    /**
     * Delivers to the same listeners as GenerateDataNotification, for failed profile requests.
     */
    private void GenerateErrorNotification(int seq,DataNotificationEnum dne,OmiMessage omiMessage) {
    	if (listenerListProfile.size()==0)
            spyOut(SpyIdEnum.OMI_MSG, this, "Generating WLAN error notification: No listener");
        for (WLANProfileDataNotificationInterface listener:listenerListProfile)
        	if (listener!=null)
        		listener.processWLANProfileErrorNotification(seq,dne,omiMessage);
    }
    
    public void registerProfileACLDataNotificationListener(WLANProfileACLDataNotificationInterface registree) {
    	listenerListProfileACL.add(registree);
    }
    public void deregisterProfileACLDataNotificationListener(WLANProfileACLDataNotificationInterface deregistree) {
    	listenerListProfileACL.remove(deregistree);
    }
    /**
     * ACL counterpart of GenerateDataNotification. ethAddr is null for DATA_DELETED_ALL.
     */
    private void GenerateACLDataNotification(int profileId,DataNotificationEnum dne,String ethAddr) {
    	if (listenerListProfileACL.size()==0)
            spyOut(SpyIdEnum.OMI_MSG, this, "Generating WLAN ACL notification: No listener");
        for (WLANProfileACLDataNotificationInterface listener:listenerListProfileACL)
        	if (listener!=null)
        		listener.processWLANProfileACLDataNotification(profileId, dne, ethAddr);
    }
    /**
     * Reports failed ACL requests to the ACL listener list only.
     */
    private void GenerateACLErrorNotification(int seq,DataNotificationEnum dne,OmiMessage omiMessage) {
    	if (listenerListProfileACL.size()==0)
            spyOut(SpyIdEnum.OMI_MSG, this, "Generating WLAN ACL error notification: No listener");
        for (WLANProfileACLDataNotificationInterface listener:listenerListProfileACL)
        	if (listener!=null)
        		listener.processWLANProfileACLErrorNotification(seq,dne,omiMessage);
    }
    
    /**
     * A single-record get is a bulk get with maxRecords 1.
     */
    public void sendGetWLANProfile(int id) {
    	sendGetWLANProfileBulk(id,1);
    }
    /**
     * Asks for up to maxRecords profiles starting at id. The answer arrives as GetWLANProfileResp
     * and is handled by processGetWLANProfileResp.
     */
    public void sendGetWLANProfileBulk(int id,int maxRecords) {
    	OmiMessage omiMessage=new OmiMessage(elemIds.GetWLANProfile);
        omiMessage.addAttrib(attribIds.id.name(), id);
        omiMessage.addAttrib(attribIds.maxRecords.name(), maxRecords);
        omiHandler.sendOmiMessage(omiMessage);    	
    }
    
    /**
     * Requests one page of a profile's ACL entries starting at ethAddr. When ethAddr is null the
     * fixed literal below is sent, so the request always carries an ethAddr attribute.
     * processACLMessage requests any later pages.
     */
    private void sendGetACLEntries(int profileId,int maxRecords,String ethAddr) {
    	OmiMessage omiMessage=new OmiMessage(elemIds.GetACLEntry);
        omiMessage.addAttrib(attribIds.wlanProfile.name(), profileId);
        if (ethAddr==null)
        	omiMessage.addAttrib(ACLEntryType.ethAddr.name(), "00:00:00:00:00:00");
        else
        	omiMessage.addAttrib(ACLEntryType.ethAddr.name(), ethAddr);
        omiMessage.addAttrib(attribIds.maxRecords.name(), maxRecords);
        omiHandler.sendOmiMessage(omiMessage);   
    }
    
    /**
     * Applies every entry sub-element to the profile's ACL table and notifies ACL listeners once
     * per entry. A deleted attribute on the enclosing message turns every entry into a delete.
     * Otherwise an unknown MAC is added as NEW_DATA and a known one gets its name updated as
     * DATA_CHANGED. Returns a MAC to continue paging from, or null.
     */
    private String processACLEntries(WLANProfile profile,OmiMessage omiMessage) {
        int newCount=0;
        OmiMessage tmpMessage=omiMessage.getSubElement();
        
        String lastEthAddr=null;
        
        // Read from the enclosing message, not from each entry, so it applies to the whole batch.
        String deletedStr=omiMessage.getAttribVal(attribIds.deleted.name());
        
        while (tmpMessage!=null) {
        	if (tmpMessage.id==elemIds.entry) {
        		// Entries without an ethAddr are skipped. lastEthAddr takes each entry's value in
        		// turn, so it ends as the last entry's MAC, or null if that entry had none.
        		if ((lastEthAddr=tmpMessage.getAttribVal(ACLEntryType.ethAddr.name()))!=null) {
        	    	if (deletedStr!=null) {
        	    		profile.deleteACLEntry(lastEthAddr);
            			GenerateACLDataNotification(profile.id,DataNotificationEnum.DATA_DELETED,lastEthAddr);       			
            		} else {
            			ACLEntry aclEntry=null;
            			// An entry already present keeps its object. Only a name sent in the
            			// message replaces the old one, so an absent name never clears it.
            			if ((aclEntry = profile.getACLEntry(lastEthAddr))==null) {
            				ACLEntry entry=new ACLEntry();
                			entry.ethAddr=lastEthAddr;
                			if (tmpMessage.getAttribVal(ACLEntryType.name.name())!=null)
                    			entry.name=tmpMessage.getAttribVal(ACLEntryType.name.name());
                			profile.addACLEntry(entry);
            				// requery as long as we have received a full list
                			newCount++;
            		        GenerateACLDataNotification(profile.id,DataNotificationEnum.NEW_DATA,lastEthAddr);       			
            			} else {
            				if (tmpMessage.getAttribVal(ACLEntryType.name.name())!=null)
            					aclEntry.name=tmpMessage.getAttribVal(ACLEntryType.name.name());
            				profile.setACLEntry(aclEntry);
            				GenerateACLDataNotification(profile.id,DataNotificationEnum.DATA_CHANGED,lastEthAddr);
            			}
            		}
        		}
        	}
			tmpMessage=tmpMessage.getNext();
		}
        // if we are still having many entries, ask for more!
        if (newCount==ACLDatabase.ACL_ENTRIES_BULK_CNT)
        	return lastEthAddr;
        // Example: a page of 20 entries that are all new returns the 20th MAC. A page of 19 new
        // entries, or 20 entries of which some were updates, returns null and ends paging.
        return null;
    }
    
    /**
     * Errors are checked first: a message carrying errCode is reported to ACL error listeners with
     * the kind of change the request meant, and nothing is applied. Otherwise the wlanProfile
     * attribute selects the profile, and messages for a profile not in the table are ignored.
     */
    private void processACLMessage(OmiMessage omiMessage) {
    	if (omiMessage.getAttribVal(attribIds.errCode.name())!=null) {
    		// {GetACLEntryResp/CreateACLEntryResp/SetACLEntryResp/DeleteACLEntryResp} failed
        	int seq=omiMessage.getAttribValInt(attribIds.seq.name());
    		switch (omiMessage.id) {
	    		case GetACLEntryResp:
	    		case CreateACLEntryResp:
	    		    // A failed get is reported as NEW_DATA, like a failed create. An EventACLCnf
	    		    // carrying errCode falls to default and is not reported.
	    		    GenerateACLErrorNotification(seq,DataNotificationEnum.NEW_DATA,omiMessage);
	    			break;
	    		case SetACLEntryResp:
	    			GenerateACLErrorNotification(seq,DataNotificationEnum.DATA_CHANGED,omiMessage);
	    			break;
	    		case DeleteACLEntryResp:
	    			GenerateACLErrorNotification(seq,DataNotificationEnum.DATA_DELETED,omiMessage);
	    			break;
				default:
					break;
    		}
    		return;    		
    	}
    	
    	int profileId=omiMessage.getAttribValInt(attribIds.wlanProfile.name());
        // getRecordById checks the range, so a profile id out of range gives null here and the
        // message is dropped.
        WLANProfile profile=profileDb.getRecordById(profileId);
        if (profile!=null) {
        	String ethAddr;        	
        	switch (omiMessage.id) {
        		case CreateACLEntryResp:
        		case SetACLEntryResp:
        			// Create and set replies carry the resulting entries, so they are applied like
        			// read results but never start a follow-up request.
        			processACLEntries(profile,omiMessage);
	                break;
        		case EventACLCnf:
		            // A deleteAll event empties the whole table with a single DATA_DELETED_ALL
		            // notification, with ethAddr null, instead of one per entry.
		            if (omiMessage.getAttribVal(attribIds.deleteAll.name())!=null) {
		            	// all acl entries deleted
		            	profile.clearAllACLEntries();
			            GenerateACLDataNotification(profileId,DataNotificationEnum.DATA_DELETED_ALL,null);
		            } else {		            	
		            	processACLEntries(profile, omiMessage);
		            }
	                break;
        		case GetACLEntryResp:
        			// Paging: the next request starts at the MAC that OmilibUtil.incrementMACAddr
        			// derives from the last one received. This repeats until processACLEntries
        			// returns null.
        			if ((ethAddr=processACLEntries(profile,omiMessage))!=null)
        			    sendGetACLEntries(profileId,ACLDatabase.ACL_ENTRIES_BULK_CNT,OmilibUtil.incrementMACAddr(ethAddr));           		        		
        			break;
				default:
					break;
        	}
        }
    }

	/**
	 * Returns the profile table typed as the generic Database.
	 */
	public Database getWLANProfileDatabase() {
		return profileDb;
	}
	/**
	 * Creates the profile's ACL table on first access, so callers always get a non-null table; id
	 * must lie in 1..MAX_PROFILES.
	 */
	public Database getAclDb(int id) {
		if (aclDb[id-1]==null)
			aclDb[id-1]=new ACLDatabase();
		return aclDb[id-1];
	}
	/**
	 * Expects the table for id to exist already, for example after getAclDb(id). A row idx out of
	 * range yields null.
	 */
	public ACLEntry getAclEntryByTableIdx(int id,int idx) {
		return (ACLEntry) aclDb[id-1].getRecordByIdx(idx);
	}
	public WLANProfile getWlanProfileByProfileId(int id) {
		return profileDb.getRecordById(id);
	}
	/**
	 * idx is a table row, not an id: row 0 is the stored profile with the lowest id.
	 */
	public WLANProfile getWlanProfileByTableIdx(int idx) {
		return (WLANProfile) profileDb.getRecordByIdx(idx);
	}
	
	/**
	 * Copies a profile element's attributes onto profile and leaves a field untouched when its
	 * attribute is absent, so it serves both full reads and incremental updates. isPartial enables
	 * the Missing console lines and the RFP42 fallbacks for absent attributes. With addSSIDs false
	 * all four SSID slots are cleared first, so slots absent from the element end up null; with
	 * true, absent slots keep their settings.
	 */
	private void profileElemToObject(OmiMessage omiMessage,WLANProfile profile,boolean isPartial,boolean addSSIDs) {
		// The id is read every time, so it is overwritten even on an existing profile.
		// processProfileElem stores the profile under this id.
		profile.id=omiMessage.getAttribValInt(WLANProfileType.id.name());
		String strVal;
		Integer intVal;
		Boolean boolVal;
		if ((strVal=omiMessage.getAttribVal(WLANProfileType.profileType.name()))!=null) {
        	// An unknown profileType string is ignored and the previous value is kept.
        	try {
        		profile.profileType=WLANProfileRFPType.valueOf(strVal);
        	} catch (Exception e) {
        	}
        } else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.profileType.name());
		
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(WLANProfileType.enable.name()))!=null) {
				profile.enable=boolVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.enable.name());
		
		if ((intVal=omiMessage.getAttribValIntNotMandatory(WLANProfileType.beaconIntval.name()))!=null) {
				profile.beaconInterval=intVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.beaconIntval.name());
		if ((intVal=omiMessage.getAttribValIntNotMandatory(WLANProfileType.dtimIntval.name()))!=null) {
				profile.dtimInterval=intVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.dtimIntval.name());
		if ((intVal=omiMessage.getAttribValIntNotMandatory(WLANProfileType.rtsThreshold.name()))!=null) {
				profile.rtsThreshold=intVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.rtsThreshold.name());
		if ((intVal=omiMessage.getAttribValIntNotMandatory(WLANProfileType.fragThreshold.name()))!=null) {
				profile.fragThreshold=intVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.fragThreshold.name());
		
		/* handling for RFP 42 */
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(WLANProfileType.interferenceAvoidance.name()))!=null) {
				profile.interferenceAvoidance=boolVal;
		} else if (isPartial) {
			// Reads profileType as set above or by setDefaults, so profileType has to be parsed
			// before these RFP42-specific fields.
			if (profile.profileType == WLANProfileRFPType.RFP42) {
				System.out.printf("Missing '%s'\n",WLANProfileType.interferenceAvoidance.name());
				profile.interferenceAvoidance=false;
			}
        }
		if ((strVal=omiMessage.getAttribVal(WLANProfileType.maxRate.name()))!=null) {
			profile.maxRate=WLANMaxRateType.axiValueToEnum(strVal);
		} else if (isPartial)  {
			if (profile.profileType == WLANProfileRFPType.RFP42) {
				System.out.printf("Missing '%s'\n",WLANProfileType.maxRate.name());
				profile.maxRate=WLANMaxRateType.RATE_54000;
			}
		}
		if ((strVal=omiMessage.getAttribVal(WLANProfileType.mode.name()))!=null) {
			// If the mode string does not name a WLANModeType, an RFP42 profile falls back to BG,
			// and other profile types keep their previous mode.
			try {
				profile.mode=WLANModeType.valueOf(strVal);
			} catch (Exception e) {
				if (profile.profileType == WLANProfileRFPType.RFP42)
					profile.mode=WLANModeType.BG;
			}
		} else if (isPartial) {
        	if (profile.profileType == WLANProfileRFPType.RFP42) {
        		System.out.printf("Missing '%s'\n",WLANProfileType.mode.name());
        		profile.mode=WLANModeType.BG;
        	}
		}
		
		if ((strVal=omiMessage.getAttribVal(WLANProfileType.qos.name()))!=null) {
			try {
				// A qos value that fails to convert sets None instead of keeping the old value.
				profile.qos=WMEQoSType.axiValueToEnum(strVal);
			} catch (Exception e) {
				profile.qos=WMEQoSType.None;
			}
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.qos.name());
		if ((intVal=omiMessage.getAttribValIntNotMandatory(WLANProfileType.nRFPs.name()))!=null) {
				profile.numberRFPs=intVal;
		} else if (isPartial)
        	System.out.printf("Missing '%s'\n",WLANProfileType.nRFPs.name());
					
		OmiMessage subElem=omiMessage.getSubElement();
		// Counts recognised SSID elements. The loop stops after MAX_SSID_PROFILES of them, and
		// other element ids are skipped without being counted.
		int i=0;
		if (!addSSIDs)
			for (int j=0; j<WLANProfile.MAX_SSID_PROFILES; j++)
				profile.ssidProfiles[j]=null;
		
		while ((subElem!=null) && (i<WLANProfile.MAX_SSID_PROFILES)) {
			switch (subElem.id) {
			case ssid1:
				// The current slot is passed in, so parseSSID can update it in place, return a new
				// one, or return null to empty the slot.
				profile.ssidProfiles[0]=parseSSID(subElem, profile.ssidProfiles[0]);
				i++;
				break;
			case ssid2:
				profile.ssidProfiles[1]=parseSSID(subElem, profile.ssidProfiles[1]);
				i++;
				break;
			case ssid3:
				profile.ssidProfiles[2]=parseSSID(subElem, profile.ssidProfiles[2]);
				i++;
				break;
			case ssid4:
				profile.ssidProfiles[3]=parseSSID(subElem, profile.ssidProfiles[3]);
				i++;
				break;
			default:
				break;
			}
			subElem=subElem.getNext();
		}      
	}
	
	/**
	 * Applies one SSID element and returns the result: the existing ssidProfile updated, a new
	 * object when the element names an ssid and the slot was empty, or null. Null is returned when
	 * an existing slot receives an empty ssid, or when an empty slot receives no ssid. Each other
	 * attribute present overwrites its field, and absent ones keep their value.
	 */
	private SSIDProfile parseSSID(OmiMessage omiMessage, SSIDProfile ssidProfile) {
		SSIDProfile profile=null;
		Boolean isNew=false;
		Boolean isPartial=false; // controls whether an incomplete message has to be reported
		String strVal;
		Boolean boolVal;
		Integer intVal;
		
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.ssid.name()))!=null) {
			// ssid field has been sent => we have a new or an update message
			if (ssidProfile != null) {
				// we update the profile
				if (strVal.isEmpty())
					// if the ssid becomes empty, we remove the complete ssid profile
					// ignore all other attributes
					return null;
				profile=ssidProfile;
			} else {
				// isNew only decides the vlanTag default below.
				isNew = true;
				profile=new SSIDProfile();
			}
			profile.ssid=strVal;
		} else if (ssidProfile != null)
			// profile is not changed
			profile=ssidProfile;
		else
			// invalid message
			return null;
      
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.enable.name()))!=null) {
			profile.enable=boolVal;
		} else if (isPartial)
          	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.enable.name());
	
		if ((intVal=omiMessage.getAttribValIntNotMandatory(SSIDProfileType.vlanTag.name()))!=null) {
				profile.vlanTag=intVal;
		} else {
			// A new SSID without a vlanTag gets 0, while an existing one keeps its tag.
			if (isNew)
				profile.vlanTag=0;
			if (isPartial)
          		System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.vlanTag.name());
		}
		
		if ((intVal=omiMessage.getAttribValIntNotMandatory(SSIDProfileType.distributionIntval.name()))!=null) {
			profile.distributionIntval=intVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.distributionIntval.name());
      
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.privacy.name()))!=null) {
			profile.privacy=boolVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.privacy.name());

		// wepKey1 is stored as sent, even when empty. Keys 2 to 4 map an empty text to null, so
		// profileObjectToElem then leaves them out.
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.wepKey1.name()))!=null) {
			profile.wepKey1=strVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wepKey1.name());
      
		// keys may be sent as empty texts
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.wepKey2.name()))!=null) {
			if (strVal.isEmpty())
				profile.wepKey2=null;
			else
				profile.wepKey2=strVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wepKey2.name());
      
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.wepKey3.name()))!=null) {
			if (strVal.isEmpty())
				profile.wepKey3=null;
			else
				profile.wepKey3=strVal;
		} else if (isPartial)
        	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wepKey3.name());
      
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.wepKey4.name()))!=null) {
			if (strVal.isEmpty())
				profile.wepKey4=null;
			else
				profile.wepKey4=strVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wepKey4.name());
      
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.wepKeyHex.name()))!=null) {
			profile.wepKeyHex=boolVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wepKeyHex.name());
      
		if ((intVal=omiMessage.getAttribValIntNotMandatory(SSIDProfileType.defaultWepKey.name()))!=null) {
			profile.defaultWepKey=intVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.defaultWepKey.name());	 
		
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.psk.name()))!=null) {
			profile.psk=strVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.psk.name());
      
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.pskHex.name()))!=null) {
			profile.pskHex=boolVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.pskHex.name());
      
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.useRadius.name()))!=null) {
			profile.useRadius=boolVal;
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.useRadius.name());
      	if ((strVal=omiMessage.getAttribVal(SSIDProfileType.radiusAddr.name()))!=null) {
			profile.radiusAddr=strVal;
      	} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.radiusAddr.name());
      	
      	if ((intVal=omiMessage.getAttribValIntNotMandatory(SSIDProfileType.radiusPort.name()))!=null) {
			profile.radiusPort=intVal;
      	} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.radiusPort.name());
      	
      	if ((strVal=omiMessage.getAttribVal(SSIDProfileType.radiusSecret.name()))!=null) {
			profile.radiusSecret=strVal;
      	} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.radiusSecret.name());
      	
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.bssIsolation.name()))!=null) {
			profile.bssIsolation=boolVal;
		} else if (isPartial) 
			System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.bssIsolation.name());
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.useACL.name()))!=null) {
				profile.useACL=boolVal;
		} else if (isPartial)
			System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.useACL.name());
		if ((boolVal=omiMessage.getAttribValBoolNotMandatory(SSIDProfileType.hiddenSSID.name()))!=null) {
				profile.hiddenSSID=boolVal;
		} else if (isPartial)
			System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.hiddenSSID.name());
		// If axiValueToEnum throws on the value, the error is printed and the previous keyLength
		// is kept.
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.keyLength.name()))!=null) {
			try {
				profile.keyLength=WEPKeyLengthType.axiValueToEnum(omiMessage.getAttribVal(SSIDProfileType.keyLength.name()));
			} catch (Exception e) {
				System.out.printf("%s - '%s' wrong value: '%s'\n",omiMessage.id.name(),SSIDProfileType.keyLength.name(),strVal);	 
			}
		} else if (isPartial)
	      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.keyLength.name());
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.security.name()))!=null) {
			try {
				// valueOf needs the exact enum constant name. An unknown name is printed and the
				// old security value is kept, and wpaType below works the same way.
				profile.security=WLANSecurityType.valueOf(strVal);
			} catch (Exception e) {
				System.out.printf("%s - '%s' wrong value: '%s'\n",omiMessage.id.name(),SSIDProfileType.security.name(),strVal);	 
			}
		} else {
			if (isPartial)
		      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.security.name());
		}
		if ((strVal=omiMessage.getAttribVal(SSIDProfileType.wpaType.name()))!=null) {
			try {
				profile.wpaType=WPATypeType.valueOf(strVal);
			} catch (Exception e) {
				System.out.printf("%s - '%s' wrong value: '%s'\n",omiMessage.id.name(),SSIDProfileType.wpaType.name(),strVal);
			}
		} else {
			if (isPartial)
		      	System.out.printf("Missing in new %s: '%s'\n",omiMessage.id.name(),SSIDProfileType.wpaType.name());
		}
		return profile;
	}
	
	/**
	 * Writes each non-null profile field as an attribute and each non-null SSID slot as element
	 * ssid1..ssid4, so null fields are left out of the request. includeId is false for create and
	 * true for set.
	 */
	private void profileObjectToElem(WLANProfile profile,OmiMessage omiMessage,boolean includeId) {
		if (includeId)
			omiMessage.addAttrib(WLANProfileType.id.name(), profile.id);
		if (profile.profileType!=null)
			omiMessage.addAttrib(WLANProfileType.profileType.name(), profile.profileType.name());
		
		if (profile.enable!=null)
			omiMessage.addAttrib(WLANProfileType.enable.name(), profile.enable);
	    
	    if (profile.beaconInterval!=null)
	    	omiMessage.addAttrib(WLANProfileType.beaconIntval.name(), profile.beaconInterval);
	    
	    if (profile.dtimInterval!=null)
	    	omiMessage.addAttrib(WLANProfileType.dtimIntval.name(), profile.dtimInterval);
	    
	    if (profile.rtsThreshold!=null)
	    	omiMessage.addAttrib(WLANProfileType.rtsThreshold.name(), profile.rtsThreshold);
	    
	    if (profile.fragThreshold!=null)
	    	omiMessage.addAttrib(WLANProfileType.fragThreshold.name(), profile.fragThreshold);
	    
	    if (profile.interferenceAvoidance!=null)
	    	omiMessage.addAttrib(WLANProfileType.interferenceAvoidance.name(), profile.interferenceAvoidance);
	    
	    if (profile.maxRate!=null)
	    	omiMessage.addAttrib(WLANProfileType.maxRate.name(), profile.maxRate.getAxiVal());
	    
	    if (profile.mode!=null)
	    	omiMessage.addAttrib(WLANProfileType.mode.name(), profile.mode.name());
	    
	    if (profile.qos!=null)
	    	omiMessage.addAttrib(WLANProfileType.qos.name(), profile.qos.getAxiVal());
	    
	    // The first SSID element becomes the profile element's sub-element, and each later one is
	    // chained after the previous with addElement, keeping slot order. Example: with slots 0
	    // and 2 set, ssid1 and then ssid3 are written as siblings.
	    OmiMessage tmpMessage=null;
	    SSIDProfile ssidProfile;
	    for (int i=0; i<WLANProfile.MAX_SSID_PROFILES; i++) {
	    	if (profile.ssidProfiles[i]!=null) {
	    		ssidProfile=profile.ssidProfiles[i];
	    		// Initialised so the variable is always assigned; the switch picks the element for
	    		// slots 0..3.
	    		elemIds ssidElem=elemIds.ssid1;
	    		switch (i) {
				case 0:
					ssidElem=elemIds.ssid1;
					break;
				case 1:
					ssidElem=elemIds.ssid2;
					break;
				case 2:
					ssidElem=elemIds.ssid3;
					break;
				case 3:
					ssidElem=elemIds.ssid4;
					break;
				default:
					break;
	    		}
	    		if (tmpMessage==null)
	    			tmpMessage=omiMessage.addSubElement(ssidElem);
	    		else
	        		tmpMessage=tmpMessage.addElement(ssidElem);
	    		if (ssidProfile.enable!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.enable.name(), ssidProfile.enable);	    		
	    		if (ssidProfile.ssid!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.ssid.name(), ssidProfile.ssid);
	    		if (ssidProfile.security!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.security.name(), ssidProfile.security.name());
	    		if (ssidProfile.vlanTag!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.vlanTag.name(), ssidProfile.vlanTag);
	    		if (ssidProfile.distributionIntval!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.distributionIntval.name(), ssidProfile.distributionIntval);
	    		
	    		if (ssidProfile.privacy!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.privacy.name(), ssidProfile.privacy);
	    		if (ssidProfile.wepKey1!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wepKey1.name(), ssidProfile.wepKey1);
	    		if (ssidProfile.wepKey2!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wepKey2.name(), ssidProfile.wepKey2);
	    		if (ssidProfile.wepKey3!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wepKey3.name(), ssidProfile.wepKey3);
	    		if (ssidProfile.wepKey4!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wepKey4.name(), ssidProfile.wepKey4);
	    		if (ssidProfile.defaultWepKey!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.defaultWepKey.name(), ssidProfile.defaultWepKey);

	    		if (ssidProfile.wepKeyHex!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wepKeyHex.name(), ssidProfile.wepKeyHex);
	    		
	    		if (ssidProfile.wpaType!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.wpaType.name(), ssidProfile.wpaType.name());
	    		if (ssidProfile.psk!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.psk.name(), ssidProfile.psk);
	    		if (ssidProfile.pskHex!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.pskHex.name(), ssidProfile.pskHex);
	    		if (ssidProfile.useRadius!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.useRadius.name(), ssidProfile.useRadius);
	    		if (ssidProfile.radiusAddr!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.radiusAddr.name(), ssidProfile.radiusAddr);
	    		if (ssidProfile.radiusPort!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.radiusPort.name(), ssidProfile.radiusPort);
	    		if (ssidProfile.radiusSecret!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.radiusSecret.name(), ssidProfile.radiusSecret);
	    		if (ssidProfile.keyLength!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.keyLength.name(), ssidProfile.keyLength.getAxiVal());
	    		if (ssidProfile.bssIsolation!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.bssIsolation.name(), ssidProfile.bssIsolation);
	    		if (ssidProfile.useACL!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.useACL.name(), ssidProfile.useACL);
	    		if (ssidProfile.hiddenSSID!=null)
	    			tmpMessage.addAttrib(SSIDProfileType.hiddenSSID.name(), ssidProfile.hiddenSSID);
	    	}
	    }
	}
		
	/**
	 * Handles a single profile element. An id already in the table is updated in place with
	 * isPartial false, and an unknown id gets a new defaulted profile with isPartial true. The
	 * profile is then stored, overwriting its slot, listeners get dne, and true is returned. Any
	 * other element id returns false and changes nothing.
	 */
	private boolean processProfileElem(OmiMessage
			omiMessage,DataNotificationEnum dne,boolean addSSIDs) {
		WLANProfile profile;
		if (omiMessage.id==elemIds.profile) {
			int id=omiMessage.getAttribValInt(WLANProfileType.id.name());
			boolean isPartial=false;
			if ((profile=profileDb.getRecordById(id))==null) {
				profile=new WLANProfile();
				isPartial=true;
			    profile.setDefaults();
			}
			profileElemToObject(omiMessage,profile,isPartial,addSSIDs);
            // addProfile rebuilds the index even for an update, which also fires the table's
            // INDEX_UPDATE.
            profileDb.addProfile(profile);   
            GenerateDataNotification(profile.id,dne);
            return true;
		}
		return false;
	}
    
    /**
     * Each profile element in the reply replaces any stored profile with a fresh defaulted one, so
     * no old field or SSID slot survives a read. For every profile, a request for the first ACL
     * page is sent before its NEW_DATA notification.
     */
    private void processGetWLANProfileResp(OmiMessage omiMessage) {
    	WLANProfile profile;
        OmiMessage tmpMessage=omiMessage.getSubElement();
        while (tmpMessage!=null) {
	        if (tmpMessage.id==elemIds.profile) {
	           	profile=new WLANProfile();
	        	profile.setDefaults();
	           	profileElemToObject(tmpMessage,profile,true,false);
	            profileDb.addProfile(profile);        
	            sendGetACLEntries(profile.id,ACLDatabase.ACL_ENTRIES_BULK_CNT,null);
	            GenerateDataNotification(profile.id,DataNotificationEnum.NEW_DATA);
	        }
	        tmpMessage=tmpMessage.getNext();
        }  
        // Passes the number of stored profiles as the id argument.
        GenerateDataNotification(profileDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);  // event for end of get
    }
    
	/**
	 * Dispatches by message id. All ACL messages go to processACLMessage. Profile responses check
	 * errCode first and report failures to profile error listeners without touching the table.
	 */
	@Override
	public void processOmiMessage(OmiMessage omiMessage) {
		switch (omiMessage.id) {
	    	case GetACLEntryResp:
	        case CreateACLEntryResp:
	        case SetACLEntryResp:
	        case DeleteACLEntryResp:
	        case EventACLCnf:
	        	processACLMessage(omiMessage);
	        	break;
	        case GetWLANProfileResp:
	        	processGetWLANProfileResp(omiMessage);
	        	break;
	        case CreateWLANProfileResp:
	        	if (omiMessage.getAttribVal(attribIds.errCode.name())!=null) {
	        		// A failed create is reported with seq -1 rather than a value read from the
	        		// message.
	        		GenerateErrorNotification(-1,DataNotificationEnum.NEW_DATA,omiMessage);
	        		return;
	        	}
	        	OmiMessage tmpMessage=omiMessage.getSubElement();
	        	if (tmpMessage!=null) {
	        		// With addSSIDs false, the reply's SSID elements replace all four slots.
	        		if (processProfileElem(tmpMessage,DataNotificationEnum.NEW_DATA,false))
	        			break;
	        	}
	            spyError(SpyIdEnum.OMI_MSG, this, "CreateWLANProfileResp no profile elem");
	            break;
	        case DeleteWLANProfileResp:
	        	if (omiMessage.getAttribVal(attribIds.errCode.name())!=null) {
	                GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()),DataNotificationEnum.DATA_DELETED,omiMessage); 
	                return;
	            }
	        	// The deleted id is taken from seq, which sendDeleteProfile sets to the profile
	        	// id. If the profile is not in the table there are no ACL entries to clear.
	        	int profileId=omiMessage.getAttribValInt(attribIds.seq.name());
                WLANProfile deletedProfile=profileDb.getRecordById(profileId);
                // to be sure, we have deleted all acl entries
                if (deletedProfile!=null)
    				deletedProfile.clearAllACLEntries();
	            // ACL listeners get DATA_DELETED_ALL even when the profile was not in the table.
	            GenerateACLDataNotification(profileId,DataNotificationEnum.DATA_DELETED_ALL,null);              
	            profileDb.deleteProfile(profileId);
                GenerateDataNotification(profileId,DataNotificationEnum.DATA_DELETED);                             
	        	break;
	        case SetWLANProfileResp:
	        	if (omiMessage.getAttribVal(attribIds.errCode.name())!=null) {
	                GenerateErrorNotification(omiMessage.getAttribValInt(attribIds.seq.name()),DataNotificationEnum.DATA_CHANGED,omiMessage); 
	                return;
	            }
        		tmpMessage=omiMessage.getSubElement();
            	if (tmpMessage!=null) {
            		// Handled like a create, but notified as DATA_CHANGED; an existing profile is
            		// updated in place with isPartial false.
            		if (processProfileElem(tmpMessage,DataNotificationEnum.DATA_CHANGED,false))
            			break;
            	}
            	spyError(SpyIdEnum.OMI_MSG, this, "SetWLANProfileResp no profile elem");
                break;
           	case EventWLANProfileCnf:
           		// A deleted flag of 1 removes the profile by the id of its sub-element and empties
           		// its ACL table; any other value is applied as an incremental update with
           		// addSSIDs true, so SSID slots missing from the event keep their previous content.
           		int deletedInt=omiMessage.getAttribValInt(attribIds.deleted.name());
           		tmpMessage=omiMessage.getSubElement();
           		
           		// Only the first sub-element is examined. If it is not a profile element, the
           		// trace line below is written.
           		if ((tmpMessage!=null) && (tmpMessage.id==elemIds.profile)) {
           			int id=tmpMessage.getAttribValInt(WLANProfileType.id.name());
           			if (deletedInt==1) {
           				WLANProfile removedProfile=profileDb.getRecordById(id);
           				if (removedProfile!=null) {
           					removedProfile.clearAllACLEntries();
           					GenerateACLDataNotification(id,DataNotificationEnum.DATA_DELETED_ALL,null);
           				}
           				profileDb.deleteProfile(id);
                        GenerateDataNotification(id,DataNotificationEnum.DATA_DELETED); 
           			} else {
           				// This lookup only chooses NEW_DATA or DATA_CHANGED for the listeners;
           				// processProfileElem looks the id up again to decide between update and
           				// create.
           				WLANProfile theProfile=profileDb.getRecordById(id);
           				if (theProfile!=null) {
           				    processProfileElem(tmpMessage, DataNotificationEnum.DATA_CHANGED, true);
           				} else {
           					processProfileElem(tmpMessage, DataNotificationEnum.NEW_DATA, true);
           				}
           			}
           			// Returns instead of breaking, so the trace line below runs only when no
           			// profile element was found.
           			return;
           		}
           		spyError(SpyIdEnum.OMI_MSG, this, "EventWLANProfileResp no profile elem");
                break;	      	
		}
	}
	
	@Override
	public void processManagementEvent(OmiManagementEventEnum omee) {
		if (omee==OmiManagementEventEnum.LINK_READY) {
			// clear table and read all
            profileDb.clearAll();
            GenerateDataNotification(0, DataNotificationEnum.DATA_DELETED_ALL); // event for end of delete
            OmiMessage.sendSetEventSubscription(omiHandler, EventType.WLANProfileCnf, null, null);	
            OmiMessage.sendSetEventSubscription(omiHandler, EventType.ACLCnf,null,null);
	        sendGetWLANProfileBulk(WLANProfileDatabase.FIRST_PROFILE_ID,WLANProfileDatabase.MAX_PROFILES);
	    }		
	}
	
	/**
	 * Sent without an id and with seq 0. The new profile is learned from CreateWLANProfileResp,
	 * and the method always returns 0.
	 */
	public int sendCreateWLANProfile(WLANProfile profile) {
		OmiMessage omiMessage=new OmiMessage(elemIds.CreateWLANProfile);				
        omiMessage.addAttrib(attribIds.seq.name(),0);
        profileObjectToElem(profile,omiMessage.addSubElement(elemIds.profile),false);
        omiHandler.sendOmiMessage(omiMessage);
		return 0;
	}
	
	public int sendSetWLANProfile(WLANProfile profile) {
		OmiMessage omiMessage=new OmiMessage(elemIds.SetWLANProfile);				
        // seq carries the profile id, so a failed SetWLANProfileResp is reported with that id; the
        // id is also returned to the caller.
        omiMessage.addAttrib(attribIds.seq.name(),profile.id);
        profileObjectToElem(profile,omiMessage.addSubElement(elemIds.profile),true);
        omiHandler.sendOmiMessage(omiMessage);
		return profile.id;
	}
	
	public int sendDeleteProfile(WLANProfile profile) {
		// seq is set to the profile id because the DeleteWLANProfileResp handling takes the
		// deleted id from seq.
		OmiMessage omiMessage=new OmiMessage(elemIds.DeleteWLANProfile);				
        omiMessage.addAttrib(attribIds.seq.name(),profile.id);
        omiMessage.addAttrib(WLANProfileType.id.name(),profile.id);
        omiHandler.sendOmiMessage(omiMessage);
		return profile.id;
	}
	
	/**
	 * The local ACL table is not changed here; the entry appears when CreateACLEntryResp or an ACL
	 * event is processed.
	 */
	public void sendCreateACLEntry(ACLEntry aclEntry,int currentWlanId) {
		OmiMessage omiMessage=new OmiMessage(elemIds.CreateACLEntry);
        omiMessage.addAttrib(attribIds.wlanProfile.name(), currentWlanId);
        OmiMessage entryMsg=omiMessage.addSubElement(elemIds.entry);
        entryMsg.addAttrib(ACLEntryType.ethAddr.name(), aclEntry.ethAddr);
        if (aclEntry.name!=null)
        	entryMsg.addAttrib(ACLEntryType.name.name(), aclEntry.name);
        omiHandler.sendOmiMessage(omiMessage);
	}
	/**
	 * Only the name is sent as a change; the MAC identifies which entry to change.
	 */
	public void sendChangeACLEntry(ACLEntry aclEntry,int currentWlanId) {
		if (aclEntry.name==null)
			return; // No need to send if no name is set
		OmiMessage omiMessage=new OmiMessage(elemIds.SetACLEntry);
        omiMessage.addAttrib(attribIds.wlanProfile.name(), currentWlanId);
        
        OmiMessage entryMsg=omiMessage.addSubElement(elemIds.entry);
        entryMsg.addAttrib(ACLEntryType.ethAddr.name(), aclEntry.ethAddr);
        entryMsg.addAttrib(ACLEntryType.name.name(), aclEntry.name);
        omiHandler.sendOmiMessage(omiMessage);
	}
	/**
	 * The local table changes only when an EventACLCnf reporting the deletion is processed. A
	 * DeleteACLEntryResp without errCode reaches the default case in processACLMessage and changes
	 * nothing.
	 */
	public void sendDeleteACLEntry(ACLEntry aclEntry,int currentWlanId) {
		OmiMessage omiMessage=new OmiMessage(elemIds.DeleteACLEntry);
        omiMessage.addAttrib(attribIds.wlanProfile.name(), currentWlanId);
        OmiMessage entryMsg=omiMessage.addSubElement(elemIds.entry);
        entryMsg.addAttrib(ACLEntryType.ethAddr.name(), aclEntry.ethAddr);
        omiHandler.sendOmiMessage(omiMessage);
	}
	/**
	 * Same request as a single delete, with deleteAll set to 1 and no entry element. The local
	 * table is emptied when an EventACLCnf carrying deleteAll arrives.
	 */
	public void sendDeleteAllACLEntry(int currentWlanId) {
		OmiMessage omiMessage=new OmiMessage(elemIds.DeleteACLEntry);
        omiMessage.addAttrib(attribIds.wlanProfile.name(), currentWlanId);
        omiMessage.addAttrib(attribIds.deleteAll.name(), 1);
        omiHandler.sendOmiMessage(omiMessage);
	}
}
