package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Filter of a message list; with FILTER_TYPE_USER the value FILTER_TYPE_USER_ADMIN lists the
 * messages of all users, FILTER_TYPE_USER_USER those of the session user.
 */
public class MsgListFilter implements Serializable {

    private static final long serialVersionUID = -3082456712093864412L;

    public static final int FILTER_TYPE_USER = 1;
    /**
     * Equal in value to FILTER_TYPE_USER, but this one is a value for that type, not a type.
     */
    public static final int FILTER_TYPE_USER_USER = 1;
    public static final int FILTER_TYPE_USER_ADMIN = 2;

    private int type;
    private int value;

    public MsgListFilter() {
    }

    public MsgListFilter(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

}
