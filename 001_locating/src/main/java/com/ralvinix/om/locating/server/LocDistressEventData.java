package com.ralvinix.om.locating.server;

import java.util.ArrayList;
import java.util.Date;

/*
 * simple class for communication locating server with client 
 * 
 */
public class LocDistressEventData {
	
	/**
	 * Public data fields only; any of them may be null.
	 */
	public Integer distressId;
	public String position;
	public String sender;
	public String senderNumber;
	public String rfpAddress;
	public String senderPPCap;
	public String info;
	public Integer type;
	public String recipient;
	public String assignee;
	public Integer state;
	public Date creationDate;	//timestamp when emergency event reported
	public Date lastUpdate;
	public ArrayList<String> video_cams;
    public Integer btState;
}
