package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvinix.om.locating.client.beans.User;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-in as the container runs it: LocatingServiceImpl started first creates the database
 * (in the working directory, target/test-run), then LoginServiceImpl checks the password.
 */
public class LoginServiceImplTest {

	private static LocatingServiceImpl locating;
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();

	@BeforeClass
	public static void startApp() throws Exception {
		ServletContext context = proxy(ServletContext.class, (p, m, a) -> m.getName().equals("getRealPath") ? new File("").getAbsolutePath() : null);
		locating = new LocatingServiceImpl();
		locating.init(proxy(ServletConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? context : null));
	}

	@AfterClass
	public static void stopApp() {
		locating.destroy();
	}

	@Test
	public void adminSignsInWithDefaultPassword() {
		assertEquals("session-1", login("admin", "OpenMob"));
		assertEquals("admin", ((User) sessionAttributes.get("user")).getUser());
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertNull(login("admin", "openmob"));
		assertNull(sessionAttributes.get("user"));
	}

	private String login(String name, String password) {
		HttpSession session = proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return "session-1";
			case "setAttribute": return sessionAttributes.put((String) a[0], a[1]);
			case "getAttribute": return sessionAttributes.get(a[0]);
			default: return null;
			}
		});
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> m.getName().equals("getSession") ? session : null);
		LoginServiceImpl service = new LoginServiceImpl() {
			private static final long serialVersionUID = 1L;
			{
				perThreadRequest = new ThreadLocal<HttpServletRequest>();
				perThreadRequest.set(request);
			}
		};
		User user = new User();
		user.setUser(name);
		user.setPasswd(password);
		return service.login(user);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
