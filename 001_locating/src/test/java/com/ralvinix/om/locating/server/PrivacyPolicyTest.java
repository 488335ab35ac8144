/*
 * Calls PrivacyPolicyServlet.doGet directly with proxies and condenses the response into one
 * string: status, content type and body when a body was written, else the status alone.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** The privacy policy the client shows after login, read from the data directory. */
public class PrivacyPolicyTest extends ServerTestBase {

	@Test
	public void policyIsSentWhenTheFileExistsAndMissingOtherwise() throws Exception {
		// getDataDir is joined to the file name without a separator, so it must end with one.
		File file = new File(LocatingServiceImpl.getDataDir() + "privacy-policy.txt");
		Files.write(file.toPath(), "Our policy".getBytes(StandardCharsets.UTF_8));
		try {
			assertEquals("200 text/plain Our policy", get());
		} finally {
			// Deleted in finally so the 404 case below, and later runs, start without the file
			// even when the first assertion fails.
			file.delete();
		}
		assertEquals("404", get()); // the client then shows no dialog
	}

	private static String get() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Starts at "200" because a servlet that never calls sendError leaves that default;
		// setContentType appends the type, e.g. "200 text/plain".
		StringBuilder status = new StringBuilder("200");
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletResponse response = proxy(HttpServletResponse.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getOutputStream": return out;
			case "setContentType": status.append(" ").append(a[0]); return null;
			// Replaces the whole text with the code, dropping any type set earlier, e.g. "404".
			case "sendError": status.replace(0, status.length(), String.valueOf(a[0])); return null;
			default: return null;
			}
		});
		// The request proxy answers null to everything, so this works only while the servlet needs
		// nothing from the request.
		new PrivacyPolicyServlet().doGet(proxy(HttpServletRequest.class, (p, m, a) -> null), response);
		// With no body the result is the status text alone, e.g. "404".
		return body.size() > 0 ? status + " " + body.toString("UTF-8") : status.toString();
	}
}
