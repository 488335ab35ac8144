/*
 * Keeps a local copy of a remote event log in step over OMI messages and tells registered
 * listeners about each change. On the LINK_READY management event the local table is emptied, an
 * event-log subscription is set and entries are fetched in batches of 20. Each
 * GetEventLogBufferResp stores its entries and, while a bulk fetch is running and the reply names
 * a next id, asks for the next batch. Pushed EventEventLogEntry messages add or replace single
 * entries, and a successful delete reply empties the table. Every path that stores an entry goes
 * through processEventLogElem and then addEntry.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class EventLogMonitoringHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	public static interface EventLogNotificationInterface
	{
		public void processEventLogDataNotification(int entryId, DataNotificationEnum dne);
	}

	/**
	 * Fixed-capacity table of up to 1000 entries kept contiguous from slot 0; noOfEntries counts
	 * the filled slots, so slots at and above it are null.
	 */
	public static class EventLogDatabase extends Database
	{
		public static final int MAX_EVENT_LOG_ENTRIES = 1000;
		private EventLogEntry entries[] = new EventLogEntry[MAX_EVENT_LOG_ENTRIES];
		private int noOfEntries = 0;

		public DataRecord getRecordByIdx(int idx)
		{
			DataRecord dr;

			// Positions at or above noOfEntries yield null rather than an exception.
			if (idx < 0 || idx >= noOfEntries)
				dr = null;
			else
				dr = entries[idx];

			return dr;
		}

		public EventLogEntry getRecordById(int id)
		{
			int i;

			for (i = 0; i < noOfEntries; i++)
			{
				if (entries[i].id == id)
				{
					return entries[i];
				}
			}
			return null;
		}

		public int getRecordNumber()
		{
			return noOfEntries;
		}

		/**
		 * Scans from slot 0 until the first null slot or an entry with the same id. A matching id
		 * replaces that entry in place and reports DATA_CHANGED; otherwise the entry is appended
		 * and reports NEW_DATA. If all 1000 slots hold other ids, the entry is not stored and null
		 * is returned. Example: ids 5 and 7 in slots 0 and 1; adding id 7 replaces slot 1, while
		 * adding id 9 fills slot 2 and sets noOfEntries to 3.
		 */
		public DataNotificationEnum addEntry(EventLogEntry ele)
		{
			int i = 0;

			for (;;)
			{
				if (entries[i] == null)
				{
					break;
				}
				else if (entries[i].id == ele.id)
				{
					entries[i] = ele;

					generateChangeNotification(DatabaseChangeEnum.RECORD_CHANGED);

					return DataNotificationEnum.DATA_CHANGED;
				}

				i++;
				if (i == MAX_EVENT_LOG_ENTRIES)
					return null;
			}

			noOfEntries = i + 1;
			entries[i] = ele;

			generateChangeNotification(DatabaseChangeEnum.RECORD_ADDED);

			return DataNotificationEnum.NEW_DATA;
		}

		/**
		 * Nulling only the slots below noOfEntries reaches every stored entry because entries are
		 * contiguous; database listeners then see an INDEX_UPDATE.
		 */
		public void clearAll()
		{
			int i;

			for (i = 0; i < noOfEntries; i++)
			{
				entries[i] = null;
			}
			noOfEntries = 0;

			generateChangeNotification(DatabaseChangeEnum.INDEX_UPDATE);
		}

		public String[] getFieldNames()
		{
			return EventLogEntry.getFieldNames();
		}
	}

	/**
	 * One event log row; getField maps the IDX_ constants 0 to 5 onto its fields for table
	 * display.
	 */
	public static class EventLogEntry extends DataRecord
	{
		public static final int IDX_ID = 0;
		public static final int IDX_TIME = 1;
		public static final int IDX_LEVEL = 2;
		public static final int IDX_NAME = 3;
		public static final int IDX_COUNT = 4;
		public static final int IDX_MESSAGE = 5;
		public static final int NUMBER_OF_FIELDS = 6;

		/**
		 * Static and shared: the same array is returned here and by
		 * EventLogDatabase.getFieldNames, so a change through setTableHeaderText affects every
		 * header that uses it.
		 */
		private static String[] fieldNames = { "id", "time", "level", "subsystem", "count", "message" };

		public static void setTableHeaderText(int idx, String text)
		{
			if (idx >= 0 && idx < fieldNames.length)
			{
				fieldNames[idx] = text;
			}
		}

		public static String[] getFieldNames()
		{
			return fieldNames;
		}

		public int id = 0;
		public String time = null;
		public OmiMessage.EventLogEntryLevelType level = OmiMessage.EventLogEntryLevelType.Event;
		public String name = null;
		public int count = 0;
		public String message = null;

		public Object getField(int idx)
		{
			switch (idx)
			{
			case 0:
				return id;
			case 1:
				return time;
			case 2:
				return level;
			case 3:
				return name;
			case 4:
				return count;
			case 5:
				if (message == null)
					return null;
				// Shows only the text after the first colon; with no colon indexOf gives -1, so
				// the whole message is returned, e.g. "Disk:full" shows "full".
				return message.substring(message.indexOf(':') + 1);
			default:
				return null;
			}
		}

		/**
		 * Field-by-field copy; the strings and the enum value are immutable, so sharing them
		 * between the copies is enough.
		 */
		public EventLogEntry clone()
		{
			EventLogEntry el = new EventLogEntry();
			el.id = id;
			el.time = time;
			el.level = level;
			el.name = name;
			el.count = count;
			el.message = message;

			return el;
		}

		public String toString()
		{
			return name;
		}
	}

	private static final int MAX_BULK_RECORDS = 20;
	public static final int INVALID_ID = -1;

	private OmiManagement om = null;
	private OmiHandler omiHandler = null;
	/**
	 * Set by a request for more than one record and cleared once a reply gives no next id; while
	 * set, each GetEventLogBufferResp triggers the next request.
	 */
	private boolean getBulkInProgress = false;
	private EventLogDatabase eventLogDb = new EventLogDatabase();

	private LinkedList<EventLogNotificationInterface> listenerList = new LinkedList<EventLogNotificationInterface>();

	/**
	 * The OmiHandler is read once here, so every later request goes out through that handler.
	 */
	public EventLogMonitoringHandler(OmiManagement omi)
	{
		omiHandler = omi.getOmiHandler();
		om = omi;
		om.registerManagementEventListener(this);
		OmiMessage.elemIds.GetEventLogBufferResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.DeleteEventLogBufferResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventEventLogEntry.registerDataNotificationListener(this);
	}

	public void registerDataNotificationListener(EventLogNotificationInterface ci)
	{
		listenerList.add(ci);
	}

	public void deregisterDataNotificationListener(EventLogNotificationInterface ci)
	{
		listenerList.remove(ci);
	}

	/**
	 * Null entries in the listener list are skipped; with no listeners only a trace line is
	 * written.
	 */
	private void GenerateDataNotification(int id, DataNotificationEnum dne)
	{
		if (listenerList.size() == 0)
		{
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating event log notification: No listener");
		}
		for (EventLogNotificationInterface ci : listenerList)
		{
			if (ci != null)
			{
				ci.processEventLogDataNotification(id, dne);
			}
		}
	}

	public Database getDb()
	{
		return eventLogDb;
	}

	public EventLogEntry getEventLogEntryById(int id)
	{
		return eventLogDb.getRecordById(id);
	}

	public EventLogEntry getEventLogEntryByTableIdx(int idx)
	{
		return (EventLogEntry) eventLogDb.getRecordByIdx(idx);
	}

	/**
	 * A single-record request does not start bulk mode, nor does it end a bulk fetch that is
	 * already running.
	 */
	public void sendGetEventLogBufferBulk(int id, int maxRecords)
	{
		OmiMessage omi = new OmiMessage(OmiMessage.elemIds.GetEventLogBuffer);
		omi.addAttrib(OmiMessage.attribIds.id.name(), id);
		omi.addAttrib(OmiMessage.attribIds.maxRecords.name(), maxRecords);
		omiHandler.sendOmiMessage(omi);

		if (maxRecords > 1)
		{
			getBulkInProgress = true;
		}
	}

	public void sendDeleteEventLogBuffer()
	{
		OmiMessage omi = new OmiMessage(OmiMessage.elemIds.DeleteEventLogBuffer);
		omiHandler.sendOmiMessage(omi);
	}

	public void processManagementEvent(OmiManagementEventEnum ofe)
	{
		if (ofe == OmiManagementEventEnum.LINK_READY)
		{
			// Clearing first means the table is rebuilt from id 0 after each link-ready event; the
			// follow-up batches are driven from processOmiMessage.
			eventLogDb.clearAll();

			// set subscription for events
			OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.EventLog, null, null);

			sendGetEventLogBufferBulk(0, MAX_BULK_RECORDS);
		}
	}

	public void processOmiMessage(OmiMessage omi)
	{
		switch (omi.id)
		{
		case GetEventLogBufferResp:
		{
			int nextId = processGetEventLogBufferResp(omi);

			if (getBulkInProgress)
			{
				// nextId is 0 both at end of log and when the reply carried an error code, so
				// either ends the bulk fetch. Example: a reply without eof and with id 20 sends a
				// request for 20 records starting at id 20.
				if (nextId > 0)
				{
					sendGetEventLogBufferBulk(nextId, MAX_BULK_RECORDS);
				}
				else
				{
					getBulkInProgress = false;
				}
			}
		}
			break;
		case DeleteEventLogBufferResp:
			processDeleteEventLogBufferResp(omi);
			break;
		case EventEventLogEntry:
			if (!processEventEventLogEntry(omi))
			{
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "EventEventLogEntry invalid");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first sub-element is read as the entry; a message without one is reported as
	 * invalid.
	 */
	private boolean processEventEventLogEntry(OmiMessage omi)
	{
		OmiMessage e = omi.getSubElement();

		if (e != null)
		{
			return processEventLogElem(e);
		}
		return false;
	}

	/**
	 * Returns the id to continue from, or 0 when the reply had an errCode or set eof. Every
	 * sub-element is offered to processEventLogElem; elements that are not entries are only
	 * logged.
	 */
	private int processGetEventLogBufferResp(OmiMessage omi)
	{
		String tmp = omi.getAttribVal(OmiMessage.attribIds.errCode.name());
		int nextId = 0;
		if (tmp == null)
		{
			OmiMessage p = omi.getSubElement();

			while (p != null)
			{
				if (!processEventLogElem(p))
				{
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "GetEventLogBufferResp no elem");
				}
				p = p.getNext();
			}

			if (!omi.getAttribValBool(OmiMessage.attribIds.eof.name()))
			{
				nextId = omi.getAttribValInt(OmiMessage.attribIds.id.name());
			}
		}

		return nextId;
	}

	/**
	 * On success listeners get one DATA_DELETED_ALL with INVALID_ID instead of one notification
	 * per entry.
	 */
	private void processDeleteEventLogBufferResp(OmiMessage omi)
	{
		String tmp = omi.getAttribVal(OmiMessage.attribIds.errCode.name());
		if (tmp != null)
		{
			UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, "DeleteEventLogBufferResp delivers error");
		}
		else
		{
			eventLogDb.clearAll();
			GenerateDataNotification(INVALID_ID, DataNotificationEnum.DATA_DELETED_ALL);
		}
	}

	/**
	 * Builds an entry only from elements with id e; any other element returns false. Absent
	 * attributes keep the entry defaults, so an element without an id is stored as id 0. valueOf
	 * throws IllegalArgumentException for a level name not in EventLogEntryLevelType.
	 */
	private boolean processEventLogElem(OmiMessage oe)
	{
		boolean success = false;

		if (oe.id == OmiMessage.elemIds.e)
		{
			EventLogEntry entry = new EventLogEntry();

			String tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.id.name());
			if (tmp != null)
			{
				entry.id = oe.getAttribValInt(OmiMessage.EventLogEntryType.id.name());
			}
			tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.time.name());
			if (tmp != null)
			{
				entry.time = tmp;
			}
			tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.level.name());
			if (tmp != null)
			{
				entry.level = OmiMessage.EventLogEntryLevelType.valueOf(tmp);
			}
			tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.name.name());
			if (tmp != null)
			{
				entry.name = tmp;
			}
			tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.count.name());
			if (tmp != null)
			{
				entry.count = oe.getAttribValInt(OmiMessage.EventLogEntryType.count.name());
			}
			tmp = oe.getAttribVal(OmiMessage.EventLogEntryType.msg.name());
			if (tmp != null)
			{
				entry.message = tmp;
			}

			// check if a data change notification must be send to all enabled receivers
			DataNotificationEnum dne = eventLogDb.addEntry(entry);
			// null means the table was full and the entry was dropped, so listeners are not told.
			if (dne != null)
			{
				GenerateDataNotification(entry.id, dne);
			}

			success = true;
		}

		return success;
	}

}
