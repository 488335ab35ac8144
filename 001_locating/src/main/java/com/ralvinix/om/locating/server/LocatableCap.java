/*
 * Holds integer capability flag constants; most of them are single-bit values.
 */
package com.ralvinix.om.locating.server;

public class LocatableCap {
	public static final int LOCATABLE = 0x01, 
							MESSAGEABLE = 0x02, 
							ENHLOCATABLE = 0x04, 
							TRACKABLE = 0x08, 
							MESSAGEABLE_EMERGE = 0x11, 
							MESSAGEABLE_LOCATE = 0x12, 
							PP_DETACHED = 0x0100;
}
