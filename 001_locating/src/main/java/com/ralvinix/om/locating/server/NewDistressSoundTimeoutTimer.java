package com.ralvinix.om.locating.server;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * NewDistressSoundTimeoutTimer is a TimerTask that processes the pending
 * distress sound timeouts and then restarts the DistressSoundTimer.
 * 
 * @see DistressSoundTimer
 */
public class NewDistressSoundTimeoutTimer extends TimerTask {
	
	LocDistressDB locDisDb;
	DistressSoundTimer distressSoundTimer = null;
	
	/**
	 * Constructs an NewDistressSoundTimeoutTimer object.
	 * @param locDistressDB
	 * @param distressSoundTimer
	 */
	public NewDistressSoundTimeoutTimer(LocDistressDB locDistressDB, DistressSoundTimer distressSoundTimer){
		locDisDb = locDistressDB;
		this.distressSoundTimer = distressSoundTimer;
	}
	
	@Override
	/**
	 * Handles the timeouts of the queued ids and restarts the {@link DistressSoundTimer}.
	 */
	public void run() {
		// Ids are handled in queue order. The first id for which newDistressSoundTimeout returns
		// true stops the loop, and it stays queued together with every id after it.
		ArrayList<Integer> idList = distressSoundTimer.getIdList();
		for(int n = 0; n < idList.size(); n++){
			int id = idList.get(n);
			if(locDisDb.newDistressSoundTimeout(id)){
				break;
			}
			distressSoundTimer.remove(n);
			// The same index is visited again on the next pass. This relies on remove(n) having
			// shifted the following id into slot n.
			n--;
		}
		
		// The timer is restarted on every run, even when the list is empty or the loop stopped
		// early.
		distressSoundTimer.restartTimer();
	}
	
}
