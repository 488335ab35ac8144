/*
 * Holds one PP's data for GWT RPC transfer: ids, user name, phone number, update time and delta,
 * last position, RFP address, tracking state, capabilities and two descriptions. Every field
 * starts non-null.
 */
package com.ralvinix.om.locating.client.beans;

import com.google.gwt.user.client.rpc.IsSerializable;

public class PpInfo implements IsSerializable {
    public Integer pPId = 0;
    public String userName = "";
    public String phoneNumber = "";
    public String updateDate = "";
    public String updateDelta = "";
    public String lastKnownPosition = "";
    public String rfpAdress = "";
    public Integer trackingState = 0;
    public Integer capabilities = 0;
    public String description1 = "";
    public String description2 = "";
}
