/*
 * Authenticates users against the locating database over GWT RPC, records each login and logout
 * there, and passes both events to registered listeners. A successful login stores the User in the
 * HTTP session under "user" and returns the session id. A failed login returns null.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.LoginService;
import com.ralvinix.om.locating.client.beans.User;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginServiceImpl extends RemoteServiceServlet implements
		LoginService {

	private static final long serialVersionUID = 270628040929463623L;
	
	static Logger logger = Logger.getLogger(LoginServiceImpl.class.getName());
	
	/**
	 * Static, so every instance of this servlet shares one listener list; listeners are called in
	 * the order they were added.
	 */
	private static LinkedList<LoginNotificationListener> listenerList = new LinkedList<LoginNotificationListener>();
	
	public interface LoginNotificationListener {
		public void processLoginNotification(String loginName, boolean login);
	}
	
	/**
	 * Duplicates are detected by equals, so a listener registered twice is still notified once.
	 */
	public static void addLoginNotificationListener(LoginNotificationListener l) {
		if(!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}
	
	public static void removeLoginNotificationListener(LoginNotificationListener l) {
		listenerList.remove(l);
	}
	
	@Override
	public String login(User user) {
		
		if(user != null) {
			boolean isValidPassword = false;
			isValidPassword = LocHSQLDB.accessDB.checkPassword(user.getUser(), user.getPasswd());
			if (isValidPassword) {
				// getSession() creates a session if the request has none.
				HttpSession httpSession = this.getThreadLocalRequest().getSession();
				LocHSQLDB.accessDB.loginNotification(user.getUser(), true);
				httpSession.setAttribute("user", user);
				
				if(listenerList.size() > 0) {
					Iterator<LoginNotificationListener> i = listenerList.iterator();
					while(i.hasNext()) {
						LoginNotificationListener evIf = i.next();
						if(evIf != null) evIf.processLoginNotification(user.getUser(), true);
					}	
				}
				
				return httpSession.getId();
			}
		} 
		
		// Reached for a null user or a wrong password; no session is created in that case.
		return null;
	}

	@Override
	public String logout(User user) {
		
		logger.trace("logout: "+user.getUser());
		HttpSession httpSession = this.getThreadLocalRequest().getSession();
		LocHSQLDB.accessDB.loginNotification(user.getUser(), false);
		if(listenerList.size() > 0) {
			Iterator<LoginNotificationListener> i = listenerList.iterator();
			while(i.hasNext()) {
				LoginNotificationListener evIf = i.next();
				if(evIf != null) evIf.processLoginNotification(user.getUser(), false);
			}	
		}
		
		return httpSession.getId();
	}

}
