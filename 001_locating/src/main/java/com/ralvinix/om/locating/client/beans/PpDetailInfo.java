/*
 * Holds a PP's location history as rows of five strings: location, MAC, date, type and status
 * name.
 */
package com.ralvinix.om.locating.client.beans;

public class PpDetailInfo extends DetailInfo {

    public enum PpStatus {
        unkown, powerOff, inOperation
    }

    public String[][] locationHistory;

    /**
     * Builds a one-row history. Status must not be null, since its name is read with toString.
     */
    public PpDetailInfo(String location, String mac, String date, String type, PpStatus status) {
        locationHistory = new String[1][5];
        locationHistory[0][0] = location;
        locationHistory[0][1] = mac;
        locationHistory[0][2] = date;
        locationHistory[0][3] = type;
        locationHistory[0][4] = status.toString();
    }

    /**
     * Takes the table from the list and ignores its total record count.
     */
    public PpDetailInfo(StringItemList locationHistory) {
        this.locationHistory = locationHistory.itemList;
    }

    public PpDetailInfo(String[][] locationHistory) {
        this.locationHistory = locationHistory;
    }

}
