package com.ralvinix.om.locating.server;

import java.util.ArrayList;
import java.util.Timer;

public class DistressSoundTimer {

	/**
	 * Static, so every instance shares one pending timer. It is non-null from the first add until
	 * the list empties in remove.
	 */
	private static Timer timer = null;
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	LocDistressDB lDB = null;
	
	public DistressSoundTimer(LocDistressDB locDistressDB) {
		this.lDB = locDistressDB;	
	}

	public void add(Integer newId){
		idList.add(newId);	
		// Only the add that finds no timer schedules the 10-second timeout. Later adds just queue
		// their id behind it.
		if (!this.idList.isEmpty() && timer == null) {
			timer = new Timer();
			NewDistressSoundTimeoutTimer tt = new NewDistressSoundTimeoutTimer(lDB, this);
			timer.schedule(tt, 10000l);				
		}		
	}
	
	public ArrayList<Integer> getIdList() {
		return this.idList;
	}
	
	public void remove(int index) {
		if (idList.size() > index && index >= 0)
			this.idList.remove(index);
		// Emptying the list drops the shared timer, so the next add starts a fresh 10-second
		// countdown.
		if (this.idList.isEmpty()) {
			timer.cancel();
			timer = null;
		}		
	}
	
	public void restartTimer() {
		// If the ID-List is empty we have no alarm running
		if (!this.idList.isEmpty()) {
			// Create a new Timer if it has been canceled
			if (timer == null)
				timer = new Timer();
			// new creation of the Timeout-Timer
			NewDistressSoundTimeoutTimer tt = new NewDistressSoundTimeoutTimer(lDB, this);
			timer.schedule(tt, 10000l);				
		}			
	}
}
