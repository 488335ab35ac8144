/*
 * GWT remote servlet that also receives OMI management events; the constructor is package-private
 * and the event callback ignores every event.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.OmiManagementEventInterface;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

public class LocatingBTServiceImpl extends RemoteServiceServlet implements OmiManagementEventInterface {
	private static final long serialVersionUID = 4198458294033306380L;

	LocatingBTServiceImpl() {
	}
	
	
    public void processManagementEvent(OmiManagementEventEnum event) {
    }	
}
