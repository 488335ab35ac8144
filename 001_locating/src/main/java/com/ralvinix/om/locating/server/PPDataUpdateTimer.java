package com.ralvinix.om.locating.server;

import java.util.TimerTask;

public class PPDataUpdateTimer extends TimerTask
{
	private LocHSQLDB locHSQLDB;
	
	public PPDataUpdateTimer(LocHSQLDB locHSQLDB)
	{
		this.locHSQLDB = locHSQLDB;
	}
	
	/**
	 * Diese Methode wird aufgerufen, wenn die timerIntervall abgelaufen ist.
	 */
	@Override
	public void run()
	{
		// All update work is done inside updatePPViewCallback.
		locHSQLDB.updatePPViewCallback();
	}
}
