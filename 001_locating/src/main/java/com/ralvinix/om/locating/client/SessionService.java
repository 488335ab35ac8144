/*
 * Declares the GWT RPC session service at relative path 'SessionService', with calls that query
 * and invalidate a session.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("SessionService")
public interface SessionService extends RemoteService {

	SessionId session(SessionId sessionId);
	SessionId sessionInvalidate(SessionId sessionId);

	public static class Util {
		private static SessionServiceAsync instance;

		/**
		 * Creates the async proxy on first use and returns the same one on later calls.
		 */
		public static SessionServiceAsync getInstance() {
			if (instance == null) {
				instance = (SessionServiceAsync)GWT.create(SessionService.class);
			}
			return instance;
		}
	}
}
