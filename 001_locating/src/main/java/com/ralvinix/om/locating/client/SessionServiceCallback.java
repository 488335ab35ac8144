/*
 * Checks the server's answer to a session query against the session id the client holds and
 * reports the outcome to one listener. onSuccess calls OnIsLoggedIn(true, id) only when the
 * returned id equals the client's. A null result or a different id gives OnIsLoggedIn(false, "").
 * With no listener set, nothing is reported.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class SessionServiceCallback implements AsyncCallback<SessionId> {

	private SessionServiceCallbackListener listener = null;
	private SessionId currentId = null;
	
	
	public SessionServiceCallback(SessionId id){
		currentId = id;
	}
	
	public interface SessionServiceCallbackListener
	{
		public void OnIsLoggedIn(boolean isLoggedIn, String sessionId);
	}
	
	public void setListener(SessionServiceCallbackListener newListener ){
		listener = newListener;
	}
	
	@Override
	public void onFailure(Throwable caught) { System.out.println(caught); }

	@Override
	public void onSuccess(SessionId result) {
		if (listener != null) {
			if (result != null) {
				Log.debug("Session Id on server received.");
				Log.debug("Comparing with session Id on client.");
				if (currentId.getSessionId().equals(result.getSessionId())) {
					Log.debug("Session Ids match; client already logged in.");
					listener.OnIsLoggedIn(true, result.getSessionId());
					return;
				}
			}
			listener.OnIsLoggedIn(false, "");
		}
	}

}
