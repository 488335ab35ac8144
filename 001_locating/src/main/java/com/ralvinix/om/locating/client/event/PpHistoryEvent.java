package com.ralvinix.om.locating.client.event;

/**
 * Event to implement the mutual client notification about the location history of a PP.
 */
public class PpHistoryEvent extends PpEvent 
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -6359146818938531365L;
	
	/**
	 * Location history entries
	 */
	public String[][]locationHistory = null;
}
