/*
 * Asynchronous twin of SessionService: each call returns at once and hands the SessionId to its
 * callback.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface SessionServiceAsync {
	public void session (SessionId sessionId, AsyncCallback<SessionId> callback);
	public void sessionInvalidate (SessionId sessionId, AsyncCallback<SessionId> callback);
}
