/*
 * Pairs a PP id with its tracking state; both start null.
 */
package com.ralvinix.om.locating.client.beans;

import com.google.gwt.user.client.rpc.IsSerializable;

public class PpTrackingState implements IsSerializable {
    public String id;
    public Boolean state;
}
