/*
 * Exercises the OMM handlers for PP users by number, software update settings, video devices, WLAN
 * profiles with their access lists, and XML applications. Each test links to the test OMM, builds
 * one handler on om, registers this class as its listener, calls ready, then sends requests. The
 * callbacks below turn each notification into a short text note added to the shared notes list.
 * The tests check those notes with expect, which is given a prefix and returns the full note.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** Handlers that read and change one configuration area of the OMM, used as a caller uses them. */
public class ConfigHandlersTest extends JobTestBase implements PpUserByNumberHandler.PpUserByNumberNotificationInterface,
		SWManagementHandler.SWManagementDataNotificationInterface, VideoDevHandler.VideoDevNotificationInterface,
		WLANProfileHandler.WLANProfileDataNotificationInterface, WLANProfileHandler.WLANProfileACLDataNotificationInterface,
		XMLApplicationHandler.XMLApplDataNotificationInterface {

	/**
	 * Set by processPpUserByNumberNotification to the last user record reported; read after
	 * expect("user").
	 */
	private PpUserDataRecord user;

	@Test
	public void ppUserByNumber() throws Exception {
		link(false, "omm");
		PpUserByNumberHandler h = new PpUserByNumberHandler(om);
		h.registerDataNotificationListener(this);
		ready();
		h.sendGetPPUserByNumber("4712");
		expect("user");
		assertEquals(101, user.getField(PpUserDataRecord.IDX_UID));
		assertEquals("Bob", user.getField(PpUserDataRecord.IDX_NAME));
		// A number with no user gives no record; the error callback writes a note with the errCode
		// attribute, here ENoEnt.
		h.sendGetPPUserByNumber("999");
		assertEquals("user error 999 ENoEnt", expect("user error"));
	}

	@Test
	public void softwareUpdateSettings() throws Exception {
		link(false, "omm");
		SWManagementHandler h = new SWManagementHandler(om);
		h.registerDataNotificationListener(this);
		ready();
		expect("sw SOFTWARE_UPDATE");
		SWManagementHandler.SoftwareUpdate req = h.getSwUpdate();
		req.timedUpdate = true;
		// Moves the hour one step and wraps 23 to 0, so the request always differs from the stored
		// hour.
		req.hour = (req.hour + 1) % 24;
		h.sendSoftwareUpdate(req);
		expect("sw SOFTWARE_UPDATE");
		// Checks the handler's own stored settings rather than the notification, waiting until
		// both changed fields match the request.
		waitFor("stored update time", () -> h.getSwUpdate().hour == req.hour && h.getSwUpdate().timedUpdate);
	}

	@Test
	public void videoDevReadChangedAndRefused() throws Exception {
		link(false, "omm");
		VideoDevHandler h = new VideoDevHandler(om, true);
		h.registerDataNotificationListener(this);
		ready();
		expect("video DATA_BULK_READY");
		// Edits go to a copy; the assert after the response shows that the handler's record takes
		// the new name.
		VideoDevHandler.VideoDevRec cam = h.getVideoDevById(1).clone();
		assertEquals(OmiMessage.VideoDevStateType.active, cam.getField(VideoDevHandler.VideoDevRec.IDX_STATE));
		cam.setField(VideoDevHandler.VideoDevRec.IDX_NAME, "Cam " + System.nanoTime());
		assertTrue(h.sendSetVideoDev(cam));
		// The change yields two notes in order for id 1: a response, then a confirmation.
		assertEquals("video DATA_CHANGED_RESP 1", expect("video DATA_CHANGED"));
		assertEquals(cam.getField(VideoDevHandler.VideoDevRec.IDX_NAME), h.getVideoDevById(1).getField(VideoDevHandler.VideoDevRec.IDX_NAME));
		assertEquals("video DATA_CHANGED_CNF 1", expect("video DATA_CHANGED"));

		// Id 77 does not exist, yet sendSetVideoDev still returns true; the refusal arrives only
		// as an error note carrying ENoEnt.
		cam.setField(VideoDevHandler.VideoDevRec.IDX_ID, 77);
		assertTrue(h.sendSetVideoDev(cam));
		assertEquals("video error 77 DATA_CHANGED ENoEnt", expect("video error"));
	}

	@Test
	public void wlanProfileWithItsAccessList() throws Exception {
		link(false, "omm");
		WLANProfileHandler h = new WLANProfileHandler(om);
		h.registerProfileDataNotificationListener(this);
		h.registerProfileACLDataNotificationListener(this);
		ready();
		expect("wlan DATA_BULK_READY");
		// The access list of profile 1 reports one address, which matches the record count of 1
		// checked next.
		expect("acl 1 NEW_DATA 00:11:22:00:00:01");
		assertEquals(1, h.getAclDb(1).getRecordNumber());
		WLANProfileHandler.WLANProfile p = h.getWlanProfileByProfileId(1);
		assertEquals(Integer.valueOf(200), p.beaconInterval);
		assertEquals(OmiMessage.WLANMaxRateType.RATE_48000, p.maxRate);
		assertEquals(OmiMessage.WLANModeType.BG, p.mode);
		assertEquals(Integer.valueOf(2), p.numberRFPs);
		// beaconInterval is an Integer, so 200 becomes 210 through unboxing and reboxing.
		p.beaconInterval = p.beaconInterval + 10;
		h.sendSetWLANProfile(p);
		expect("wlan DATA_CHANGED 1");
		assertEquals(p.beaconInterval, h.getWlanProfileByProfileId(1).beaconInterval);
	}

	@Test
	public void xmlApplicationsReadAndCreated() throws Exception {
		omm.put("xmlAppl", Map.of("id", "0", "name", "Diary", "type", "Calendar")); // a type the library does not know
		link(false, "omm");
		XMLApplicationHandler h = new XMLApplicationHandler(om);
		h.registerDataNotificationListener(this);
		ready();
		expect("xml DATA_BULK_READY");
		// The entry whose type is Calendar, added above, is read with a null type instead of
		// failing the bulk read.
		assertNull(h.getXMLApplRecordById(0).type);
		assertEquals(OmiMessage.XMLApplicationTypeType.CorpDir, h.getXMLApplRecordById(1).type);
		XMLApplicationHandler.XMLApplRec rec = new XMLApplicationHandler.XMLApplRec();
		rec.name = "Menu " + System.nanoTime();
		rec.type = OmiMessage.XMLApplicationTypeType.Dynamic;
		// The password is set so the line after the send can show that it is still in the record.
		rec.url.password = "secret";
		h.sendCreateXMLAppl(rec);
		assertEquals("secret", rec.url.password); // the record can be sent again
		// The note reads "xml NEW_DATA <id>", so the third space-separated token is the id the OMM
		// gave the new record.
		int id = Integer.parseInt(expect("xml NEW_DATA").split(" ")[2]);
		assertEquals(rec.name, h.getXMLApplRecordById(id).name);
		h.sendDeleteXMLAppl(id);
		expect("xml DATA_DELETED " + id);
		// Removes the entry put in at the start of this test, so later tests see the OMM data
		// without it.
		omm.remove("xmlAppl", "0");
	}

	public void processPpUserByNumberNotification(PpUserDataRecord r) {
		user = r;
		notes.add("user");
	}

	public void processPpUserByNumberErrorNotification(String num, OmiMessage err) {
		// errCode is taken from the error message's attributes, giving notes like "user error 999
		// ENoEnt".
		notes.add("user error " + num + " " + err.getAttribVal("errCode"));
	}

	public void processSWManagementDataNotification(DataNotificationEnum dne) {
		notes.add("sw " + dne);
	}

	public void processSWManagementErrorNotification(DataNotificationEnum dne, OmiMessage m) {
		notes.add("sw error " + dne);
	}

	public void processVideoDevDataNotification(int id, DataNotificationEnum dne) {
		notes.add("video " + dne + " " + id);
	}

	public void processVideoDevErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) {
		notes.add("video error " + id + " " + dne + " " + m.getAttribVal("errCode"));
	}

	public void processWLANProfileDataNotification(int id, DataNotificationEnum dne) {
		notes.add("wlan " + dne + " " + id);
	}

	public void processWLANProfileErrorNotification(int seq, DataNotificationEnum dne, OmiMessage m) {
		notes.add("wlan error " + seq);
	}

	public void processWLANProfileACLDataNotification(int id, DataNotificationEnum dne, String ethAddr) {
		notes.add("acl " + id + " " + dne + " " + ethAddr);
	}

	/**
	 * Access list errors note only the sequence number, not the notification kind or error code.
	 */
	public void processWLANProfileACLErrorNotification(int seq, DataNotificationEnum dne, OmiMessage m) {
		notes.add("acl error " + seq);
	}

	public void processXMLApplDataNotification(int id, DataNotificationEnum dne) {
		notes.add("xml " + dne + " " + id);
	}

	public void processXMLApplErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) {
		notes.add("xml error " + id);
	}
}
