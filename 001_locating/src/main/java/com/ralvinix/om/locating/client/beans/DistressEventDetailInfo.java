/*
 * Holds the details of one distress event: its id, location, MAC, Bluetooth state and the camera
 * linked to it.
 */
package com.ralvinix.om.locating.client.beans;

public class DistressEventDetailInfo extends DetailInfo {
    public String id = "";
    public String location = "";
    public String mac = "";
    public Integer btState;
    public Integer cameraNumber;
    public String cameraId;
    public String cameraName;

    /**
     * The camera number arrives as an int and is boxed, so it is never null when set here; the
     * Bluetooth state may be null.
     */
    public DistressEventDetailInfo(String id, String location, String mac
        , Integer bluetoothState, int cameraNumber, String cameraId, String cameraName) {
        super();
        this.id = id;
        this.location = location;
        this.mac = mac;
        this.btState = bluetoothState;
        this.cameraNumber = cameraNumber;
        this.cameraId = cameraId;
        this.cameraName = cameraName;
    }
}
