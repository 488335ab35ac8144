/*
 * Plain holder for an RFP id (default -1), a time and a multiframe number.
 */
package com.ralvinix.om.locating.server;

import java.util.Date;

public class LocHistory {

	public int rfpId = -1;
	public Date time;
	public int MultiFrameNumber = 0;

}
