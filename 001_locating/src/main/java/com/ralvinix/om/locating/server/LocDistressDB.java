/*
 * Stores distress events and their state history in the DISTRESS_EVENT and DISTRESS_EVENT_STATE
 * tables, and keeps listeners, a sound timer and per-event timeout timers in step with them. The
 * constructor creates or extends the tables and seeds in-memory id counters from the highest
 * stored ids, so every insert supplies its own primary key. A new event gets a state row numbered
 * 0 and an operator timeout timer. Each later change, made through eventStateChange,
 * setNewAlarmCallState or the timeout path, appends a row numbered one higher and moves the
 * event's lastEventState to it. Queries find an event's current state by joining on lastEventState
 * = stateNumber, and listeners in a static list shared by all instances are told of new and
 * changed events.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.CameraInfo;
import com.ralvinix.om.locating.client.beans.DistressEventInfo;
import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.server.config.MessageDefaultTextConfig;
import com.ralvinix.omilib.MessagingHandler;
import com.ralvinix.omilib.OmiMessage;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class LocDistressDB {

	/**
	 * Single JDBC connection; every statement this class runs is created from it.
	 */
	private final Connection con;

	private final Logger logger = Logger.getLogger(LocDistressDB.class
			.getName());
	/**
	 * Selects the current state row of the event whose id is bound to the parameter, joined with
	 * its handset, newest state time first; prepared once in the constructor.
	 */
	private PreparedStatement selectDistressEvent;
	/**
	 * Selects events whose current state row has an event state equal to the bound value or to the
	 * listed constants, joined with their handset; prepared once in the constructor.
	 */
	private PreparedStatement selectDistressEventWithState;
	private MessagingHandler msgHandler;
	/**
	 * One entry per event whose operator timeout is still pending; stopDistressOperatorTimeout
	 * cancels and removes the matching entry.
	 */
	private final ArrayList<DistressTimer> timerList;
	/**
	 * Static, so each new LocDistressDB replaces the instance the previous one created;
	 * setNewDistressEvent registers every new event id with it.
	 */
	private static DistressSoundTimer distressSoundTimer = null;
	/**
	 * Formats start and reach times for listener snapshots and timeout messages: short date,
	 * medium time, in the default locale.
	 */
	DateFormat formatter =
			DateFormat
					.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
							Locale.getDefault());

	/**
	 * State codes stored in DISTRESS_EVENT_STATE.eventState. The values are distinct bits, and
	 * declaration order is not value order: CLOSE is 0x08 and ESCALATED is 0x10.
	 */
	public enum DistressState {

		OPEN(0x01), ASSIGEND(0x02), FORWARD(0x04), ESCALATED(0x10), CLOSE(0x08);

		private Integer wert;

		private DistressState(int wert) {
			this.wert = wert;
		}

		/**
		 * Gives the code in decimal for string-built SQL, e.g. OPEN gives "1" and ESCALATED gives
		 * "16".
		 */
		public String getNumberString() {
			return wert.toString();
		}
	}

	// Listener for new and changed distress events
	public interface DistressEventListener {
		/**
		 * Called only after a new event and its first state row are both stored; no data is
		 * passed, so the receiver has to query for it.
		 */
		void newDistressEvent();

		/**
		 * Receives a snapshot of one event after a state change, an assignment by alarm call, or a
		 * sound timeout while the event is still OPEN or ESCALATED.
		 */
		void updateDistressEvent(DistressEventInfo info);
	}

	/**
	 * Shared by all instances; each notifying method walks it in insertion order and skips null
	 * entries.
	 */
	private static LinkedList<DistressEventListener> listenerList =
			new LinkedList<DistressEventListener>();
	/**
	 * Next primary key for DISTRESS_EVENT, handed out with getAndIncrement so two callers in this
	 * process never get the same value.
	 */
	private AtomicInteger nextDistressEventId;
	/**
	 * Next primary key for DISTRESS_EVENT_STATE; it is shared by every method that appends a state
	 * row.
	 */
	private AtomicInteger nextEventStateId;

	/**
	 * Skips a listener that is already registered (by equals), so registering twice does not cause
	 * duplicate callbacks.
	 */
	public static void addDistressEventListener(DistressEventListener l) {
		if (!listenerList.contains(l))
			listenerList.add(l);
	}

	/**
	 * Removes the first equal entry; a listener that was never added is ignored.
	 */
	public static void removeDistressEventListener(DistressEventListener l) {
		listenerList.remove(l);
	}

	/**
	 * Sets up the schema and both id counters. DISTRESS_EVENT has a foreign key on HANDSET_DATA,
	 * so that table must already exist when this runs.
	 */
	public LocDistressDB(Connection connection) {
		con = connection;
		Statement stmt = null;
		timerList = new ArrayList<DistressTimer>();

		// Created before any SQL, so the sound timer exists even if the schema setup below fails.
		distressSoundTimer = new DistressSoundTimer(this);

		// These stay 0 when a table is created new, which makes the first id 1.
		int maxDistressEventId = 0;
		int maxEventStateId = 0;

		try {
			stmt = con.createStatement();
		} catch (SQLException e1) {
			logger.fatal("Problem with create LocDistressDB: "
					+ e1.getLocalizedMessage());
		}

		try {

			// DISTRESS_EVENT
			if (!tableExist("DISTRESS_EVENT")) {

				// idDistressEvent is an identity column, but the only insert into this table, in
				// setNewDistressEvent, always supplies its value from nextDistressEventId.
				stmt.execute("CREATE  TABLE DISTRESS_EVENT ("
						+ "idDistressEvent identity  NOT NULL ,"
						+ "ommDistressId INT  DEFAULT '-1',"
						+ "eventType INT ,"
						+ "eventInfo VARCHAR(25) ,"
						+ "startTime DATETIME DEFAULT NOW NOT NULL ,"
						+ "lastEventState INT DEFAULT '0',"
						+ "fk_idHandsets INT  ,"
						+ "handsetUser VARCHAR(255),"
						+ "handsetNumber VARCHAR(25),"
						+ "RFPId INT,"
						+ "BTDId INT,"
						+ "positionX INT NULL,"
						+ "positionY INT NULL,"
						+ "positionZ INT NULL,"
						+ "positionString VARCHAR(45),"
						+ "RFPADDRESS VARCHAR(12), "
						+ "CONSTRAINT fk_idHandsets "
						+ " FOREIGN KEY ( fk_idHandsets )"
						+ " REFERENCES HANDSET_DATA ( idHandsetData )"
						+ "ON DELETE SET NULL   ON UPDATE NO ACTION" + ")");
			} else {
				// For an existing table, the highest id is read so new ids continue after it, e.g.
				// a stored maximum of 41 makes the next event 42.
				ResultSet rs =
						stmt.executeQuery("select max(idDistressEvent) from DISTRESS_EVENT");

				if (rs.next()) {
					maxDistressEventId = rs.getInt(1);
				}

				// add col eventInfo
				if (!LocHSQLDB.columnExist("DISTRESS_EVENT", "eventInfo")) {
					logger.debug("New column eventInfo in table: DISTRESS_EVENT added.");
					// Older tables lack this column, but setNewDistressEvent writes it, so it is
					// added in place.
					stmt.execute("ALTER TABLE DISTRESS_EVENT ADD eventInfo VARCHAR(25)");
				}
				// add col BTDId
				if (!LocHSQLDB.columnExist("DISTRESS_EVENT", "BTDId")) {
					logger.debug("New column BTDId in table: DISTRESS_EVENT added.");
					// Older tables lack this column too, and both setNewDistressEvent and the
					// readers use BTDId.
					stmt.execute("ALTER TABLE DISTRESS_EVENT ADD BTDId INT");
				}

			}

			// DISTRESS_EVENT_STATE
			if (!tableExist("DISTRESS_EVENT_STATE")) {

				// stateNumber counts the states of one event from 0 upward, and the event's
				// lastEventState names the current one. Deleting an event deletes its states
				// through the cascade.
				stmt.execute("CREATE  TABLE DISTRESS_EVENT_STATE ("
						+ "idEventState identity NOT NULL ,"
						+ "stateNumber  INT, "
						+ "eventReachTime DATETIME DEFAULT NOW NOT NULL ,"
						+ "eventState INT NULL ,"
						+ "operator VARCHAR(45)  DEFAULT NULL,"
						+ "recipent VARCHAR(45) DEFAULT  NULL,"
						+ "comment VARCHAR(45) DEFAULT  NULL,"
						+ "fk_idDistressEvent  INT NOT NULL ,"
						+ "CONSTRAINT fk_idDistressEvent FOREIGN KEY (fk_idDistressEvent ) REFERENCES DISTRESS_EVENT"
						+ " ( idDistressEvent ) ON DELETE CASCADE ON UPDATE CASCADE"
						+ ")");

			} else {
				// The state counter is seeded the same way, from the highest stored idEventState.
				ResultSet rs =
						stmt.executeQuery("select max(idEventState) from DISTRESS_EVENT_STATE");

				if (rs.next()) {
					maxEventStateId = rs.getInt(1);
				}
			}

			selectDistressEventWithState =
					con.prepareStatement("SELECT "
							+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*, HANDSET_DATA.*  "
							+ "from DISTRESS_EVENT_STATE "
							+ "JOIN  DISTRESS_EVENT "
							+ "on "
							+ " (DISTRESS_EVENT.IDDISTRESSEVENT = DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
							+ "DISTRESS_EVENT.LASTEVENTSTATE = DISTRESS_EVENT_STATE.STATENUMBER AND "
							+ "DISTRESS_EVENT_STATE.EVENTSTATE IN ( ?,1,2,3 ))"
							+ "JOIN HANDSET_DATA on HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets "
							+ "ORDER BY EVENTREACHTIME DESC ");
			selectDistressEvent =
					con.prepareStatement("SELECT "
							+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*, HANDSET_DATA.*  "
							+ "from DISTRESS_EVENT_STATE "
							+ "JOIN  DISTRESS_EVENT "
							+ "on "
							+ " (? = DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
							+ "DISTRESS_EVENT.LASTEVENTSTATE = DISTRESS_EVENT_STATE.STATENUMBER) "
							+ "JOIN HANDSET_DATA on HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets "
							+ "ORDER BY EVENTREACHTIME DESC ");

		} catch (SQLException e) {
			logger.error("Caught SQLException = " + e.getMessage());
			e.printStackTrace();
		}

		// The counters start at the maximum plus one; if the SQL above threw, the maxima are still
		// 0 and both start at 1.
		nextDistressEventId = new AtomicInteger(maxDistressEventId + 1);
		nextEventStateId = new AtomicInteger(maxEventStateId + 1);

	}

	/**
	 * Returns true only when the metadata lists a table whose name matches tableName as a whole.
	 * String.matches treats tableName as a regex, so callers pass the stored case, which is upper
	 * case for unquoted HSQLDB names.
	 */
	protected boolean tableExist(String tableName) throws SQLException {
		// HSQLDB specific implementation
		if (con == null) {
			logger.error("Problem get DB connection!");
			return false;
		} else {
			DatabaseMetaData md = con.getMetaData();
			ResultSet rs =
					md.getTables(null, null, tableName, new String[] { "TABLE" });
			while (rs.next()) {
				if (rs.getString("TABLE_NAME").matches(tableName)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Store a new distress event for the handset and start its operator timer.
	 * 
	 * @param ppn
	 * @param trigger
	 * @param content
	 * @param alarmId
	 * @return id of the new distress event
	 */
	public long setNewDistressEvent(int ppn, String trigger, String content,
			int alarmId) {
		ResultSet rs = null;
		// The id is taken before any SQL, so it is consumed and returned even when the inserts
		// fail.
		long newId = nextDistressEventId.getAndIncrement();
		int idHandset = 2;
		boolean isOnBT = false;
		Integer btdId = -1;
		String handsetUser = "";
		String handsetNumber = "";
		String rfpAddress = "";
		String whereString = "";
		String eventInfo = "";
		String insertString = "";

		try {
			// Serialises the lookup, both inserts and the timer setup with the other synchronized
			// blocks on this instance.
			synchronized (this) {
				Statement stmt = con.createStatement();
				// Loads the handset by ppID together with its last location row and its last BT
				// location row; the left joins keep the handset when either location is missing.
				rs =
						stmt.executeQuery("SELECT * "
								+ "FROM  HANDSET_DATA "
								+ "LEFT JOIN HANDSET_LOCATION_DATA "
								+ "ON HANDSET_DATA.lastLocationData = HANDSET_LOCATION_DATA.idHandsetLocationData "
								+ "LEFT JOIN BT_LOCATION_DATA "
								+ "ON HANDSET_DATA.lastBTLocationData = BT_LOCATION_DATA.idBTLocationData "
								+ "WHERE ppID = '" + ppn + "' ");

				// Every field of this row is read before the same Statement runs the inserts,
				// since executing again on a Statement closes its open result set.
				boolean handsetFound = rs.next();
				if (handsetFound) {
					// A BT node id of 0 or more means the handset is placed by BT; a null or
					// negative id is normalised to -1.
					btdId = (Integer) rs.getObject("btdId");
					if (btdId != null && btdId > -1) {
						isOnBT = true;
					} else {
						btdId = -1;
					}
					idHandset = (Integer) rs.getObject("IDHANDSETDATA");

					int ppid = (Integer) rs.getObject("PPID");
					handsetUser = (String) rs.getObject("USERNAME");
					handsetNumber = (String) rs.getObject("phoneNumber");
					logger.debug("setNewDistressEvent: " + ppid + " Trigger: "
							+ trigger + " IDHANDSETDATA: " + idHandset + " "
							+ rs.getObject("USERNAME"));
				}

				logger.debug("setNewDistressEvent IDHANDSETDATA: " + idHandset);

				Integer rfpId;
				// When no handset matched, rs has no current row, so handsetFound is checked
				// before rfpId is read; the RFP id then stays -1.
				if (handsetFound && rs.getObject("rfpId") != null) {
					rfpId = (Integer) rs.getObject("rfpId");
					rfpAddress = LocRfpDataHandler.getRFPAddr(rfpId);
				} else {
					rfpId = -1;
				}

				// A BT position takes priority over an RFP position; with neither, the position
				// text is "unknown".
				if (isOnBT) {
					whereString = LocBTDataHandler.getPosition(btdId);
				} else {
					whereString =
							(rfpId < 0) ? new String("unknown")
									: LocRfpDataHandler.getPosition(rfpId);
				}

				int event_type;
				// Trigger names compare case-insensitively. Any other trigger is stored as type
				// 0x04 with the content as info, or with the trigger name when content is null,
				// e.g. trigger "FIRE" with null content gives eventInfo "FIRE".
				if (trigger.compareToIgnoreCase("MANDOWN") == 0) {
					event_type = 0x02;// MANDOWN;
				} else if (trigger.compareToIgnoreCase("SOS") == 0) {
					event_type = 0x01;// SOS;
				} else {
					event_type = 0x04;
					eventInfo = (content == null) ? trigger : content;
				}

				// create string, "'" escaped
				insertString = "INSERT INTO DISTRESS_EVENT "
						+ "(idDistressEvent, eventType,eventInfo,"
						+ "ommDistressId,fk_idHandsets,handsetUser,"
						+ "handsetNumber,RFPId,BTDId,positionString,RFPADDRESS)"
						+ "VALUES ("
						+ newId
						+ ", "
						+ event_type
						+ ", '"
						+ StringUtils.replace(eventInfo, "'", "''")
						+ "','"
						+ alarmId
						+ "',"
						+ (handsetFound ? "'" + idHandset + "'" : "NULL") // no handset row, no link to it
						+ ",'"
						+ StringUtils.replace(handsetUser, "'", "''")
						+ "','"
						+ handsetNumber
						+ "','"
						+ rfpId
						+ "','"
						+ btdId
						+ "','"
						+ StringUtils.replace(whereString, "'", "''")
						+ "','"
						+ rfpAddress + "')";

				logger.debug("setNewDistressEvent() insertString escaped= "
						+ insertString);

				// Single quotes in free text are doubled so the text stays inside its SQL literal,
				// e.g. it's becomes it''s. alarmId is stored as ommDistressId, which
				// setNewAlarmCallState later matches.
				stmt.execute(insertString);

				// The first state row has stateNumber 0 and state OPEN. This matches the column
				// default lastEventState 0, so the current-state joins find it at once.
				stmt.executeUpdate("INSERT INTO DISTRESS_EVENT_STATE "
						+ "(idEventState, fk_idDistressEvent,"
						+ "stateNumber,eventState)"
						+ "VALUES (" + nextEventStateId.getAndIncrement()
						+ ", '" + newId + "','0','"
						+ DistressState.OPEN.getNumberString() + "')");

				// notify anyone who is interested
				if (listenerList.size() > 0) {
					// Listeners are told only after both rows are stored, so a listener that
					// queries at once sees the new event.
					for (Iterator<DistressEventListener> i =
							listenerList.iterator(); i.hasNext();) {
						DistressEventListener evIf = i.next();
						if (evIf != null) {
							evIf.newDistressEvent();
						}
					}
				}

				// register
				distressSoundTimer.add((int) newId);

				// start internal timer
				DistressTimer dt = new DistressTimer();
				// Each event gets its own java.util.Timer, and with it its own thread, running a
				// DistressTimeoutTimer that is given this instance and the id. The delay comes
				// from getDEOperatorTimeoutConf.
				dt.task = new DistressTimeoutTimer(this, newId);
				dt.timer = new Timer();
				MessageDefaultTextConfig config = new MessageDefaultTextConfig();
				dt.timer.schedule(dt.task, config.getDEOperatorTimeoutConf() );
				// The timer is kept in timerList so stopDistressOperatorTimeout can cancel it once
				// the event is handled.
				timerList.add(dt);
			}
		} catch (SQLException e) {
			logger.error("setNewDistressEvent() caught SQLException: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return newId;
	}

	/**
	 * 
	 * @param params
	 * @return true if the new state was stored
	 */
	public boolean eventStateChange(DistressEventSetParams params) {
		ResultSet rs_distress_event = null;
		boolean ret = false;
		try {
			Statement stmt = con.createStatement();

			synchronized (this) {
				// Reads the event's current state row, the one whose stateNumber equals
				// lastEventState. The left join keeps events whose handset link is null.
				rs_distress_event =
						stmt.executeQuery("SELECT "
								+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*, HANDSET_DATA.*  "
								+ "from DISTRESS_EVENT_STATE "
								+ "JOIN  DISTRESS_EVENT "
								+ "on  (DISTRESS_EVENT.IDDISTRESSEVENT = '"
								+ params.getId()
								+ "' AND "
								+ "DISTRESS_EVENT.LASTEVENTSTATE = DISTRESS_EVENT_STATE.STATENUMBER)"
								+ "LEFT OUTER JOIN HANDSET_DATA on (HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets ) "
								+ "ORDER BY EVENTREACHTIME DESC ");
			}
			// For an unknown id nothing is stored and false is returned.
			if (rs_distress_event.next()) {

				// Next state number, e.g. current state 2 gives 3; the same value is later written
				// to lastEventState.
				int newDistressEventStateID =
						rs_distress_event.getInt("STATENUMBER") + 1;

				int insert_ret;
				synchronized (this) {
					// Stores the assignee, recipient, comment and state from params, with single
					// quotes doubled; executeUpdate returns the row count, which is expected to be
					// 1.
					insert_ret =
							stmt.executeUpdate("INSERT INTO DISTRESS_EVENT_STATE "
									+ "(idEventState, fk_idDistressEvent,stateNumber,operator,recipent,comment,eventState)"
									+ "VALUES ("
									+ nextEventStateId.getAndIncrement()
									+ ", '"
									+ params.getId()
									+ "',"
									+ newDistressEventStateID
									+ ",'"
									+ StringUtils.replace(
											params.getAsignee(), "'", "''")
									+ "','"
									+ StringUtils.replace(
											params.getRecipient(), "'", "''")
									+ "','"
									+ StringUtils.replace(
											params.getComment(), "'", "''") + "','"
									+ params.getState() + "')");

				}

				if (insert_ret != 1) {
					logger.fatal("Problem with insert distressEventState: ");
				} else {
					// notify anyone who is interested
					if (listenerList.size() > 0) {
						for (Iterator<DistressEventListener> i =
								listenerList.iterator(); i.hasNext();) {
							DistressEventListener evIf = i.next();
							if (evIf != null) {
								// get pos
								int rfpId =
										rs_distress_event.getInt("RFPID");
								// The position text here comes from the RFP id only; btdId is
								// passed on to the info unchanged.
								int btdId =
										rs_distress_event.getInt("BTDID");
								String whereString =
										(rfpId < 0) ? new String("unknown")
												: LocRfpDataHandler
														.getPosition(rfpId);

								// createDistress Event info
								DistressEventInfo info =
										new DistressEventInfo(
												params.getId(),
												params.getAsignee(),
												whereString,
												formatter
														.format((Date) rs_distress_event
																.getObject("startTime")),
												rs_distress_event
														.getInt("eventType"),
												rs_distress_event
														.getString("eventInfo"),
												rs_distress_event
														.getString("handsetUser"), // sender
												rs_distress_event
														.getString("handsetNumber"),
												params.getRecipient(),
												params.getState(),
												rs_distress_event
														.getString("RFPADDRESS"),
												btdId);
								evIf.updateDistressEvent(info);
							}
						}
					}

					// Any successful state change ends the operator timeout for this event,
					// whatever the new state is.
					ret = true;

					// stop operator timeout timer
					stopDistressOperatorTimeout(params.getId());
				}
				// update last state
				synchronized (this) {
					// Moves the event's pointer to the new row so the current-state joins pick it
					// up; a row count other than 1 turns the result to false.
					if (stmt.executeUpdate("UPDATE DISTRESS_EVENT set lastEventState='"
							+ newDistressEventStateID
							+ "' where idDistressEvent='"
							+ params.getId()
							+ "'") != 1) {
						ret = false;
						logger.fatal("Problem with insert distressEventState: "
								+ stmt.getWarnings());
					}
				}
			} else {
				logger.fatal("Problem with found DE:" + params.getId()
						+ " for change distressEventState " + rs_distress_event
								.getWarnings());
			}

		} catch (SQLException e) {
			logger.error("eventStateChange() caught SQLException: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}

	// stop the currently running timer
	private void stopDistressOperatorTimeout(
			int distressID) {

		// Linear search for the first timer whose task carries this id. cancel stops future runs,
		// purge drops cancelled tasks, and the entry is then removed; an id without a pending
		// timer is ignored.
		for (int n = 0; n < timerList.size(); n++) {
			DistressTimer dt = timerList.get(n);

			if (dt.task.getDistressId() == distressID) {
				dt.timer.cancel();
				dt.timer.purge();

				logger.debug("Stop distress timer for id: " + distressID);
				timerList.remove(n);
				break;
			}

		}

	}

	/**
	 * 
	 * @return distress events in the given states
	 */
	public LocDistressEventList getStateList(String user,
			ArrayList<String> dbStateList, String sort, String direction) {

		ResultSet rs = null;
		ResultSet rs_video = null;

		LocDistressEventData emergData = null;
		LocDistressEventList emergDataList = new LocDistressEventList();

		int rfpId = -1;
		Integer btdid = -1;
		String searchDistressEventQuery = null;
		String sortColumn = null;
		String newPosition = null;

		try {

			// One placeholder per requested state, e.g. three states give "?,?,?"; the values are
			// bound later in the same order.
			String states = "";
			// build placeholders e.g. '?,?,?,...'
			for (int i = 0; i < dbStateList.size(); i++) {
				if (i > 0)
					states += ",";

				states += "?";
			}

			// select query get concatenated string from UI to filter state of
			// DE
			if (user.matches("all")) {
				// The user "all" (String.matches, so the whole string must be "all") sees every
				// event in the requested states. The handset is joined by id, or by phone number
				// when the event has no handset id.
				searchDistressEventQuery =
						"SELECT " + " DISTRESS_EVENT_STATE.*, "
								+ "DISTRESS_EVENT.*, HANDSET_DATA.*  "
								+ "from DISTRESS_EVENT_STATE " + "JOIN "
								+ " DISTRESS_EVENT " + "on "
								+ " (DISTRESS_EVENT.IDDISTRESSEVENT = "
								+ "DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
								+ "DISTRESS_EVENT.LASTEVENTSTATE = "
								+ "DISTRESS_EVENT_STATE.STATENUMBER AND "
								+ "DISTRESS_EVENT_STATE.EVENTSTATE " + "IN ( "
								+ states + " )) "
								+ "LEFT OUTER JOIN HANDSET_DATA "
								+ "on (HANDSET_DATA.idHandsetData = "
								+ "DISTRESS_EVENT.fk_idHandsets "
								+ "AND  DISTRESS_EVENT.fk_idHandsets != '0') "
								+ " OR "
								+ "(DISTRESS_EVENT.handsetNumber = HANDSET_DATA.phoneNumber "
								+ " AND  DISTRESS_EVENT.fk_idHandsets IS  NULL )";
			} else {
				// Other users see events whose current state row has no operator or an empty one,
				// or names them as operator or recipient; both ? here are bound to user.
				searchDistressEventQuery =
						"SELECT "
								+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*, HANDSET_DATA.*  from DISTRESS_EVENT_STATE "
								+ "JOIN "
								+ " DISTRESS_EVENT "
								+ "on "
								+ " (DISTRESS_EVENT.IDDISTRESSEVENT = DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
								+ "DISTRESS_EVENT.LASTEVENTSTATE = DISTRESS_EVENT_STATE.STATENUMBER AND "
								+ "DISTRESS_EVENT_STATE.EVENTSTATE " + "IN ( "
								+ states + " )) "
								+ "LEFT OUTER JOIN HANDSET_DATA "
								+ "on (HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets "
								+ "AND  DISTRESS_EVENT.fk_idHandsets != '0') "
								+ " OR "
								+ "(DISTRESS_EVENT.handsetNumber = HANDSET_DATA.phoneNumber AND "
								+ " DISTRESS_EVENT.fk_idHandsets IS  NULL)"
								+ "WHERE (DISTRESS_EVENT_STATE.OPERATOR IS NULL OR "
								+ "DISTRESS_EVENT_STATE.OPERATOR=?"
								+ " OR "
								+ "DISTRESS_EVENT_STATE.recipent=?"
								+ " OR "
								+ "DISTRESS_EVENT_STATE.OPERATOR ='') ";
			}

			if (sort != null) {
				// The UI field name is mapped to a database column name through Util.
				sortColumn = Util.mapDistressEventListFieldnameToDBColumn(sort);
			}

			// ORDER BY is added only when both a sort column and a direction are given; otherwise
			// the row order is left to the database.
			if (sortColumn != null && direction != null) {
				// A column found in none of the three joined tables falls back to EVENTREACHTIME,
				// so only existing column names reach the query text.
				if (!LocHSQLDB.columnExist("DISTRESS_EVENT", sortColumn)
						&& !LocHSQLDB.columnExist("DISTRESS_EVENT_STATE",
								sortColumn)
						&& !LocHSQLDB.columnExist("HANDSET_DATA", sortColumn)) {
					logger.debug("getStateList sort: " + sortColumn
							+ " unknown use: EVENTREACHTIME");
					sortColumn = "EVENTREACHTIME";
				}

				// only a plain sort direction goes into the query
				String sortDirection =
						"DESC".equalsIgnoreCase(direction) ? "DESC" : "ASC";
				// e.g. direction "desc" becomes DESC, and "up" becomes ASC.
				searchDistressEventQuery +=
						" ORDER BY " + sortColumn + " " + sortDirection + " ";
			}

			PreparedStatement searchStmt =
					con.prepareStatement(searchDistressEventQuery);
			// Binding follows the order of the query text: all states first, then user for
			// OPERATOR and again for recipent.
			int paramIndex = 1;
			for (int i = 0; i < dbStateList.size(); i++) {
				searchStmt.setString(paramIndex++, dbStateList.get(i));
			}
			if (!user.matches("all")) {
				searchStmt.setString(paramIndex++, user);
				searchStmt.setString(paramIndex++, user);
			}

			// A separate Statement runs the per-row camera query, so executing it does not close
			// rs, which belongs to searchStmt.
			Statement stmt = con.createStatement();

			rs = searchStmt.executeQuery();

			while (rs.next()) {
				// store stuff
				emergData = new LocDistressEventData();
				emergData.distressId = (Integer) rs.getObject("idDistressEvent");
				emergData.assignee =
						(rs.getObject("operator") == null) ? new String("Open")
								: (String) rs.getObject("operator");

				// positionString is the position that was saved when the event was created.
				emergData.position =
						(rs.getObject("positionString") == null) ? new String(
								"unknown")
								: (String) rs.getObject("positionString");

				// take BTDID
				rfpId = -1;
				// These are reset for each row. A BT node id of 0 or more wins, and that node's
				// RFP id is then used for the camera lookup; btState 1 marks BT placement.
				btdid = -1;
				btdid = (Integer) rs.getObject("BTDID");
				emergData.btState = 0;
				if (btdid != null && btdid >= 0) {
					emergData.rfpAddress = LocBTDataHandler.getBTAdress(btdid);
					emergData.btState = 1;
					rfpId = LocBTDataHandler.getRFPId(btdid);
				} else if (rs.getObject("RFPID") != null) {
					rfpId = (Integer) rs.getObject("RFPID");
					emergData.rfpAddress = LocRfpDataHandler.getRFPAddr(rfpId);
				} else {
					emergData.rfpAddress = "";
				}

				if (btdid != null && btdid >= 0) {
					newPosition = LocBTDataHandler.getPosition(btdid);
				} else {
					newPosition =
							(rfpId < 0) ? new String("unknown")
									: LocRfpDataHandler.getPosition(rfpId);
				}

				// When the current position differs from the stored one, both are shown, e.g.
				// "Room 2 ( Room 1 )"; texts that are equal ignoring case stay as they are.
				if (!newPosition.equalsIgnoreCase(emergData.position)) {
					emergData.position =
							newPosition + " ( " + emergData.position + " )";
				}

				int ppn = (rs.getObject("FK_IDHANDSETS") == null) ? 0 : (Integer) rs.getObject("FK_IDHANDSETS");

				// set further parameter
				emergData.lastUpdate =
						(Date) rs.getObject("eventReachTime") == null ? new Date(
								0) : (Date) rs.getObject("eventReachTime");
				emergData.creationDate =
						(Date) rs.getObject("startTime") == null ? new Date(0)
								: (Date) rs.getObject("startTime");
				emergData.type = (Integer) rs.getObject("eventType");
				emergData.info =
						(rs.getObject("eventInfo") == null) ? new String("")
								: (String) rs.getObject("eventInfo");
				emergData.sender =
						(rs.getObject("handsetUser") == null) ? new String("")
								: (String) rs.getObject("handsetUser");

				emergData.senderNumber =
						(rs.getObject("handsetNumber") == null) ? new String(
								"") : (String) rs.getObject("handsetNumber");

				// set recipient
				emergData.recipient =
						(rs.getObject("RECIPENT") == null) ? new String("")
								: (String) rs.getObject("RECIPENT");

				// array for video cams for this event
				ArrayList<String> de_video_array = new ArrayList<String>();

				// Finds the cameras at the event's RFP, where rfpId is -1 when unknown. Each
				// camera adds two entries to the list, its id and then its name.
				rs_video =
						stmt.executeQuery("SELECT * FROM VIDEO_DATA  WHERE rfpID='"
								+ rfpId + "'");

				while (rs_video.next()) {
					de_video_array.add(rs_video.getString("videoID"));
					de_video_array.add(rs_video.getString("name"));
				}
				emergData.video_cams = de_video_array;

				// A null state leaves emergData.state at its default and logs the statement.
				if (rs.getObject("eventState") != null) {
					emergData.state = (Integer) rs.getObject("eventState");
				} else {
					logger.error("??????? " + rs.getStatement());
				}

				// Capabilities are given as decimal text, or as "" when null.
				emergData.senderPPCap =
						(rs.getObject("phoneCapabilities") == null) ? new String(
								"") : Integer.toString(rs
								.getInt("phoneCapabilities"));
				emergDataList.add(emergData);
			}

		} catch (SQLException e) {
			// On an SQL error, the rows gathered so far are returned.
			logger.fatal("Problem with getEmergencyList: "
					+ e.getLocalizedMessage());
		}

		return emergDataList;
	}

	/**
	 * Timer callbak to escalate DE
	 * 
	 * @param distressID
	 */
	public void distressOperatorTimeout(long distressID) {
		Date now = new Date();
		DistressEventSetParams param = new DistressEventSetParams();
		ResultSet rs = null;
		// Defaults to OPEN, so the event is still escalated when its state row cannot be read.
		Integer state = DistressState.OPEN.wert;
		String whereString = "";
		String whoString = "";
		String whenString = "";
		String whatString = "";

		try {
			Statement stmt = con.createStatement();

			synchronized (this) {
				// Reads the current state row of this one event; if the loop sees several rows,
				// the values of the last one are kept.
				rs =
						stmt.executeQuery("SELECT "
								+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*  "
								+ "from DISTRESS_EVENT_STATE " + "JOIN  "
								+ "DISTRESS_EVENT " + "on  "
								+ "(DISTRESS_EVENT.IDDISTRESSEVENT = "
								+ "DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
								+ "DISTRESS_EVENT.IDDISTRESSEVENT = "
								+ distressID + " AND  "
								+ "DISTRESS_EVENT.LASTEVENTSTATE = "
								+ "DISTRESS_EVENT_STATE.STATENUMBER) ");
			}
			while (rs.next()) {
				if (rs.getObject("eventState") != null) {
					state = rs.getInt("eventState"); // always Last state
				}

				int rfpId = rs.getInt("RFPID");
				int btdId = rs.getInt("BTDID");

				if (btdId >= 0) {
					whereString = LocBTDataHandler.getPosition(btdId);
				} else {
					whereString =
							(rfpId < 0) ? new String(Messages.getString("LocHSQLDB.unkown"))
									: LocRfpDataHandler.getPosition(rfpId);
				}

				// add location
				if (btdId < 0) {
					// Whenever btdId is negative, this reassignment replaces the text above, so
					// the RFP position or the plain "unknown" goes into the message.
					whereString =
							(rfpId < 0) ? new String("unknown") : LocRfpDataHandler
									.getPosition(rfpId);
				}

				// add handset name
				whoString =
						(rs.getObject("handsetUser") == null) ? new String("")
								: rs.getString("handsetUser");

				// add distress time
				whenString = formatter
						.format(((Date) rs.getObject("eventReachTime") == null) ? new Date()
								: (Date) rs.getObject("eventReachTime"));

				// add distress type
				if (rs.getObject("eventType") != null) {
					// Type codes are those set in setNewDistressEvent: 0x02 is man down, 0x01 is
					// SOS, and anything else is an alarm.
					if (rs.getInt("eventType") == 0x02) {
						whatString = "man down call";
					} else if (rs.getInt("eventType") == 0x01) {
						whatString = "sos call";
					} else {
						whatString = "alarm call";
					}
				}

			}
		} catch (SQLException e) {
			// On an SQL error the message is still sent with the empty or default texts, and the
			// escalation below still runs.
			logger.error(e.getLocalizedMessage());
		}

		// create info and send as Message
		long secs = now.getTime();
		secs /= 1000;

		// Builds an Emergency-priority plain-text message from "Loc:<id>" to the
		// DISTRESS_OPERATOR_TIMEOUT alarm address and sends it through the service's
		// MessagingHandler, e.g. content "sos call Location: ... Date: ... Sender: ...".
		MessagingHandler.Message message = new MessagingHandler.Message();

		// alwaysIndirect
		// sendTime
		message.alwaysIndirect = true;
		message.sendTime = (int) secs;
		// id
		message.id = (int) distressID;
		// ppn
		message.ppn = null;
		// fromAddr
		message.fromAddr = "Loc:" + distressID;
		// fromName
		message.fromName = null;
		// toAddr
		message.toAddr = "Alarm:" + "DISTRESS_OPERATOR_TIMEOUT";
		// toName
		message.toName = null;
		// callbackAddr
		message.callbackAddr = null;
		// callbackName
		message.callbackName = null;
		// priority
		message.priority = OmiMessage.PriorityType.Emergency;
		// folder
		message.folder = OmiMessage.FolderType.Inbox;
		// noReply
		message.noReply = null;
		// autoDelete
		message.autoDelete = null;
		// popUp
		message.popUp = null;
		// encoding
		message.encoding = null;
		// content
		message.contentType = OmiMessage.ContentType.text_plain;
		message.content =
				whatString + " Location: " + whereString + " Date: " + whenString
						+ " Sender: " + whoString;
		// send this message
		LocatingServiceImpl.getMessagingHandler().SendMessage(message);

		// add escalate state
		param.setComment("distressOperatorTimeout");
		// The timeout is recorded as a new state row through eventStateChange, carrying this
		// comment.
		param.setId((int) distressID);
		// if same state new
		if (state == DistressState.OPEN.wert) {
			state = DistressState.ESCALATED.wert;
		}
		param.setState(state);
		// add new state
		eventStateChange(param);
		// stop any timer
		stopDistressOperatorTimeout((int) distressID);
	}

	/**
	 * history of DE
	 * 
	 * @param id Database id
	 */
	public LocDistressEventHistory getEmergencyHistory(int id) {
		LocDistressEventHistory history = new LocDistressEventHistory();
		LocDistressHistoryData historyData = null;
		ResultSet rs = null;
		try {
			Statement stmt = con.createStatement();
			// Reads all state rows of the event, newest first; each row carries the event's
			// columns, so sender and type are available on every row.
			rs =
					stmt.executeQuery("SELECT * "
							+ "from DISTRESS_EVENT_STATE "
							+ "JOIN  DISTRESS_EVENT "
							+ "on  DISTRESS_EVENT.idDistressEvent='" + id + "'"
							+ "where DISTRESS_EVENT_STATE.fk_idDistressEvent='"
							+ id + "' " + "ORDER BY eventReachTime DESC");
			while (rs.next()) {
				historyData = new LocDistressHistoryData();
				historyData.sender = (String) rs.getObject("handsetUser");
				historyData.time = (Date) rs.getObject("eventReachTime");
				historyData.type = (Integer) rs.getObject("eventType");
				historyData.assignee =
						(String) rs.getObject("operator");
				historyData.state = (Integer) rs.getObject("eventState");
				historyData.comment = rs.getString("comment");

				history.add(historyData);

			}
			rs.close();
		} catch (SQLException e) {
			logger.fatal("Problem with "
					+ this.getClass().getEnclosingMethod()
					+ "getEmergencyList: " + e.getLocalizedMessage());
		}
		return history;
	}

	/**
	 * Take action after a call to an alarm number and add the call state to
	 * the matching distress event
	 * 
	 * @param ppn
	 * @param dstAddr
	 * @param alarmId
	 * @param state
	 */
	public void setNewAlarmCallState(int ppn, String dstAddr, int alarmId,
			int state) {
		ResultSet rs_distress_event = null;
		ResultSet rs_user = null;

		int distressID = 0;
		String user = "";

		try {
			Statement stmt = con.createStatement();

			synchronized (this) {
				// get assigned user name
				rs_user =
						stmt.executeQuery("SELECT "
								+ " * FROM PASSWD WHERE phone = '"
								+ StringUtils.replace(dstAddr, "'", "''") + "'");

				if (rs_user.next()) {
					user = rs_user.getString("username");
				}

				// Finds the event by the alarm id stored as ommDistressId in setNewDistressEvent
				// and takes its current state row; when several rows match, the first one (newest
				// state time) is used.
				rs_distress_event =
						stmt.executeQuery("SELECT "
								+ " DISTRESS_EVENT_STATE.*, DISTRESS_EVENT.*, HANDSET_DATA.*  "
								+ "from DISTRESS_EVENT_STATE " + "JOIN  "
								+ "DISTRESS_EVENT "
								+ "on  "
								+ "(DISTRESS_EVENT.IDDISTRESSEVENT = "
								+ "DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
								+ "DISTRESS_EVENT.ommDistressId = '" + alarmId
								+ "' AND "
								+ "DISTRESS_EVENT.LASTEVENTSTATE = "
								+ "DISTRESS_EVENT_STATE.STATENUMBER)"
								+ "LEFT OUTER JOIN HANDSET_DATA on (HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets ) "
								+ "ORDER BY EVENTREACHTIME DESC ");

				if (rs_distress_event.next()) {

					// Next state number, worked out as in eventStateChange.
					int newDistressEventStateID =
							rs_distress_event.getInt("STATENUMBER") + 1;

					distressID = rs_distress_event.getInt("idDistressEvent");

					int eventState = rs_distress_event.getInt("eventState");
					String operator = ((rs_distress_event.getObject("operator") != null) ? rs_distress_event
							.getString("operator") : new String(""));
					String recipent = ((rs_distress_event.getObject("recipent") != null) ? rs_distress_event
							.getString("recipent") : new String(""));
					String eventInfo = ((rs_distress_event.getString("eventInfo") != null) ? rs_distress_event
							.getString("eventInfo") : new String(""));

					int rfpId = rs_distress_event.getInt("RFPID");
					int btdId = rs_distress_event.getInt("BTDID");

					// state 200, alert service user exists and old state is
					// OPEN
					if (state == 200 && !user.isEmpty()
							&& eventState == DistressState.OPEN.wert) {

						// Only a call state of 200 to a known user on an OPEN event assigns it:
						// the operator becomes that user and the state becomes ASSIGEND. Any other
						// result keeps the operator and state and only adds a history row.
						operator = user;

						// change state to assigned user
						eventState = DistressState.ASSIGEND.wert;

						// stop operator timer...
						stopDistressOperatorTimeout(distressID);

						// notify anyone who is interested
						if (listenerList.size() > 0) {
							for (Iterator<DistressEventListener> i =
									listenerList.iterator(); i.hasNext();) {
								DistressEventListener evIf = i.next();
								if (evIf != null) {

									// get pos
									String whereString = "";

									// BT position first; otherwise the RFP position, or the
									// localized unknown text.
									if (btdId >= 0) {
										whereString =
												LocBTDataHandler.getPosition(btdId);
									} else {
										whereString =
												(rfpId < 0) ? new String(Messages.getString("LocHSQLDB.unkown"))
														: LocRfpDataHandler
																.getPosition(rfpId);
									}

									// The recipient comes from the stored row, while the operator
									// and state are the new values.
									DistressEventInfo info =
											new DistressEventInfo(
													distressID,
													operator,
													whereString,
													formatter
															.format((Date) rs_distress_event
																	.getObject("startTime")),
													rs_distress_event
															.getInt("eventType"),
													eventInfo,
													rs_distress_event
															.getString("handsetUser"), // sender
													rs_distress_event
															.getString("handsetNumber"),
													rs_distress_event
															.getString("recipent"),
													eventState,
													rs_distress_event
															.getString("RFPADDRESS"),
													btdId);
									evIf.updateDistressEvent(info);
								}
							}
						}
					}

					// add state
					LocAlarmCallState callState = new LocAlarmCallState(state);
					// Every matched call adds a state row whose comment records the call, e.g.
					// "Alarm call to 1234(op1) state: 200 (...)", with the localized text of the
					// call state in the last parentheses. The pointer update below runs only if
					// exactly one row was inserted.
					if (stmt.executeUpdate("INSERT INTO DISTRESS_EVENT_STATE "
							+ "(idEventState,fk_idDistressEvent,"
							+ "stateNumber,operator,recipent,comment,eventState)"
							+ "VALUES ("
							+ nextEventStateId.getAndIncrement()
							+ ", '"
							+ distressID
							+ "',"
							+ newDistressEventStateID
							+ ",'"
							+ StringUtils.replace(operator, "'", "''")
							+ "','"
							+ StringUtils.replace(recipent, "'", "''")
							+ "','Alarm call to "
							+ StringUtils.replace(dstAddr, "'", "''")
							+ "("
							+ StringUtils.replace(user, "'", "''")
							+ ") state: "
							+ state
							+ " ("
							+ callState.getLocalizedDef()
							+ " )','"
							+ eventState + "')") != 1) {
						logger.fatal("Problem with insert distressEventState: "
								+ distressID);
					} else {
						// update last state
						if (stmt.executeUpdate("UPDATE DISTRESS_EVENT set lastEventState='"
								+ newDistressEventStateID
								+ "' where idDistressEvent='" + distressID + "'") != 1)
						{
							logger.fatal("Problem with insert distressEventState: "
									+ stmt.getWarnings());
						}
					}
				}
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}

	}

	/**
	 * 
	 * @param distressID
	 */
	public boolean newDistressSoundTimeout(long distressID) {
		ResultSet rs = null;
		// Returns true only while the event's current state is OPEN or ESCALATED; any other state
		// gives false and no callbacks.
		boolean ret = false;

		// only new or escalated DE
		String searchDistressEventQuery =
				"SELECT " + " DISTRESS_EVENT_STATE.*, "
						+ "DISTRESS_EVENT.*, HANDSET_DATA.*  "
						+ "from DISTRESS_EVENT_STATE " + "JOIN  "
						+ "DISTRESS_EVENT " + "on  "
						+ "(DISTRESS_EVENT.IDDISTRESSEVENT = "
						+ "DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT AND "
						+ "DISTRESS_EVENT.IDDISTRESSEVENT = " + distressID
						+ " AND " + "DISTRESS_EVENT.LASTEVENTSTATE = "
						+ "DISTRESS_EVENT_STATE.STATENUMBER AND " + "DISTRESS_EVENT_STATE.EVENTSTATE "
						+ "IN ( " + DistressState.OPEN.wert + "," +
						DistressState.ESCALATED.wert + " )) "
						+ "LEFT OUTER JOIN HANDSET_DATA "
						+ "on (HANDSET_DATA.idHandsetData = "
						+ "DISTRESS_EVENT.fk_idHandsets ) ";

		try {
			Statement stmt = con.createStatement();
			rs = stmt.executeQuery(searchDistressEventQuery);

			// exist DE
			if (rs.next()) {

				// notify anyone who is interested
				if (listenerList.size() > 0) {
					for (Iterator<DistressEventListener> i =
							listenerList.iterator(); i.hasNext();) {
						DistressEventListener evIf = i.next();
						if (evIf != null) {

							// get pos
							int rfpId = rs.getInt("RFPID");
							int btdId = rs.getInt("BTDID");

							String whereString = "";
							// Uses the same position rule as elsewhere: the BT node first, then
							// the RFP, else the localized unknown text.
							if (btdId >= 0) {
								whereString = LocBTDataHandler.getPosition(btdId);
							} else {
								whereString =
										(rfpId < 0) ? new String(Messages.getString("LocHSQLDB.unkown"))
												: LocRfpDataHandler
														.getPosition(rfpId);
							}
							DistressEventInfo info =
									new DistressEventInfo(
											(int) distressID,
											rs.getString("operator"),
											whereString,
											formatter
													.format((Date) rs.getObject("startTime")),
											rs.getInt("eventType"),
											rs.getString("eventInfo"),
											rs.getString("handsetUser"), // sender
											rs.getString("handsetNumber"),
											rs.getString("recipent"),
											rs.getInt("eventState"),
											rs.getString("RFPADDRESS"),
											btdId);
							evIf.updateDistressEvent(info);
						}
						// Logged once per listener entry, null entries included.
						logger.debug("play sound for id:" + distressID);
					}
				}

				ret = true;
			}

		} catch (SQLException e) {
			// An SQL error leaves the result false.
			e.printStackTrace();
		}
		return ret;

	}

	public void exportDistressLog(ServletOutputStream out) {

		ResultSet rs_distress_event = null;
		// Time pattern: the day without padding, a two-digit month and year, then the time with
		// milliseconds after a colon.
		SimpleDateFormat formatter1 =
				new SimpleDateFormat("d.MM.yy HH:mm:ss:SSS",
						Locale.getDefault());

		try {
			Statement stmt = con.createStatement();

			// Reads every state row of every event with its event and handset columns, grouped by
			// event id and in time order within each event.
			rs_distress_event =
					stmt.executeQuery("SELECT "
							+ " * from DISTRESS_EVENT_STATE " + "JOIN  "
							+ "DISTRESS_EVENT "
							+ "on  "
							+ "(DISTRESS_EVENT.IDDISTRESSEVENT = "
							+ "DISTRESS_EVENT_STATE.FK_IDDISTRESSEVENT )"
							+ "LEFT OUTER JOIN HANDSET_DATA on (HANDSET_DATA.idHandsetData = DISTRESS_EVENT.fk_idHandsets ) "
							+ "ORDER BY IDDISTRESSEVENT ASC, eventReachTime ASC ");

			// Header of the semicolon-separated export; every line written, this one included,
			// ends with CRLF.
			String line =
					"#;Sender;Time;Type;Info;State;Postion;Operator;Comment;Recipent\r\n";
			try {
				// A failed write is logged, and the export goes on with the next line.
				out.print(line);
			} catch (IOException e) {

				logger.error(e.getMessage());
			}

			while (rs_distress_event.next()) {

				// pos
				int rfpId = rs_distress_event.getInt("RFPID");

				// Fields follow the header order. The position comes from the RFP id only, and
				// operator, comment and recipient print as empty when null.
				line = rs_distress_event.getString("idDistressEvent");
				line += ";" + rs_distress_event.getObject("handsetUser");
				line +=
						";"
								+ formatter1
										.format((Date) rs_distress_event
												.getObject("eventReachTime"));
				line += ";" + rs_distress_event.getString("eventType");
				line += ";" + rs_distress_event.getString("eventInfo");
				line += ";" + rs_distress_event.getString("eventState");
				line += ";"
						+ ((rfpId < 0) ? new String("unknown")
								: LocRfpDataHandler.getPosition(rfpId));
				line +=
						";"
								+ ((rs_distress_event.getString("operator") != null) ? rs_distress_event
										.getString("operator") : "");
				line +=
						";"
								+ ((rs_distress_event.getString("comment") != null) ? rs_distress_event
										.getString("comment") : "");
				line +=
						";"
								+ ((rs_distress_event.getString("recipent") != null) ? rs_distress_event
										.getString("recipent") : "");
				line += "\r\n";

				try {
					out.print(line);
				} catch (IOException e) {

					logger.error(e.getMessage());
				}
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * 
	 * @param distressEventId get cameras for distress event int.
	 * @return cameras at the position of the distress event
	 */
	public CameraInfo[] getCameraInfoListByDistressEventId(
			String distressEventId) {
		ResultSet rs_de = null;
		ResultSet rs_video = null;
		Integer rfpId = -1;
		ArrayList<CameraInfo> camInfoList = new ArrayList<CameraInfo>();

		try {
			Statement stmt = con.createStatement();
			// The id arrives as text and is quoted, with single quotes doubled.
			rs_de =
					stmt.executeQuery("SELECT * "
							+ "FROM DISTRESS_EVENT  where idDistressEvent='"
							+ StringUtils.replace(distressEventId, "'", "''") + "'");

			if (rs_de.next()) {

				// take BTDID
				Integer btdid = (Integer) rs_de.getObject("BTDID");
				if (btdid != null && btdid >= 0) {
					rfpId = LocBTDataHandler.getRFPId(btdid);

				} else if (rs_de.getObject("RFPID") != null) {
					rfpId = (Integer) rs_de.getObject("RFPID");
				}

				// Closed before stmt is reused for the camera query.
				rs_de.close();

				rs_video =
						stmt.executeQuery("SELECT * FROM VIDEO_DATA  WHERE rfpID='"
								+ rfpId + "'");

				int n = 0;
				while (rs_video.next()) {
					Integer cameraId = rs_video.getInt("videoID");
					// Each camera row is turned into a CameraInfo by the service's video data
					// handler.
					LocVideoDataHandler locVideoDataHandler =
							LocatingServiceImpl.getLocVideoDataHandler();
					camInfoList.add(locVideoDataHandler
							.getCameraInfo(cameraId));

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// An unknown event or a failed query yields an empty array.
		return camInfoList.toArray(new CameraInfo[camInfoList.size()]);

	}

}
