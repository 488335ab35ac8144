/*
 * Keeps a local copy of the conference rooms held by the OMI peer, along with its free and total
 * conference channel counts, and sends get, create, set and delete requests for rooms. When the
 * management link reports LINK_READY, the copy is wiped, change events are subscribed, and rooms
 * are downloaded in pages of 20. Each reply that fills a page triggers the next request, until a
 * shorter page ends the chain. Replies and events reach processOmiMessage, which parses room
 * elements into ConferenceRoomDatabase. That database is a fixed array slotted by room id, with a
 * packed display index rebuilt on every add or delete. Listeners are notified only after the
 * database has been updated, and the channel counts follow the same pattern with their own
 * listener list.
 */
package com.ralvinix.omilib;

import static com.ralvinix.util.UtilSpy.*;

import com.ralvinix.omilib.OmiMessage.*;

import java.util.LinkedList;

/**
 * Registers itself with OMI management and with each room and channel response or event id in its
 * constructor, so all incoming traffic enters through processManagementEvent and
 * processOmiMessage.
 */
public class ConferenceRoomHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	/**
	 * Capacity of the database created below; room ids outside 0..99 are dropped by addConfRoom
	 * and return null from getRecordById.
	 */
	private static final int BUILTIN_MAX_CONFERENCE_ROOMS = 100;
	/**
	 * Page size for bulk downloads; a reply that stores exactly this many rooms causes another
	 * request to be sent.
	 */
	private static final int MAX_BULK_RECORDS = 20;

	private OmiHandler omiHandler = null;
	CommonDataHandler commonDataHandler = null;

	/**
	 * Marks a room that has no id yet; sendCreateConferenceRoom omits the id attribute for it, and
	 * errors on create are reported with this value.
	 */
	private static final int INVALID_ID = -1;

	/**
	 * One room record whose fields can be addressed by index for table views; the IDX constants
	 * match both the positions in fieldNames and the cases in getField.
	 */
	public static class ConferenceRoom extends DataRecord
	{
		public static final int IDX_ID = 0;
		public static final int IDX_NAME = 1;
		public static final int IDX_CONFERENCE_ID = 2;
		public static final int IDX_SIP_AUTH_ID = 3;
		public static final int IDX_SIP_PASSWORD = 4;
		public static final int IDX_FIXED_SIP_PORT = 5;
		public static final int IDX_CALCULATED_SIP_PORT = 6;
		public static final int NUMBER_OF_FIELDS = 7; // update when new field is added!
		
		public int id = INVALID_ID;
		public String name = null;
		public String conferenceId = null;
		public String sipAuthId = null;
		public String sipPassword = null;
		/**
		 * Boxed so the send methods can test for null; because the default is 0, the port
		 * attribute is sent unless the field was set to null.
		 */
		public Integer fixedSipPort = 0;
		public Integer calculatedSipPort = 0;
		
		/**
		 * Set by setField when a value differs and cleared by commitChanges; fields assigned
		 * directly, as processConferenceRoomElem does, leave it untouched.
		 */
		boolean changed = false;
		
		/**
		 * Static and shared by every record, so setTableHeaderText relabels the column for all
		 * conference room tables at once.
		 */
		private static String[] fieldNames =  { "conferenceRoomId", "name", "conferenceId", "sipAuthId", "sipPassword", "fixedSipPort", "calcSipPort"};

		// constructor for remote new record
		public ConferenceRoom()
		{
		}

		// constructor for local new record
		public ConferenceRoom( int id)
		{
			this.id = id;
		}
		
		/**
		 * Indexes outside 0..NUMBER_OF_FIELDS-1 are ignored, so the array length never changes.
		 */
		public static void setTableHeaderText( int idx, String str)
		{
			if( idx >= 0 && idx < NUMBER_OF_FIELDS)
				fieldNames[idx] = str;
		}		

		public static String[] getFieldNames()
		{
			return fieldNames;
		}
		
		/**
		 * Returns boxed values; an unknown index yields null.
		 */
		public Object getField( int idx)
		{
			switch( idx)
			{
				case IDX_ID:
					return id;
			
				case IDX_NAME:
					return name;
					
				case IDX_CONFERENCE_ID:
					return conferenceId;
					
				case IDX_SIP_AUTH_ID:
					return sipAuthId;
					
				case IDX_SIP_PASSWORD:
					return sipPassword;

				case IDX_FIXED_SIP_PORT:
					return fixedSipPort;
					
				case IDX_CALCULATED_SIP_PORT:
					return calculatedSipPort;
			}

			return null;
		}

		/**
		 * Casts first and assigns second, so a value of the wrong type logs an error and leaves
		 * the record untouched. A field is marked changed only when its new value differs, with
		 * two nulls counting as equal. For example, with name "A", setField(IDX_NAME, "A") keeps
		 * changed false, while setField(IDX_NAME, null) sets changed and stores null.
		 */
		public void setField( int idx, Object obj)
		{
			int ival = 0;
			String str = null;
			
			try
			{
				// Indexes not listed here leave ival at 0 and str null; the second switch then
				// ignores them.
				switch( idx)
				{
					// A null or non-Integer value throws here and is caught below, before any
					// field is written.
					case IDX_ID:
					case IDX_FIXED_SIP_PORT:
						ival = ((Integer)obj).intValue();
						break;
						
					case IDX_NAME:
					case IDX_CONFERENCE_ID:
					case IDX_SIP_AUTH_ID:
					case IDX_SIP_PASSWORD:
						str = (String)obj;
						break;
				}
			}
			catch( Exception e)
			{
				spyError( SpyIdEnum.OMI_DB, this, "Cannot set field with idx '%d" + idx + "'");
				return;
			}			
			
			switch( idx)
			{
				case IDX_ID:
					if( id != ival)
					{
						changed = true;
						id = ival;
					}
					break;
	
				case IDX_NAME:
					if( str != null && name != null)
					{
						if( name.equals(str) == false)
						{
							changed = true;
							name = str;
						}
					}
					else if( str == null && name == null)
					{
						// no change
					}
					else
					{
						changed = true;
						name = str;
					}
					break;	
						
				case IDX_CONFERENCE_ID:
					if( str != null && conferenceId != null)
					{
						if( conferenceId.equals(str) == false)
						{
							changed = true;
							conferenceId = str;
						}
					}
					else if( str == null && conferenceId == null)
					{
						// no change
					}
					else
					{
						changed = true;
						conferenceId = str;
					}				
					break;
					
				case IDX_SIP_AUTH_ID:
					if( str != null && sipAuthId != null)
					{
						if( sipAuthId.equals(str) == false)
						{
							changed = true;
							sipAuthId = str;
						}
					}
					else if( str == null && sipAuthId == null)
					{
						// no change
					}					
					else
					{
						changed = true;
						sipAuthId = str;
					}
					break;
						
				case IDX_SIP_PASSWORD:
					if( str != null && sipPassword != null)
					{
						if( sipPassword.equals(str) == false)
						{
							changed = true;
							sipPassword = str;
						}						
					}
					else if( str == null && sipPassword == null)
					{
						// no change
					}					
					else
					{
						changed = true;
						sipPassword = str;
					}
					break;

				case IDX_FIXED_SIP_PORT:
					if( fixedSipPort.intValue() != ival)
					{
						changed = true;
						fixedSipPort = ival;
					}
					break;
					
				case IDX_CALCULATED_SIP_PORT:
					// this field can not be changed -> ignore

				default:
					// unknown record id, ignore
			}
		}

		public boolean getRecordChanged()
		{
			return changed;
		}

		/**
		 * Only resets the flag; the current values stay as they are.
		 */
		public void commitChanges()
		{
			changed = false;
		}
		
		/**
		 * Copies field by field; strings and boxed ports are immutable, so sharing them is
		 * harmless, and the copy starts with changed false.
		 */
		public ConferenceRoom clone()
		{
			ConferenceRoom conferenceRoom = new ConferenceRoom();
			conferenceRoom.id = id;
			conferenceRoom.name = name;
			conferenceRoom.conferenceId = conferenceId;
			conferenceRoom.sipAuthId = sipAuthId;
			conferenceRoom.sipPassword = sipPassword;
			conferenceRoom.fixedSipPort = fixedSipPort;
			conferenceRoom.calculatedSipPort = calculatedSipPort;

			return conferenceRoom;
		}

		/**
		 * Used as display text, so a room without a name returns null.
		 */
		public String toString()
		{
			return name;
		}
	}
	
	/**
	 * Each room is stored in slot confRooms[id], and idxConfRooms maps display rows to occupied
	 * slots in ascending id order.
	 */
	public static class ConferenceRoomDatabase extends Database
	{	
		/**
		 * Static and overwritten by each constructor call; every bounds check below reads it.
		 */
		public static int maxConfRooms = 0;
		
		ConferenceRoom[] confRooms = null;
		/**
		 * idxConfRooms[row] holds the id of the row-th occupied slot; only the first nbOfConfRooms
		 * entries are meaningful.
		 */
		int[] idxConfRooms = null;
		int nbOfConfRooms = 0;

		public ConferenceRoomDatabase( int maxRooms)
		{
			maxConfRooms = maxRooms;
			confRooms = new ConferenceRoom[maxConfRooms];
			idxConfRooms = new int[maxConfRooms];
		}

		// Idx is always the display index of the database

		public ConferenceRoom getRecordByIdx( int idx)
		{
			// Negative rows and rows at or beyond nbOfConfRooms return null.
			if( idx >= 0 && idx < nbOfConfRooms)
				return confRooms[idxConfRooms[idx]];
			else
				return null;
		}

		/**
		 * Looks up the slot directly; an empty slot also returns null.
		 */
		public ConferenceRoom getRecordById( int id)
		{
			if( id >= 0 && id < maxConfRooms)
				return confRooms[id];
			else
				return null;
		}

		public int getRecordNumber()
		{
			return nbOfConfRooms;
		}

		/**
		 * Rescans every slot, so each add or delete costs time linear in maxConfRooms. For
		 * example, rooms in slots 3 and 7 give idxConfRooms {3, 7} and nbOfConfRooms 2, so row 1
		 * maps to room 7.
		 */
		public void updateIndex()
		{
			// update index
			nbOfConfRooms = 0;
			for( int i = 0; i < maxConfRooms; i++)
			{
				if( confRooms[i] != null)
					idxConfRooms[nbOfConfRooms++] = i;
			}
			
			// Raised only after the index is consistent, so base class listeners can read rows at
			// once.
			generateChangeNotification( DatabaseChangeEnum.INDEX_UPDATE);
		}
		
		/**
		 * Replaces any record already in that slot; ids out of range are dropped without notice.
		 */
		public void addConfRoom( ConferenceRoom confRoom)
		{
			if( confRoom.id >= 0 && confRoom.id < maxConfRooms)
			{
				confRooms[confRoom.id] = confRoom;
				updateIndex();
			}
		}

		public void deleteConfRoom( int id)
		{
			if( id >= 0 && id < maxConfRooms)
			{
				// free memory
				confRooms[id] = null;
				updateIndex();
			}
		}

		/**
		 * Old idxConfRooms entries are left in place, but nbOfConfRooms 0 hides every row.
		 */
		public void clearAll()
		{
			for( int i = 0; i < maxConfRooms; i++)
			{
				// free memory
				confRooms[i] = null;
			}
			nbOfConfRooms = 0;
			
			generateChangeNotification( DatabaseChangeEnum.INDEX_UPDATE);
		}

		@Override
		public String[] getFieldNames()
		{
			return ConferenceRoom.getFieldNames();
		}
	}

	/**
	 * Sized once at construction with BUILTIN_MAX_CONFERENCE_ROOMS slots.
	 */
	private ConferenceRoomDatabase confRoomDb = new ConferenceRoomDatabase( BUILTIN_MAX_CONFERENCE_ROOMS);


	// ConferenceRoom db request
	private boolean getBulkInProgress = false;

	/**
	 * id is a room id, except for DATA_BULK_READY, where it is the room count, and
	 * DATA_DELETED_ALL, where it is 0.
	 */
	public static interface ConferenceRoomDataNotificationInterface
	{
		void processConferenceRoomDataNotification( int id, DataNotificationEnum dne);
		void processConferenceRoomDataErrorNotification(int id, DataNotificationEnum dne, OmiMessage errResp);
	}

	/**
	 * Duplicates are allowed: a listener added twice is notified twice, and each remove drops one
	 * entry.
	 */
	private LinkedList<ConferenceRoomDataNotificationInterface> listenerList = new LinkedList<ConferenceRoomDataNotificationInterface>();

	public void registerDataNotificationListener( ConferenceRoomDataNotificationInterface irdl)
	{
		listenerList.add( irdl);
	}

	public void deregisterDataNotificationListener( ConferenceRoomDataNotificationInterface irdl)
	{
		listenerList.remove( irdl);
	}

	/**
	 * Called after the database has been updated, so listeners can read the new record by id.
	 */
	private void GenerateDataNotification( int id, DataNotificationEnum dne)
	{
		if( listenerList.size() == 0)
			spyOut( SpyIdEnum.OMI_MSG, this, "Generating conference room notification: No listener");
		
		for( ConferenceRoomDataNotificationInterface irdl : listenerList)
		{
			if( irdl != null)
				irdl.processConferenceRoomDataNotification( id, dne);
		}
	}

	/**
	 * errResp is the full response holding errCode; id is INVALID_ID for create and the echoed seq
	 * for set and delete.
	 */
	private void GenerateErrorNotification( int id, DataNotificationEnum dne, OmiMessage msg)
	{
		if( listenerList.size() == 0)
			spyOut( SpyIdEnum.OMI_MSG, this, "Generating conference room error notification: No listener");

		for( ConferenceRoomDataNotificationInterface irdl : listenerList)
		{
			if( irdl != null)
				irdl.processConferenceRoomDataErrorNotification( id, dne, msg);
		}
	}

	/**
	 * The OmiHandler is read once here and used for every send, so omiManagement must already
	 * provide it.
	 */
	public ConferenceRoomHandler( OmiManagement omiManagement)
	{
		// Register to OMI Management events
		this.omiHandler = omiManagement.getOmiHandler();
		omiManagement.registerManagementEventListener( this);

		// Register to OMI response and events
		OmiMessage.elemIds.CreateConferenceRoomResp.registerDataNotificationListener( this);
		OmiMessage.elemIds.DeleteConferenceRoomResp.registerDataNotificationListener( this);
		OmiMessage.elemIds.GetConferenceRoomResp.registerDataNotificationListener( this);
		OmiMessage.elemIds.SetConferenceRoomResp.registerDataNotificationListener( this);
		OmiMessage.elemIds.EventConferenceRoomCnf.registerDataNotificationListener( this);
		
		// Free conference channels
		OmiMessage.elemIds.GetFreeConferenceChannelsResp.registerDataNotificationListener( this);
		OmiMessage.elemIds.EventFreeConferenceChannels.registerDataNotificationListener( this);
	}

	public Database getDb()
	{
		return confRoomDb;
	}

	public ConferenceRoom getConferenceRoomById( int confRoomId)
	{
		return confRoomDb.getRecordById( confRoomId);
	}

	public ConferenceRoom getConferenceRoomByTableIdx( int rowIdx)
	{
		return confRoomDb.getRecordByIdx( rowIdx);
	}

	public int getNumberOfConferenceRooms()
	{
		return confRoomDb.getRecordNumber();
	}

	/**
	 * Asks for a single room; its reply follows the paging path only if getBulkInProgress is
	 * already set.
	 */
	public void sendGetConferenceRoom( int confRoomId)
	{
		OmiMessage msg = new OmiMessage( OmiMessage.elemIds.GetConferenceRoom);
		msg.addAttrib( attribIds.id.name(), confRoomId);
		omiHandler.sendOmiMessage( msg);
	}

	/**
	 * Requests up to maxRecords rooms starting at firstConfRoomId. A value above 1 marks the
	 * download as paged, while a value of 1 leaves the flag as it was.
	 */
	public void sendGetConferenceRoomBulk( int firstConfRoomId, int maxRecords)
	{
		OmiMessage msg = new OmiMessage( OmiMessage.elemIds.GetConferenceRoom);
		msg.addAttrib( attribIds.id.name(), firstConfRoomId);
		msg.addAttrib( attribIds.maxRecords.name(), maxRecords);
		omiHandler.sendOmiMessage( msg);

		if( maxRecords > 1)
			getBulkInProgress = true;
	}

	/**
	 * Sends only non-null fields, and the id only once it has been assigned. The password travels
	 * as the Base64 text of the OmiRSA output; if encryption returns null, an error is logged and
	 * the room is still sent without a password.
	 */
	public void sendCreateConferenceRoom( ConferenceRoom confRoom)
	{
		OmiMessage msg = new OmiMessage( elemIds.CreateConferenceRoom);
		OmiMessage room = msg.addSubElement( elemIds.room);

		if( confRoom.id != INVALID_ID)
			room.addAttrib( OmiMessage.ConferenceRoomType.id.name(), confRoom.id);
		
		if( confRoom.name != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.name.name(), confRoom.name);

		if( confRoom.conferenceId != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.conferenceId.name(), confRoom.conferenceId);

		if( confRoom.sipAuthId != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.sipAuthId.name(), confRoom.sipAuthId);

		if( confRoom.sipPassword != null)
		{
			byte[] encrypted = OmiRSA.encrypt( confRoom.sipPassword);
			
			if( encrypted != null)
			{
				char[] base64 = Base64Coder.encode( encrypted);
				room.addAttrib( OmiMessage.ConferenceRoomType.sipPw.name(), new String( base64));
			}
			else
			{
				spyError( SpyIdEnum.OMI_DB, this, "Conference room: Encryption failed");
			}
		}

		if( confRoom.fixedSipPort != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.fixedSipPort.name(), confRoom.fixedSipPort.intValue());

		omiHandler.sendOmiMessage( msg);
	}

	/**
	 * Unlike create, always sends the id and copies it into seq, which SetConferenceRoomResp
	 * echoes so an error can be tied to this room.
	 */
	public void sendSetConferenceRoom( ConferenceRoom confRoom)
	{
		OmiMessage msg = new OmiMessage( elemIds.SetConferenceRoom);
		msg.addAttrib( attribIds.seq.name(), confRoom.id);
		OmiMessage room = msg.addSubElement( elemIds.room);

		room.addAttrib( OmiMessage.ConferenceRoomType.id.name(), confRoom.id);	

		if( confRoom.name != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.name.name(), confRoom.name);

		if( confRoom.conferenceId != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.conferenceId.name(), confRoom.conferenceId);

		if( confRoom.sipAuthId != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.sipAuthId.name(), confRoom.sipAuthId);

		if( confRoom.sipPassword != null)
		{
			byte[] encrypted = OmiRSA.encrypt( confRoom.sipPassword);
			
			if( encrypted != null)
			{
				char[] base64 = Base64Coder.encode( encrypted);
				room.addAttrib( OmiMessage.ConferenceRoomType.sipPw.name(), new String( base64));
			}
			else
			{
				spyError( SpyIdEnum.OMI_DB, this, "Conference room: Encryption failed");
			}
		}

		if( confRoom.fixedSipPort != null)
			room.addAttrib( OmiMessage.ConferenceRoomType.fixedSipPort.name(), confRoom.fixedSipPort.intValue());

		omiHandler.sendOmiMessage( msg);
	}

	/**
	 * Both seq and id carry the room id; a successful reply deletes the slot named by seq.
	 */
	public void sendDeleteConferenceRoom( int confRoomId)
	{
		OmiMessage msg = new OmiMessage( elemIds.DeleteConferenceRoom);
		msg.addAttrib( attribIds.seq.name(), confRoomId);
		msg.addAttrib( SiteType.id.name(), confRoomId);
		omiHandler.sendOmiMessage( msg);
	}

	/**
	 * Only LINK_READY is handled. It wipes the local copy and tells listeners, subscribes to room
	 * change events, and starts the paged download from id 0. It then resets the channel counts
	 * and requests them again.
	 */
	public void processManagementEvent( OmiManagementEventEnum omee)
	{
		if( omee == OmiManagementEventEnum.LINK_READY)
		{
			confRoomDb.clearAll();
			GenerateDataNotification( 0, DataNotificationEnum.DATA_DELETED_ALL);
			
			// set event subscription for incremental changes
			OmiMessage.sendSetEventSubscription( omiHandler, OmiMessage.EventType.ConferenceCnf, null, null);
			// start re-download all
			sendGetConferenceRoomBulk( 0, MAX_BULK_RECORDS);
			
			// Get number of free conference channels. 
			freeConferenceChannels.clear();
			GenerateConfChannelsDataNotification(DataNotificationEnum.DATA_DELETED);
			OmiMessage.sendSetEventSubscription( omiHandler, OmiMessage.EventType.Conference, null, null);
			sendGetFreeConferenceChannels();
		}
	}

	/**
	 * Dispatches on the element id; anything else falls to the default case and is ignored.
	 */
	public void processOmiMessage( OmiMessage msg)
	{
		int seq = -1;
		
		String errCode = null;
		
		switch( msg.id)
		{
			case GetConferenceRoomResp:
				// Each reply is stored first, and a positive nextId means the page was full. For
				// example, a full page ending at id 19 requests again from 20. A reply holding 7
				// rooms returns 0, which ends the chain with DATA_BULK_READY carrying the room
				// count.
				int nextId = processGetConferenceRoomResp( msg);
				if( getBulkInProgress == true)
				{
					if( nextId > 0)
					{
						sendGetConferenceRoomBulk( nextId + 1, MAX_BULK_RECORDS);
					}
					else
					{
						getBulkInProgress = false;
						GenerateDataNotification( confRoomDb.getRecordNumber(), DataNotificationEnum.DATA_BULK_READY);
					}
				}
				break;
				
			case CreateConferenceRoomResp:

				// Any errCode attribute, whatever its value, counts as a failure.
				errCode = msg.getAttribVal( attribIds.errCode.name());
				
				if( errCode != null)
				{
					GenerateErrorNotification( INVALID_ID, DataNotificationEnum.NEW_DATA, msg);		
				}
				else
				{
					OmiMessage room = msg.getSubElement();
					
					// The created room comes back as the sub element and is stored under the id
					// the server assigned.
					if( room == null || false == processConferenceRoomElem( room, DataNotificationEnum.NEW_DATA))
					{
						spyError( SpyIdEnum.OMI_MSG, this, "CreateConferenceRoomResp - no ConferenceRoom elem");
					}
				}
				break;
				
			case SetConferenceRoomResp:

				errCode = msg.getAttribVal( attribIds.errCode.name());
				
				if( errCode != null)
				{
					// seq echoes the room id sent by sendSetConferenceRoom.
					seq = msg.getAttribValInt( attribIds.seq.name());
					GenerateErrorNotification( seq, DataNotificationEnum.DATA_CHANGED, msg);
				}
				else
				{
					OmiMessage room = msg.getSubElement();
					
					if( room == null || false == processConferenceRoomElem( room, DataNotificationEnum.DATA_CHANGED))
					{
						spyError( SpyIdEnum.OMI_MSG, this, "SetConferenceRoomResp - no ConferenceRoom elem");
					}
				}
				break;
						
			case DeleteConferenceRoomResp:
				
				errCode = msg.getAttribVal( attribIds.errCode.name());
				
				if( errCode != null)
				{
					seq = msg.getAttribValInt( attribIds.seq.name());
					GenerateErrorNotification( seq, DataNotificationEnum.DATA_DELETED, msg);
				}
				else
				{
					seq = msg.getAttribValInt( attribIds.seq.name());

					confRoomDb.deleteConfRoom( seq);
					GenerateDataNotification( seq, DataNotificationEnum.DATA_DELETED);
				}
				break;
				
				
			case EventConferenceRoomCnf:
			
				OmiMessage room = msg.getSubElement();

				if( room != null)
				{
					// The deleted flag is read from the event itself, while the room id comes from
					// its room sub element.
					if( msg.getAttribValBool( attribIds.deleted.name()) == true)
					{
						if( room.id == elemIds.room)
						{
							seq = room.getAttribValInt( ConferenceRoomType.id.name());
							
							confRoomDb.deleteConfRoom( seq);
							GenerateDataNotification( seq, DataNotificationEnum.DATA_DELETED);
							// Leaves the switch before reaching the error log below.
							break;
						}
					}
					else
					{
						// A successful parse returns at once; a missing or wrongly typed sub
						// element falls through to the error log.
						if( true == processConferenceRoomElem( room, DataNotificationEnum.DATA_CHANGED))
						{
							return;
						}
					}
				}
				
				spyError( SpyIdEnum.OMI_MSG, this, "EventConferenceRoomCnf - no ConferenceRoom elem");
								
				break;
				
			case GetFreeConferenceChannelsResp:
				// Errors on both this reply and the event below are reported as NEW_DATA.
				if( msg.getAttribVal( attribIds.errCode.name()) != null)
				{
					GenerateConfChannelsErrorNotification(DataNotificationEnum.NEW_DATA, msg);
				}
				else
				{
					// This reply always notifies listeners, even when the counts are unchanged,
					// while the event below notifies only on a difference.
					processFreeConferenceChannelsElem(msg);
					GenerateConfChannelsDataNotification(DataNotificationEnum.NEW_DATA);
				}
				break;	
			case EventFreeConferenceChannels:
				if( msg.getAttribVal( attribIds.errCode.name()) != null)
				{
					GenerateConfChannelsErrorNotification(DataNotificationEnum.NEW_DATA, msg);
				}
				else
				{
					if(processFreeConferenceChannelsElem(msg))
					{
						GenerateConfChannelsDataNotification(DataNotificationEnum.DATA_CHANGED);
					}
				}
				break;				

			default:
				break;
		}
	}

	/**
	 * Walks the sibling chain of room elements, counting those stored and tracking the highest id.
	 * It returns that id only when exactly MAX_BULK_RECORDS rooms were stored and the id is above
	 * 0. Otherwise it returns 0, which tells the caller the download is complete.
	 */
	private int processGetConferenceRoomResp( OmiMessage msg)
	{
		int nbRecordsProcessed = 0;
		int lastId = 0;
		
		// iterate over all conference room entries
		OmiMessage room = msg.getSubElement();
		while( room != null)
		{
			if( false == processConferenceRoomElem( room, DataNotificationEnum.NEW_DATA))
			{
				spyError( SpyIdEnum.OMI_MSG, this, "GetConferenceRoomResp - no ConferenceRoom elem");
			}
			else
			{
				nbRecordsProcessed++;
				lastId = Math.max( lastId, room.getAttribValInt( ConferenceRoomType.id.name()));
			}
			
			room = room.getNext();
		}

		if( nbRecordsProcessed == MAX_BULK_RECORDS)
		{
			// With exactly MAX_BULK_RECORDS rooms processed, the highest id in this reply is taken
			// as the resume point, e.g. rooms 0..19 give 19 and the next request starts at 20.
			if( lastId > 0)
			{
				return lastId;
			}
		}

		// no, we have all records
		return 0;
	}

	/**
	 * Returns false only when the element is not a room. Otherwise it looks up the slot by the id
	 * attribute, creating a record if the slot is empty, merges the attributes in, stores the
	 * record and sends one notification with dne.
	 */
	private boolean processConferenceRoomElem( OmiMessage inRoom, DataNotificationEnum dne)
	{
		int seq = -1;
		
		if( inRoom.id == OmiMessage.elemIds.room)
		{
			seq = inRoom.getAttribValInt( ConferenceRoomType.id.name());
		}
		else
			return false;

		ConferenceRoom outRoom = confRoomDb.getRecordById( seq);

		// An existing record is updated in place, so references held elsewhere see the new values.
		if( outRoom == null)
		{
			// create new conference room database record
			outRoom = new ConferenceRoom( seq);
		}
		else
		{
			// update existing conference room database record
			outRoom.commitChanges();
		}

		// Absent attributes keep the stored value, so an event carrying only some fields leaves
		// the rest as they were, and no field can be cleared to null this way.
		outRoom.name = updateStringAttrib( inRoom.getAttribVal( ConferenceRoomType.name.name()), outRoom.name);
		outRoom.conferenceId = updateStringAttrib( inRoom.getAttribVal( ConferenceRoomType.conferenceId.name()), outRoom.conferenceId);
		outRoom.sipAuthId = updateStringAttrib( inRoom.getAttribVal( ConferenceRoomType.sipAuthId.name()), outRoom.sipAuthId);
		// The sipPw attribute is stored as received, with no decoding here.
		outRoom.sipPassword = updateStringAttrib( inRoom.getAttribVal( ConferenceRoomType.sipPw.name()), outRoom.sipPassword);

		// Ports are optional; a missing attribute keeps the current value.
		Integer val = inRoom.getAttribValIntNotMandatory( ConferenceRoomType.fixedSipPort.name());
		
		if( val != null)
		{
			if( outRoom.fixedSipPort != val)
			{
				outRoom.fixedSipPort = val;
			}
		}

		val = inRoom.getAttribValIntNotMandatory( ConferenceRoomType.calculatedSipPort.name());
		
		if( val != null)
		{
			if( outRoom.calculatedSipPort != val)
			{
				outRoom.calculatedSipPort = val;
			}
		}
		
		// Storing an existing record again is still needed, because it rebuilds the index and
		// raises the database's INDEX_UPDATE notification.
		confRoomDb.addConfRoom( outRoom);
		GenerateDataNotification( seq, dne);
		return true;
		
	}	
	
	
	// returns allways the pointer to a string object, if one of the strings is not null
	private String updateStringAttrib(String newString, String oldString)
	{
		// Effectively returns newString when it is non-null and oldString otherwise; for example,
		// ("b", "a") gives "b", (null, "a") gives "a", and ("a", "a") keeps the old reference.
		String result = oldString;
		
		if( oldString != null)
		{
			if( newString != null)
			{
				if( newString.equals( oldString) == false)
					result = newString;
			}
		}
		else
		{
			if( newString != null)
				result = newString;
		}
		
		return result;
	}
	
	/***
	 * 
	 * Support for free conference channels
	 * 
	 ***/
	
    public static class FreeConferenceChannels
    {
        /**
         * Both counts start at 0 and are overwritten only when the matching attribute is present.
         */
        public int freeChannels = 0;
        public int totalChannels = 0;
        
        /**
         * Called on LINK_READY, before the counts are requested again.
         */
        private void clear()
        {
        	freeChannels = 0;
        	totalChannels = 0;
        }
    }
    
    private FreeConferenceChannels freeConferenceChannels = new FreeConferenceChannels();
    
    /**
     * Returns the live object that processFreeConferenceChannelsElem updates in place, not a copy.
     */
    public FreeConferenceChannels getFreeConferenceChannels()
    {
        return freeConferenceChannels;
    }
	
	
    /**
     * Compares each attribute that is present with the stored count and writes it when it differs,
     * returning true if either count changed. For example, a stored 3 of 10 and a message with
     * only freeChannels 2 gives 2 of 10 and returns true.
     */
    private boolean processFreeConferenceChannelsElem(OmiMessage msg) 
    {
		FreeConferenceChannels newFreeConferenceChannels = new FreeConferenceChannels();
		boolean changed = false;
		
        if (msg.getAttribVal(attribIds.freeChannels.name()) != null)
        {
            newFreeConferenceChannels.freeChannels = msg.getAttribValInt(attribIds.freeChannels.name());
            if (freeConferenceChannels.freeChannels != newFreeConferenceChannels.freeChannels)
            {
                freeConferenceChannels.freeChannels = newFreeConferenceChannels.freeChannels;
                changed = true;
            }
        }
        if (msg.getAttribVal(attribIds.totalChannels.name()) != null)
        {
            newFreeConferenceChannels.totalChannels = msg.getAttribValInt(attribIds.totalChannels.name());
            if (freeConferenceChannels.totalChannels != newFreeConferenceChannels.totalChannels)
            {
                freeConferenceChannels.totalChannels = newFreeConferenceChannels.totalChannels;
                changed = true;
            }
        }
		
        return changed;
	}

    /**
     * Carries no attributes; the answer arrives as GetFreeConferenceChannelsResp.
     */
    private void sendGetFreeConferenceChannels()
    {
        OmiMessage msg = new OmiMessage( OmiMessage.elemIds.GetFreeConferenceChannels);
        omiHandler.sendOmiMessage( msg);
    }
    
    /*** Listener for free conference channels ***/
    public static interface FreeConferenceChannelsDataNotificationInterface
    {
        void processFreeConferenceChannelsDataNotification( DataNotificationEnum dne);
        void processFreeConferenceChannelsDataErrorNotification( DataNotificationEnum dne, OmiMessage errResp);
    }

    private LinkedList<FreeConferenceChannelsDataNotificationInterface> listenerListConfChannels = new LinkedList<FreeConferenceChannelsDataNotificationInterface>();

    /**
     * Overloads the room listener registration by parameter type, so an object implementing both
     * interfaces needs a cast to choose one.
     */
    public void registerDataNotificationListener( FreeConferenceChannelsDataNotificationInterface irdl)
    {
        listenerListConfChannels.add( irdl);
    }

    public void deregisterDataNotificationListener( FreeConferenceChannelsDataNotificationInterface irdl)
    {
        listenerListConfChannels.remove( irdl);
    }
    
    /**
     * Sends DATA_DELETED on link ready, NEW_DATA after each fetched reply, and DATA_CHANGED after
     * an event that changed a count.
     */
    private void GenerateConfChannelsDataNotification( DataNotificationEnum dne)
    {
        if( listenerListConfChannels.size() == 0)
            spyOut( SpyIdEnum.OMI_MSG, this, "Generating free conference channels notification: No listener");
        for( FreeConferenceChannelsDataNotificationInterface irdl : listenerListConfChannels)
        {
            if( irdl != null)
                irdl.processFreeConferenceChannelsDataNotification( dne);
        }
    }

    /**
     * msg is the reply or event holding the errCode attribute; both callers pass NEW_DATA as dne.
     */
    private void GenerateConfChannelsErrorNotification( DataNotificationEnum dne, OmiMessage msg)
    {
        if( listenerListConfChannels.size() == 0)
            spyOut( SpyIdEnum.OMI_MSG, this, "Generating free conference channels error notification: No listener");
        for( FreeConferenceChannelsDataNotificationInterface irdl : listenerListConfChannels)
        {
            if( irdl != null)
                irdl.processFreeConferenceChannelsDataErrorNotification( dne, msg);
        }
    }
}
