package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Filter of a distress event list; with FILTER_TYPE_STATES the mask selects the event states.
 */
public class DistressEventListFilter implements Serializable {

    private static final long serialVersionUID = 8817203995160634421L;

    /**
     * Mask bits select states: 1 new, 2 taken, 4 forwarded, 8 closed, 16 escalated; 0x17 =
     * 1|2|4|16 lists open events.
     */
    public static final int FILTER_TYPE_STATES = 1;

    private int type;
    private int mask;

    public DistressEventListFilter() {
    }

    public DistressEventListFilter(int type, int mask) {
        this.type = type;
        this.mask = mask;
    }

    public int getType() {
        return type;
    }

    public int getMask() {
        return mask;
    }

}
