package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertTrue;

import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;
import com.ralvinix.om.locating.client.beans.ConfigData;
import com.ralvinix.om.locating.client.beans.DistressEventInfo;
import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omm.OmmStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The server as the container starts it (LocatingServiceImpl first, its database in a fresh data
 * directory: the working directory target/test-run), and the OMM stand-in. The application always
 * uses the OMM's default ports, so the stand-in listens on them at a loopback address of its own.
 * Each test class runs in its own JVM (surefire reuseForks=false), as the server keeps statics.
 */
public abstract class ServerTestBase {

	/**
	 * Shared by all tests of a class; the fork per class resets them.
	 */
	protected static LocatingServiceImpl locating;
	protected static OmmStandIn omm;
	protected static String ommHost;
	/**
	 * Numbers the Client session ids across the JVM: session-1, session-2, ...
	 */
	private static final AtomicInteger sessions = new AtomicInteger();
	/** Distress events pushed to the clients, once listenToDistressEvents ran. */
	protected static final AtomicInteger created = new AtomicInteger();
	protected static final List<DistressEventInfo> updates = new CopyOnWriteArrayList<DistressEventInfo>();
	/** Ends of the handsets' last-action reads, each after a PP bulk read: the handset rows are settled then. */
	protected static final AtomicInteger lastActionsRead = new AtomicInteger();

	@BeforeClass
	public static void startServer() throws Exception {
		// Must run before init, so the server creates its database from scratch.
		deleteTree(new File("db"));
		// getRealPath answers the working directory for every path, so the server's data goes
		// under it.
		ServletContext context = proxy(ServletContext.class, (p, m, a) -> m.getName().equals("getRealPath") ? new File("").getAbsolutePath() : null);
		locating = new LocatingServiceImpl();
		locating.init(proxy(ServletConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? context : null));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		locating.destroy();
		if (omm != null)
			omm.stop();
	}

	/** Starts the stand-in and saves its address as an admin does in "OMM Configuration"; waits for the handsets to be read. */
	protected static void connectOmm() throws Exception {
		// javax.net.ssl.trustStore needs a file path, so the resource is copied out first; the
		// properties must be set before the link opens TLS.
		Path trust = Files.createTempFile("omm-truststore", ".p12");
		Files.copy(OmmStandIn.class.getResourceAsStream("/omm-truststore.p12"), trust, StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		ommHost = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
		System.setProperty("omm.host", ommHost);
		omm = new OmmStandIn(12621, 12622);
		// Registered before the configuration is saved, so the end of the first read cannot be
		// missed; each connectOmm call adds another listener.
		OmiMessage.elemIds.GetLastPPDevActionResp.registerDataNotificationListener(m -> {
			if (m.getSubElement() == null) // the empty page that ends the read
				lastActionsRead.incrementAndGet();
		});
		assertTrue(locating.setOMMConfigData(new ConfigData("omm", "omm", ommHost, "", 0, true)));
		// Waits up to about 10 s (500 polls of 20 ms).
		waitFor("PP bulk read and the handsets' last actions", () -> lastActionsRead.get() > 0);
	}

	/** Counts new distress events and keeps their updates, as the event service that pushes them to the clients. */
	protected static void listenToDistressEvents() {
		LocDistressDB.addDistressEventListener(new LocDistressDB.DistressEventListener() {
			public void newDistressEvent() {
				created.incrementAndGet();
			}

			public void updateDistressEvent(DistressEventInfo info) {
				updates.add(info);
			}
		});
	}

	/** A browser session: its own HTTP session, handed to the RPC servlets it calls. */
	protected static class Client {
		public final String id = "session-" + sessions.incrementAndGet();
		public final Map<String, Object> attributes = new HashMap<String, Object>();
		public final HttpSession session = proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return id;
			// put returns the previous value; setAttribute is void, so the proxy ignores it.
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "getAttribute": return attributes.get(a[0]);
			case "removeAttribute": return attributes.remove(a[0]);
			default: return null;
			}
		});
		/**
		 * This request only answers getSession; every other method returns null.
		 */
		public final HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> m.getName().equals("getSession") ? session : null);

		/** The servlet, as serving this client's request on the calling thread. */
		public <T extends AbstractRemoteServiceServlet> T call(T servlet) throws Exception {
			// perThreadRequest is private and stays null for servlets made with new; the lock
			// keeps two clients from installing two ThreadLocals.
			Field f = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
			f.setAccessible(true);
			synchronized (servlet) {
				if (f.get(servlet) == null)
					f.set(servlet, new ThreadLocal<HttpServletRequest>());
			}
			@SuppressWarnings("unchecked")
			ThreadLocal<HttpServletRequest> t = (ThreadLocal<HttpServletRequest>) f.get(servlet);
			// Binds the request to the calling thread only; another Client's call on the same
			// thread replaces it, so call must come right before the method.
			t.set(request);
			return servlet;
		}

		public String signIn(String name, String password) throws Exception {
			User user = new User();
			user.setUser(name);
			user.setPasswd(password);
			return call(new LoginServiceImpl()).login(user);
		}

		public SessionId sessionId() {
			SessionId s = new SessionId();
			s.setSessionId(id);
			return s;
		}
	}

	/**
	 * Polls up to 500 times, 20 ms apart; the final check fails with the given message.
	 */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(what, done.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	protected static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// A handler answering a method with a primitive return type must return a value; null
		// there throws NullPointerException.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/**
	 * Deletes depth first, so each directory is empty before its own delete; a missing path has no
	 * children and is skipped.
	 */
	private static void deleteTree(File f) {
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				deleteTree(k);
		f.delete();
	}
}
