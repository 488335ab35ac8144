/*
 * Runs each job of the server's timers by calling it directly on the test thread, then checks its
 * effect through the locating service, the HSQLDB tables or the listeners of the base class. One
 * admin client signs in once for the whole class, after the OMM link is connected and distress
 * events are counted, so all tests share that session and whatever database state earlier tests
 * leave. alarm() raises an alarm from the OMM side and returns the newest distress id, which the
 * two distress-sound tests hand to a DistressSoundTimer of their own before running its timeout
 * timer.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.event.PpEvent;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the server's timers run, each called as its timer calls it. */
public class TimersTest extends ServerTestBase {

	/**
	 * Signed in once in connect and reused by every test.
	 */
	static Client admin;

	@BeforeClass
	public static void connect() throws Exception {
		// The link and the distress listener come first, so alarm() can wait on the created
		// counter.
		connectOmm();
		listenToDistressEvents();
		admin = new Client();
		admin.signIn("admin", "OpenMob");
	}

	/**
	 * Raises an SOS alarm for 4711 and waits until the counter passes the value read before it. It
	 * then reads the distress list with the filter list holding "1", sorted by id_field
	 * descending, and returns the id at index 0, which is the newest such event.
	 */
	static int alarm() throws Exception {
		// Read before the alarm, so the wait ends only on an event created after it.
		int before = created.get();
		omm.alarm("4711", "SOS");
		waitFor("distress event", () -> created.get() > before);
		return LocatingServiceImpl.getLocDB().getDistressDB().getStateList("all", new ArrayList<String>(List.of("1")), "id_field", "DESC").getAt(0).distressId;
	}

	@Test
	public void dailyExportWritesDeletedMessagesToCsvAndPurgesThem() throws Exception {
		// Earlier export files are deleted first, so exactly one "messages-export-" file can be
		// expected after the export.
		File dir = new File(LocatingServiceImpl.getDataDir()).getAbsoluteFile();
		for (File f : dir.listFiles((d, n) -> n.startsWith("messages-export-")))
			f.delete();
		// The message is sent and then deleted, so it is among the deleted messages the export
		// writes and purges.
		int id = admin.call(locating).sendMessage(new MsgSendParams("Bob", "4712", "export me", 1)).getId();
		admin.call(locating).deleteMessage(id);

		LocatingServiceImpl.getLocDB().getMessageDB().exportPurgeDeletedMessages(); // the daily ExportMessagesTask

		File[] files = dir.listFiles((d, n) -> n.startsWith("messages-export-"));
		assertEquals(1, files.length);
		// The CSV must hold the message id followed by ";admin;".
		assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains(id + ";admin;"));
		// A separate JDBC connection reads the MESSAGE table of the same file database, so the
		// purge is checked in storage rather than through the service.
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:file:db/locationDB", "sa", "");
				PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM MESSAGE WHERE id = ?")) {
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void linkComesBackAfterTheOmmDropsIt() throws Exception {
		// Taken before the drop, so the wait below needs a read made after the link came back.
		int read = lastActionsRead.get();
		omm.drop();
		waitFor("link lost", () -> !LocatingServiceImpl.getOmiManagement().getOmiLinkState());
		assertTrue(locating.restartOMI()); // what OMIRestartTimer runs every 30 s
		waitFor("link back and handsets read", () -> lastActionsRead.get() > read);
		alarm(); // the alarm subscription is back too
	}

	@Test
	public void handsetAgeRefreshPushesHandsetsWhoseAgeClassChanged() throws Exception {
		List<PpEvent> pushed = new CopyOnWriteArrayList<PpEvent>();
		Thread timer = Thread.currentThread(); // not what the OMM link pushes meanwhile
		// Only events pushed on the test's own thread are kept; that is the thread
		// updatePPViewCallback runs on, so pushes from the link's threads are ignored.
		LocHSQLDB.addPpNotificationListener(e -> {
			if (Thread.currentThread() == timer)
				pushed.add(e);
		});
		LocHSQLDB db = LocatingServiceImpl.getLocDB();
		db.getSystemDB().setLocatingLicenseState(true); // as the OMM's Locating permission sets it
		admin.call(locating).getPPDisplayList(admin.sessionId(), 0, 25, null, null, null); // the handsets this client views
		// Handset 2's location is dated 20 minutes 30 seconds back, while handset 1's is set now;
		// the asserts then expect 4712 pushed with delta "status-2" and 4711 not pushed at all.
		db.setPPLocData(2, "RFP changed", new Date(System.currentTimeMillis() - 20 * 60000 - 30000), 4, null, null);
		db.setPPLocData(1, "RFP changed", 1, null, null);
		// Pushes caused by the two setPPLocData calls are dropped, so only what the refresh pushes
		// is asserted.
		pushed.clear();

		db.updatePPViewCallback(); // the 60-second PPDataUpdateTimer

		assertTrue(pushed.stream().anyMatch(e -> e.phoneNumber.equals("4712") && e.updateDelta.equals("status-2")));
		assertFalse(pushed.stream().anyMatch(e -> e.phoneNumber.equals("4711")));
	}

	@Test
	public void distressSoundRepeatsWhileTheEventIsOpen() throws Exception {
		int id = alarm();
		LocDistressDB distressDB = LocatingServiceImpl.getLocDB().getDistressDB();
		// A fresh sound timer holds only the ids added in this test.
		DistressSoundTimer sound = new DistressSoundTimer(distressDB);
		sound.add(id);
		// Cleared so that only updates sent by this run are checked.
		updates.clear();
		new NewDistressSoundTimeoutTimer(distressDB, sound).run(); // every 10 s
		assertTrue(updates.stream().anyMatch(u -> u.getId() == id && u.getState() == 1)); // the client sounds the alarm again

		// After state 8 the next run sends no update and empties the sound timer's id list.
		admin.call(locating).setEventState(new DistressEventSetParams(id, 8, "", "", "done"));
		updates.clear();
		new NewDistressSoundTimeoutTimer(distressDB, sound).run();
		assertTrue(updates.isEmpty());
		assertTrue(sound.getIdList().isEmpty());
	}

	@Test
	public void distressSoundGoesOnForAnOpenEventQueuedBehindAClosedOne() throws Exception {
		// Two events; the first one queued is closed, and the run must still sound the open one
		// and keep only its id.
		int closed = alarm(), open = alarm();
		LocDistressDB distressDB = LocatingServiceImpl.getLocDB().getDistressDB();
		DistressSoundTimer sound = new DistressSoundTimer(distressDB);
		sound.add(closed);
		sound.add(open);
		admin.call(locating).setEventState(new DistressEventSetParams(closed, 8, "", "", "done"));
		updates.clear();
		new NewDistressSoundTimeoutTimer(distressDB, sound).run();
		assertTrue(updates.stream().anyMatch(u -> u.getId() == open && u.getState() == 1));
		assertEquals(List.of(open), sound.getIdList());
	}
}
