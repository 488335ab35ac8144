/*
 * Renders plain HTML pages about PPs. Without a "pp" query parameter, it lists every row from
 * getPPList in a table whose last column links back to this URI, using that row's first column as
 * "pp". With the parameter, it shows the user name, the first location-history entry and two
 * location images for that id. Every value written into the markup passes through escapeHtml.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.PpInfo;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PPPlainServiceImpl extends HttpServlet {

	private static final long serialVersionUID = 3890455424815377871L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String showPPName = null;
		try {

			showPPName = request.getParameter("pp");

			// Set the content type of the response
			response.setContentType("text/html");

			// Use the ServletOutputStream to send back the binary data
			ServletOutputStream out = response.getOutputStream();
			ArrayList<String[]> paramList = null;
			if (showPPName != null) {
				// History index 0 gives the heading text and index 1 the image base name; for
				// example, base "lobby" yields lobby.png and lobby-zoom.png under
				// /images/locations. An empty history makes get(0) throw, and a non-numeric "pp"
				// makes parseInt throw.
				paramList = LocatingServiceImpl.getLocDB().getPPLocationHistoryList(showPPName);
				PpInfo ppInfo = LocatingServiceImpl.getLocDB().getPpInfo(Integer
						.parseInt(showPPName));
				out.println("<h1>" + escapeHtml(ppInfo.userName) + " "
						+ escapeHtml(paramList.get(0)[0])
						+ "</h1><a href='" + escapeHtml(request.getRequestURI())
						+ "'><br><img src='" + escapeHtml(request.getContextPath())
						+ "/images/locations/" + escapeHtml(paramList.get(0)[1]) + ".png'><br>"
						+ "<img src='" + escapeHtml(request.getContextPath())
						+ "/images/locations/" + escapeHtml(paramList.get(0)[1]) + "-zoom.png'></a>");
			} else {
				out.println("<table border><tr> <th>#</th><th>Name</th><th>Tel.:</th><th>RFP</th></tr><tr>");
				paramList = LocatingServiceImpl.getLocDB().getPPList(0, null, null);
				for(int i = 0; i < paramList.size(); i++) {
					out.println("<tr><td>" + escapeHtml(paramList.get(i)[0]) + "<td>" + escapeHtml(paramList.get(i)[1]) + "<td>" + escapeHtml(paramList.get(i)[2]) + "<td><a href='" + escapeHtml(request.getRequestURI()) + "?pp=" + escapeHtml(paramList.get(i)[0]) + "'>Wo?</a></tr>");
				}
				
				out.println("</table>");
			}

			out.flush();
			out.close();
		} catch (Exception e) {
			// A failure only prints the stack trace, so the client gets whatever was written
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces &, <, >, " and ' with entities, so a<b'c becomes a&lt;b&#39;c. Null comes back as
	 * null, which concatenation prints as "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
