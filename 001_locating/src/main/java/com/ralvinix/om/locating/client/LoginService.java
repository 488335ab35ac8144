package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.User;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * login returns the HTTP session id, or null for a wrong user name or password.
 */
@RemoteServiceRelativePath("LoginService")
public interface LoginService extends RemoteService {
	/**
	 * Refused credentials come back as null, not as an exception, so callers must test the result.
	 */
	String login(User user);
	String logout(User user);
}
