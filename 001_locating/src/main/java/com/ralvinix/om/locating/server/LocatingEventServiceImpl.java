/*
 * Forwards server-side notifications to browser clients through the GWT remote event service. The
 * servlet registers itself with several static notification sources and turns each callback into
 * an event, added to the domain that belongs to that event type. listeningSessions, a static list
 * shared by all instances, holds the session ids given to start. start adds the session and
 * registers the listeners; stop removes the session and drops the listeners once no session is
 * left. destroy clears the sessions and removes the listeners regardless of the count.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingEventService;
import com.ralvinix.om.locating.client.beans.DistressEventInfo;
import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.event.CameraEvent;
import com.ralvinix.om.locating.client.event.DistressEvent;
import com.ralvinix.om.locating.client.event.LoginEvent;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.StatusEvent;

import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;
import de.novanic.eventservice.service.RemoteEventServiceServlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class LocatingEventServiceImpl extends RemoteEventServiceServlet implements LocatingEventService, LocHSQLDB.PpNotificationListener,
        LocDistressDB.DistressEventListener, LoginServiceImpl.LoginNotificationListener, SessionServiceImpl.SessionNotificationListener,
        LocatingEventDispatcher.StatusEventListener, LocMessageDB.MsgEventListener {

	private static final long serialVersionUID = -6474281906145931161L;
	/**
	 * One domain per event type; a client receives only the events of the domains it subscribes
	 * to.
	 */
	private final static Domain DISTRESS_DOMAIN = DomainFactory.getDomain(DistressEvent.getDomain());
	private final static Domain PP_DOMAIN = DomainFactory.getDomain(PpEvent.getDomain());
	private final static Domain CAMERA_DOMAIN = DomainFactory.getDomain(CameraEvent.getDomain());
	private final static Domain LOGIN_DOMAIN = DomainFactory.getDomain(LoginEvent.getDomain());
	private static final Domain STATUS_DOMAIN = DomainFactory.getDomain(StatusEvent.getDomain());
	private static final Domain MESSAGE_DOMAIN = DomainFactory.getDomain(MsgEvent.getDomain());

	/**
	 * Synchronized list; start and stop additionally lock it so that the contains-then-add step
	 * and the size check act as single steps.
	 */
	private static final List<String> listeningSessions = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Static and assigned in init, so it must run before any other method logs.
	 */
	static Logger logger = null;

	@Override
	public void destroy() {
		logger.error("Shutdown LocatingEventServiceImpl!");
		listeningSessions.clear();

		LocDistressDB.removeDistressEventListener(this);
		LoginServiceImpl.removeLoginNotificationListener(this);
		SessionServiceImpl.removeSessionNotificationListener(this);
		LocHSQLDB.removePpNotificationListener(this);
		LocatingServiceImpl.removeStatusEventListener(this);
		super.destroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void init() {
		logger = Logger.getLogger(LocatingEventServiceImpl.class.getName());
	}

	/**
	 * registers the session and the event listeners
	 * 
	 * @param sessionId
	 *            : the Session ID
	 */
	@Override
	public void start(String sessionId) {
		logger.info("Event service started.");
		// Listeners are registered again on every start call; whether this creates duplicates
		// depends on the add methods of each source.
		synchronized (listeningSessions) {
			if (!listeningSessions.contains(sessionId)) {
				listeningSessions.add(sessionId);
			}

			LocDistressDB.addDistressEventListener(this); // here the enrolled instances get the event
			LoginServiceImpl.addLoginNotificationListener(this);
			SessionServiceImpl.addSessionNotificationListener(this);
			LocHSQLDB.addPpNotificationListener(this);
			LocMessageDB.addMsgEventListener(this);
			LocatingServiceImpl.addStatusEventListener(this);
		}
		logger.info("listeners added successfully.");
	}

	@Override
	public void stop(SessionId id) {
		synchronized (listeningSessions) {
			listeningSessions.remove(id.getSessionId());

			// Listeners are removed only when the last session has left; stop with an unknown id
			// still performs this check.
			if (listeningSessions.size() <= 0) {
				logger.info("Event service stopped.");
				LocDistressDB.removeDistressEventListener(this);
				LoginServiceImpl.removeLoginNotificationListener(this);
				SessionServiceImpl.removeSessionNotificationListener(this);
				LocHSQLDB.removePpNotificationListener(this);
				LocMessageDB.removeMsgEventListener(this);
				LocatingServiceImpl.removeStatusEventListener(this);
				LocVideoDataHandler.removeVideoNotificationListener(this);
				logger.info("Listeners removed successfully.");
			}
		}
	}

	@Override
	public void processSessionNotification(SessionServiceImpl.SessionNotificationType type) {

		switch (type) {
		case sessionCreated:
			logger.info("Session created.");
			break;
		case sessionDestroyed:
			logger.info("Session destroyed");

		default:
			break;
		}
	}

	/**
	 * True from start until stop for that session id, or until destroy clears the list.
	 */
	public static boolean sessionStatus(String sessionString) {
		return listeningSessions.contains(sessionString);
	}

	@Override
	public void newDistressEvent() {
		logger.trace("Server: new DistressEvent");
		// A DistressEvent without info signals a new event, while updateDistressEvent sends one
		// that carries the changed DistressEventInfo.
		addEvent(DISTRESS_DOMAIN, new DistressEvent());
	}

	@Override
	public void updateDistressEvent(DistressEventInfo info) {
		logger.trace("Server: update DistressEvent");

		addEvent(DISTRESS_DOMAIN, new DistressEvent(info));
	}

	@Override
	public void processLoginNotification(String userName, boolean login) {
		logger.trace("Server: new LoginEvent for user " + userName);
		addEvent(LOGIN_DOMAIN, new LoginEvent(userName, login));
	}

	@Override
	public void processPpNotification(PpEvent pe) {
		logger.trace("Server: new PpEvent: " + pe.pPId + "," + pe.lastKnownPosition + "," + pe.rfpAddress + "," + pe.capabilities);
		// The PpEvent from the database is forwarded unchanged.
		addEvent(PP_DOMAIN, pe);
	}

	@Override
	public void newStatusEvent(int status, String server) {
		logger.trace("Server: new StatusEvent: " + status);
		addEvent(STATUS_DOMAIN, new StatusEvent(status, server));

	}

	@Override
	public void updateMsgInfo(MsgEvent info) {
		logger.trace("Server: new MessageEvent: ");
		addEvent(MESSAGE_DOMAIN, info);
	}

}
