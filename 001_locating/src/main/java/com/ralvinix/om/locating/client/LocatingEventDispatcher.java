/*
 * Bridges events pushed by the server to local client listeners. When the first local listener of
 * a kind arrives, the instance registers itself with the remote event service for that domain,
 * then passes each incoming event to the matching static list. attachToServer starts the
 * server-side service once and, on success, installs an unlisten handler that reports client-side
 * connection loss to the single connection listener. detachFromServer removes the remote
 * registrations and stops the service, and the local lists are then cleared whether stopping
 * succeeds or fails. The listener lists and the connection listener are static, so every
 * dispatcher instance shares them.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.event.CameraEvent;
import com.ralvinix.om.locating.client.event.DistressEvent;
import com.ralvinix.om.locating.client.event.LocatingEventListenerAdapter;
import com.ralvinix.om.locating.client.event.LoginEvent;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.StatusEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import de.novanic.eventservice.client.event.RemoteEventService;
import de.novanic.eventservice.client.event.RemoteEventServiceFactory;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;
import de.novanic.eventservice.client.event.filter.EventFilter;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;
import de.novanic.eventservice.client.event.listener.unlisten.UnlistenEvent;
import de.novanic.eventservice.client.event.listener.unlisten.UnlistenEventListenerAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocatingEventDispatcher extends LocatingEventListenerAdapter {

	//lazy singleton
	private LocatingEventServiceAsync eventService = null;
	/**
	 * Makes repeated attachToServer calls do nothing until detachFromServer resets it.
	 */
	private boolean isAttached = false;

	/**
	 * Logs any RPC failure; subclasses supply only onSuccess.
	 */
	private abstract class DefaultAsyncCallback<T> implements AsyncCallback<T> {
		@Override
		public void onFailure(Throwable aThrowable) {
			Log.error("Error on processing event!", aThrowable);
		}
	}

	/**
	 * Used where the reply carries nothing to act on, such as the unlisten registration in
	 * StartLocatingEventService.
	 */
	private class VoidAsyncCallback<T> extends DefaultAsyncCallback<T> {
		public void onSuccess(T aResult) { /* do nothing */ }
	}

	/**
	 * The start request is asynchronous, so success handling happens later in
	 * StartLocatingEventService. isAttached is set even when creating or starting throws, because
	 * the exception is caught and only logged; trying again therefore needs detachFromServer
	 * first.
	 */
	void attachToServer(String id)
	{
        if (!isAttached) {
            try
            {
                if (eventService == null)
                {
                	Log.debug("Creating LocatingEventService...");
    				eventService = (LocatingEventServiceAsync) GWT.create(LocatingEventService.class);
    				Log.debug("... done.");
                }

                Log.debug("Starting EventService...");
                StartLocatingEventService listener = new StartLocatingEventService();
                LocatingEventServiceHelper.start(id, listener);
           } catch (Throwable caught) {
               GWT.log("addListeners exception", caught);
           }

            isAttached = true;
        }
	}

	/**
	 * Undoes attachToServer: drops the remote listener registrations, discards the cached proxy
	 * and asks the server to stop. StopLocatingEventService clears the local lists on either
	 * outcome of the stop call, and isAttached is reset even when a step throws.
	 */
	void detachFromServer(SessionId id)
	{
		try
        {
        	Log.debug("Detaching EventService from server...");
			getRemoteEventService().removeListeners();
			//release the lazy LocatingEventService
			eventService = null;
			
            //stop the server event service!
			StopLocatingEventService listener = new StopLocatingEventService();
            LocatingEventServiceHelper.stop(id, listener);
            Log.debug("... done.");
        } catch (Throwable caught) {
            GWT.log("removeListeners exception", caught);
        }
		
        isAttached = false;
	}
	
	private RemoteEventService getRemoteEventService()
	{
		return RemoteEventServiceFactory.getInstance().getRemoteEventService();
	}

	/**
	 * Registers this dispatcher as the remote listener for the named domain; a null list of
	 * registered listeners is logged as zero. A NullPointerException from the event service is
	 * caught and logged, so callers get no sign of failure.
	 */
	private void addRemoteEventListener(String domainName)
	{
		final Domain domain = DomainFactory.getDomain(domainName);
        
		try {
			final List<RemoteEventListener> eventListenerList = getRemoteEventService().getRegisteredListeners(domain);
			final int listenerNr = eventListenerList != null? eventListenerList.size() : 0;
			Log.info("Adding remote listener to domain " + domainName + " with " + listenerNr + " active listeners.");
	    	getRemoteEventService().addListener(domain, this);
		} catch (NullPointerException e) {
			Log.error("Error adding domain " + domainName + " to EventService: " + e.getMessage());
		}
	}
	
	//remove remote event listeners; once none are left, filter the domain's events
    private void removeRemoteEventListener(String domainName, EventFilter eventFilter) {
    	// Unregisters this dispatcher first, so the count read afterwards covers other listeners
    	// only, with a null list counting as zero. For example, a count of 0 installs the filter,
    	// while 1 leaves the domain unfiltered.
    	final Domain domain = DomainFactory.getDomain(domainName);
    	getRemoteEventService().removeListener(domain, this);
    	final List<RemoteEventListener> eventListenerList = getRemoteEventService().getRegisteredListeners(domain);
		final int listenerNr = eventListenerList != null? eventListenerList.size() : 0;
    	Log.info("Removing RemoteEventListener from domain " + domainName + ", now " + listenerNr +" remote listeners active.");
    
    	if (listenerNr < 1) {
    		getRemoteEventService().registerEventFilter(domain, eventFilter);
    		Log.info("==========================================================");
    		Log.info("No more " + domainName + " listeners; now filtering events");    		
    	}

    }
	
	//data Listener lists
	private static LinkedList<LoginEventListener> loginListenerList = new LinkedList<LoginEventListener>();
	/**
	 * The add methods treat an empty list as the cue to register this dispatcher remotely for that
	 * event domain.
	 */
	private static LinkedList<DistressEventListener> distressListenerList = new LinkedList<DistressEventListener>();
	private static LinkedList<MsgEventListener> msgListenerList = new LinkedList<MsgEventListener>();
    private static LinkedList<PpEventListener> ppListenerList = new LinkedList<PpEventListener>();
    private static LinkedList<StatusEventListener> statusListenerList = new LinkedList<StatusEventListener>();
    private static LinkedList<CameraEventListener> cameraListenerList = new LinkedList<CameraEventListener>();

    /**
     * Receives notice of client-side connection loss from the unlisten handler; while it is null,
     * such losses are only logged.
     */
    private static OMLConnectionEventListener connEvtListener = null;

    /**
     * Replaces any listener set before; passing null turns the notice off.
     */
    public static void setConnectionEventListener(OMLConnectionEventListener l) {
        connEvtListener = l;
    }

    public static interface OMLConnectionEventListener {
        void newConnectionEvent();
    }


	public static interface LoginEventListener {
		void onServerError();
		void newLoginEvent(String userName, boolean login);
	}
	
	/**
	 * The emptiness check comes before the duplicate check, so only the first listener of a kind
	 * triggers addRemoteEventListener, and later listeners equal to one already held are ignored.
	 * Login listeners are dropped only when StopLocatingEventService clears the lists.
	 */
	public void addLoginEventListener(LoginEventListener l) {
		if (loginListenerList.size() < 1) {
			addRemoteEventListener(LoginEvent.getDomain());
		}
		if (! loginListenerList.contains(l)) {
			loginListenerList.add(l);
		}
	}

	
	//territory for Distress Events
	public static interface DistressEventListener {
		void newDistressEvent(DistressEvent distressEvent);
	}

	/**
	 * Uses the same first-listener registration as the other add methods; the remote distress
	 * registration is not undone when listeners are removed.
	 */
	public void addDistressEventListener(DistressEventListener l) {
		if (distressListenerList.size() < 1) {
			addRemoteEventListener(DistressEvent.getDomain());
		}
		if (! distressListenerList.contains(l)) {
			Log.info("Adding local DistressEventListener.");
			distressListenerList.add(l);
		}
	}
	
	/**
	 * Removes the listener if present. The remote domain registration stays active even when the
	 * list becomes empty, so distress events keep arriving and are logged as having no listeners.
	 */
	public void removeDistressEventListener(DistressEventListener l) {
		if (distressListenerList.contains(l)) {
			distressListenerList.remove(l);
			Log.info("Removing local DistressEventListener (now " + distressListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
	}

	//territory for Message Events
	public static interface MsgEventListener {
		void updateMsgInfo(MsgEvent msgEvent);
	}
	
	public void addMsgEventListener(MsgEventListener l) {
		if (msgListenerList.size() < 1) {
			addRemoteEventListener(MsgEvent.getDomain());
		}
		if (! msgListenerList.contains(l)) {
			Log.info("Adding new local MsgEventListener: " + l.getClass().getName());
			msgListenerList.add(l);
		}
	}
		
	public void removeMsgEventListener(MsgEventListener l) {
		if (msgListenerList.contains(l)) {
			msgListenerList.remove(l);
			Log.info("Removing local MsgEventListener (now " + msgListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
	}
	//PP Event Listeners
	public static interface PpEventListener {
		void newPpEvent(PpEvent pe);
	}
	
	public void addPpEventListener(PpEventListener l) {
		if (ppListenerList.size() < 1) {
			addRemoteEventListener(PpEvent.getDomain());
		}
		if (! ppListenerList.contains(l)) {
			Log.info("Adding new local PpEventListener.");
			ppListenerList.add(l);
		}
	}
		
	/**
	 * The emptiness check runs even when l was not in the list, so removing from an already empty
	 * list still unregisters and installs a new PpEventFilter. Going from 1 listener to 0
	 * unregisters this dispatcher from the PP domain.
	 */
	public void removePpEventListener(PpEventListener l) {
		if (ppListenerList.contains(l)) {
			ppListenerList.remove(l);
			Log.info("Removing local PpEventListener (now " + ppListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
		if (ppListenerList.size() < 1) {
			removeRemoteEventListener(PpEvent.getDomain(), new PpEvent.PpEventFilter());
		}
	}
	
	//Camera Event Listeners
	public static interface CameraEventListener {
		void newCameraEvent(CameraEvent me);
	}
	
	public void addCameraEventListener(CameraEventListener l) {
		if (cameraListenerList.size() < 1) {
			addRemoteEventListener(CameraEvent.getDomain());
		}
		if (! cameraListenerList.contains(l)) {
			cameraListenerList.add(l);
			Log.info("Adding new local CameraEventListener (now " + cameraListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
	}
		
	/**
	 * Follows removePpEventListener for the camera domain, installing a CameraEventFilter once the
	 * list is empty.
	 */
	public void removeCameraEventListener(CameraEventListener l) {
		if (cameraListenerList.contains(l)) {
			cameraListenerList.remove(l);
			Log.info("Removing local CameraEventListener (now " + cameraListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
		if (cameraListenerList.size() < 1) {
			removeRemoteEventListener(CameraEvent.getDomain(), new CameraEvent.CameraEventFilter());
		}
	}
	
	//Status Event Listeners
	public static interface StatusEventListener {
		/**
		 * Receives the status code and server name unpacked from the StatusEvent, not the event
		 * itself.
		 */
		void newStatusEvent(int serverStatus, String serverName);
	}
	
	public void addStatusEventListener(StatusEventListener l) {
		if (statusListenerList.size() < 1) {
			addRemoteEventListener(StatusEvent.getDomain());
		}
		if (! statusListenerList.contains(l)) {
			statusListenerList.add(l);
			Log.info("Adding new local StatusEventListener (now " + statusListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
	}
		
	public void removeStatusEventListener(StatusEventListener l) {
		if (statusListenerList.contains(l)) {
			statusListenerList.remove(l);
			Log.info("Removing local StatusEventListener (now " + statusListenerList.size() + "): " + l.getClass().getName() + " with id: " + System.identityHashCode(l));
		}
	}
	
	//handling newDistressEvent server-notifications
	@Override
	public void newDistressEvent(DistressEvent distressEvent) {
		Log.info("New DistressEvent...");
        if (distressListenerList.size() > 0)
        {
            // Dispatches from a copy, so a listener that adds or removes distress listeners inside
            // its callback does not disturb the loop, and null entries are skipped. With two
            // listeners where the first removes itself, the second still gets this event.
            LinkedList<DistressEventListener> listenerCopy = new LinkedList<DistressEventListener>(distressListenerList);
            Integer iSize = new Integer(listenerCopy.size());
            Log.info("... dispatching to " + iSize.toString() + " listeners.");

            for (Iterator<DistressEventListener> i = listenerCopy.iterator(); i.hasNext();)
            {
                DistressEventListener evIf = i.next();
                if (evIf != null)
                    evIf.newDistressEvent(distressEvent);
            }
        } else
        	Log.info("... no listeners.");
	}
	
	@Override
	public void updateMsgInfo(MsgEvent me) {
		Log.info("New MessageEvent...");
		if (msgListenerList.size() > 0) {
			Log.info("... dispatching to " + String.valueOf(msgListenerList.size()) + " listeners.");
			for (MsgEventListener mel : msgListenerList) {
				mel.updateMsgInfo(me);
			}
		} else
			Log.info("... no listeners.");
	}
	
	@Override
	public void newLoginEvent(LoginEvent loginEvent) {
		Log.info("New LoginEvent...");
		if (loginListenerList.size() > 0) {
			Log.info("... dispatching to " + String.valueOf(loginListenerList.size()) + " listeners.");
			for (LoginEventListener evIf : loginListenerList) {
				// Unpacks the user name and login flag; listeners never see the LoginEvent itself.
				evIf.newLoginEvent(loginEvent.userName, loginEvent.login);
			}
		} else
			Log.info("... no listeners.");
	}
	
	@Override
	public void newPpEvent(PpEvent pE) {
		Log.info("New PpEvent...");
		if (ppListenerList.size() > 0) {
			Log.info("... dispatching to " + String.valueOf(ppListenerList.size()) + " listeners.");
			for (PpEventListener evIf : ppListenerList) {
				evIf.newPpEvent(pE);
			}
		} else
			Log.info("... no listeners.");
	}
	
	@Override
	public void newCameraEvent(CameraEvent cE) {
	    // The catch covers a null event, because cE.cameraId is read first, and also a
	    // NullPointerException thrown by any listener; in that case the remaining listeners are
	    // not called for this event.
	    try {
		    Log.debug("New CameraEvent with ID "+ cE.cameraId +"..."); 
			if (cameraListenerList.size() > 0) {
				Log.info("... dispatching to " + String.valueOf(cameraListenerList.size()) + " listeners.");
				for (CameraEventListener evIf : cameraListenerList) {
					evIf.newCameraEvent(cE);
				}
			} else
				Log.info("... no listeners.");
		} catch (NullPointerException e) {
			Log.error("NullPointerException occured.");
		}
	}
	
	@Override
	public void newStatusEvent(StatusEvent statusEvent) {
		Log.info("New StatusEvent(" + statusEvent.statusCode +")...");
		if (statusListenerList.size() > 0) {
			Log.info("... dispatching to " + String.valueOf(statusListenerList.size()) + " listeners.");
			for (StatusEventListener evIf : statusListenerList) {
				evIf.newStatusEvent(statusEvent.statusCode, statusEvent.serverName);
			}
		} else
			Log.info("... no listeners.");
	}
	
	/**
	 * Passes server errors only to login listeners; the other listener kinds are not told.
	 */
	public void onServerError() {
		Log.info("Server error!");
		if (loginListenerList.size() > 0) {
			for (LoginEventListener evIf : loginListenerList) {
				evIf.onServerError();
			}
		}
	}
	
	/**
	 * Handles the reply to the start request made in attachToServer by installing an unlisten
	 * handler whose own reply is ignored.
	 */
	private class StartLocatingEventService extends RpcCallbackAdapter<Void>
	{
		@Override
		public void OnSuccess(Void result) {
        	Log.info("Adding Listener...");
    		getRemoteEventService().addUnlistenListener(new UnlistenEventListenerAdapter() {
                public void onUnlisten(UnlistenEvent anUnlistenEvent) {
                    // Local unlisten events, timeout or not, notify the connection listener when
                    // one is set. Server-side ones are only logged: a non-null domain list marks a
                    // normal end of listening, and a null one marks an unknown error.
                    if (anUnlistenEvent.isLocal()) {
                        if (anUnlistenEvent.isTimeout()) {
                            Log.error("A client side timeout occurred! You need to login again.");
                            if (connEvtListener != null)
                                connEvtListener.newConnectionEvent();
                        }
                        else {
                            Log.error("An unknown client side connection error occurred!");
                            if (connEvtListener != null) {
                                Log.debug("Generating new connection event.");
                                connEvtListener.newConnectionEvent();
                            }
                        }
                    }
                    else {
                        if (anUnlistenEvent.isTimeout())
                            Log.error("A server side timeout occurred! Status of event listener might be unstable.");
                        else {
                            if (anUnlistenEvent.getDomains() != null) {
                                Log.debug("Unlisten event: no more listeners registered for domain(s): " + anUnlistenEvent.getDomains());
                            }
                            else
                                Log.error("An unknown server side connection error occurred: Domains " + anUnlistenEvent.getDomains() + " isLocal " + anUnlistenEvent.isLocal() + " isTimeout " + anUnlistenEvent.isTimeout() + " userId " + anUnlistenEvent.getUserId());
                        }
                    }
                }
            }, new VoidAsyncCallback<Void>() );
        	
        	Log.info("... done.");

		}

		/**
		 * Failure is only logged; attachToServer has already set isAttached, so a later attach
		 * does nothing until detach.
		 */
		@Override
		public void OnFailure(Throwable caught) {
        	Log.info("Start LocatingEventService failed!");
		}		
	}
	
	private class StopLocatingEventService extends RpcCallbackAdapter<Void>
	{
		/**
		 * Clears all six static lists, so every dispatcher instance loses its local listeners;
		 * detachFromServer has already removed the remote registrations.
		 */
		private void RemoveListeners() 
		{
			//attached or not, remove the listeners
			loginListenerList.clear();
			distressListenerList.clear();
			ppListenerList.clear();
			statusListenerList.clear();
			cameraListenerList.clear();
			msgListenerList.clear();
		}
		
		@Override
		public void OnSuccess(Void result) {
        	Log.info("Removing Listeners...");
        	RemoveListeners();
        	Log.info("... done.");
		}

		/**
		 * Clearing on failure as well leaves the local lists empty after detach, even when the
		 * server could not be stopped.
		 */
		@Override
		public void OnFailure(Throwable caught) {
        	Log.debug("Stop LocatingEventService failed! Removing listeners...");
        	RemoveListeners();
        	Log.debug("... done.");
		}
	}
}
