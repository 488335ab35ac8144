/*
 * A TimerTask that, when its timer fires, reports an operator timeout for its one stored distress
 * id to the LocDistressDB it was built with.
 */
package com.ralvinix.om.locating.server;

import java.util.TimerTask;

public class DistressTimeoutTimer extends TimerTask {

	LocDistressDB locDisDb;
	long distressID = 0;
	
	public DistressTimeoutTimer(LocDistressDB locDistressDB, long distId) {
		super();
		this.locDisDb = locDistressDB;
		this.distressID = distId;
	}

	@Override
	public void run() {
		this.locDisDb.distressOperatorTimeout(this.distressID);
	}
	
	public int getDistressId() {
		return (int)this.distressID;
	}

}
