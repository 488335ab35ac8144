package com.ralvinix.om.locating.client.event;

import com.ralvinix.om.locating.client.beans.CameraInfo;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * Event to implement the mutual client notification when the camera information has to be updated 
 */
public class CameraEvent extends LocatingEvent
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -6733043501772739548L;
	/** Name of domain */
	private static final String CAMERA_DOMAIN = "camera_domain";
	/** Fields for camera information */
	public String cameraId = null;
	/**
	 * The public fields are filled by the sender and read directly by listeners; every one may be
	 * null.
	 */
	public String imageUrl = null;
	public CameraInfo.ImageType imageType = null;
	public String resolutionX = null;
	public String resolutionY = null;
	public String rotation = null;
	public CameraInfo.CameraStatus status = null;
	
	/** Default constructor */
	public CameraEvent() 
	{
		// A no-argument constructor is needed so the event service can serialize and deserialize
		// the event.
		super();
	}
	
	/**
	 * EventFilter to be used when watching for CameraEvents
	 */
	public static class CameraEventFilter implements EventFilter
	{
		/** Unique identifier for (de)serialization **/
		private static final long serialVersionUID = 5617213966571675448L;
	    /**
	     * Accepts CameraEvent and its subclasses only; every other event, including null, gives
	     * false.
	     */
	    public boolean match(Event anEvent)
	    {
	        if (anEvent instanceof CameraEvent)
	          return true;
	        return false;
	    }
	}
	
	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    // Each event class hides the static getDomain of LocatingEvent. It resolves by the static
	    // type, so call it on the concrete class.
	    return CAMERA_DOMAIN;
	}
}
