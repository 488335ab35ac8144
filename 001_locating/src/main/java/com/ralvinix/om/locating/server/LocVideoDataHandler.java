/*
 * Video and camera endpoint that is registered as an OMI message receiver. Every method returns a
 * fixed result: no camera info (null), an empty camera list, and no action for requests or
 * listener removal.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.CameraInfo;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessageInterface;

public class LocVideoDataHandler implements OmiMessageInterface{

    public LocVideoDataHandler(OmiManagement omiManagement) {
    }

    public static void removeVideoNotificationListener(
            LocHSQLDB.PpNotificationListener nl) {
    }

    public static CameraInfo getCameraInfo(Integer cameraID) {
        CameraInfo camInfo = null;
    	return camInfo;
    }

    public StringItemList getCameraList() {
        StringItemList cameraIdList = new StringItemList();
    	return cameraIdList;
    }

    public void requestCameraImageUrl(String substring, CameraInfo.ImageType imageType) {

    }


    @Override
    public void processOmiMessage(OmiMessage msg) {
        // Every message id falls to the default branch and is ignored.
        switch (msg.id) {
            default:
                break;
        }

    }
}
