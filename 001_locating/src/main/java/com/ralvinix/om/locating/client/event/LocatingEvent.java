package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.Event;

/**
 * Abstract super class for all  
 * locating specific events.
 */
public abstract class LocatingEvent implements Event
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -3123764845075916745L;
	/** Name of domain */
	private static final String LOCATING_DOMAIN = "domain_locating";
	
	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    // A static method is not overridden, so LocatingEvent.getDomain() always returns this base
	    // domain, whatever the runtime type.
	    return LOCATING_DOMAIN;
	}
}
