package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.core.client.GWT;

/**
 * This class provides helper methods to un-clutter the code, due to the call backs
 * of the start and stop methods
 */
public class LocatingEventServiceHelper
{
	/**
	 * A single proxy, created when the class loads, is shared by all start and stop calls.
	 */
	private static LocatingEventServiceAsync LocEvtSvc = (LocatingEventServiceAsync)GWT.create(LocatingEventService.class);

	/**
	 * Executes the start of the LocatingEventService on the server
	 * 
	 * @param sessionId the session ID of the user
	 * @param listener the listener to notify when call is finished
	 */
	public static void start(String sessionId, RpcCallbackAdapter<Void> listener)
	{
		// A new wrapper per call forwards the RPC result to the given listener. The listener's
		// OnSuccess or OnFailure runs later, asynchronously.
		RpcCallbackAdapter<Void> callback = new RpcCallbackAdapter<Void>();
		callback.setListener(listener);
        LocEvtSvc.start(sessionId, callback);
	}

	/**
	 * Executes the stop of the LocatingEventService on the server
	 * 
	 * @param id the session ID for the user
	 * @param listener the listener to notify when call is finished
	 */
	public static void stop(SessionId id, RpcCallbackAdapter<Void> listener) 
	{
		// Same wrapping as start, so the stop outcome reaches the listener on success and on
		// failure alike.
		RpcCallbackAdapter<Void> callback = new RpcCallbackAdapter<Void>();
		callback.setListener(listener);
        LocEvtSvc.stop(id, callback);
	}
	
}
