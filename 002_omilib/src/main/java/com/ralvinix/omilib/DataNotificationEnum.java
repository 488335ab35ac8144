/*
 * Enumerates notification kinds for new, changed and deleted data, bulk readiness, database and
 * site changes, software updates and system restarts.
 */
package com.ralvinix.omilib;

public enum DataNotificationEnum
{
    NEW_DATA,
    DATA_CHANGED,
    DATA_DELETED,
    DATA_BULK_READY,
    DATABASE_CHANGED,
    DATA_DELETED_ALL,
    DATA_RFP_CHANGED_RESP,
    DATA_RFP_CHANGED_CNF,
    DATA_CHANGED_RESP,
    DATA_CHANGED_CNF,
    DATA_SITE_CHANGED_NAME,
    DATA_SITE_CHANGED_OTHER,
    CREATE_RFP,
    SOFTWARE_UPDATE,
    SYSTEM_RESTART,
    RFP_CAPTURE_LIST_RESP,
    DELETE_RFP_CAPTURE_LIST_RESP
}
