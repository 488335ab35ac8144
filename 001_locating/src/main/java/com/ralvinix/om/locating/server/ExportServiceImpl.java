/*
 * Answers a GET by looking up the session user in the database and, only for administrators,
 * streaming the distress log into the response as a CSV download; any other caller gets 403 and no
 * body.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.User;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the distress log as CSV to a signed-in administrator (client: DistressEventGrid export button).
 */
public class ExportServiceImpl extends HttpServlet {

	private static final long serialVersionUID = 5032712655408718391L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		User user = (User) request.getSession().getAttribute("user");
		// The rights come from the database record, not from the session copy, so the check uses
		// what is stored now.
		User userDB = (user == null) ? null : LocHSQLDB.accessDB.getUserInfo(user.getUser());
		// One branch refuses three cases: no user in the session, a name the database does not
		// know, and any group right other than admin.
		if (userDB == null || userDB.getGroupRights().intValue() != LocAcessDB.IDX_GROUP_RIGHT_ADMIN) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// Headers go out before the body, because they cannot change once the stream has committed
		// the response.
		response.setContentType("text/csv");
		response.setHeader("Content-Disposition", "attachment;filename=distress-log.csv");
		LocatingServiceImpl.getLocDB().getDistressDB().exportDistressLog(response.getOutputStream());
	}
}
