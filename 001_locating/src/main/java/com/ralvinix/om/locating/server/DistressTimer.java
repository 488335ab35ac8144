/*
 * Pairs a Timer with the DistressTimeoutTimer task scheduled on it.
 */
package com.ralvinix.om.locating.server;

import java.util.Timer;

public class DistressTimer {

	public DistressTimeoutTimer task;
	
	public Timer timer;

}
