package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * Event to implement the mutual client notification about updated PP information.
 */
public class PpEvent extends LocatingEvent 
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -4201870574109708159L;
	/** Name of domain */
	private static final String PP_DOMAIN = "pp_domain";
	
	/**
	 * PpVisibilityEvent hides this with its own domain, while PpHistoryEvent inherits this one.
	 */
	public static String getDomain() 
	{
	    return PP_DOMAIN;
	}

	/**
	 *  PP information
	 */
	public String pPId = null;
	public String userName = null;
	public String phoneNumber = null;
	public String updateDate = null;
	public String lastKnownPosition = null;
	public String rfpAddress = null;
	public Integer capabilities = null;
	public String trackingState = null;
	public String updateDelta = null;
	/**
	 * Defaults to unkown, not null, so comparisons on status never see an unset value. The
	 * constant keeps its spelling because it is referenced by that name elsewhere.
	 */
	public PpStatus status = PpStatus.unkown;
	public String description1 = null;
	public String description2 = null;
	
	/**
	 * EventFilter to be used when watching for PpEvents
	 */
	public static class PpEventFilter implements EventFilter
	{
		/** Unique identifier for (de)serialization **/
		private static final long serialVersionUID = 169663982073580553L;
	    /**
	     * Also matches PpVisibilityEvent and PpHistoryEvent, since both extend PpEvent.
	     */
	    public boolean match(Event anEvent){
	        if (anEvent instanceof PpEvent) return true;
	        return false;
	    }
	}
	
	/**
	 * Defines possible pp states
	 */
	public static enum PpStatus
	{
		/** Status not known or not updated */
		unkown,
		/** Pp is powered off */
		powerOff,
		/** Pp is online */
		inOperation,
	}
}
