/*
 * Serves privacy-policy.txt from the locating data directory as a plain-text download and answers
 * 404 when the file is missing. POST requests are handled exactly like GET.
 */
package com.ralvinix.om.locating.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class PrivacyPolicy
 */
@WebServlet("/PrivacyPolicy")
public class PrivacyPolicyServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		Logger logger = Logger.getLogger(PrivacyPolicyServlet.class.getName());
		// No separator is inserted here, so the path is correct only if getDataDir ends with one.
		String fileName = LocatingServiceImpl.getDataDir() + "privacy-policy.txt";

		File file = new File(fileName);

		if (file.exists()) {
			logger.debug("going to send " + fileName);
			response.setContentType("text/plain");
			// The attachment disposition makes browsers offer a download named privacy-policy.txt
			// instead of showing the text.
			response.setHeader("Content-Disposition", "attachment;filename=privacy-policy.txt");

			try (InputStream is = new FileInputStream(fileName)) {
				int read = 0;
				byte[] bytes = new byte[1024];

				try (OutputStream os = response.getOutputStream()) {
					// Copies the file in 1024-byte chunks and writes only the count read, so a
					// 2500-byte file goes out as 1024, 1024 and 452 bytes. Try-with-resources
					// closes both streams.
					while ((read = is.read(bytes)) != -1) {
						os.write(bytes, 0, read);
					}
				}
			}
		} else {
			logger.debug("no such file: " + fileName);
			response.sendError(404);
		}
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		doGet(request, response);
	}
}
