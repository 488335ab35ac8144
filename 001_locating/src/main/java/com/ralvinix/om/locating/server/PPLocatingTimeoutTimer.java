package com.ralvinix.om.locating.server;

import java.util.TimerTask;

/**
 * PPLocatingTimeoutTimer is a TimerTask that notifies the LocatingDataHandler
 * when a locating request did not return any location information in time.
 * 
 * @see LocatingDataHandler#ppLocatingTimeout(int)
 */
public class PPLocatingTimeoutTimer extends TimerTask {

	LocatingDataHandler locDataHandler = null;
	/**
	 * Fixed at construction. A TimerTask can be scheduled only once, so each request needs its own
	 * instance.
	 */
	int requestID = 0;

	/**
	 * Constructs a PPLocatingTimeoutTimer for the given request.
	 * @param locatingDataHandler handler to notify on timeout
	 * @param id of request token
	 * @see LocatingDataHandler#ppLocatingTimeout(int)
	 */
	public PPLocatingTimeoutTimer(LocatingDataHandler locatingDataHandler,
			int id) {

		requestID = id;
		locDataHandler = locatingDataHandler;
	}

	/**
	 * Calls {@link LocatingDataHandler#ppLocatingTimeout(int)}.
	 */
	@Override
	public void run() {
		// is called if no result from locating event is returned
		locDataHandler.ppLocatingTimeout(requestID);

	}

}
