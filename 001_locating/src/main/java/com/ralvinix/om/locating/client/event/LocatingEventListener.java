package com.ralvinix.om.locating.client.event;

import de.novanic.eventservice.client.event.listener.RemoteEventListener;

/**
 * Locating events must be marshalled by an implementation of this interface.
 */
public interface LocatingEventListener extends RemoteEventListener 
{
	/**
	 * Notify all implementing locating event handlers about new incoming distress events
	 * @param de Distress event
	 */
	public void newDistressEvent(DistressEvent de);
	/**
	 * Notify all implementing locating event handlers about new incoming login events
	 * @param le Login event
	 */
	public void newLoginEvent(LoginEvent le);
	/**
	 * Notify all implementing locating event handlers about new incoming status events
	 * @param se Status event
	 */
	public void newStatusEvent(StatusEvent se);
	/**
	 * Notify all implementing locating event handlers about new incoming PP event
	 * @param pe PP event
	 */
	public void newPpEvent(PpEvent pe);
	/**
	 * Notify all implementing locating event handlers about new incoming message event
	 * @param me Message event
	 */
	public void updateMsgInfo(MsgEvent me);
	/** 
	 * Notify all implementing locating event handlers about new incoming camera event
	 * @param ce Camera event
	 */
	public void newCameraEvent(CameraEvent ce);
}
