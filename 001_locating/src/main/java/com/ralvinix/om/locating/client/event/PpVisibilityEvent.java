package com.ralvinix.om.locating.client.event;

/**
 * Event to implement the mutual client notification about updated PP locations with its visibility.
 */
public class PpVisibilityEvent extends PpEvent 
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -8412922116436992438L;
	/** Name of domain */
	private static final String PPVISIBILITY_DOMAIN = "ppvisibility_domain";
	
	public static String getDomain() 
	{
	    return PPVISIBILITY_DOMAIN;
	}
	
	/**
	 * Seen base stations (position), including DECT and BT
	 * - 1st level: base station
	 * - 2nd level: position, RFP, RSSI value, type
	 */
	public String[][]rfpVisibility = null;
}
