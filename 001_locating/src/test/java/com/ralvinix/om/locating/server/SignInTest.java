package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;
import com.ralvinix.om.locating.client.beans.User;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** Sign in, resume the session on a reload, sign out. */
public class SignInTest extends ServerTestBase {

	@Test
	public void signInResumeOnReloadAndSignOut() throws Exception {
		Client browser = new Client();
		String id = browser.signIn("admin", "OpenMob");
		// reload: the page hands its "session" cookie to SessionService and resumes when the ids match
		assertEquals(id, browser.call(new SessionServiceImpl()).session(browser.sessionId()).getSessionId());
		assertEquals("admin", browser.call(locating).getSessionUser().getUser());
		assertTrue(Arrays.asList(locating.getUserLoggedIList()).contains("admin"));
		// Logout: LoginService.logout, then SessionService.sessionInvalidate
		browser.call(new LoginServiceImpl()).logout((User) browser.attributes.get("user"));
		assertFalse(Arrays.asList(locating.getUserLoggedIList()).contains("admin"));
		// Invalidating returns null, and the session is no longer resumable.
		assertNull(browser.call(new SessionServiceImpl()).sessionInvalidate(browser.sessionId()));
	}

	@Test
	public void reloadWithoutLiveSessionShowsLogin() throws Exception {
		Client browser = new Client();
		browser.signIn("admin", "OpenMob");
		SessionServiceImpl service = new SessionServiceImpl();
		Field f = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
		f.setAccessible(true);
		// Every thread gets a request whose getSession returns null, meaning no live HTTP session
		// behind the cookie.
		f.set(service, ThreadLocal.withInitial(() -> proxy(HttpServletRequest.class, (p, m, a) -> null)));
		// the session behind the cookie has ended (signed out elsewhere, timed out, server restarted)
		assertNull(service.session(browser.sessionId()));
	}
}
