/*
 * Plain holder for one message's fields; strings default to empty, prio to 1, and status and
 * ppcaps to 0.
 */
package com.ralvinix.om.locating.server;

public class LocMessageData 
{
	int id;
	String senderName = "";
	String senderAddress = "";
	String recieverName = "";
	String recieverAddress = "";
	String replyContent = "";
	String msg = "";
	int prio = 1;
	int status = 0;
	String date = "";
	int ppcaps = 0;
}
