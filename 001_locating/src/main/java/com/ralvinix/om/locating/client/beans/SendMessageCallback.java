/*
 * Reacts to the result of sending one message by showing a failure toast that names the priority,
 * the recipient and the call number.
 */
package com.ralvinix.om.locating.client.beans;

import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;

public class SendMessageCallback extends RpcCallbackAdapter<MessageInfo> {

    String recipient = "";
    String callno = "";
    int prio = 0;

    public SendMessageCallback(String recipient, String callno, String msg, int prio) {
        this.recipient = recipient;
        this.callno = callno;
        this.prio = prio;
    }

    /**
     * A null result, or a result whose id is zero, counts as a failure; any other result shows
     * nothing.
     */
    public void OnSuccess(MessageInfo result) {
        if ((result == null) || (result.getId() == 0)) {
            Util.showToast(Util.getConstants().msgsgrid_SendMsgFailureTitle(),
                Util.getMessages().sendMsgFailure(Util.getMsgPrioString(prio), recipient, callno), false);
        }

        return;
    }

}
