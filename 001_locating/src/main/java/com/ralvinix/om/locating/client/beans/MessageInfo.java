/*
 * Reports one message to the client; the constructor fills all seven fields, but only id and
 * receiverAddress have getters.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Describes a sent message to the UI; id 0 means the message was not sent.
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1938520147706213459L;

    /**
     * Starts at 0, which means not sent, and the no-argument constructor keeps that value.
     */
    private Integer id = 0;
    private String fromName;
    private String fromAddr;
    private String receiverName;
    private String receiverAddress;
    private String content;
    private Integer sendTime;

    public MessageInfo() {
    }

    /**
     * Unlike the default, id is stored as passed, so a null id is possible and getId then returns
     * null.
     */
    public MessageInfo(Integer id, String fromName, String fromAddr, String receiverName, String receiverAddress,
            String content, Integer sendTime) {
        this.id = id;
        this.fromName = fromName;
        this.fromAddr = fromAddr;
        this.receiverName = receiverName;
        this.receiverAddress = receiverAddress;
        this.content = content;
        this.sendTime = sendTime;
    }

    public Integer getId() {
        return id;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

}
