/*
 * Sends messages to handsets and follows their status through the OMM's replies. connect copies
 * the two shipped config files into the data directory, opens the OMM link, records the OMM's id
 * for each message the application sends and collects the message events the server pushes, and
 * removeConfig deletes the copies after the class. Tests send with sendMessage, read the status
 * from the admin's message list through row and waitForStatus, and feed confirmations through
 * confirm. confirm can only work once the OMM id of the message has been recorded.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.DistressEventListFilter;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.MessageInfo;
import com.ralvinix.om.locating.client.beans.MsgListFilter;
import com.ralvinix.om.locating.client.beans.MsgListParams;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.controls.MsgsHelper;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.ralvinix.omilib.OmiMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Messages to handsets, followed through delivery and confirmation, and the configured message tasks. */
public class MessagesTest extends ServerTestBase {

	/**
	 * Copied in before the class and deleted after it.
	 */
	static final String[] CONFIG = { "omlConfig.xml", "message-tasks-config.xml" };
	/**
	 * Status values as column 8 of the message list shows them, compared there as decimal strings.
	 */
	static final int SEND = 1, DELIVER = 2, READ = 4, ORDER_OK = 16, COMPLETE_DONE = 64, FAILED = 4096;
	static final Map<String, Integer> ommIds = new ConcurrentHashMap<String, Integer>(); // our message id -> the OMM's
	static final List<MsgEvent> pushed = new CopyOnWriteArrayList<MsgEvent>();
	/**
	 * Counts every EventMessageConfirmation the link delivers; countingConfirmations makes sure
	 * the counting listener is registered only once.
	 */
	static final AtomicInteger confirmations = new AtomicInteger();
	static boolean countingConfirmations;
	static Client admin, op;

	@BeforeClass
	public static void connect() throws Exception {
		for (String f : CONFIG) // the shipped examples, in the data directory
			Files.copy(Paths.get("../../src/main/webapp/config", f), Paths.get(LocatingServiceImpl.getDataDir() + f), StandardCopyOption.REPLACE_EXISTING);
		connectOmm();
		OmiMessage.elemIds.EventMessageSend.registerDataNotificationListener(m -> {
			OmiMessage sent = m.getSubElement();
			// Only messages whose fromAddr starts with "loc:" are recorded; the rest of the
			// address is the application's message id, so "loc:17" maps "17" to the OMM's id.
			if (sent.getAttribVal("fromAddr").startsWith("loc:"))
				ommIds.put(sent.getAttribVal("fromAddr").substring(4), Integer.valueOf(sent.getAttribVal("id")));
		});
		LocMessageDB.addMsgEventListener(me -> pushed.add(me));
		admin = new Client();
		admin.signIn("admin", "OpenMob");
		locating.addUser("op", "pw", "4799", "users");
		op = new Client();
		op.signIn("op", "pw");
	}

	@AfterClass
	public static void removeConfig() {
		for (String f : CONFIG)
			new File(LocatingServiceImpl.getDataDir() + f).delete();
	}

	static MessageInfo send(Client c, String name, String callno, String text, int prio, int confirmation) throws Exception {
		MsgSendParams params = new MsgSendParams(name, callno, text, prio);
		// The number is turned into confirmation types by MsgsHelper; tests use 1 before ReadYes,
		// 2 before OrderOk and 3 before OrderOk and CompleteDone.
		params.setConfTypes(MsgsHelper.getMessageConfirmType(confirmation));
		return c.call(locating).sendMessage(params);
	}

	static StringItemList list(Client c, int filter) throws Exception {
		// Only the 25 newest messages by id, so row finds only recent messages.
		MsgListParams params = new MsgListParams(0, 25, "id", "DESC", null);
		params.setFilter(new MsgListFilter(MsgListFilter.FILTER_TYPE_USER, filter));
		return c.call(locating).getMsgsDisplayList(c.sessionId(), params);
	}

	/** The message's row as its sender's list shows it: id, sender, number, recipient, number, text, reply, prio, status, date, caps. */
	static String[] row(MessageInfo m) {
		// Checked exceptions are rethrown unchecked so row can be called inside waitFor
		// conditions.
		try {
			for (String[] r : list(admin, MsgListFilter.FILTER_TYPE_USER_ADMIN).itemList)
				if (r[0].equals(m.getId().toString()))
					return r;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Null when the message is not among the 25 newest, which is also the case after it is
		// deleted.
		return null;
	}

	/** The text the message dialog opens with. */
	static String parseText(DistressEventListParams newest) {
		try {
			return admin.call(locating).GetMessageParseText(admin.sessionId(), newest);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitForStatus(MessageInfo m, int status) throws InterruptedException {
		// The null check comes first because a message just sent may not be listed yet.
		waitFor("status " + status, () -> row(m) != null && row(m)[8].equals(String.valueOf(status)));
	}

	static void confirm(MessageInfo m, String callno, String confirmation) throws Exception {
		// The OMM id arrives with the OMM's send notification, so confirm waits for it.
		waitFor("OMM id", () -> ommIds.containsKey(m.getId().toString()));
		if (!countingConfirmations) { // after the application's own listener, registered by its first send
			countingConfirmations = true;
			OmiMessage.elemIds.EventMessageConfirmation.registerDataNotificationListener(c -> confirmations.incrementAndGet());
		}
		// The wait ends on any confirmation after this one, whether or not it changed the status;
		// callers then check the row.
		int before = confirmations.get();
		omm.confirm(ommIds.get(m.getId().toString()), callno, confirmation);
		waitFor("confirmation handled or ignored", () -> confirmations.get() > before);
	}

	@Test
	public void messagesFromTheNewestDistressEventAreDeliveredAndConfirmed() throws Exception {
		assertEquals(0, admin.call(locating).getLicenseStatus().getMessagingPermission()); // the stand-in grants no priority
		omm.alarm("4712", "SOS");
		// State filter 2 with limit 1 and id descending: the newest event in that state.
		DistressEventListParams newest = new DistressEventListParams(0, 1, "id_field", "DESC", null,
				new DistressEventListFilter(DistressEventListFilter.FILTER_TYPE_STATES, 2));
		// The text stays empty until an event matches the filter.
		waitFor("distress event", () -> !parseText(newest).isEmpty());
		String text = parseText(newest);
		assertTrue(text, text.startsWith("SOS alarm\nEvent: 1\nFrom: Bob (4712)\n"));

		// behind the gate: the OMM's permissions name the priorities the dialog offers
		locating.processOmiMessage(OmiMessage.convertXmlString(
				"<EventPermissionChange><permission>InfoMessaging</permission><permission>Alerting</permission></EventPermissionChange>"));
		assertEquals(1 | 4, admin.call(locating).getLicenseStatus().getMessagingPermission());
		// Both messages use priority 3 and confirmation type 1.
		MessageInfo alice = send(admin, "Alice", "4711", text, 3, 1), bob = send(admin, "Bob", "4712", text, 3, 1);
		waitForStatus(alice, DELIVER);
		waitForStatus(bob, DELIVER);
		confirm(alice, "4711", "ReadYes");
		waitForStatus(alice, READ);
		// Column 7 holds the priority the message was sent with.
		assertEquals("3", row(alice)[7]);
		waitFor("read pushed (live update)", () -> pushed.stream().anyMatch(e -> e.msgId.equals(alice.getId().toString()) && e.status.equals(String.valueOf(READ))));

		// Deleting one message leaves the other one's row in place.
		admin.call(locating).deleteMessage(alice.getId());
		assertEquals(null, row(alice));
		assertTrue(row(bob) != null);
	}

	@Test
	public void messageTaskReachesTheHandsetsItsFilterNames() throws Exception {
		String tasks = admin.call(locating).getMessageTaskConfiguration();
		// The task config is compared as text, including its newline and two tabs.
		assertTrue(tasks.contains("<task-name>Team meeting</task-name>\n\t\t<task-filter-string>Night</task-filter-string>"));
		// the task dialog lists the handsets whose descriptions hold the filter
		StringItemList pps = admin.call(locating).getPPDisplayList(admin.sessionId(), 0, 100, "name_field", "ASC",
				new String[][] { { "fields", "[\"hierarchy1\",\"hierarchy2\"]" }, { "query", "Night" } });
		// Exactly one handset's hierarchy columns contain "Night".
		assertEquals(1, pps.totalRecords);
		// Columns 1 and 2 of the handset row are name and number; the message is addressed to
		// number 4712.
		MessageInfo m = send(admin, pps.itemList[0][1], pps.itemList[0][2], "Team meeting in 10 minutes.", 1, 2);
		assertEquals("4712", m.getReceiverAddress());
		waitForStatus(m, DELIVER);
		confirm(m, "4712", "OrderOk"); // the tile counts the recipient as done
		waitForStatus(m, ORDER_OK);
	}

	@Test
	public void confirmationsMoveTheStatusOnlyForward() throws Exception {
		// Each pair of confirmations checks that the later, contrary one leaves the status where
		// the first put it.
		MessageInfo m = send(admin, "Alice", "4711", "Fetch the bed", 1, 3);
		waitForStatus(m, DELIVER);
		confirm(m, "4711", "OrderOk");
		confirm(m, "4711", "OrderNok"); // an order taken is not refused afterwards
		assertEquals(String.valueOf(ORDER_OK), row(m)[8]);
		confirm(m, "4711", "CompleteDone");
		confirm(m, "4711", "CompleteNotDone"); // done is final
		assertEquals(String.valueOf(COMPLETE_DONE), row(m)[8]);
		MessageInfo r = send(admin, "Alice", "4711", "Read this", 1, 1);
		waitForStatus(r, DELIVER);
		confirm(r, "4711", "ReadYes");
		confirm(r, "4711", "ReadNo"); // read stays read
		assertEquals(String.valueOf(READ), row(r)[8]);
	}

	@Test
	public void messageTheOmmRefusesIsShownAsFailed() throws Exception {
		MessageInfo m = send(admin, "Carol", "4713", "No handset", 1, 1); // Carol has no attached handset
		waitForStatus(m, FAILED);
		// Column 6, the reply column, holds the OMM's error text ENoEnt.
		assertEquals("ENoEnt", row(m)[6]);
		waitFor("failure pushed (toast)", () -> pushed.stream().anyMatch(e -> e.msgId.equals(m.getId().toString()) && e.status.equals(String.valueOf(FAILED))));
	}

	@Test
	public void usersListTheirOwnMessagesAndAdminsAll() throws Exception {
		MessageInfo mine = send(op, "Bob", "4712", "from op", 1, 1), other = send(admin, "Bob", "4712", "from admin", 1, 1);
		String ops = "", all = "";
		// Both of op's lists are read into one string, so op's id is expected twice with a space
		// after each.
		for (String[] r : list(op, MsgListFilter.FILTER_TYPE_USER_USER).itemList)
			ops += r[0] + " ";
		for (String[] r : list(op, MsgListFilter.FILTER_TYPE_USER_ADMIN).itemList) // not an admin: still the own ones
			ops += r[0] + " ";
		for (String[] r : list(admin, MsgListFilter.FILTER_TYPE_USER_ADMIN).itemList)
			all += r[0] + " ";
		assertEquals(mine.getId() + " " + mine.getId() + " ", ops);
		// The admin's list holds the messages of both senders.
		assertTrue(all, all.contains(mine.getId() + " ") && all.contains(other.getId() + " "));
	}

	@Test
	public void deliveryIsStillFollowedAfterTheLinkIsRestored() throws Exception {
		send(admin, "Bob", "4712", "before", 1, 1); // the messaging handler subscribes on its first use
		// Read before the drop so the wait below ends only after the link is handled again.
		int read = lastActionsRead.get();
		// Cuts the link from the OMM side; the server's link state turns false.
		omm.drop();
		waitFor("link lost", () -> !LocatingServiceImpl.getOmiManagement().getOmiLinkState());
		locating.restartOMI(); // what the OMI restart timer does
		waitFor("link back and handled: subscriptions renewed, handsets read", () -> lastActionsRead.get() > read);
		MessageInfo m = send(admin, "Bob", "4712", "after", 1, 1);
		// Delivery of a message sent after the restart shows the subscriptions work again.
		waitForStatus(m, DELIVER);
	}
}
