package com.ralvinix.om.locating.client.event;

import com.ralvinix.om.locating.client.beans.DistressEventInfo;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * Event to implement the mutual client notification when a distress event occurs.
 */
public class DistressEvent extends LocatingEvent
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = 1173248547086976606L;
	/** Name of domain */
	private static final String DISTRESS_DOMAIN = "distress_domain";
	/** Contains information about the distress event */
	public DistressEventInfo info = null;
	/** Default constructor. */
	public DistressEvent () 
	{
		// Leaves info null. Receivers must check for null before using it.
		super();
	}

	/**
	 * Constructs a DistressEvent
	 * @param info Event information
	 */
	public DistressEvent(DistressEventInfo info)
	{
		super();
		this.info = info;
	}

	/**
	 * EventFilter to be used when watching for DistressEvents
	 */
	public static class DistressEventFilter implements EventFilter
	{
		/** Unique identifier for (de)serialization **/
		private static final long serialVersionUID = 8104874798213542059L;
		/**
		 * Subclasses of DistressEvent also match, because the check uses instanceof.
		 */
		public boolean match(Event anEvent)
		{
			if (anEvent instanceof DistressEvent) 
				return true;
			return false;
		}
	}
	
	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    return DISTRESS_DOMAIN;
	}
}
