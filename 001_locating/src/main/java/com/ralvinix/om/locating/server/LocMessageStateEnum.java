/*
 * Message states, each a distinct single-bit value returned by getValue, so several states can be
 * combined in one int with bitwise OR; DELETED uses bit 16.
 */
package com.ralvinix.om.locating.server;

public enum LocMessageStateEnum {
	SEND(1),
	DELIVER(2),
	READ(4),
	READ_NOK(8),
	ORDER_OK(16),
	ORDER_NOK(32),
	COMPLETE_DONE(64),
	COMPLETE_NOT_DONE(128),
	ORDER_DONT_KNOW(256),
	ORDER_NEXT(512),
	READ_NO(1024),
	COMPLETE_FAILED(2048),
	FAILED(4096),
	
	DELETED(65536);
	
	private final int status;
	
	LocMessageStateEnum (int wert) {
		this.status = wert;
	}
	LocMessageStateEnum (String state)
	{
		int wert=0;
		status= wert;
	}
	public int getValue() {
		return this.status;
	}

}
