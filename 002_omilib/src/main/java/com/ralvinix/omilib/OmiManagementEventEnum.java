package com.ralvinix.omilib;

public enum OmiManagementEventEnum {

    /**
     * Sent after a successful OpenResp if OmiManagement.useInternalEventLinkReady() was called.
     */
    RCV_OPEN_RESP,

    /**
     * Sent after a successful OpenResp (unless RCV_OPEN_RESP is used), after an AuthenticateResp or on the internal
     * event internalEvent_LinkReady.
     */
    LINK_READY, LINK_CLOSED, LOGIN_FAILED, LINK_ESTABLISH_FAILED, PP_BULK_READY, STANDBY_PARAMS_CHANGED, EXCEPTION
}
