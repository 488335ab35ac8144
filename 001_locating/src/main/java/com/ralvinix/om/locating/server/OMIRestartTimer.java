package com.ralvinix.om.locating.server;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * OMIRestartTimer is a TimerTask that regularly calls
 * {@link LocatingServiceImpl#restartOMI()}.
 */
public class OMIRestartTimer extends TimerTask {

	private LocatingServiceImpl serviceImpl;
	private Logger logger = Logger.getLogger(OMIRestartTimer.class.getName());

	/**
	 * Creates a OMIRestartTimer object which calls regularly restartOMI in
	 * LocatingServiceImpl class
	 * 
	 * @param locatingServiceImpl
	 */
	public OMIRestartTimer(LocatingServiceImpl locatingServiceImpl) {
		serviceImpl = locatingServiceImpl;
	}

	@Override
	public void run() {
		logger.debug("Check if restartOMI is necessary");
		serviceImpl.restartOMI();
	}
}
