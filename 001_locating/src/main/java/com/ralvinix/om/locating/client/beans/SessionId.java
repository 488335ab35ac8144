package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * GWT-RPC holder of the HTTP session id. A null id (no "session" cookie yet) is kept as "".
 */
public class SessionId implements Serializable {

    private static final long serialVersionUID = 3471062209183512771L;

    private String sessionId = "";

    /**
     * GWT-RPC needs a no-argument constructor.
     */
    public SessionId() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        // getSessionId therefore never returns null, whatever is passed.
        this.sessionId = (sessionId == null) ? "" : sessionId;
    }

}
