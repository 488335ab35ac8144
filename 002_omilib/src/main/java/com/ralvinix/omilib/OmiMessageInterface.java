/*
 * Receiver of parsed OMI messages; OmiManagement implements it to react to link and protocol
 * messages.
 */
package com.ralvinix.omilib;

public interface OmiMessageInterface {

    void processOmiMessage(OmiMessage omiMessage);
}
