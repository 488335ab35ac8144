/*
 * Async form of LocatingEventService: each call returns at once and reports completion through its
 * callback.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface LocatingEventServiceAsync {
    void start(String id, AsyncCallback<Void> callback);
	void stop(SessionId id, AsyncCallback<Void> callback);
}
