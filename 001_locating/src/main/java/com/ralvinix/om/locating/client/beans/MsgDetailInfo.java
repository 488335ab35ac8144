/*
 * Holds the details of one message for display: sender and receiver names and addresses, the text,
 * the date as a string, the priority, and a numeric status with its text.
 */
package com.ralvinix.om.locating.client.beans;

public class MsgDetailInfo extends DetailInfo {
    public String fromName;
    public String fromAddr;
    public String recName;
    public String recAddr;
    public String msg;
    public String date;
    public int prio;
    public int status;
    public String statusText;

    /**
     * Every value is stored as given; nothing checks that statusText matches status.
     */
    public MsgDetailInfo(String fromName, String fromAddr, String recName, String recAddr, String msg, String date, int prio,
        int status, String statusText) {
        super();
        this.fromName = fromName;
        this.fromAddr = fromAddr;
        this.recName = recName;
        this.recAddr = recAddr;
        this.msg = msg;
        this.date = date;
        this.prio = prio;
        this.status = status;
        this.statusText = statusText;
    }

}
