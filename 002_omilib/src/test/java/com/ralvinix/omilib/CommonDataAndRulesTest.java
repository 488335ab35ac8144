/*
 * Checks common data, login details, encrypted account passwords, chunked file transfer and two
 * rules the handlers rest on: paged bulk reads and error answers. Each test opens the link with
 * link(false, "omm"), creates its handlers and listeners, and calls ready() only after that, so
 * the handlers are registered before the link comes up. Listener callbacks become text lines
 * through note and are read in order by expect, which skips lines that do not start with the text
 * asked for and fails after 5 seconds without one.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

/** System-wide data, the login's account and key, file transfer, and the rules the handlers' jobs rest on. */
public class CommonDataAndRulesTest extends JobTestBase {

	@Test
	public void commonDataIsFetchedAndChanged() throws Exception {
		link(false, "omm");
		CommonDataHandler h = new CommonDataHandler(om, false);
		h.registerDataNotificationListener(new CommonDataHandler.CommonDataNotificationInterface() {
			public void processCommonDataNotification(DataNotificationEnum dne, CommonDataHandler.CommonDataItemEnum item) { note("common", dne, item); }
			public void processCommonDataErrorNotification(DataNotificationEnum dne, CommonDataHandler.CommonDataItemEnum item, OmiMessage m) {
				note("common error", dne, item, m);
			}
		});
		ready();
		// Starts the fetch; Limits, SystemName and PublicKey are read only once the License
		// NEW_DATA note has come.
		assertTrue(h.getDataFromOMM());
		expect("common NEW_DATA License");
		CommonDataHandler.LimitsClass limits = (CommonDataHandler.LimitsClass) h.getData(CommonDataHandler.CommonDataItemEnum.Limits);
		assertEquals(512, limits.wlanClients);
		assertEquals(128, limits.wlanMacFilter);
		assertEquals("OMM stand-in", h.getData(CommonDataHandler.CommonDataItemEnum.SystemName));
		// The PublicKey item has the same modulus as the key the login handed om.
		assertEquals(om.getOmmPublicKey().modulus, ((CommonDataHandler.PublicKeyClass) h.getData(CommonDataHandler.CommonDataItemEnum.PublicKey)).modulus);

		// Only the first FACArr entry is filled before sendSetFAC sends it.
		CommonDataHandler.FACListClass facs = new CommonDataHandler.FACListClass();
		facs.FACArr[0] = new CommonDataHandler.FACListClass.FACClass();
		facs.FACArr[0].feature = OmiMessage.FeatureType.ActivateSubscription;
		facs.FACArr[0].enable = true;
		facs.FACArr[0].fac = "*11";
		h.sendSetFAC(facs);
		while (!h.getDataFromOMM()) Thread.sleep(20); // refused while the first fetch still runs
		expect("common NEW_DATA FACList");
		// The fetch after the set reads back "*11".
		assertEquals("*11", ((CommonDataHandler.FACListClass) h.getData(CommonDataHandler.CommonDataItemEnum.FACList)).FACArr[0].fac);
	}

	@Test
	public void loginTellsAccountStatesAndPublicKey() throws Exception {
		link(false, "omm");
		ready();
		// Index 1 of the account states is the "omm" account that logged in.
		OmiMessage.AccountState omm = om.getOmmAccountState()[1];
		assertEquals("omm", omm.username);
		assertEquals(OmiMessage.AccountPasswordStateType.notChanged, omm.passwordState);
		assertEquals(256, om.getOmmPublicKey().modulus.length());
	}

	@Test
	public void passwordIsSentEncryptedWithTheOmmKey() throws Exception {
		link(false, "omm");
		AccountDataHandler h = accounts();
		ready();
		expect("account DATA_BULK_READY");
		AccountDataHandler.Account a = new AccountDataHandler.Account();
		a.setUsername("operator");
		a.setPassword("Pass-" + "x".repeat(150)); // longer than one RSA block
		a.setActive(true);
		h.sendCreateAccount(a);
		// The third word of the note is the new account's id, kept for the delete in finally.
		int id = Integer.parseInt(expect("account NEW_DATA").split(" ")[2]);
		// A second link logs in with the new account on the same port; LINK_READY shows the
		// encrypted password was accepted.
		OmiManagement other = new OmiManagement("127.0.0.1", "operator", a.getPassword(), false, false, omm.getPort());
		try {
			other.registerManagementEventListener(events::add);
			other.startOMI();
			await(OmiManagementEventEnum.LINK_READY);
		} finally {
			// The second link is released and its handler joined for up to 1000 ms before the
			// account is deleted, and the delete is confirmed by its DATA_DELETED note.
			other.release();
			other.getOmiHandler().join(1000);
			h.sendDeleteAccount(id);
			expect("account DATA_DELETED " + id);
		}
	}

	@Test
	public void fileIsWrittenAndReadInChunks() throws Exception {
		link(false, "omm");
		ready();
		Path up = Files.createTempFile("omm-put", ".bin"), down = Files.createTempFile("omm-get", ".bin");
		// 1300 bytes from a Random seeded with 7, so the data is the same on every run.
		byte[] data = new byte[1300];
		new Random(7).nextBytes(data);
		Files.write(up, data);
		// Notes "file", the name, the event and the message, with an empty message when it is
		// null.
		OmiFileTransfer.FileTransferNotificationInterface listener = (name, ev, msg, percent) -> note("file", name, ev, msg == null ? "" : msg);
		assertEquals(OmiFileTransfer.StartFileTransferReturnEnum.FILETRANSFER_START_OK,
				OmiFileTransfer.startFileTransfer(OmiMessage.elemIds.PutFile, "data.bin", up.toString(), listener));
		expect("file data.bin TRANSFER_COMPLETED");
		// the next transfer is taken once the library has cleared this one
		while (OmiFileTransfer.startFileTransfer(OmiMessage.elemIds.GetFile, "data.bin", down.toString(), listener) == OmiFileTransfer.StartFileTransferReturnEnum.FILETRANSFER_ACTIVE)
			Thread.sleep(20);
		expect("file data.bin TRANSFER_COMPLETED");
		// The bytes read back equal those written.
		assertArrayEquals(data, Files.readAllBytes(down));
		// A name the OMM does not have ends in TRANSFER_ERROR with ENoEnt.
		while (OmiFileTransfer.startFileTransfer(OmiMessage.elemIds.GetFile, "missing.bin", down.toString(), listener) == OmiFileTransfer.StartFileTransferReturnEnum.FILETRANSFER_ACTIVE)
			Thread.sleep(20);
		assertEquals("file missing.bin TRANSFER_ERROR ENoEnt", expect("file missing.bin"));
	}

	@Test
	public void bulkReadContinuesOverFullPages() throws Exception {
		// Rules 10 to 34 are added before the link opens, each with pattern "0" plus its id, so
		// the bulk read has more rules to page through.
		for (int id = 10; id < 35; id++) omm.put("rule", new HashMap<>(Map.of("id", "" + id, "externalPattern", "0" + id, "direction", "Both")));
		try {
			link(false, "omm");
			DigitTreatmentHandlerExpanded h = new DigitTreatmentHandlerExpanded(om);
			h.registerDataNotificationListener(new DigitTreatmentHandlerExpanded.DigitTreatmentDataNotificationInterface() {
				public void processDataNotification(int key, DataNotificationEnum dne) { note("rule", dne, key); }
				public void processErrorNotification(int key, DataNotificationEnum dne, OmiMessage m) { note("rule error", dne, key, m); }
			});
			ready();
			assertEquals("rule DATA_BULK_READY 27", expect("rule DATA_BULK_READY"));
			// Rule 34, the last one added, arrives with pattern "034".
			assertEquals("034", h.getDigitTreatmentByDigitTreatmentId(34).extPattern);
		} finally {
			// Removed in finally, so later tests see the rule set unchanged.
			for (int id = 10; id < 35; id++) omm.remove("rule", "" + id);
		}
	}

	@Test
	public void errorAnswerBecomesErrorNotification() throws Exception {
		link(false, "omm");
		AlarmTriggerHandler h = alarmTriggers();
		ready();
		expect("trigger DATA_BULK_READY");
		// Trigger 99 does not exist: the error note carries DATA_DELETED, the id and ENoEnt, and
		// the two triggers remain.
		h.sendDeleteAlarmTrigger(99);
		assertEquals("trigger error DATA_DELETED 99 ENoEnt", expect("trigger error"));
		assertEquals(2, h.getNumberOfTrigger());
	}
}
