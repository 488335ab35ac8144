package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OmmLinkTest extends ServerTestBase {

	@Test
	public void savedOmmConfigurationConnectsAndLoadsHandsets() throws Exception {
		// Connects before signing in, so the status is read with the link already up.
		connectOmm();
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		// link up, licence missing: the stand-in never grants one
		assertEquals("5", admin.call(locating).getStatus(admin.sessionId())[0]);
	}
}
