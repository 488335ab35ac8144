/*
 * Callback contract for listeners of per-RFP data changes and errors, identified by integer id.
 */
package com.ralvinix.omilib;

public interface RfpDataNotificationInterface
{ 
    public void processRfpDataNotification(int rfpId, DataNotificationEnum notification);
    public void processRfpErrorNotification(int rfpId, DataNotificationEnum notification, OmiMessage errorCode);
}
