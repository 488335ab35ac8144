/*
 * Opens a fresh link for each test with PP, RFP, site and beacon handlers created before start()
 * and waits for LINK_READY, then checks what each handler read. The handlers fill their databases
 * on their own once the link is up, so the tests wait on PP_BULK_READY or poll with waitFor before
 * they read. RFPs are read after the PP bulk.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

/** PP, site, RFP and beacon data read over the link, handlers created as 001_locating creates them. */
public class DataHandlersTest extends StandInLinkBase {

	/**
	 * Rebuilt with each link in openLink.
	 */
	private PpDataHandler pp;
	private RfpDataHandler rfp;
	private SiteDataHandler site;
	private BluetoothBeaconHandler beacons;

	@Before
	public void openLink() throws Exception {
		link(false, "omm");
		pp = new PpDataHandler(om, false);
		rfp = new RfpDataHandler(om);
		site = new SiteDataHandler(om);
		beacons = new BluetoothBeaconHandler(om, 1024, true);
		start();
		await(OmiManagementEventEnum.LINK_READY);
	}

	@Test
	public void ppBulkReadLastActionAndChangeEvent() throws Exception {
		await(OmiManagementEventEnum.PP_BULK_READY);
		assertEquals(3, pp.getDevDatabase().getRecordNumber());
		assertEquals("Alice", pp.getPpUserData(100).getField(PpUserDataRecord.IDX_NAME));

		// Asks for the last actions; the wait ends once device 2's RFP field reads 4.
		pp.updateLastPpDevAction();
		waitFor("last action", () -> Integer.valueOf(4).equals(pp.getPpDevData(2).getField(PpDevDataRecord.IDX_RFP)));

		// A change made on the omm side reaches the handler as an event, with no new read.
		omm.changeUser("102", Map.of("name", "Carola"));
		waitFor("user change event", () -> "Carola".equals(pp.getPpUserData(102).getField(PpUserDataRecord.IDX_NAME)));
	}

	@Test
	public void sitesAreRead() throws Exception {
		waitFor("sites", () -> site.getSiteBySiteId(2) != null);
		assertEquals("Workshop", site.getSiteBySiteId(2).name);
	}

	@Test
	public void rfpsAreReadAfterThePpBulk() throws Exception {
		await(OmiManagementEventEnum.PP_BULK_READY);
		waitFor("rfps", () -> rfp.getDatabase().getRecordNumber() == 4);
		RfpDataRecord store = rfp.getDatabase().getRfpByRfpId(4);
		assertEquals("Store", store.getField(RfpDataRecord.IDX_NAME));
		assertEquals(OmiMessage.RFPHwTypeType.RFP43, store.getField(RfpDataRecord.IDX_HWTYPE));
	}

	@Test
	public void bulkChangeGoesOnPastRfpsWithNothingToSend() throws Exception {
		await(OmiManagementEventEnum.PP_BULK_READY);
		waitFor("rfps", () -> rfp.getDatabase().getRecordNumber() == 4);
		RfpDataRecord[] unchanged = new RfpDataRecord[21]; // more than the first burst of 20
		// All 21 entries are the same unchanged RFP, so none has anything to send, and the bulk
		// must still step through each one.
		Arrays.fill(unchanged, rfp.getDatabase().getRfpByRfpId(4));
		AtomicInteger progress = new AtomicInteger();
		// Progress keeps the last loop index and a timeout sets -1, so waiting for 21 fails on a
		// timeout or a stall.
		rfp.sendChangeDeleteRfps(DataHandler.SendBulkActionType.Change, unchanged, new DataHandler.DataHandlerSendBulkInterface() {
			public void notifyProgress(int loopIndex, boolean canceled) { progress.set(loopIndex); }
			public void timeout(int loopIndex) { progress.set(-1); }
		});
		waitFor("bulk done", () -> progress.get() == 21);
	}

	@Test
	public void beaconsAreRead() throws Exception {
		BluetoothBeaconHandler.BtBeaconDatabase db = (BluetoothBeaconHandler.BtBeaconDatabase) beacons.getDb();
		waitFor("beacons", () -> db.getRecordNumber() == 2);
		assertNotNull(db.getRecordById(1));
		assertEquals("Door", db.getRecordById(1).getField(BluetoothBeaconHandler.BtBeaconRec.IDX_NAME));
	}
}
