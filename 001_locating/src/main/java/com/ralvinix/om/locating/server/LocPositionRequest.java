/*
 * Pending position request holding the request id, the requester's number and name, the phone
 * number searched for, and a ppn. The public timer and task fields are not set by the constructor
 * and stay null until assigned from outside.
 */
package com.ralvinix.om.locating.server;

import java.util.Timer;

public class LocPositionRequest 
{
	int id = 0;
	String number;
	String name;
	String searchPhone;
	int ppn;
	
	public PPLocatingTimeoutTimer task;
	public Timer timer;
	
	
	public LocPositionRequest(int requestId, String num, String caller_name, String targetNum,int ppId) 
	{
		super();
		id = requestId;
		number = num;
		name = caller_name;
		searchPhone = targetNum;
		ppn = ppId;
	}
	
	public String getNumber() {
		return number;
	}
	public int getPpn() {
		return ppn;
	}
	public void setPpn(int ppn) {
		this.ppn = ppn;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSearchPhone() {
		return searchPhone;
	}
	public void setSearchPhone(String searchPhone) {
		this.searchPhone = searchPhone;
	}
}
