package com.ralvinix.omilib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvinix.omm.OmmStandIn;
import com.ralvinix.util.UtilSpy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The OMM stand-in on free loopback ports, and one link to it at a time, opened the way 001_locating
 * opens it (no synchroniser). The library keeps its listeners in static lists, so each test releases
 * its link and waits for the link thread before the next one starts.
 */
public abstract class StandInLinkBase {

	protected static OmmStandIn omm;
	protected OmiManagement om;
	protected final BlockingQueue<OmiManagementEventEnum> events = new LinkedBlockingQueue<>();
	protected final BlockingQueue<OmiMessage> msgs = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startStandIn() throws Exception {
		if (omm == null) {
			// the library's TLS trusts the JVM default trust store
			Path trust = Files.createTempFile("omm-truststore", ".p12");
			Files.copy(OmmStandIn.class.getResourceAsStream("/omm-truststore.p12"), trust, StandardCopyOption.REPLACE_EXISTING);
			System.setProperty("javax.net.ssl.trustStore", trust.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			omm = new OmmStandIn(0, 0);
			UtilSpy.spySetOutputConfiguration(false, true);
		}
	}

	/** Handlers are created between link() and start(), as LocatingServiceImpl.initOMI does. */
	protected void link(boolean ssl, String password) {
		// The port is chosen by ssl: the TLS port for true, the plain port otherwise.
		om = new OmiManagement("127.0.0.1", "omm", password, false, ssl, ssl ? omm.getTlsPort() : omm.getPort());
	}

	protected void start() {
		// The listener is registered before startOMI() so LINK_READY or LOGIN_FAILED cannot be
		// missed.
		om.registerManagementEventListener(events::add);
		om.startOMI();
	}

	@After
	public void releaseLink() throws InterruptedException {
		om.release();
		// This waits at most 1 s for the link thread and asserts nothing about it.
		om.getOmiHandler().join(1000);
	}

	protected void await(OmiManagementEventEnum expected) throws InterruptedException {
		// Other events are skipped. The call fails only if 5 s pass with no event.
		for (OmiManagementEventEnum e = null; e != expected;) {
			e = events.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + expected, e);
		}
	}

	/** The next received message of this kind (messages before it are skipped). */
	protected OmiMessage next(OmiMessage.elemIds id) throws InterruptedException {
		for (;;) {
			OmiMessage m = msgs.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + id, m);
			if (m.id == id) return m;
		}
	}

	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// This polls every 20 ms up to 250 times, about 5 s, then checks once more for the
		// assertion.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(what, done.getAsBoolean());
	}
}
