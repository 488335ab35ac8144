/*
 * Tests the library's handlers for OMM administration data against a live link. A test opens the
 * link, builds a handler and registers a listener that turns each notification into a text line
 * through note, calls ready, and then waits for lines with expect, which returns the whole matched
 * line. Each test reads the bulk data, sends one change and checks both the notification and the
 * changed record. Some tests put extra records into omm before linking and remove them afterwards.
 * A line reads like "account DATA_CHANGED 2": prefix, notification type, id.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/** Handlers of the OMM's administration data, each used as a caller uses it: read, one change, its notification. */
public class AdminHandlersTest extends JobTestBase {

	@Test
	public void accountsAreReadAndChanged() throws Exception {
		link(false, "omm");
		AccountDataHandler h = accounts();
		ready();
		expect("account DATA_BULK_READY");
		assertEquals("omm", h.getAccountByAccountId(1).getUsername());
		// Permission index 2 of account 1 is Monitoring.
		assertEquals(OmiMessage.PermissionType.Monitoring, h.getAccountByAccountId(1).getPermissions()[2]);
		AccountDataHandler.Account guest = h.getAccountByAccountId(2);
		// The guest account is switched on and back off, each send giving DATA_CHANGED for id 2,
		// so the account ends as it started.
		guest.setActive(true);
		h.sendSetAccount(guest);
		assertEquals("account DATA_CHANGED 2", expect("account DATA_CHANGED"));
		guest.setActive(false);
		h.sendSetAccount(guest);
		expect("account DATA_CHANGED 2");
	}

	@Test
	public void alarmTriggersAreReadAndChanged() throws Exception {
		link(false, "omm");
		AlarmTriggerHandler h = alarmTriggers();
		ready();
		expect("trigger DATA_BULK_READY");
		AlarmTriggerHandler.AlarmTrigger t = h.getTriggerById(2);
		assertEquals("MANDOWN", t.triggerId);
		// nanoTime makes the comment differ on every run, so the send is a real change.
		t.comment = "Man down " + System.nanoTime();
		h.sendSetAlarmTrigger(t);
		expect("trigger DATA_CHANGED 2");
		assertEquals(t.comment, h.getTriggerById(2).comment);
	}

	@Test
	public void alarmTriggersBeyondTheFirstPageAreRead() throws Exception {
		// Twenty more triggers, ids 3 to 22; finding id 22 shows that reading went past the first
		// page. finally removes them so other tests see the usual two.
		for (int id = 3; id <= 22; id++) omm.put("trigger", Map.of("id", "" + id, "triggerId", "T" + id));
		try {
			link(false, "omm");
			AlarmTriggerHandler h = alarmTriggers();
			ready();
			expect("trigger DATA_BULK_READY");
			assertNotNull(h.getTriggerById(22));
		} finally {
			for (int id = 3; id <= 22; id++) omm.remove("trigger", "" + id);
		}
	}

	@Test
	public void conferenceRoomIsCreatedWithItsSipPassword() throws Exception {
		link(false, "omm");
		ConferenceRoomHandler h = new ConferenceRoomHandler(om);
		h.registerDataNotificationListener(new ConferenceRoomHandler.ConferenceRoomDataNotificationInterface() {
			public void processConferenceRoomDataNotification(int id, DataNotificationEnum dne) { note("room", dne, id); }
			public void processConferenceRoomDataErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("room error", dne, id, m); }
		});
		ready();
		expect("room DATA_BULK_READY");
		assertEquals("Board", h.getConferenceRoomById(1).name);
		// The free channel count arrives apart from the bulk read, so it is polled for.
		waitFor("free channels", () -> h.getFreeConferenceChannels().totalChannels == 10);
		ConferenceRoomHandler.ConferenceRoom room = new ConferenceRoomHandler.ConferenceRoom();
		room.name = "Team";
		room.sipPassword = "s3cret";
		h.sendCreateConferenceRoom(room);
		// The id is the third space-separated token, as in "room NEW_DATA 3".
		int id = Integer.parseInt(expect("room NEW_DATA").split(" ")[2]);
		// sent RSA encrypted with the OMM's key; the OMM answers with what it decrypted
		assertEquals("s3cret", h.getConferenceRoomById(id).sipPassword);
		// Deleting the room again leaves the rooms as they were.
		h.sendDeleteConferenceRoom(id);
		expect("room DATA_DELETED " + id);
	}

	@Test
	public void digitTreatmentRulesAndTheirSummary() throws Exception {
		link(false, "omm");
		DigitTreatmentHandlerExpanded h = new DigitTreatmentHandlerExpanded(om);
		h.registerDataNotificationListener(new DigitTreatmentHandlerExpanded.DigitTreatmentDataNotificationInterface() {
			public void processDataNotification(int id, DataNotificationEnum dne) { note("rule", dne, id); }
			public void processErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("rule error", dne, id, m); }
		});
		ready();
		expect("rule DATA_BULK_READY");
		assertEquals("1", h.getDigitTreatmentByDigitTreatmentId(1).sites);
		DigitTreatmentHandlerExpanded.DigitTreatment dt = h.getDigitTreatmentByDigitTreatmentId(2);
		dt.intPattern = "9";
		h.sendSetDigitTreatment(dt);
		expect("rule DATA_CHANGED 2");
		// The direction is read back from the handler's record after the change.
		assertEquals(DigitTreatmentHandlerExpanded.DirectionType.Outgoing, h.getDigitTreatmentByDigitTreatmentId(2).direction);
		h.sendGetDigitTreatmentSummary();
		// The summary's rule count is a static field; it is compared with the handler's count of
		// rules.
		waitFor("summary", () -> DigitTreatmentHandlerExpanded.DigitTreatmentSummary.nRules == h.getNumberOfDigitTreatments());
	}

	@Test
	public void ldapServerSeenAsCorporateDirectory() throws Exception {
		omm.put("xmlAppl", Map.of("id", "0", "name", "Diary", "type", "Calendar")); // a type the library does not know
		link(false, "omm");
		LDAPDataHandler ldap = new LDAPDataHandler(om);
		CorpDirDataHandler h = new CorpDirDataHandler(om, ldap, new XMLApplicationHandler(om));
		ldap.registerDataNotificationListener(new LDAPDataHandler.LDAPCnfDataNotificationInterface() {
			public void processLDAPDataNotification(int id, DataNotificationEnum dne) { note("ldap", dne, id); }
			public void processLDAPErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("ldap error", dne, id, m); }
		});
		h.registerDataNotificationListener(new CorpDirDataHandler.CorpDirDataNotificationInterface() {
			// Notes without the id, so the expected line is matched on prefix and type only.
			public void processCorpDirDataNotification(int id, DataNotificationEnum dne) { note("corpdir", dne); }
			public void processCorpDirErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("corpdir error", dne, id, m); }
		});
		ready();
		expect("ldap NEW_DATA 1");
		// Two corporate directory entries are expected.
		waitFor("both directories", () -> h.getNumberOfCorpDirEntries() == 2);
		LDAPDataHandler.LDAPRecord rec = (LDAPDataHandler.LDAPRecord) ldap.getDb().getRecordByIdx(0);
		assertEquals("Staff", rec.name);
		rec.name = "Staff " + System.nanoTime();
		h.sendSetLDAP(rec);
		expect("corpdir DATA_CHANGED");
		// The LDAP record with id 1 is looked up through the corporate directory id it maps to.
		assertEquals(rec.name, h.getCorpDirRecordById(h.getCorpDirIdByLDAPId(1)).name);
		// Not in finally, so a failed assertion above leaves this entry in omm.
		omm.remove("xmlAppl", "0");
	}

	@Test
	public void corporateDirectoriesAndTheirOrder() throws Exception {
		link(false, "omm");
		CorporateDirectoryHandler h = new CorporateDirectoryHandler(om);
		h.registerDataNotificationListener(new CorporateDirectoryHandler.CorporateDirectoryDataNotificationInterface() {
			public void processCorporateDirectoryDataNotification(int id, DataNotificationEnum dne) { note("dir", dne, id); }
			public void processCorporateDirectoryErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("dir error", dne, id, m); }
		});
		ready();
		// Waits until a record has order 5, so all five orders are read.
		waitFor("order read", () -> h.getDirectoryRecordByOrder(5) != null);
		assertEquals("Staff", h.getDirectoryRecordByOrder(1).name);
		// A clone, so the change is sent without altering the handler's record.
		CorporateDirectoryHandler.CorporateDirectoryRecord staff = h.getDirectoryRecordByOrder(1).clone();
		staff.url.password = "secret";
		h.sendSetCorporateDirectory(staff);
		assertEquals("secret", staff.url.password); // the record can be sent again
		// Collects order responses so next can take them in turn.
		OmiMessage.elemIds.SetCorporateDirectoryOrderResp.registerDataNotificationListener(msgs::add);
		// Moving the first record up does not move it, and the response names id 1.
		h.requestChangeOrder(1, false); // the first one stays first
		assertEquals("1", next(OmiMessage.elemIds.SetCorporateDirectoryOrderResp).getSubElement().getAttribVal("id"));
		// Moving the last record down does not move it; moving id 1 down then puts it second, and
		// moving it up brings it back to first.
		h.requestChangeOrder(h.getDirectoryRecordByOrder(5).id, true); // and the last one last
		h.requestChangeOrder(1, true);
		waitFor("order changed", () -> h.getDirectoryRecordByOrder(2).id == 1);
		h.requestChangeOrder(1, false);
		waitFor("order back", () -> h.getDirectoryRecordByOrder(1).id == 1);
	}

	@Test
	public void ppProfilesAreLoadedAndChanged() throws Exception {
		link(false, "omm");
		PpProfilesHandler h = new PpProfilesHandler(om);
		h.registerDataNotificationListener(new PpProfilesHandler.PpProfilesDataNotificationInterface() {
			public void processDataNotification(int id, DataNotificationEnum dne) { note("profile", dne, id); }
			public void processErrorNotification(int id, DataNotificationEnum dne, OmiMessage m) { note("profile error", dne, id, m); }
		});
		ready();
		expect("profile DATA_BULK_READY");
		assertEquals(2, h.getPpProfilesVector().size());
		// The record at index 1 is the one whose change is reported with id 1.
		PpProfilesHandler.PpProfileRec care = h.getPpProfilesVector().get(1);
		care.data = "a=2";
		h.sendSetPpProfile(care);
		expect("profile DATA_CHANGED 1");
		assertEquals("a=2", h.getPpProfilesVector().get(1).data);
	}

	@Test
	public void cipherSuitesOfASecurityLevel() throws Exception {
		link(false, "omm");
		CipherSuitesHandler h = new CipherSuitesHandler(om);
		h.registerDataNotificationListener(new CipherSuitesHandler.CipherSuitesNotificationInterface() {
			public void processDataNotification(OmiMessage.SecurityLevelSystemType level) { note("cipher", level); }
			public void processErrorNotification(OmiMessage.SecurityLevelSystemType level, OmiMessage m) { note("cipher error", level, m); }
		});
		ready();
		// The bulk read notifies once per security level, with the level's name.
		expect("cipher Legacy");
		assertNull(h.getVal(OmiMessage.SecurityLevelSystemType.Legacy).cipherString);
		CipherSuitesHandler.CipherSuitesClass c = new CipherSuitesHandler.CipherSuitesClass();
		c.useDefault = false;
		c.cipherString = "HIGH:!aNULL";
		// setVal sends the change; the new cipher string is then read back from the handler.
		h.setVal(OmiMessage.SecurityLevelSystemType.Legacy, c);
		expect("cipher Legacy");
		assertEquals("HIGH:!aNULL", h.getVal(OmiMessage.SecurityLevelSystemType.Legacy).cipherString);
	}

	@Test
	public void ppDeviceLookedUpByIpei() throws Exception {
		link(false, "omm");
		PpDevByIPEIHandler h = new PpDevByIPEIHandler(om);
		h.registerDataNotificationListener(new PpDevByIPEIHandler.PpDevByIPEINotificationInterface() {
			public void processPpDevByIPEIErrorNotification(String ipei, OmiMessage m) { note("ipei error", ipei, m); }
			public void processPpDevByIPEINotification(PpDevDataRecord r) { note("ipei", r.getField(PpDevDataRecord.IDX_PPN)); }
		});
		ready();
		h.sendGetPPDevByIPEI("0077700002");
		// A found device is reported with its ppn; an unknown IPEI gives an error line with the
		// IPEI and the OMM's error ENoEnt.
		assertEquals("ipei 2", expect("ipei"));
		h.sendGetPPDevByIPEI("0077799999");
		assertEquals("ipei error 0077799999 ENoEnt", expect("ipei error"));
	}
}
