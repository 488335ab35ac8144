package com.ralvinix.omilib;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A link as a caller of a handler opens it, and the notifications its listeners got, as text. */
public abstract class JobTestBase extends StandInLinkBase {

	/**
	 * Notifications are kept as text so a test can match them with expect().
	 */
	protected final BlockingQueue<String> notes = new LinkedBlockingQueue<>();

	/** Opens the link with the handlers the test created before and waits until it is ready. */
	protected void ready() throws InterruptedException {
		start();
		await(OmiManagementEventEnum.LINK_READY);
	}

	/** The account handler of the open link, its notifications noted as "account …". */
	protected AccountDataHandler accounts() {
		AccountDataHandler h = new AccountDataHandler(om);
		h.registerDataNotificationListener(new AccountDataHandler.AccountDataNotificationInterface() {
			public void processDataNotification(int id, DataNotificationEnum dne) { note("account", dne, id); }
			public void processErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("account error", dne, id, m); }
		});
		return h;
	}

	/** The alarm trigger handler of the open link, its notifications noted as "trigger …". */
	protected AlarmTriggerHandler alarmTriggers() {
		AlarmTriggerHandler h = new AlarmTriggerHandler(om);
		h.registerDataNotificationListener(new AlarmTriggerHandler.AlarmTriggerCnfDataNotificationInterface() {
			public void processDataNotification(int id, DataNotificationEnum dne) { note("trigger", dne, id); }
			public void processErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("trigger error", dne, id, m); }
		});
		return h;
	}

	protected void note(Object... parts) {
		StringBuilder sb = new StringBuilder();
		// Parts are joined by single spaces, and an OmiMessage is replaced by its errCode. For
		// example, ("account error", dne, 5, m) gives "account error <dne> 5 <errCode>". A missing
		// errCode appends "null".
		for (Object p : parts) sb.append(sb.length() > 0 ? " " : "").append(p instanceof OmiMessage ? ((OmiMessage) p).getAttribVal("errCode") : p);
		notes.add(sb.toString());
	}

	/** The next notification starting with this text (others before it are skipped). */
	protected String expect(String start) throws InterruptedException {
		// Each poll waits up to 5 s. The call fails only when no notification at all arrives in
		// that time, so non-matching ones keep it going.
		for (;;) {
			String n = notes.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + start, n);
			// This is a prefix match, so "sites 2" would also accept "sites 20 1".
			if (n.startsWith(start)) return n;
		}
	}
}
