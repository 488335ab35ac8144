/*
 * Answers GWT RPC calls that report or end the caller's HTTP session. As an HttpSessionListener,
 * it also forwards the container's session creation and destruction events to statically
 * registered listeners. Neither RPC method creates a session, since both call getSession(false).
 * Listeners learn only the event type, not which session it concerns.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.SessionService;
import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SessionServiceImpl extends RemoteServiceServlet implements
		SessionService, HttpSessionListener {

	public interface SessionNotificationListener {
		public void processSessionNotification(SessionNotificationType snf);
	}
	
	public enum SessionNotificationType {
		sessionCreated,
		sessionDestroyed;
	}
	
	private static final long serialVersionUID = -6274876845484737659L;

	/**
	 * Shared by all instances; add skips listeners already present by equals, and notifyListeners
	 * skips null entries.
	 */
	private static LinkedList<SessionNotificationListener> listenerList = new LinkedList<SessionNotificationListener>();
	
	static Logger logger = null;
	
	public static void addSessionNotificationListener(SessionNotificationListener l) {
		if(!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}
	
	public static void removeSessionNotificationListener(SessionNotificationListener l) {
		listenerList.remove(l);
	}
	
	public void notifyListeners(SessionNotificationType snf)
	{
		if(listenerList.size() > 0) {
			Iterator<SessionNotificationListener> i = listenerList.iterator();
			while(i.hasNext()) {
				SessionNotificationListener evIf = i.next();
				if(evIf != null) evIf.processSessionNotification(snf);
			}	
		}
	}
	
	public void init()
	{
		// The static logger is set only here, so logging in the other methods depends on init
		// having run on some instance first.
		logger = Logger.getLogger(LocatingEventServiceImpl.class.getName());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralvinix.om.locating.client.SessionService#session(com.ralvinix.om.locating.client.beans.SessionId)
	 */
	@Override
	public SessionId session(SessionId sessionId) {
		
		// Fills the caller's SessionId with the live session id and returns it, or returns null
		// when the request has no session. If the session is already invalidated, getId throws
		// IllegalStateException and the id becomes the empty string.
		HttpSession httpSession = this.getThreadLocalRequest().getSession(false);

		if(httpSession != null) {
			try {
				sessionId.setSessionId(httpSession.getId());
			} catch (IllegalStateException e) {
				logger.error("Invalid sessionId.");
				sessionId.setSessionId("");
			}
			return sessionId;
		}
		
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralvinix.om.locating.client.SessionService#sessionInvalidate(com.ralvinix.om.locating.client.beans.SessionId)
	 */
	@Override
	public SessionId sessionInvalidate(SessionId sessionId) {
		
		// A null result means the session was invalidated here. The given SessionId comes back
		// when there was no session or when invalidate threw because the session was already
		// invalid.
		HttpSession httpSession = this.getThreadLocalRequest().getSession(false);

		if(httpSession != null) {
			try {
				httpSession.invalidate();
				return null;
			} catch (IllegalStateException e) {
				logger.error("Error invalidating session.");
				return sessionId;
			}
		}
		
		return sessionId;
	}
	
	@Override
	public void sessionCreated(HttpSessionEvent event) {
		logger.trace("Session successfully created.");
		notifyListeners(SessionNotificationType.sessionCreated);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		logger.trace("Session destroyed (by timeout).");
		notifyListeners(SessionNotificationType.sessionDestroyed);
	}
	

}
