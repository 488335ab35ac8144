/*
 * Carries the values for sending one message: recipient name and call number, text, priority,
 * folder and confirmation types.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Parameter object for sending a message.
 */
public class MsgSendParams implements Serializable {

    private static final long serialVersionUID = 5614202686834702948L;

    private String name = "";
    private String callno = "";
    private String msg = "";
    /**
     * The defaults are priority 1, folder 0 and no confirmation types, so the four-argument
     * constructor leaves folder and confTypes at these values.
     */
    private int prio = 1;
    private int folder = 0;
    private int[] confTypes = new int[0];

    public MsgSendParams() {
    }

    public MsgSendParams(String name, String callno, String msg, int prio) {
        this.name = name;
        this.callno = callno;
        this.msg = msg;
        this.prio = prio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallno() {
        return callno;
    }

    public void setCallno(String callno) {
        this.callno = callno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPrio() {
        return prio;
    }

    public void setPrio(int prio) {
        this.prio = prio;
    }

    public int getFolder() {
        return folder;
    }

    public void setFolder(int folder) {
        this.folder = folder;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in this object.
     */
    public int[] getConfTypes() {
        return confTypes;
    }

    public void setConfTypes(int[] confTypes) {
        this.confTypes = confTypes;
    }

    /**
     * Quotes non-null strings and prints null bare, and leaves out folder and confTypes. For name
     * A, a null callno, text hi and priority 2, the result is name="A"; callno=null; msg="hi";
     * prio=2.
     */
    @Override
    public String toString() {
        String name_ = (name == null) ? "null" : "\"" + name + "\"";
        String callno_ = (callno == null) ? "null" : "\"" + callno + "\"";
        String msg_ = (msg == null) ? "null" : "\"" + msg + "\"";

        return "name=" + name_ + "; callno=" + callno_ + "; msg=" + msg_ + "; prio=" + Integer.toString(prio);
    }

}
