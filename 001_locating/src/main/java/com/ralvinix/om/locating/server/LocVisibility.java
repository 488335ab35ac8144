package com.ralvinix.om.locating.server;

/**
 * LocVisibility describes the RSSI value of PP towards a RFP.
 *
 */
public class LocVisibility {
	
	/**
	 * -1 means no RFP assigned.
	 */
	public int rfpId = -1;
	public int rssi;
}
