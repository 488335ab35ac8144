/*
 * Drives distress events end to end against the running locating server. A class rule writes a
 * handset whitelist before the class runs, and connect opens the OMM link, records every alarm
 * trigger and signs in an admin and two operators. Each test raises alarms with omm.alarm, then
 * reads and changes the events through the display list, setEventState and the event history. The
 * helpers alarm, list, row and set wrap those calls; alarm waits for the counter created to rise
 * and then takes the newest open row. The server, its stored events and the three sessions are
 * shared by all tests, so the tests check whether an id is in a list rather than exact list sizes.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.DistressEventHistoryParams;
import com.ralvinix.om.locating.client.beans.DistressEventListFilter;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.omilib.OmiMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** A handset's alarm becomes a distress event that operators list, take, forward, close and export. */
public class DistressEventTest extends ServerTestBase {

	/**
	 * Bit masks for the state filter: OPEN_LIST is 0x01 | 0x02 | 0x04 | 0x10, the states 1, 2, 4
	 * and 16 that the tests see on open events (new, taken, forwarded, escalated), and CLOSED_LIST
	 * is state 8. ALL_USERS is an extra flag ORed in to ask for every operator's events.
	 */
	static final int OPEN_LIST = 0x17, CLOSED_LIST = 0x08, ALL_USERS = 0x10000000;
	/**
	 * Filled by the EventAlarmTrigger listener registered in connect; a test that reads the first
	 * entry clears the list beforehand.
	 */
	static final List<OmiMessage> triggers = new ArrayList<OmiMessage>();
	static Client admin, op1, op2;

	/** Read once as the server starts, before it: a whitelist that lists no handset lets every handset raise alarms. */
	@ClassRule
	public static final ExternalResource whitelist = new ExternalResource() {
		// The file lives in the server's data directory, so the server reads it from there;
		// after() deletes it once the class has run.
		final File file = new File(LocatingServiceImpl.getDataDir() + "distress-events-whitelist.txt");

		protected void before() throws Exception {
			// A comment line, an empty line and an indented comment: the file exists but names no
			// handset.
			Files.write(file.toPath(), "# handsets allowed to raise alarms\n\n   # none yet\n".getBytes());
		}

		protected void after() {
			file.delete();
		}
	};

	@BeforeClass
	public static void connect() throws Exception {
		connectOmm();
		listenToDistressEvents();
		// Keeps each trigger message so a test can copy its ppn and id attributes into a reply
		// from the OMM.
		OmiMessage.elemIds.EventAlarmTrigger.registerDataNotificationListener(m -> triggers.add(m));
		admin = new Client();
		admin.signIn("admin", "OpenMob");
		// op1 gets the number 4799, which the alarm call progress test uses as destAddr to tie the
		// call to op1; op2 has no number.
		locating.addUser("op1", "pw1", "4799", "users");
		locating.addUser("op2", "pw2", "", "users");
		op1 = new Client();
		op1.signIn("op1", "pw1");
		op2 = new Client();
		op2.signIn("op2", "pw2");
	}

	/** The handset raises an alarm; returns the new event's row as the operator's list shows it. */
	static String[] alarm(String num, String trigger) throws Exception {
		// The count is read before the alarm, so the wait ends only on an event created after this
		// call.
		int before = created.get();
		omm.alarm(num, trigger);
		waitFor("distress event pushed", () -> created.get() > before);
		// Sorted by id descending, the first row is the newest open event, which is this alarm's
		// event as long as no other event is created in between.
		return list(admin, OPEN_LIST, 0, 25, "id_field", "DESC", null).itemList[0];
	}

	static StringItemList list(Client c, int mask, int start, int limit, String sort, String dir, String query) throws Exception {
		// A null query means no search; otherwise the search is limited to the sender column,
		// given as a JSON field list plus the query text.
		String[][] search = query == null ? null : new String[][] { { "fields", "[\"sender_field\"]" }, { "query", query } };
		return c.call(locating).getDistressEventDisplayList(c.sessionId(), new DistressEventListParams(start, limit, sort, dir, search,
				new DistressEventListFilter(DistressEventListFilter.FILTER_TYPE_STATES, mask)));
	}

	/**
	 * Takes column 0, the event id, of each row; a result whose itemList is null yields an empty
	 * list.
	 */
	static List<String> ids(StringItemList l) {
		List<String> ids = new ArrayList<String>();
		if (l.itemList != null)
			for (String[] row : l.itemList)
				ids.add(row[0]);
		return ids;
	}

	static boolean set(Client c, String id, int state, String recipient, String comment) throws Exception {
		// The id comes from a list row as a string and is parsed here; the returned boolean is the
		// server's answer to the change.
		return c.call(locating).setEventState(new DistressEventSetParams(Integer.parseInt(id), state, "", recipient, comment));
	}

	static String[] row(Client c, int mask, String id) throws Exception {
		// Looks only at the first 100 rows of the chosen list and returns null when the event is
		// not among them.
		for (String[] row : list(c, mask, 0, 100, null, null, null).itemList)
			if (row[0].equals(id))
				return row;
		return null;
	}

	@Test
	public void alarmBecomesLiveDistressEventWithSenderPosition() throws Exception {
		String[] row = alarm("4711", "SOS");
		// Columns read here: 7 sender name, 8 sender number, 5 alarm type, 10 state, 2 position
		// text and 11 base station.
		assertEquals("Alice", row[7]);
		assertEquals("4711", row[8]);
		assertEquals("1", row[5]); // SOS
		assertEquals("1", row[10]); // new
		assertNotEquals("unknown", row[2]); // the position the detail panel shows
		assertFalse(row[11].isEmpty()); // the base station whose map it shows
	}

	@Test
	public void whitelistOfOnlyCommentsAndBlankLinesAllowsEveryHandset() throws Exception {
		assertTrue(LocatingServiceImpl.getLocDB().isPPDistressEventAllowed("4711"));
	}

	@Test
	public void alarmOfAHandsetMissingFromTheHandsetTableIsStoredWithoutAnotherHandsetsData() throws Exception {
		// Writes straight into the distress database with handset id 77, which no handset has,
		// skipping the OMM; the returned id is the new event's.
		long id = LocatingServiceImpl.getLocDB().getDistressDB().setNewDistressEvent(77, "SOS", null, 1);
		String[] row = row(admin, OPEN_LIST, "" + id);
		assertEquals("", row[7]); // no sender
	}

	@Test
	public void operatorsAcceptForwardCloseAndExportAnEvent() throws Exception {
		String id = alarm("4712", "MANDOWN")[0];
		// Searches the sender column for the name and sorts by sender, so every returned row must
		// carry that name.
		StringItemList bob = list(admin, OPEN_LIST, 0, 25, "sender_field", "ASC", "Bob");
		assertTrue(ids(bob).contains(id));
		for (String[] r : bob.itemList)
			assertEquals("Bob", r[7]);
		// The second call with state 2 only adds a comment; it must still succeed on an event that
		// already has that state.
		assertTrue(set(admin, id, 2, "", "on my way"));
		assertTrue(set(admin, id, 2, "", "all fine"));
		// State 4 with a recipient forwards the event; column 9 of op1's open list then shows op1.
		assertTrue(set(admin, id, 4, "op1", "please take over"));
		assertEquals("op1", row(op1, OPEN_LIST, id)[9]);
		assertTrue(set(op1, id, 2, "", "taken"));
		assertTrue(set(op1, id, 8, "", "resolved"));
		// After op1 takes and closes the event, column 1 of the closed list names op1 as the
		// handling operator.
		assertEquals("op1", row(op1, CLOSED_LIST, id)[1]);

		String[][] history = op1.call(locating).getDistressEventHistory(op1.sessionId(), new DistressEventHistoryParams(Integer.parseInt(id))).itemList;
		// Six entries: the alarm itself plus the five set calls above.
		assertEquals(6, history.length);
		assertTrue(Arrays.deepToString(history).contains("resolved"));

		ByteArrayOutputStream csv = new ByteArrayOutputStream();
		// The export servlet answers the admin's request; its bytes land in csv through the
		// proxied response.
		new ExportServiceImpl().doGet(admin.request, response(csv));
		String export = csv.toString();
		// Fields are separated by semicolons and lines end in CR LF; the forward row ends with the
		// operator, the comment and the recipient.
		assertTrue(export.startsWith("#;Sender;Time;Type;Info;State;"));
		assertTrue(export.contains(id + ";Bob;"));
		assertTrue(export.contains(";admin;please take over;op1\r\n"));
	}

	@Test
	public void openEventEscalatesAfterOperatorTimeoutFromConfig() throws Exception {
		// The config file is written before the alarms and deleted in finally so that later tests
		// run without the timeout.
		File config = new File(LocatingServiceImpl.getDataDir() + "omlConfig.xml");
		try (FileWriter w = new FileWriter(config)) {
			w.write("<omlConfig><distressEvent operatorTimeout=\"1000\"/></omlConfig>");
		}
		try {
			String open = alarm("4711", "SOS")[0];
			String taken = alarm("4712", "SOS")[0];
			assertTrue(set(admin, taken, 2, "", "mine"));
			// Waits on the pushed updates for the untaken event reaching state 16.
			waitFor("escalated", () -> updates.stream().anyMatch(u -> u.getId() == Integer.parseInt(open) && u.getState() == 16));
			Thread.sleep(300);
			assertEquals("16", row(op2, OPEN_LIST, open)[10]); // still offered to every operator
			assertEquals("2", row(admin, OPEN_LIST, taken)[10]); // a taken event keeps its state
		} finally {
			config.delete();
		}
	}

	@Test
	public void listsFilterByOperatorAndStateAndPage() throws Exception {
		// Four fresh events, then one is taken, one forwarded to op2 and one closed, while the
		// last stays new.
		String mine = alarm("4711", "SOS")[0], forwarded = alarm("4711", "SOS")[0], closed = alarm("4712", "SOS")[0], open = alarm("4712", "SOS")[0];
		set(admin, mine, 2, "", "");
		set(admin, forwarded, 4, "op2", "");
		set(admin, closed, 8, "", "");

		List<String> op2Open = ids(list(op2, OPEN_LIST, 0, 100, null, null, null));
		assertTrue(op2Open.containsAll(Arrays.asList(forwarded, open)));
		assertFalse(op2Open.contains(mine) || op2Open.contains(closed));
		// A non-admin that sets ALL_USERS gets the same list as without it.
		assertEquals(op2Open, ids(list(op2, OPEN_LIST | ALL_USERS, 0, 100, null, null, null))); // only an admin lists all
		assertTrue(ids(list(admin, OPEN_LIST | ALL_USERS, 0, 100, null, null, null)).containsAll(Arrays.asList(mine, forwarded, open)));
		List<String> closedList = ids(list(admin, CLOSED_LIST, 0, 100, null, null, null));
		assertTrue(closedList.contains(closed));
		assertFalse(closedList.contains(open));

		String[][] bySender = list(admin, OPEN_LIST | ALL_USERS, 0, 100, "sender_field", "ASC", null).itemList;
		// Ascending by sender, the first row's name sorts below the last one's; the open events
		// come from two senders, 4711 and 4712.
		assertTrue(bySender[0][7].compareTo(bySender[bySender.length - 1][7]) < 0);
		StringItemList all = list(admin, OPEN_LIST | ALL_USERS, 0, 100, "id_field", "DESC", null);
		// Start 1 and limit 2 must return rows 1 and 2 of the full list (counting from 0), while
		// totalRecords still counts every match.
		StringItemList page = list(admin, OPEN_LIST | ALL_USERS, 1, 2, "id_field", "DESC", null);
		assertEquals(all.totalRecords, page.totalRecords);
		assertEquals(Arrays.asList(all.itemList[1][0], all.itemList[2][0]), ids(page));
	}

	@Test
	public void alarmCallProgressAssignsOpenEventToCalledOperator() throws Exception {
		// Cleared so that entry 0 is the trigger of the alarm raised next.
		triggers.clear();
		String id = alarm("4712", "SOS")[0];
		waitFor("trigger", () -> !triggers.isEmpty());
		// the OMM reports the alarm call it places to the operator's phone (the stand-in places none)
		OmiMessage.elemIds.EventAlarmCallProgress.processMessage(OmiMessage.convertXmlString("<EventAlarmCallProgress ppn=\""
				+ triggers.get(0).getAttribVal("ppn") + "\" id=\"" + triggers.get(0).getAttribVal("id") + "\" destAddr=\"4799\" state=\"200\"/>"));
		// destAddr 4799 is op1's number, so the event is assigned to op1 with state 2, and the
		// history records the called number with the user's name and the call state.
		String[] row = row(op1, OPEN_LIST, id);
		assertEquals("op1", row[1]);
		assertEquals("2", row[10]);
		String[][] history = admin.call(locating).getDistressEventHistory(admin.sessionId(), new DistressEventHistoryParams(Integer.parseInt(id))).itemList;
		assertTrue(Arrays.deepToString(history).contains("Alarm call to 4799(op1) state: 200"));
	}

	/**
	 * A response that answers only getOutputStream; every other method returns null. Each byte
	 * written goes into out.
	 */
	static HttpServletResponse response(ByteArrayOutputStream out) {
		ServletOutputStream stream = new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		};
		// proxy builds the interface from a handler that gets the proxy, the method and the
		// arguments.
		return proxy(HttpServletResponse.class, (p, m, a) -> m.getName().equals("getOutputStream") ? stream : null);
	}
}
