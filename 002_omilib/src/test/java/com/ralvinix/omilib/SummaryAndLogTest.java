package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** Summaries the OMM counts from its records, and its event log, each told of a change the OMM makes. */
public class SummaryAndLogTest extends JobTestBase {

	@Test
	public void accountSummary() throws Exception {
		link(false, "omm");
		AccountSummaryHandler h = new AccountSummaryHandler(om);
		h.registerAccountSummaryNotificationListener(new AccountSummaryHandler.AccountSummaryNotificationInterface() {
			public void processAccountSummaryNotification(AccountSummaryHandler.AccountSummaryClass s) { note("summary", s.nRecords, s.idFirst); }
			public void processAccountSummaryErrorNotification(OmiMessage m) { note("summary error", m); }
		});
		h.activateRequest();
		ready();
		expect("summary 2 1");
		try {
			// Adding account 3 raises the count to 3, while the first id stays 1.
			omm.put("account", Map.of("id", "3", "username", "temp", "active", "0"));
			expect("summary 3 1");
		} finally {
			omm.remove("account", "3");
		}
	}

	@Test
	public void bluetoothBeaconSummary() throws Exception {
		link(false, "omm");
		BluetoothBeaconSummaryHandler h = new BluetoothBeaconSummaryHandler(om);
		h.registerBluetoothBeaconSummaryNotificationListener(new BluetoothBeaconSummaryHandler.BluetoothBeaconSummaryNotificationInterface() {
			public void processBluetoothBeaconSummaryNotification(BluetoothBeaconSummaryHandler.BluetoothBeaconSummaryClass s) {
				note("summary", s.nRecords, s.checkpointNum, s.statePluggedNum, s.stateFailedNum);
			}
			public void processBluetoothBeaconSummaryErrorNotification(OmiMessage m) { note("summary error", m); }
		});
		h.activateRequest();
		ready();
		// At start there are two beacons: one checkpoint, both plugged, none failed.
		expect("summary 2 1 2 0");
		try {
			// A failed beacon that is not a checkpoint raises only the record and failed counts,
			// so 2 1 2 0 becomes 3 1 2 1.
			omm.put("btb", Map.of("id", "3", "ethAddr", "00:1A:7D:00:00:03", "name", "Gate", "state", "failed", "checkpoint", "0"));
			expect("summary 3 1 2 1");
		} finally {
			omm.remove("btb", "3");
		}
	}

	@Test
	public void ppDevSummary() throws Exception {
		link(false, "omm");
		PpDevSummaryHandler h = new PpDevSummaryHandler(om);
		h.registerPpDevSummaryNotificationListener(new PpDevSummaryHandler.PpDevSummaryNotificationInterface() {
			public void processPpDevSummaryNotification(PpDevSummaryHandler.PpDevSummaryClass s) { note("summary", s.nRecords, s.ppnFirst, s.nSubscribed); }
			public void processPpDevSummaryErrorNotification(OmiMessage m) { note("summary error", m); }
		});
		h.activateRequest();
		ready();
		expect("summary 3 1 3");
		try {
			// A device with s="No" raises the record count from 3 to 4 but leaves the subscribed
			// count at 3.
			omm.put("pp", Map.of("ppn", "9", "ipei", "0077700009", "s", "No", "relType", "Unbound"));
			expect("summary 4 1 3");
		} finally {
			omm.remove("pp", "9");
		}
	}

	@Test
	public void eventLogIsReadFollowedAndCleared() throws Exception {
		link(false, "omm");
		EventLogMonitoringHandler h = new EventLogMonitoringHandler(om);
		// The listener gets the entry id and the notice kind, and notes them as kind then id.
		h.registerDataNotificationListener((id, dne) -> note("log", dne, id));
		ready();
		// The starting log gives a NEW_DATA notice for entry 2, whose level is MinorErr.
		expect("log NEW_DATA 2");
		assertEquals(OmiMessage.EventLogEntryLevelType.MinorErr, h.getEventLogEntryById(2).level);
		omm.put("logEntry", Map.of("id", "3", "level", "Event", "name", "PP", "msg", "PP 2 registered"));
		expect("log NEW_DATA 3");
		assertEquals("PP 2 registered", h.getEventLogEntryById(3).message);
		// Clearing the buffer must give DATA_DELETED_ALL and leave the handler's table empty.
		h.sendDeleteEventLogBuffer();
		expect("log DATA_DELETED_ALL");
		assertEquals(0, h.getDb().getRecordNumber());
	}
}
