/*
 * Carries one database change to listeners: its cause, the affected record index and the record
 * type. Whole-database notifications use index 0 and type ALL.
 */
package com.ralvinix.omilib;

public class DatabaseChangeEvent
{
    // Database change types
    public enum DatabaseChangeType
    {
        ALL,
        RFP,
        PP_USER,
        PP_DEV,
        PP_UMO,
        BTD,
        VIDEO_DEV,
    }

    public Database.DatabaseChangeEnum cause;
    public DatabaseChangeType type;

    public DatabaseChangeEvent(Database.DatabaseChangeEnum dbce, int recno, DatabaseChangeType type)
    {
        this.cause = dbce;
        this.recordId = recno;
        this.type = type;
    }

    public int modelId = -1;

    // Index of the changed record
    public int recordId = -1;
}
