package com.ralvinix.omilib;

import com.ralvinix.omilib.DatabaseChangeEvent.DatabaseChangeType;
import com.ralvinix.omilib.OmiMessage.PPUserType;

/**
 * In-memory user table addressed directly by uid, plus a dense index of the visible records in
 * ascending uid order.
 */
public class PpUserDatabase extends Database
{

  /**
   * Valid uids are 0 to 10000.
   */
  public static final int MAX_USER = 10001;

  // Access to elements is done via array, using the uid as offset
  private PpUserDataRecord[] userArray    = new PpUserDataRecord[MAX_USER];
  /**
   * Maps a row position to a uid; only the first AnzRecords entries are valid.
   */
  private int[]              userIdxArray = new int[MAX_USER];

  private int AnzRecords = 0;
  private int maxUid     = 0;

  // Returns user with uid as array offset.
  public PpUserDataRecord getUserByUid( int uid )
  {
    if( uid >= 0 && uid < MAX_USER )
    {
      return userArray[uid];
    }
    else
    {
      return null;
    }
  }

  public PpUserDataRecord getRecordByIdx( int idx )
  {
    PpUserDataRecord rv = null;

    if( idx >= 0 && idx < AnzRecords )
    {
      rv = userArray[userIdxArray[idx]];
    }
    return rv;
  }

  // Create user and add it to the data base.

  public PpUserDataRecord createUser( PpUserDataRecord rec )
  {
    PpUserDataRecord rv = null;
    // The uid must be set, because a null value would throw when unboxed.
    int uid             = (Integer)rec.getField( PpUserDataRecord.IDX_UID );
    DatabaseChangeEvent evt = new DatabaseChangeEvent( Database.DatabaseChangeEnum.RECORD_ADDED, uid, DatabaseChangeType.PP_USER );
    
    // A negative uid is not rejected here and would throw on the array access.
    if( uid < MAX_USER )
    {
      // test for replacing an existing record
  
      if( userArray[uid] != null )
      {
        evt.cause = DatabaseChangeEnum.RECORD_CHANGED;
      }
  
      userArray[uid] = rec;
      // maxUid only grows here, which limits the range scanned by updateIndex.
      if( uid > maxUid )
      {
        maxUid = uid;
      }
  
      updateIndex( evt );
      rv = userArray[uid];
    }
    
    return rv;
  }

  public void deleteUser( int uid )
  {
    if( uid >= 0 && uid < MAX_USER )
    {
      PpUserDataRecord user = userArray[uid];
  
      if( user != null )
      {
        // Only marks the record; updateIndex then removes it from the array.
        user.deleted = true;
        updateIndex( new DatabaseChangeEvent( DatabaseChangeEnum.RECORD_DELETED, uid, DatabaseChangeType.PP_USER ) );
      }
    } 
  }

  public void updateIndex( )
  {
    updateIndex( new DatabaseChangeEvent( DatabaseChangeEnum.INDEX_UPDATE, 0, DatabaseChangeType.PP_USER ) );
  }

  /**
   * Updates the internal index of user records and optionally sends an event to
   * all listeners
   * 
   * @param changeEvent
   *          change event to be fired after update
   */
  private void updateIndex( DatabaseChangeEvent changeEvent )
  {
    // Rebuilds the index from scratch by scanning uids up to maxUid, dropping records marked
    // deleted and those the active filter rejects.
    AnzRecords = 0;
    int idx    = -1;
    for( int i = 0; i <= maxUid; i++ )
    {
      if( userArray[i] != null )
      {
        if( userArray[i].deleted )
        {
          userArray[i] = null;
        }
        else
        {
          if( getFilterActive( ) )
          {
            if( filterMatch( userArray[i] ) )
            {
              // Records the row of the changed uid so listeners can find it by row.
              if( i == changeEvent.recordId   )
              {
                idx = AnzRecords;
              }
              userIdxArray[AnzRecords++] = i;
            }
          }
          else // no filter
          {
            if( i == changeEvent.recordId )
            {
              idx = AnzRecords;
            }
            userIdxArray[AnzRecords++] = i;
          }
        }
      }
    }
    
    if(idx != -1)
    {
      changeEvent.modelId = idx;
    }

    // fire change event
    if( changeEvent.cause == DatabaseChangeEnum.INDEX_UPDATE || changeEvent.modelId != -1)
    {
      generateChangeNotification( changeEvent );
    }
  }

  public int getRecordNumber( )
  {
    return AnzRecords;
  }

  public String[] getFieldNames( )
  {
    return PpUserDataRecord.getFieldNames( );
  }

  /**
   * No change notification is sent.
   */
  public void clearAll( )
  {
    for( int i = 0; i <= maxUid; i++ )
      userArray[i] = null;
    maxUid   = 0;
    AnzRecords = 0;
  }

  // Returns the maximum user id.
  public int getMaxUserId( )
  {
    return maxUid;
  }

  // This method copies from the existing record to an updatable user record all
  // read-only and gui attribute values.
  public void updateTransientFields( PpUserDataRecord rec )
  {
    int ppn            = (Integer)rec.getField( PpUserDataRecord.IDX_UID );
    PpUserDataRecord fromRecord = getUserByUid( ppn );

    if( fromRecord != null )
    {
      for( int i = 0; i < PpUserDataRecord.ppUserNumberOfAttribs; i++ )
      {
        // Attention recipient record should have the same length as fromRecord
        // otherwise you will get IndexOutOfBoundExceptions

        if( ( i < PpUserDataRecord.ppUserNumberOfOmiAttribs && PPUserType.values( )[i].isClassReadOnly( ) )
                || i >= PpUserDataRecord.ppUserNumberOfOmiAttribs )
        {
          // Both records must have every copied column set, or getField returns null and this
          // throws.
          if( !rec.getField( i ).equals( fromRecord.getField( i ) ) )
          {
            rec.setField( i, fromRecord.getField( i ) );

            // don't show these attribs as changed
            rec.commitChangeOfField( i );
          }
        }
      }
    }
  }
}
