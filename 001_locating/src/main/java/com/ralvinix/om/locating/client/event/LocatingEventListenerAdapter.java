/*
 * Sends each incoming remote event to the one typed callback matching its runtime class; every
 * callback is empty, so subclasses override only what they need and all other events are ignored.
 */
package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.Event;

/**
 * Adapter for all locating event types.
 * The corresponding update method will only be called if a suitable event occurs.
 */
public class LocatingEventListenerAdapter implements LocatingEventListener
{
	/**
	 * A null event, or one of any other class, fails every instanceof test and triggers no
	 * callback.
	 */
	public void apply(Event theEvent)
	{
		if (theEvent instanceof DistressEvent)
		{
			newDistressEvent((DistressEvent)theEvent);			
		} else if (theEvent instanceof LoginEvent)
		{
			newLoginEvent((LoginEvent)theEvent);
		} else if (theEvent instanceof PpEvent)
		{
			// PpVisibilityEvent and PpHistoryEvent extend PpEvent, so they arrive here too;
			// overriders must check the subtype themselves.
			this.newPpEvent((PpEvent)theEvent);
		} else if (theEvent instanceof StatusEvent)
		{
			this.newStatusEvent((StatusEvent)theEvent);
		} else if (theEvent instanceof MsgEvent)
		{
			this.updateMsgInfo((MsgEvent)theEvent);
		} else if (theEvent instanceof CameraEvent)
		{
			this.newCameraEvent((CameraEvent)theEvent);
		}
	}

	public void newDistressEvent(DistressEvent distressEvent) { }

	public void newLoginEvent(LoginEvent loginEvent) { }

	public void newPpEvent(PpEvent event) { }

	public void newStatusEvent(StatusEvent event) { }

	public void updateMsgInfo(MsgEvent me) {	}	

	public void newCameraEvent(CameraEvent theEvent) { }
}
