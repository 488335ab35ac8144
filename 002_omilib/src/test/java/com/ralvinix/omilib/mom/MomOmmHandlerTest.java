package com.ralvinix.omilib.mom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.StandInLinkBase;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The OMMs a multi-OMM manager knows, read in pages of 20 and followed by their change events. */
public class MomOmmHandlerTest extends StandInLinkBase implements MomOmmHandler.MomOmmDataNotificationInterface {

	private final BlockingQueue<String> notes = new LinkedBlockingQueue<>();

	/**
	 * Notices before the wanted one are dropped. Each poll waits up to 5 seconds, and a timeout
	 * fails the test.
	 */
	private void note(String expected) throws InterruptedException {
		for (String n = null; !expected.equals(n);) {
			n = notes.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + expected, n);
		}
	}

	private MomOmmHandler open() throws InterruptedException {
		link(false, "omm");
		// The listener is registered before start, so it is in place for the first bulk read.
		MomOmmHandler h = new MomOmmHandler(om);
		h.registerDataNotificationListener(this);
		start();
		await(OmiManagementEventEnum.LINK_READY);
		return h;
	}

	@Test
	public void ommsAreReadAndFollowed() throws Exception {
		MomOmmHandler h = open();
		note("DATA_BULK_READY 1");
		MomOmmHandler.MomOmmRecord site = (MomOmmHandler.MomOmmRecord) h.getDb().getRecordByIdx(0);
		assertEquals("Site OMM", site.name);
		assertTrue(site.enable && site.connected);
		omm.put("omm", Map.of("id", "1", "connected", "0"));
		note("DATA_CHANGED 1");
		assertTrue(site.enable && !site.connected);
		omm.put("omm", Map.of("id", "1", "connected", "1"));
		note("DATA_CHANGED 1");
		// This event goes straight to the handler without the link and carries no enable flag. The
		// record must keep enable true while taking connected=0.
		h.processOmiMessage(OmiMessage.convertXmlString("<EventOMMCnf><omm id=\"1\" connected=\"0\"/></EventOMMCnf>"));
		assertTrue("an event keeps the flags it does not carry", site.enable && !site.connected);
	}

	@Test
	public void bulkReadGoesOnAfterAFullPage() throws Exception {
		// Ids 2 to 21 plus id 1 make 21 OMMs, one more than a page of 20, so bulk ready can only
		// come after a second page is read.
		for (int id = 2; id <= 21; id++) omm.put("omm", Map.of("id", String.valueOf(id), "name", "OMM " + id));
		try {
			MomOmmHandler h = open();
			note("DATA_BULK_READY 21");
			// Index 20 is the 21st record, so the second page's OMM has been added at the end.
			assertEquals("OMM 21", h.getDb().getRecordByIdx(20).toString());
		} finally {
			// Removing the added OMMs restores the single OMM that the other test expects.
			for (int id = 2; id <= 21; id++) omm.remove("omm", String.valueOf(id));
		}
	}

	public void processMomOmmDataNotification(int id, DataNotificationEnum dne) {
		notes.add(dne + " " + id);
	}

	public void processMomOmmDataErrorNotification(int id, DataNotificationEnum dne, OmiMessage err) {
		notes.add("error " + dne + " " + id);
	}
}
