package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OmiLinkTest extends StandInLinkBase {

	@Test
	public void loginGivesLinkReady() throws Exception {
		link(false, "omm");
		start();
		// A plain login reaches LINK_READY with no open error code, STB state None and no AXI
		// version mismatch.
		await(OmiManagementEventEnum.LINK_READY);
		assertNull(om.getOpenErrorCode());
		assertEquals(OmiMessage.OmmStbStateType.None, om.getOmmStbState());
		assertFalse(om.isAxiProtocolVersionMismatch());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		link(false, "wrong");
		start();
		await(OmiManagementEventEnum.LOGIN_FAILED);
		// A refused password is reported as LOGIN_FAILED with EAuth as the open error code.
		assertEquals(OmiMessage.errorCodes.EAuth, om.getOpenErrorCode());
	}

	@Test
	public void releaseEndsTheLinkThreadAfterARefusedLogin() throws Exception {
		link(false, "wrong");
		start();
		await(OmiManagementEventEnum.LOGIN_FAILED);
		om.release();
		// Joining for up to two seconds and then checking isAlive shows that release ends the link
		// thread even after a failed login.
		om.getOmiHandler().join(2000);
		assertFalse(om.getOmiHandler().isAlive());
	}

	@Test
	public void loginOverTls() throws Exception {
		link(true, "omm");
		start();
		await(OmiManagementEventEnum.LINK_READY);
	}

	@Test
	public void versionsAreComparedWithTheLibrary() throws Exception {
		link(false, "omm");
		VersionHandler versions = new VersionHandler(om);
		start();
		await(OmiManagementEventEnum.LINK_READY);
		// Versions are requested only after LINK_READY. The wait ends once a SendMessage record
		// exists, and then only the GetPPDev record must compare Equal.
		versions.sendGetVersions();
		waitFor("versions read", () -> versions.getDb().containsElement("SendMessage"));
		for (int i = 0; i < versions.getDb().getRecordNumber(); i++) {
			VersionHandler.VersionElement e = versions.getDb().getRecord(i);
			if (e.getName().equals("GetPPDev")) assertEquals(VersionHandler.VersionCompare.Equal, e.compare());
		}
	}
}
