/*
 * Asynchronous login service: login replies with a session id, or null when refused.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.User;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface LoginServiceAsync {
	void login(User user, AsyncCallback<String> callback);
	void logout(User user, AsyncCallback<String> callback);
}
