/*
 * Carries one distress event's fields from server to GWT client as a Serializable bean. The
 * twelve-argument constructor fills every field and the getters only read them, so nothing in the
 * class changes a bean after it is built. GWT-RPC needs the no-argument constructor; it leaves id
 * at 0 and every other field null.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Payload of a distress event update: the new state of one event as the grid shows it.
 */
public class DistressEventInfo implements Serializable {

    private static final long serialVersionUID = -6203311852470155093L;

    /**
     * Starts at 0 so getId never returns null, even after the no-argument constructor; the other
     * Integer fields stay null until the full constructor runs.
     */
    private Integer id = 0;
    private String assignee;
    private String location;
    private String date;
    private Integer type;
    private String info;
    private String sender;
    private String senderCallno;
    private String recipient;
    private Integer state;
    private String mac;
    private Integer btState;

    public DistressEventInfo() {
    }

    /**
     * The int parameters are autoboxed into the Integer fields, so a bean built here has no null
     * numbers; strings are stored as passed, null included.
     */
    public DistressEventInfo(int id, String assignee, String location, String date, int type, String info,
            String sender, String senderCallno, String recipient, int state, String mac, int btState) {
        this.id = id;
        this.assignee = assignee;
        this.location = location;
        this.date = date;
        this.type = type;
        this.info = info;
        this.sender = sender;
        this.senderCallno = senderCallno;
        this.recipient = recipient;
        this.state = state;
        this.mac = mac;
        this.btState = btState;
    }

    public Integer getId() {
        return id;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getLocation() {
        return location;
    }

    public String getDate() {
        return date;
    }

    public Integer getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderCallno() {
        return senderCallno;
    }

    public String getRecipient() {
        return recipient;
    }

    public Integer getState() {
        return state;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The getter is spelled getBTState while the field is btState, and callers must use this
     * spelling.
     */
    public Integer getBTState() {
        return btState;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; a null string or number prints as "null".
        return "DistressEventInfo: id=" + id + ", assignee=" + assignee + ", location=" + location + ", date=" + date
                + ", type=" + type + ", info=" + info + ", sender=" + sender + ", senderCallno=" + senderCallno
                + ", recipient=" + recipient + ", state=" + state + ", mac=" + mac + ", btState=" + btState;
    }

}
