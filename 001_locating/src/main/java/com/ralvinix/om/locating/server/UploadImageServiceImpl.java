package com.ralvinix.om.locating.server;

import com.allen_sauer.gwt.log.client.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Accepts image uploads from clients whose "session" cookie is known, and stores them in the web
 * application's images/locations directory.
 */
public class UploadImageServiceImpl extends HttpServlet {

	private static final long serialVersionUID = -7159034468368749233L;

	/**
	 * Path to directory where temporary files will be stored.
	 */
	private static final String TMP_DIR_PATH = "/tmp";
	private File tmpDir;

	/**
	 * Path to directory where uploaded files will be stored.
	 */
	private static final String DESTINATION_DIR_PATH = "/images/locations";
	private File destinationDir;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		tmpDir = new File(TMP_DIR_PATH);
		if (!tmpDir.isDirectory()) {
			throw new ServletException(TMP_DIR_PATH + " is not a directory");
		}

		String realPath = getServletContext().getRealPath(DESTINATION_DIR_PATH);
		destinationDir = new File(realPath);
		if(!destinationDir.isDirectory()) {
			throw new ServletException(DESTINATION_DIR_PATH + " is not a directory");
		}
	}

	@Override
	protected void doPost(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		PrintWriter out = response.getWriter();

		String sessionString = null;
		DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
		
		Cookie[] cookies = request.getCookies();
		if(cookies != null) {
			for(Cookie cookie : cookies) {
				// matches needs the whole name to equal "session". Without that cookie, null is
				// checked and access is refused if sessionStatus rejects it.
				if(cookie.getName().matches("session")) {
					sessionString = cookie.getValue();
					break;
				}
			}
		}

		if(!LocatingEventServiceImpl.sessionStatus(sessionString)) {
			Log.fatal("Unknown session: " + sessionString + " access forbiddden !");
			out.write("{ \"success\":false, \"error\":\"access forbidden!\"}");
			out.flush();
			return;
		}

		// set file threshold, above this the file will be writtend to tmp dir temporarily
		fileItemFactory.setSizeThreshold(2097152); //2MB
		
		// define temporary directory
		fileItemFactory.setRepository(tmpDir);
		
		// create file upload handler
		ServletFileUpload uploadHandler = new ServletFileUpload(fileItemFactory);

		try {
			// parse posted data
			List<FileItem> items = uploadHandler.parseRequest(request);

			Iterator<FileItem> itr = items.iterator();
			while (itr.hasNext()) {

				// One JSON object is written per item, so a request with several parts gets
				// several objects back to back.
				FileItem item = itr.next();
				
				// response with JSON format "{ "success": true, "error" :
				// "upload is ok"}";
				response.setContentType("application/json");

				if (item.isFormField()) {
					// FIXME this is very boring in our case
					out.write("{ \"success\":false, \"error\":\""
							+ item.getFieldName() + ", Value = "
							+ item.getString() + " form field\"}");
				} else {
					// Handle Upload File; keep only the base name so the file stays in the destination directory
					String fileName = new File(item.getName()).getName();
					File file = new File(destinationDir, fileName);
					// Needs at least one character before the extension. The check is
					// case-insensitive because of toLowerCase.
					if (!fileName.toLowerCase().matches(".+\\.(png|jpe?g|gif|bmp)")) {
						out.write("{ \"success\":false, \"error\":\"file type not allowed\"}");
					} else {
						item.write(file);
						out.write("{ \"success\":true, \"error\":\""
								+ item.getSize() + " bytes uploaded successfully\"}");
					}
				}
				out.flush();
			}
		} catch (FileUploadException ex) {
			// Parse and write errors are only logged, so the client may receive no JSON at all.
			log("Error encountered while parsing the request", ex);
		} catch (Exception ex) {
			log("Error encountered while uploading file", ex);
		}
	}

	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		throw new ServletException("GET method used with "
				+ getClass().getName() + ": POST method required.");
	}

}
