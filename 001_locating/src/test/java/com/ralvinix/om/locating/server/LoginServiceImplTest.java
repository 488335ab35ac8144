/*
 * Signs in through Client, which gives the login servlet a proxy session of its own per client,
 * and checks both the returned value and the session's user attribute.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvinix.om.locating.client.beans.User;

import org.junit.Test;

/** Sign-in as the container runs it: LocatingServiceImpl started first, then LoginServiceImpl checks the password. */
public class LoginServiceImplTest extends ServerTestBase {

	@Test
	public void adminSignsInWithDefaultPassword() throws Exception {
		Client client = new Client();
		// On success login returns the session id, which for Client is "session-" plus a counter.
		assertEquals(client.id, client.signIn("admin", "OpenMob"));
		assertEquals("admin", ((User) client.attributes.get("user")).getUser());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Client client = new Client();
		// The password differs from the right one only in case, so this shows the comparison is
		// case-sensitive.
		assertNull(client.signIn("admin", "openmob"));
		assertNull(client.attributes.get("user"));
	}
}
