/*
 * A Runnable that hands its stored message to the given receiver's processOmiMessage when run, so
 * message delivery can be scheduled.
 */
package com.ralvinix.omilib;

public class OmiMessageSynchronizer implements Runnable {

    private OmiMessageInterface msgIf;
    private OmiMessage msg;

    public OmiMessageSynchronizer(OmiMessageInterface msgIf, OmiMessage msg) {
        this.msgIf = msgIf;
        this.msg = msg;
    }

    public void run() {
        msgIf.processOmiMessage(msg);
    }
}
