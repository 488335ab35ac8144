package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * Event for connection status changes
 */
public class StatusEvent extends LocatingEvent 
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -6628383941835409089L;
	/** Name of domain */
	private static final String STATUS_DOMAIN = "status_domain";
	/** Domain status code */
	public int statusCode;
	/** Name of calling event source */
	public String serverName = null;
	
	/** Default constructor. */
	public StatusEvent () 
	{
		super();
	}
	
	/**
	 * Constructs a StatusEvent
	 * @param status status code
	 */
	public StatusEvent (int status)
	{
		// statusCode is an int, so an event built with the no-argument constructor carries 0.
		this.statusCode = status;
	}		
	/**
	 * Constructs a StatusEvent
	 * @param status status code
	 * @param server name of calling server
	 */
	public StatusEvent (int status, String server)
	{
		this.statusCode = status;
		this.serverName = server;
	}		
	
	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    // Status events have their own domain, separate from the base locating domain.
	    return STATUS_DOMAIN;
	}
	
	/**
	 * EventFilter to be used when watching for StatusEvents
	 */
	public static class StatusEventFilter implements EventFilter
	{
		/** Unique identifier for (de)serialization **/
		private static final long serialVersionUID = -5902742035054141672L;
		/**
		 * Returns true only for StatusEvent instances, including subclasses.
		 */
		public boolean match(Event anEvent)
		{
			if (anEvent instanceof StatusEvent) return true;
			return false;
		}
	}
}
