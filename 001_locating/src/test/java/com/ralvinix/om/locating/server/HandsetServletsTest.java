/*
 * Runs the handset servlets in-process against the OMM that connectOmm starts. get builds proxy
 * context, session, request and response, calls service, and returns what the servlet wrote to the
 * output stream. One test checks the menu's Send Alert link, follows it and polls until the OMM
 * reports the alert at its recipient; the other checks the plain handset list and, after a move,
 * the location page of handset 2.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** The XML screens for handsets (/PPService) and the plain handset list for simple browsers (/PPPlain). */
public class HandsetServletsTest extends ServerTestBase {

	@BeforeClass
	public static void connect() throws Exception {
		// Started once for the class, since both tests read handsets and locations delivered by
		// the OMM.
		connectOmm();
	}

	/** GET of the servlet under the context /OML on Jetty; answers the body. */
	static String get(javax.servlet.http.HttpServlet servlet, String pathInfo, Map<String, String> parameters) throws Exception {
		// Unnamed methods answer null, so the servlet sees no headers, cookies or attributes; a
		// method returning a primitive must get its own case, as a proxy returning null for it
		// throws NullPointerException.
		ServletContext context = proxy(ServletContext.class, (p, m, a) -> m.getName().equals("getServerInfo") ? "jetty/9.4.58" : null);
		// Handing back the same context means a servlet that reaches it through the session sees
		// the same server info.
		HttpSession session = proxy(HttpSession.class, (p, m, a) -> m.getName().equals("getServletContext") ? context : null);
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getMethod": return "GET";
			case "getSession": return session;
			case "getPathInfo": return pathInfo;
			case "getParameter": return parameters.get(a[0]);
			case "getContextPath": return "/OML";
			case "getRequestURI": return "/OML/PPPlain";
			case "getLocalAddr": return "127.0.0.1";
			case "getLocalPort": return 8080;
			default: return null;
			}
		});
		// Only bytes written to the output stream are captured; status codes and headers set on
		// the response are dropped.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		// The response answers only getOutputStream, so a servlet that writes through getWriter
		// would get null.
		servlet.service(request, proxy(HttpServletResponse.class, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null));
		return body.toString("UTF-8");
	}

	static String get(javax.servlet.http.HttpServlet servlet, String pathInfo) throws Exception {
		// Same request with no query parameters.
		return get(servlet, pathInfo, Map.of());
	}

	@Test
	public void handsetMenuLeadsToTheAlertThatTheOmmDelivers() throws Exception {
		String menu = get(new HandsetServiceImpl(), "/menu");
		assertTrue(menu, menu.contains("<Prompt>Send Alert</Prompt><URI>http://127.0.0.1:8080/OML/PPService/alert?key=1/selection=442-2</URI>"));
		omm.addUser("4202", "Desk", "3");
		omm.move("3", "1"); // the alert's fixed recipient 4202 is reachable
		get(new HandsetServiceImpl(), "/alert");
		// The alert arrives asynchronously, so the reply is polled by waitFor: up to 500 tries 20
		// ms apart, about 10 seconds.
		waitFor("alert delivered", () -> omm.reply("4202", "seen").equals("4202 answered Loc:0815"));
	}

	@Test
	public void plainListLinksEachHandsetToItsLocation() throws Exception {
		// A null path info and no parameters ask for the whole handset list.
		String list = get(new PPPlainServiceImpl(), null);
		assertTrue(list, list.contains("<tr><td>2<td>Bob<td>4712<td><a href='/OML/PPPlain?pp=2'>Wo?</a></tr>"));
		omm.move("2", "2");
		// limit(1) checks only the first history row, so the wait ends once that row's location
		// ends in Office.
		waitFor("registration", () -> LocatingServiceImpl.getLocDB().getPPLocationHistoryList("2").stream().limit(1).anyMatch(r -> r[0].endsWith("Office")));
		// Column 1 of that row names the location images; the expected page is built from it so
		// the test does not depend on its value.
		String where = LocatingServiceImpl.getLocDB().getPPLocationHistoryList("2").get(0)[1];
		String bob = get(new PPPlainServiceImpl(), null, Map.of("pp", "2"));
		// trim() drops whitespace the servlet writes around the page.
		assertEquals("<h1>Bob Main building/First floor/East/Office</h1><a href='/OML/PPPlain'><br><img src='/OML/images/locations/" + where
				+ ".png'><br><img src='/OML/images/locations/" + where + "-zoom.png'></a>", bob.trim());
	}
}
