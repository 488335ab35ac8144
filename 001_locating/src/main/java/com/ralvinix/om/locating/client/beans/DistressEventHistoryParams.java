package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Id of the distress event whose history is requested.
 */
public class DistressEventHistoryParams implements Serializable {

    private static final long serialVersionUID = 4129907816542270513L;

    private int id;

    /**
     * GWT-RPC needs a no-argument constructor to rebuild the bean.
     */
    public DistressEventHistoryParams() {
    }

    public DistressEventHistoryParams(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
