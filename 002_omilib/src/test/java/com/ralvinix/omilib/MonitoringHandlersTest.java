/*
 * Checks summary, capture, quality, WLAN client and statistics handlers as a caller uses them. The
 * test class is itself the listener of five handler kinds, and each callback turns its data into a
 * line in notes for expect to read. Each test opens the link, creates its handler, registers this,
 * activates it where needed and calls ready; changes made through omm.put and omm.remove must then
 * appear as new notes or in the handler's data. Most tests that change omm data change it back
 * before they end.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/** Summaries, statistics and monitoring of the radio side, used as a caller uses them. */
public class MonitoringHandlersTest extends JobTestBase implements PpUserSummaryHandler.PpUserSummaryNotificationInterface,
		SiteSummaryHandler.SiteSummaryNotificationInterface, VideoDevSummaryHandler.VideoDevSummaryNotificationInterface,
		RfpCaptureHandler.RfpCaptureDataNotificationInterface, RfpQualityHandler.MediaStreamQualityNotificationInterface {

	@Test
	public void ppUserSummaryFollowsTheUsers() throws Exception {
		link(false, "omm");
		PpUserSummaryHandler h = new PpUserSummaryHandler(om);
		h.registerPpUserSummaryNotificationListener(this);
		h.activateRequest();
		ready();
		// The note is "users", the count, the first uid and the locatable count; the first uid is
		// 100.
		String[] n = expect("users ").split(" ");
		assertEquals("100", n[2]);
		// The second word of the answer is the new uid, kept for the removal.
		String uid = omm.addUser("4790", "Dora", null).split(" ")[1];
		// One more user raises the count by one and leaves the first uid and the locatable count
		// as they were.
		assertEquals("users " + (Integer.parseInt(n[1]) + 1) + " 100 " + n[3], expect("users "));
		assertEquals(Integer.parseInt(n[1]) + 1, h.getSummary().nRecords);
		omm.removeUser(uid);
	}

	@Test
	public void siteSummaryFollowsTheSites() throws Exception {
		link(false, "omm");
		SiteSummaryHandler h = new SiteSummaryHandler(om);
		h.registerSiteSummaryNotificationListener(this);
		h.activateRequest();
		ready();
		// The note is count and first id: two sites, three once Garage is added, two again after
		// it is removed.
		assertEquals("sites 2 1", expect("sites 2"));
		omm.put("site", Map.of("id", "3", "name", "Garage"));
		assertEquals("sites 3 1", expect("sites 3"));
		omm.remove("site", "3");
		assertEquals("sites 2 1", expect("sites 2"));
	}

	@Test
	public void videoDevSummaryCountsStates() throws Exception {
		link(false, "omm");
		VideoDevSummaryHandler h = new VideoDevSummaryHandler(om);
		h.registerVideoDevSummaryNotificationListener(this);
		h.activateRequest();
		ready();
		// The note holds total, enabled, active and failed counts; "video 1 1 1" is matched as a
		// prefix.
		expect("video 1 1 1");
		omm.put("videoDev", Map.of("id", "9", "name", "Yard", "active", "1", "state", "failed"));
		// Yard is enabled but failed, so total and enabled rise to 2, active stays 1 and failed
		// becomes 1.
		assertEquals("video 2 2 1 1", expect("video 2"));
		omm.remove("videoDev", "9");
		expect("video 1 1 1 0");
	}

	@Test
	public void rfpCaptureListAndDeletion() throws Exception {
		link(false, "omm");
		RfpCaptureHandler h = new RfpCaptureHandler(om);
		h.registerDataNotificationListener(this);
		ready();
		expect("capture NEW_DATA 00:30:42:00:00:09");
		assertEquals("127.0.0.9", h.getCapturedRfpByEthAddr("00:30:42:00:00:09").getField(RfpCaptureHandler.RfpCaptureRecord.IDX_IP_ADDR));
		omm.put("capture", Map.of("ethAddr", "00:30:42:00:00:0A", "ipAddr", "127.0.0.10", "hwType", "RFP 43"));
		expect("capture NEW_DATA 00:30:42:00:00:0A");
		// The hwType text "RFP 43" is read as RFPHwTypeType.RFP43.
		assertEquals(OmiMessage.RFPHwTypeType.RFP43, h.getCapturedRfpByEthAddr("00:30:42:00:00:0A").getField(RfpCaptureHandler.RfpCaptureRecord.IDX_HWTYPE));
		// After the DATA_DELETED note the handler no longer finds the address.
		h.sendDeleteRfpCaptureListElem("00:30:42:00:00:0A");
		expect("capture DATA_DELETED 00:30:42:00:00:0A");
		assertNull(h.getCapturedRfpByEthAddr("00:30:42:00:00:0A"));
	}

	@Test
	public void rfpQualityIsReadAndFollowed() throws Exception {
		link(false, "omm");
		RfpQualityHandler h = new RfpQualityHandler(om);
		h.registerMediaStreamQualityNotificationListener(this);
		ready();
		// Quality is started after the link is ready, while the summaries were activated before
		// it.
		h.startRfpMediaStreamQuality();
		expect("quality DATA_BULK_READY");
		assertEquals(2, h.getRecordByRecordId(1).packetsLost);
		omm.put("msQuality", Map.of("id", "1", "packetsLost", "5"));
		waitFor("quality event", () -> h.getRecordByRecordId(1).packetsLost == 5);
		// Sets packetsLost back to 2, the value the first read saw.
		omm.put("msQuality", Map.of("id", "1", "packetsLost", "2"));
	}

	@Test
	public void wlanClientsOfTheRfps() throws Exception {
		// WLAN is switched on for RFP 1 before the link opens, so its clients are there to
		// monitor.
		omm.put("rfp", Map.of("id", "1", "wlanOn", "1"));
		link(false, "omm");
		// RFPs are read after the PP bulk, so a PP handler is created and PP_BULK_READY is awaited
		// before the RFP wait.
		new PpDataHandler(om, false);
		RfpDataHandler rfps = new RfpDataHandler(om);
		WLANClientMonitoring h = new WLANClientMonitoring(rfps, om);
		ready();
		await(OmiManagementEventEnum.PP_BULK_READY);
		waitFor("rfps", () -> rfps.getDatabase().getRfpByRfpId(1) != null);
		// Monitoring starts only once RFP 1 is known.
		h.startMonitoring();
		waitFor("clients", () -> h.getDb().getRecordNumber() == 1);
		assertEquals(1, h.getDb().getRecordByIdx(0).getField(WLANClientMonitoring.WLANClient.IDX_RFP_ID));
		omm.put("wlanClient", Map.of("ethAddr", "00:11:22:00:00:02", "rfpId", "1"));
		waitFor("client event", () -> h.getDb().getRecordNumber() == 2);
		omm.remove("wlanClient", "00:11:22:00:00:02");
		waitFor("client gone", () -> h.getDb().getRecordNumber() == 1);
	}

	@Test
	public void sysStatisticRequestsAreAnswered() throws Exception {
		link(false, "omm");
		SysStatisticHandler h = new SysStatisticHandler(om);
		h.registerListener(msgs::add);
		ready();
		h.sendGetSysStatisticOccurrence(4);
		next(OmiMessage.elemIds.GetSysStatisticOccurrenceResp);
		h.sendResetSysStatistic(3);
		// The reset answer carries the sequence number passed, 3.
		assertEquals(3, next(OmiMessage.elemIds.ResetSysStatisticResp).getAttribValInt("seq"));
	}

	public void processPpUserSummaryNotification(PpUserSummaryHandler.PpUserSummaryClass s) {
		// Summaries with no records are not noted, so expect sees only filled ones.
		if (s.nRecords > 0) notes.add("users " + s.nRecords + " " + s.uidFirst + " " + s.nLocatable);
	}

	public void processPpUserSummaryErrorNotification(OmiMessage msg) {
		notes.add("users error");
	}

	public void processSiteSummaryNotification(SiteSummaryHandler.SiteSummaryClass s) {
		notes.add("sites " + s.nRecords + " " + s.idFirst);
	}

	public void processSiteSummaryErrorNotification(OmiMessage msg) {
		notes.add("sites error");
	}

	public void processVideoDevSummaryNotification(VideoDevSummaryHandler.VideoDevSummaryClass s) {
		notes.add("video " + s.nRecords + " " + s.enabledNum + " " + s.stateActiveNum + " " + s.stateFailedNum);
	}

	public void processVideoDevSummaryErrorNotification(OmiMessage msg) {
		notes.add("video error");
	}

	public void processRfpCaptureDataNotification(String ethAddr, DataNotificationEnum dne) {
		notes.add("capture " + dne + " " + ethAddr);
	}

	public void processRfpCaptureDataErrorNotification(String ethAddr, DataNotificationEnum dne, OmiMessage m) {
		notes.add("capture error " + dne);
	}

	public void processMediaStreamQualityDataNotification(int n, DataNotificationEnum dne) {
		// Notes "quality", the notification and the number passed.
		notes.add("quality " + dne + " " + n);
	}
}
