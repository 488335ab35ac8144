/*
 * Opens an OMI link with the given address, account and optional port and TLS switch, lets a
 * PpDataHandler read the PP users, and prints uid, number, name and ppn of each. The listener only
 * queues management events; the main thread takes them from the queue until one of PP_BULK_READY,
 * LOGIN_FAILED, LINK_ESTABLISH_FAILED or LINK_CLOSED arrives or 30 seconds pass with none. The
 * exit code is 0 after a bulk read, 1 when nothing was read and 2 for too few arguments.
 */
package com.ralvinix.omilib.example;

import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.PpDataHandler;
import com.ralvinix.omilib.PpUserDataRecord;
import com.ralvinix.omilib.PpUserDatabase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example of using the library: connects to an OMM, logs in, reads the PP users and prints them.
 * Arguments: address user password [port [tls]], e.g. "127.0.0.1 omm omm" or "127.0.0.1 omm omm 12622 tls".
 */
public class ListPPUsers {

	public static void main(String[] args) throws InterruptedException {
		if (args.length < 3) {
			System.err.println("usage: ListPPUsers address user password [port [tls]]");
			System.exit(2);
		}
		// A port is parsed only when given; a non-number throws NumberFormatException.
		Integer port = args.length > 3 ? Integer.valueOf(args[3]) : null;
		// TLS is on only when the fifth argument is exactly "tls".
		boolean tls = args.length > 4 && args[4].equals("tls");
		OmiManagement om = new OmiManagement(args[0], args[1], args[2], false, tls, port);
		// Created before startOMI, so it is in place when the link is opened.
		PpDataHandler pp = new PpDataHandler(om, false);
		BlockingQueue<OmiManagementEventEnum> events = new LinkedBlockingQueue<>();
		om.registerManagementEventListener(events::add);
		om.startOMI();

		OmiManagementEventEnum e;
		do {
			// Each poll waits up to 30 seconds; other events restart the wait, while a null ends
			// the loop as "no answer".
			e = events.poll(30, TimeUnit.SECONDS);
		} while (e != null && e != OmiManagementEventEnum.PP_BULK_READY && e != OmiManagementEventEnum.LOGIN_FAILED
				&& e != OmiManagementEventEnum.LINK_ESTABLISH_FAILED && e != OmiManagementEventEnum.LINK_CLOSED);
		if (e == OmiManagementEventEnum.PP_BULK_READY) {
			PpUserDatabase users = pp.getUserDatabase();
			System.out.println(users.getRecordNumber() + " PP users:");
			for (int i = 0; i < users.getRecordNumber(); i++) {
				PpUserDataRecord u = users.getRecordByIdx(i);
				System.out.println("  uid " + u.getField(PpUserDataRecord.IDX_UID) + "  number " + u.getField(PpUserDataRecord.IDX_NUM)
						+ "  name " + u.getField(PpUserDataRecord.IDX_NAME) + "  ppn " + u.getField(PpUserDataRecord.IDX_PPN));
			}
		} else {
			// Names the ending event, or "no answer" after a silent wait, and adds the open error
			// code when there is one.
			System.err.println("no PP users read: " + (e == null ? "no answer" : e) + (om.getOpenErrorCode() != null ? " (" + om.getOpenErrorCode() + ")" : ""));
		}
		// Released on both outcomes before System.exit ends the process.
		om.release();
		System.exit(e == OmiManagementEventEnum.PP_BULK_READY ? 0 : 1);
	}
}
