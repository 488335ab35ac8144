package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * Event to be the sent when a new message arrives or message state changes
 */
public class MsgEvent extends LocatingEvent 
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = 6561244272234634692L;
	/** Name of message domain */
	private static final String MESSAGE_DOMAIN = "message_domain";
	/** Message and subscriber information */
	public String msgId = null;
	public String fromName = null;
	public String fromAddr = null;
	public String name = null;
	public String callNo = null;
	public String message = null;
	public String statusText = null;
	/**
	 * Priority is a boxed Integer, so it may be null when it is not set.
	 */
	public Integer prio = null;
	public String status = null;
	public String date = null;
	public String capabilities = null;

	/** Default constructor. */
	public MsgEvent () 
	{
		super();
	}

	/**
	 * EventFilter to be used when watching for MsgEvents
	 */
	public static class MsgEventFilter implements EventFilter
	{
		/** Unique identifier for (de)serialization **/
		private static final long serialVersionUID = -3139962844123214293L;
		/**
		 * Any MsgEvent subclass matches as well.
		 */
		public boolean match(Event anEvent)
		{
			if (anEvent instanceof MsgEvent) return true;
			return false;
		}
	}

	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    return MESSAGE_DOMAIN;
	}
}
