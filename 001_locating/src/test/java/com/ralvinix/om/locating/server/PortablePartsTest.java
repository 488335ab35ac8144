/*
 * Checks the handset list, position tracking and the map image upload against the running server
 * and the OMM link. connect registers a listener that collects every pushed handset event, opens
 * the OMM link and then signs in an admin. list, row and history wrap the server calls,
 * historyEntries counts rows straight in the HSQLDB file database, and post builds a multipart
 * upload from proxies. unchecked turns a failing call into null so it can sit inside a waitFor
 * condition.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.om.locating.client.beans.PpTrackingState;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.PpVisibilityEvent;
import com.ralvinix.omilib.OmiMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The OMM's handsets with their tracking and (licensed) positions; map images for their locations. */
public class PortablePartsTest extends ServerTestBase {

	/**
	 * Holds every handset event the server pushes, for all tests.
	 */
	static final List<PpEvent> pushed = new CopyOnWriteArrayList<PpEvent>();
	static Client admin;

	@BeforeClass
	public static void connect() throws Exception {
		LocHSQLDB.addPpNotificationListener(pe -> pushed.add(pe));
		connectOmm();
		admin = new Client();
		admin.signIn("admin", "OpenMob");
	}

	static StringItemList list(int start, int limit, String sort, String dir, String query) throws Exception {
		// A null query means no search; otherwise the search covers the name and hierarchy2
		// columns.
		String[][] search = query == null ? null : new String[][] { { "fields", "[\"name_field\",\"hierarchy2\"]" }, { "query", query } };
		return admin.call(locating).getPPDisplayList(admin.sessionId(), start, limit, sort, dir, search);
	}

	/** The list row of a handset: id, name, number, tracking, date, age class, position, MAC, h1, h2, caps. */
	static String[] row(String ppn) throws Exception {
		// Only the first 25 handsets by number are searched; null if the handset is not among
		// them.
		for (String[] r : list(0, 25, "callno_field", "ASC", null).itemList)
			if (r[0].equals(ppn))
				return r;
		return null;
	}

	static String[][] history(String ppn) throws Exception {
		return admin.call(locating).getPPLocationHistoryList(admin.sessionId(), ppn).itemList;
	}

	/** The handset's location rows that the history of its positions wrote. */
	static int historyEntries(int ppn) throws Exception {
		// Opens its own JDBC connection to the file database under db/ in the working directory;
		// try-with-resources closes it and the statement.
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:file:db/locationDB", "sa", "");
				PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM HANDSET_LOCATION_DATA JOIN HANDSET_DATA ON idHandsetData = fk_idHandset"
						+ " WHERE ppID = ? AND activity = ?")) {
			ps.setInt(1, ppn);
			ps.setString(2, "PPHistoryEvent");
			ResultSet rs = ps.executeQuery();
			// COUNT(*) always yields one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void handsetsAreListedWithTrackingAndLicensedPositions() throws Exception {
		StringItemList all = list(0, 25, "callno_field", "ASC", null);
		assertEquals(2, all.totalRecords); // Carol's handset cannot be located: not shown
		// Sorted by number, the second row's first four columns are id, name, number and tracking
		// state.
		assertArrayEquals(new String[] { "2", "Bob", "4712", "tracking-off" }, java.util.Arrays.copyOf(all.itemList[1], 4));
		assertEquals("n/a", all.itemList[1][6]); // the stand-in grants no licence

		// Sets the locating licence on directly in the system database, so positions are shown
		// from now on.
		LocatingServiceImpl.getLocDB().getSystemDB().setLocatingLicenseState(true);
		omm.move("2", "1");
		// unchecked makes a missing row count as not yet, since null never equals the expected
		// path.
		waitFor("position", () -> "Main building/Ground floor/Hall/Entrance".equals(unchecked(() -> row("2")[6])));
		assertEquals("Main building/Ground floor/Hall/Entrance", history("2")[0][0]);
		waitFor("the position's history entry", () -> unchecked(() -> historyEntries(2)) > 0);

		// The returned trackingState 1 means on, and the list column shows tracking-on.
		PpInfo on = admin.call(locating).setPpTracking("2", true);
		assertEquals(Integer.valueOf(1), on.trackingState);
		assertEquals("tracking-on", row("2")[3]);

		admin.call(locating).updatePpInfo("2"); // the visibility window asks for a fresh position
		waitFor("visibilities", () -> pushed.stream().anyMatch(e -> e instanceof PpVisibilityEvent && e.pPId.equals("2")));
		// The first visibility event for handset 2; each row starts with the location path, and
		// the two rows come in this order.
		PpVisibilityEvent vis = (PpVisibilityEvent) pushed.stream().filter(e -> e instanceof PpVisibilityEvent && e.pPId.equals("2")).findFirst().get();
		assertEquals("Main building/Ground floor/Hall/Entrance", vis.rfpVisibility[0][0]);
		assertEquals("Main building/First floor/East/Office", vis.rfpVisibility[1][0]);
	}

	@Test
	public void searchFiltersAndPagesTheList() throws Exception {
		// The search ignores case: "nIGHT" finds the handset whose hierarchy column holds "Night".
		StringItemList night = list(0, 25, "callno_field", "ASC", "nIGHT"); // the sender jump searches a name the same way
		assertEquals(1, night.totalRecords);
		assertEquals("Bob", night.itemList[0][1]);
		// Start 1 and limit 1 sorted by name descending return the second of two handsets, and
		// totalRecords still counts both.
		StringItemList second = list(1, 1, "name_field", "DESC", null);
		assertEquals(2, second.totalRecords);
		assertEquals("Alice", second.itemList[0][1]);
		// A search without matches returns null rather than an empty list.
		assertEquals(null, list(0, 25, "callno_field", "ASC", "nobody"));
		// A start of 25 beyond the single match still reports one record.
		assertEquals(1, list(25, 25, "callno_field", "ASC", "nIGHT").totalRecords); // a filter typed on a later page
	}

	@Test
	public void trackingOfSeveralHandsetsSwitchesAtTheOmm() throws Exception {
		PpTrackingState alice = new PpTrackingState(), bob = new PpTrackingState();
		alice.id = "1";
		alice.state = false;
		bob.id = "2";
		bob.state = false;
		AtomicInteger answered = new AtomicInteger();
		// One response is expected from the OMM per handset switched, so the wait is for two.
		OmiMessage.elemIds.SetPPUserTrackingResp.registerDataNotificationListener(m -> answered.incrementAndGet());
		PpInfo[] off = admin.call(locating).setPpTracking(new PpTrackingState[] { alice, bob });
		waitFor("OMM answers", () -> answered.get() == 2);
		assertEquals(Integer.valueOf(0), off[0].trackingState);
		assertEquals(Integer.valueOf(0), off[1].trackingState);
		// an OMM change notice brings Alice's whole record (tracking on in the stand-in's data): it now says off
		omm.changeUser("100", java.util.Map.of("hierarchy1", "Care home"));
		// Column 8 is hierarchy1, so the new value shows that the change notice was handled.
		waitFor("user change", () -> "Care home".equals(unchecked(() -> row("1")[8])));
		assertEquals("tracking-off", row("1")[3]);
	}

	@Test
	public void uploadedMapImageIsTheOneTheDetailsShow() throws Exception {
		omm.move("1", "2");
		// The handset's history has a row once the OMM has reported its move; column 1 of that row
		// is used as the MAC.
		waitFor("registration", () -> unchecked(() -> history("1")).length > 0);
		String mac = history("1")[0][1]; // the details show images/locations/<mac>.png
		File dir = new File("webapp/images/locations");
		dir.mkdirs();
		// getRealPath resolves paths under the webapp directory; every other context method
		// returns null.
		ServletContext context = proxy(ServletContext.class, (p, m, a) -> m.getName().equals("getRealPath") ? new File("webapp", (String) a[0]).getPath() : null);
		UploadImageServiceImpl upload = new UploadImageServiceImpl();
		upload.init(proxy(ServletConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? context : null));

		assertTrue(post(upload, admin.id, mac + ".png").contains("access forbidden")); // the browser's event service is not started yet
		LocatingEventServiceImpl events = new LocatingEventServiceImpl();
		// Starting the event service for the admin's session is what lets the same upload succeed.
		events.init();
		events.start(admin.id);
		assertTrue(post(upload, admin.id, mac + ".png").contains("\"success\":true"));
		// The stored file holds the three bytes "PNG" from the part's body.
		assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(new File(dir, mac + ".png").toPath()), StandardCharsets.UTF_8));
		// A .jsp name is refused and no file is written.
		assertTrue(post(upload, admin.id, "map.jsp").contains("\"success\":false")); // images only: nothing the server would run
		assertFalse(new File(dir, "map.jsp").exists());
	}

	/** The upload dialog's multipart POST with the browser's session cookie. */
	static String post(UploadImageServiceImpl upload, String session, String fileName) throws Exception {
		// One part named file inside boundary "b", whose body is the three characters PNG.
		byte[] body = ("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n--b--\r\n")
				.getBytes(StandardCharsets.UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		ServletInputStream stream = new ServletInputStream() {
			public int read() { return in.read(); }
			// Finished once every byte of the body has been read.
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// Only the methods listed here answer; everything else returns null. The cookie session
		// carries the session id.
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getCookies": return new Cookie[] { new Cookie("session", session) };
			case "getContentType": return "multipart/form-data; boundary=b";
			case "getContentLength": return body.length;
			case "getContentLengthLong": return (long) body.length;
			case "getMethod": return "POST";
			case "getInputStream": return stream;
			default: return null;
			}
		});
		StringWriter out = new StringWriter();
		// The servlet's JSON answer is written into out and returned as text.
		upload.doPost(request, proxy(HttpServletResponse.class, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out) : null));
		return out.toString();
	}

	/**
	 * Lets a lambda throw checked exceptions.
	 */
	interface Call<T> {
		T get() throws Exception;
	}

	static <T> T unchecked(Call<T> call) {
		try {
			return call.get();
		} catch (Exception e) {
			// Any exception becomes null, which the waitFor conditions treat as not yet.
			return null;
		}
	}
}
