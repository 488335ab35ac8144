package com.ralvinix.omilib;

/**
 * Notification interface for data updates, status events and errors concerning DECT PPs.
 * 
 * 
 */
public interface PpDataNotificationInterface {
			/**
			 * This function is called when a data record is updated.
			 * @param Index The DECT PP for which this notification is valid (index within DevDataDatabase array).
			 * @param type data message type 
			 */
			public void processDataNotification (int Index, DataNotificationEnum type);
			
			/**
			 * This function is called when a status event needs to be processed
			 * @param Index The DECT PP for which this event is valid (index within DevDataDatabase array).
			 * @param dirType 0 or 1 depending on the direction of the event
			 * @param type Type of the event
			 * @param args Arguments of the event. Type depends on the event.
			 */
			public void processStatusEvent (int Index, int dirType, PpEventEnum type, Object[] args);
			
			/**
			 * This function is called when an error notification needs to be processed.
			 * @param Index The DECT PP for which the error happened.
			 * @param type Type of the error message.
			 * @param msg The orignial message received from the PP.
			 */
			public void processErrorNotification (int Index, DataNotificationEnum type, com.ralvinix.omilib.OmiMessage msg);
		
}
