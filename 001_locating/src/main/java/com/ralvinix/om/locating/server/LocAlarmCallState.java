/*
 * Holds one call-state code fixed at construction and looks up its display text each time
 * getLocalizedDef is called.
 */
package com.ralvinix.om.locating.server;

/**
 * Used to change the number of a call state into a clear text.
 */
public class LocAlarmCallState {

	private int state;
	
	public LocAlarmCallState(int state) {
		this.state = state;		
	}

	/**
	 * Codes 100, 180, 200 and 0 map to the callStart, ringing, callEstablish and callFinished
	 * message keys. Any other code gives "?" without a bundle lookup.
	 */
	public String getLocalizedDef(){
		String stateDefine = "";
		
		switch (this.state) {
		
		case 100: 	
			stateDefine = "call start";
			stateDefine = com.ralvinix.om.locating.server.Messages.getString("LocAlarmCallState.callStart");
			break;
			
		case 180: 	
			stateDefine = com.ralvinix.om.locating.server.Messages.getString("LocAlarmCallState.ringing");
			break;
		case 200: 	
			stateDefine = com.ralvinix.om.locating.server.Messages.getString("LocAlarmCallState.callEstablish");
			break;
		case 0: 	
			stateDefine = com.ralvinix.om.locating.server.Messages.getString("LocAlarmCallState.callFinished");
			break;
			
		default: stateDefine = "?";
		}
		return stateDefine;
	}

}
