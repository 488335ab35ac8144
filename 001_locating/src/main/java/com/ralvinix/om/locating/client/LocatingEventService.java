/*
 * GWT RPC interface, served at the relative path EventService, for starting and stopping the
 * server-side event service for a session; Util hands out one cached async proxy.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("EventService")
public interface LocatingEventService  extends RemoteService
{
	void start(final String id);
	void stop(final SessionId id);
	
    /**
     * Utility class for simplifying access to the instance of async service.
     */
    public static class Util
    {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static LocatingEventServiceAsync instance;

        public static LocatingEventServiceAsync getInstance()
        {
            if (instance == null)
                instance = (LocatingEventServiceAsync) GWT.create( LocatingEventService.class );
            
            return instance;
        }
    }
}
