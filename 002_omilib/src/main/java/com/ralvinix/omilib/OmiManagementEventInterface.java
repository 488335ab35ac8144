/*
 * Callback through which OmiManagement delivers OmiManagementEventEnum notifications to registered
 * listeners.
 */
package com.ralvinix.omilib;

public interface OmiManagementEventInterface {

    void processManagementEvent(OmiManagementEventEnum omee);
}
