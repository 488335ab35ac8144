/*
 * Carries a state change for one distress event: id and state pick the event and its new state,
 * and sender, recipient and comment travel with it. Every field has a setter, so the bean can be
 * built empty and filled in step by step.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * New state of a distress event with its comment; the server fills in the assignee. Strings
 * default to "".
 */
public class DistressEventSetParams implements Serializable {

    private static final long serialVersionUID = -7745208912357619046L;

    private int id;
    private int state;
    /**
     * The strings start as "" so a bean made with the no-argument constructor holds no nulls; the
     * five-argument constructor and the setters store whatever they get, null included.
     */
    private String sender = "";
    private String recipient = "";
    private String comment = "";
    /**
     * The five-argument constructor does not set it, so it stays "" unless setAsignee is called;
     * the getter and setter keep the spelling asignee.
     */
    private String asignee = "";

    public DistressEventSetParams() {
    }

    public DistressEventSetParams(int id, int state, String sender, String recipient, String comment) {
        this.id = id;
        this.state = state;
        this.sender = sender;
        this.recipient = recipient;
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAsignee() {
        return asignee;
    }

    public void setAsignee(String asignee) {
        this.asignee = asignee;
    }

}
