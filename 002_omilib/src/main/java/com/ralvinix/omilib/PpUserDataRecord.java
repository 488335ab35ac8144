/*
 * Holds one PP user as an array of DataElem slots, one per PPUserType attribute plus one GUI-only
 * column. The constructors fill defaults through initForm-style initField calls, and initField
 * commits read-only attributes so that only writable fields can look changed. Data arriving by
 * attribute name goes through setField(String, Object), which maps each name to its column.
 * Outgoing updates are built by addChangedAttribsToMsg from the uid and the changed fields, with
 * secret fields encrypted. Column header names live in one static array shared by all records, and
 * header edits are forwarded to PpDataRecord.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.BTSensitivityType;
import com.ralvinix.omilib.OmiMessage.CallForwardStateType;
import com.ralvinix.omilib.OmiMessage.ConferenceServerPPUserTypeType;
import com.ralvinix.omilib.OmiMessage.DataClass;
import com.ralvinix.omilib.OmiMessage.GlobalOnOffType;
import com.ralvinix.omilib.OmiMessage.MonitoringStateType;
import com.ralvinix.omilib.OmiMessage.PPMonitoringModeType;
import com.ralvinix.omilib.OmiMessage.PPRelTypeType;
import com.ralvinix.omilib.OmiMessage.PPUserDummiesType;
import com.ralvinix.omilib.OmiMessage.PPUserLanguageType;
import com.ralvinix.omilib.OmiMessage.PPUserType;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.EnumSet;

public class PpUserDataRecord extends DataRecord{

  // column definitions
  
  public static final int IDX_UID                   = PPUserType.uid.ordinal( );
  /**
   * Each column index is the ordinal of its PPUserType constant, so reordering that enum moves the
   * columns and the members slots together.
   */
  public static final int IDX_TIME_STAMP            = PPUserType.timeStamp.ordinal( );
  public static final int IDX_REL_TYPE              = PPUserType.relType.ordinal( );
  public static final int IDX_NAME                  = PPUserType.name.ordinal( );
  public static final int IDX_PPN                   = PPUserType.ppn.ordinal( );
  public static final int IDX_PPN_OLD               = PPUserType.ppnOld.ordinal( );
  public static final int IDX_NUM                   = PPUserType.num.ordinal( );
  public static final int IDX_ADD_ID                = PPUserType.addId.ordinal( );
  public static final int IDX_SIP_AUTH_ID           = PPUserType.sipAuthId.ordinal( );
  public static final int IDX_SIP_PW                = PPUserType.sipPw.ordinal( );
  public static final int IDX_SIP_REGISTER_CHECK    = PPUserType.sipRegisterCheck.ordinal( );
  public static final int IDX_SOS_NUM               = PPUserType.sosNum.ordinal( );
  public static final int IDX_MAN_DOWN_NUM          = PPUserType.manDownNum.ordinal( );
  public static final int IDX_VOICEBOX_NUM          = PPUserType.voiceboxNum.ordinal( );
  public static final int IDX_PIN                   = PPUserType.pin.ordinal( );
  public static final int IDX_FORWARD_STATE         = PPUserType.forwardState.ordinal( );
  public static final int IDX_FORWARD_TIME          = PPUserType.forwardTime.ordinal( );
  public static final int IDX_FORWARD_DEST          = PPUserType.forwardDest.ordinal( );
  public static final int IDX_LANG                  = PPUserType.lang.ordinal( );
  public static final int IDX_HOLD_RING_BACK_TIME   = PPUserType.holdRingBackTime.ordinal( );
  public static final int IDX_CALL_WAITING_DISABLED = PPUserType.callWaitingDisabled.ordinal( );
  public static final int IDX_EXTERNAL              = PPUserType.external.ordinal( );
  public static final int IDX_HIERARCHY1            = PPUserType.hierarchy1.ordinal( );
  public static final int IDX_HIERARCHY2            = PPUserType.hierarchy2.ordinal( );
  public static final int IDX_TRACKING_ACTIVE       = PPUserType.trackingActive.ordinal( );
  public static final int IDX_LOCATABLE             = PPUserType.locatable.ordinal( );
  public static final int IDX_LOCATABLE_BLUETOOTH   = PPUserType.BTlocatable.ordinal( );
  public static final int IDX_LOC_RIGHT             = PPUserType.locRight.ordinal( );
  public static final int IDX_MSG_RIGHT             = PPUserType.msgRight.ordinal( );
  public static final int IDX_SEND_VCARD_RIGHT      = PPUserType.sendVcardRight.ordinal( );
  public static final int IDX_RECV_VCARD_RIGHT      = PPUserType.recvVcardRight.ordinal( );
  public static final int IDX_ALLOW_VIDEO_STREAM    = PPUserType.allowVideoStream.ordinal( );
  public static final int IDX_KEEP_LOCAL_PB         = PPUserType.keepLocalPB.ordinal( );
  public static final int IDX_MONITORING            = PPUserType.monitoringMode.ordinal( );
  public static final int IDX_VIP                   = PPUserType.vip.ordinal( );
  public static final int IDX_CONFERENCE_SERVER_TYPE = PPUserType.conferenceServerType.ordinal( );
  public static final int IDX_CONFERENCE_SERVER_URI  = PPUserType.conferenceServerURI.ordinal( );
  public static final int IDX_BT_SENSITIVITY        = PPUserType.BTsensitivity.ordinal( );
  public static final int IDX_FIXED_SIP_PORT        = PPUserType.fixedSipPort.ordinal();
  public static final int IDX_CALCULATED_SIP_PORT   = PPUserType.calculatedSipPort.ordinal();
  public static final int IDX_CREDENTIAL_PASSWORD   = PPUserType.credentialPw.ordinal();
  public static final int IDX_CONFIG_DATA_LOADED    = PPUserType.configurationDataLoaded.ordinal();
  public static final int IDX_CONFIG_DATA           = PPUserType.ppData.ordinal();
  public static final int IDX_CONFIG_DATA_PROFILE_ID = PPUserType.ppProfileId.ordinal();
  public static final int IDX_AUTO_ANSWER           = PPUserType.autoAnswer.ordinal();
  public static final int IDX_MICROPHONE_MUTE       = PPUserType.microphoneMute.ordinal();
  public static final int IDX_WARNING_TONE          = PPUserType.warningTone.ordinal();
  public static final int IDX_ALLOW_BARGE_IN        = PPUserType.allowBargeIn.ordinal();
  public static final int IDX_MONITORING_HAS        = PPUserType.HAS.ordinal();
  public static final int IDX_MONITORING_HSS        = PPUserType.HSS.ordinal();
  public static final int IDX_MONITORING_HRS        = PPUserType.HRS.ordinal();
  public static final int IDX_MONITORING_HCS        = PPUserType.HCS.ordinal();
  public static final int IDX_MONITORING_SRS        = PPUserType.SRS.ordinal();
  public static final int IDX_MONITORING_SCS        = PPUserType.SCS.ordinal();
  public static final int IDX_MONITORING_CDS        = PPUserType.CDS.ordinal();
  public static final int IDX_MONITORING_HBS        = PPUserType.HBS.ordinal();
  public static final int IDX_MONITORING_BTS        = PPUserType.BTS.ordinal();
  public static final int IDX_MONITORING_SWS        = PPUserType.SWS.ordinal();
  public static final int IDX_MONITORING_CUS        = PPUserType.CUS.ordinal();
  
  
  
  /**
   * Slots below this count come from PPUserType and take their DataElem type from it; slots at or
   * above it are GUI-only columns.
   */
  protected static final int ppUserNumberOfOmiAttribs = PPUserType.values().length;

  // gui specific columns come after the OMI columns
  public static final int IDX_GUI_ATTRIB1 =  ppUserNumberOfOmiAttribs +0;

  /**
   * Total slot count is the OMI attributes plus one GUI column, which matches the single entry in
   * the GUI name list of initFieldNames.
   */
  protected static final int ppUserNumberOfAttribs = ppUserNumberOfOmiAttribs + 1;

  /**
   * initialize stores this profile id until a real profile is set.
   */
  public static final int NO_PP_USER_PROFILE_ID = 0;
  
  // column names
  
  private static String [] fieldNames = initFieldNames( );

  /**
   * A uid of 0 counts as unset, and addChangedAttribsToMsg leaves the uid out of the message when
   * it holds this value.
   */
  public static final int INVALID_UID         = 0;
  
  /**
   * This is the value type of the GUI column IDX_GUI_ATTRIB1, and initialize starts every record
   * at PP_USER_INACTIVE.
   */
  public static enum PpUserActiveTypeEnum
  {
    PP_USER_INACTIVE, PP_USER_ACTIVE
  }

  
  /**
   * Slots are sparse: an entry stays null until setField gives it a non-null value, so every loop
   * over members skips null entries.
   */
  private DataElem [] members = new DataElem[ppUserNumberOfAttribs];;
  /**
   * checkRecord stores its last failure text here, and getErrorText hands it out once.
   */
  private String      errorString = "";
  
  /**
   * Uid, number and name are stored with setField, which never commits, while initialize stores
   * the remaining defaults with initField.
   */
  public PpUserDataRecord( )
  {
    setField( IDX_UID, 0 );
    setField( IDX_NUM, "" );
    setField( IDX_NAME, "" );
    initialize( );
  }

  public PpUserDataRecord( int uid )
  {
    setField( IDX_UID, uid );
    setField( IDX_NUM, "" );
    setField( IDX_NAME, "" );
    initialize( );
  }

  public PpUserDataRecord( int uid, String name, String number )
  {
    setField( IDX_UID, uid );
    setField( IDX_NUM, number );
    setField( IDX_NAME, name );
    initialize( );
  }

  /**
   * Passing true leaves every slot null, and clone uses this so that it can fill the slots by
   * copying instead of taking defaults.
   */
  public PpUserDataRecord( boolean skipInit )
  {
    if( !skipInit )
    {
      setField( IDX_UID, 0 );
      setField( IDX_NUM, "" );
      setField( IDX_NAME, "" );
      initialize( );
    }
  }

  /**
   * Defaults go through initField so that attributes whose PPUserType class is ClassReadOnly start
   * out committed.
   */
  private void initialize( )
  {
    initField( IDX_TIME_STAMP       , "" );
    initField( IDX_REL_TYPE         , PPRelTypeType.Unbound );
    initField( IDX_PPN              , 0 );
    initField( IDX_PPN_OLD          , 0 );
    initField( IDX_ADD_ID           , "" );
    initField( IDX_SIP_AUTH_ID      , "" );
    initField( IDX_SIP_PW           , "" );
    initField( IDX_SIP_REGISTER_CHECK,  false );
    initField( IDX_SOS_NUM          , "" );
    initField( IDX_MAN_DOWN_NUM     , "" );
    initField( IDX_VOICEBOX_NUM     , "" );
    initField( IDX_PIN              , "" );
    initField( IDX_FORWARD_STATE    , CallForwardStateType.Off );
    initField( IDX_FORWARD_TIME     , 0 );
    initField( IDX_FORWARD_DEST     , "" );
    initField( IDX_LANG             , PPUserLanguageType.English );
    initField( IDX_HOLD_RING_BACK_TIME, 0);
    initField( IDX_CALL_WAITING_DISABLED, false);
    initField( IDX_EXTERNAL         , false );
    initField( IDX_HIERARCHY1       , "" );
    initField( IDX_HIERARCHY2       , "" );
    initField( IDX_TRACKING_ACTIVE  , false );
    initField( IDX_LOCATABLE        , false );
    initField( IDX_LOCATABLE_BLUETOOTH  , false );
    initField( IDX_LOC_RIGHT        , false );
    initField( IDX_MSG_RIGHT        , true );
    initField( IDX_SEND_VCARD_RIGHT , true );
    initField( IDX_RECV_VCARD_RIGHT , false );
    initField( IDX_ALLOW_VIDEO_STREAM , false );
    initField( IDX_KEEP_LOCAL_PB    , false );
    initField( IDX_MONITORING       , PPMonitoringModeType.Off);
    initField( IDX_VIP       , Boolean.valueOf(false));
    initField( IDX_CONFERENCE_SERVER_TYPE, ConferenceServerPPUserTypeType.Global );
    initField( IDX_CONFERENCE_SERVER_URI    , "" );
    initField( IDX_BT_SENSITIVITY   , BTSensitivityType.high );
    initField( IDX_CREDENTIAL_PASSWORD, "" );
    initField( IDX_CONFIG_DATA_LOADED, false );
    initField( IDX_CONFIG_DATA      , "" );
    initField( IDX_CONFIG_DATA_PROFILE_ID, NO_PP_USER_PROFILE_ID ); // no profile available yet
    initField( IDX_FIXED_SIP_PORT   , 0);
    initField( IDX_CALCULATED_SIP_PORT   , 0 );
    initField( IDX_AUTO_ANSWER   , GlobalOnOffType.Global );
    initField( IDX_MICROPHONE_MUTE , GlobalOnOffType.Global );
    initField( IDX_WARNING_TONE    , GlobalOnOffType.Global );
    initField( IDX_ALLOW_BARGE_IN  , GlobalOnOffType.Global );
    initField( IDX_MONITORING_HAS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_HSS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_HRS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_HCS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_SRS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_SCS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_CDS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_HBS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_BTS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_SWS , MonitoringStateType.Unknown );
    initField( IDX_MONITORING_CUS , MonitoringStateType.Unknown );
    
    // initField rejects indices past the OMI attributes, so the GUI column has to be set with
    // setField.
    setField( IDX_GUI_ATTRIB1, PpUserActiveTypeEnum.PP_USER_INACTIVE );
  }

  /**
   * This returns true in every case, so checkRecord never fails on the number.
   */
  public boolean checkNum( )
  {
    boolean rv = true;

    return rv;
  }

  public boolean checkName( )
  {
    return true;
  }
  
  /**
   * The name check runs first and then the number check, stopping at the first failure and leaving
   * its text for getErrorText; because both checks return true, the method returns true.
   */
  public boolean checkRecord( )
  {
    if( !checkName( ) )
    {
      errorString = "Name field incorrect";
      return false;
    }
    if( !checkNum( ) )
    {
      errorString = "calling number wrong or missing";
      return false;
    }
    return true;
  }
  
  /**
   * Reading the error clears it, so a second call returns an empty string.
   */
  public String getErrorText( )
  {
    String rv = errorString;
    errorString = "";
    return rv;
  }
  
  /**
   * undoChange is called on each present slot, and null slots are skipped.
   */
  public void undoChanges( )
  {
    for( int i = 0; i < ppUserNumberOfAttribs; i++ )
    {
      if( members[i] != null )
      {
        members[i].undoChange( );
      }
    }
  }
  
  /**
   * Returns true as soon as any present slot reports a change; a record with no slots set returns
   * false.
   */
  public boolean getRecordChanged( )
  {
    for( int i = 0; i < ppUserNumberOfAttribs; i++ )
    {
      if( members[i] != null && members[i].getChanged( ) )
      {
        return true;
      }
    }
    return false;
  }
  
  public void commitChanges( )
  {
    for( int i = 0; i < ppUserNumberOfAttribs; i++ )
    {
      if( members[i] != null )
      {
        members[i].commitChange( );
      }
    }
  }
  
  /**
   * Only the one slot is committed, so the index must be non-negative and the slot must already
   * exist, because neither is checked here.
   */
  public void commitChangeOfField( int attrId )
  {
    if(attrId < ppUserNumberOfAttribs)
    {
      members[attrId].commitChange( );     
    } 
  }
  
  /**
   * Returns the shared static array itself, so a caller's edits change the headers seen through
   * every record.
   */
  public String [] getFieldNameArray( )
  {
    return fieldNames;
  }

  /**
   * Returns null both for an unset slot and for an out-of-range index, and only the out-of-range
   * case is logged.
   */
  public Object getField( int idx )
  {
    Object rv = null;
    
    if( idx >= 0 && idx < ppUserNumberOfAttribs )
    {
      if( members[idx] != null )
      {
        rv = members[idx].getValue( );
      }
    }
    else
      UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:getField: idx="+ idx +" out of range" );
    return rv;
  }

  public boolean getFieldChanged( int idx )
  {
    boolean rv = false;
    
    if( idx >= 0 && idx < ppUserNumberOfAttribs )
    {
      if( members[idx] != null )
      {
        rv = members[idx].getChanged( );
      }
    }
    else
      UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:getFieldChanged: idx="+ idx +" out of range" );
    
    return rv;
  }

  public void setField( int idx, Object value )
  {
    if( idx >= 0 && idx < ppUserNumberOfAttribs )
    {
      // A null value is ignored except for IDX_PPN, where it drops the slot; getField then returns
      // null for it and addChangedAttribsToMsg skips it.
      if(value != null)
      {
        // initialize element if not present
        if( members[idx] == null )
        {
          // The first non-null value creates the DataElem, typed from PPUserType for OMI columns
          // or from the value's own class for the GUI column.
          if(idx < ppUserNumberOfOmiAttribs)
          {
            PPUserType att = PPUserType.values( )[idx];
            members[idx] = new DataElem( att.type );
          }
          else
            members[idx] = new DataElem( value.getClass( ) );
        }
  
        // set value
        members[idx].changeValue(value);
      }
      else if(idx == IDX_PPN)
      {
        members[idx] = null;
      }
    }
    else
      UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:setField: idx="+ idx +" out of range" );
  }

  /**
   * Maps an OMI attribute name to its column through PPUserType.valueOf, which matches
   * case-sensitively. Names outside PPUserType are then tried against PPUserDummiesType and are
   * logged only if they match neither.
   */
  public void setField( String id, Object val )
  {
    try
    {
      PPUserType attr = PPUserType.valueOf( id );
      
      // adapt OMI string time_stamp to Java time stamp object 
      if( attr == PPUserType.timeStamp )
      {
        // For timeStamp the value must be a String; for example, setField("timeStamp", s) stores
        // the result of OmilibUtil.buildFormattedDate(s) and not s itself.
        setField( attr.ordinal(), OmilibUtil.buildFormattedDate( (String)val ) );
      }
      else
        setField( attr.ordinal(), val );
    }
    catch(IllegalArgumentException e2)
    {
      // valueOf is called here only to test the name, and its result is discarded.
      try
      {
        // known dummy attributes are silently ignored
        PPUserDummiesType.valueOf(id);
      } 
      catch( IllegalArgumentException e )
      {
        UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:setField: Wrong attrib name "+ id );
      }
    }
  }
    
  /**
   * Accepts only OMI columns with a non-null value, and any other call is logged without storing
   * anything.
   */
  public void initField( int idx, Object value)
  {
    DataClass cl;

    if(value != null)
    {
      if( idx >= 0 && idx < ppUserNumberOfOmiAttribs )
      {
        setField( idx, value );
        
        cl = PPUserType.values( )[idx].cl;
        // Read-only attributes are committed at once, so they never count as changed and
        // addChangedAttribsToMsg never sends them afterwards.
        if( cl == DataClass.ClassReadOnly )
        {
          members[idx].commitChange( );
        }
      }
      else
        UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:initField: idx="+ idx +" out of range" );
    }
    else
      UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser:initField: value == null" );
  }
    
  /**
   * For an unknown name this logs and returns -1, and only PPUserType names are found here, not
   * dummy attributes.
   */
  public static int getFieldIdx( String id )
  {
    try
    {
      PPUserType attr = PPUserType.valueOf( id );
      return attr.ordinal( );
    }
    catch(IllegalArgumentException e)
    {
      UtilSpy.spyError( SpyIdEnum.OMI_DB, PpUserDataRecord.class, "PpUser:getFieldIdx: Wrong attrib name "+ id );
    }
    return -1;
  }
  
  /**
   * Adds all changed attributes to the message.
   * The uid is always added if it is valid.
   * @param msg The message to which the attributes are added
   * @return The number of changed attributes
   */
  public int addChangedAttribsToMsg( OmiMessage msg )
  {
    int counter = 0;
    
    // Iterating EnumSet.allOf walks the attributes in ordinal order, so they enter the message in
    // enum order and the GUI column is never sent.
    for(PPUserType attribs : EnumSet.allOf(PPUserType.class))
    {
      int attribIdx = attribs.ordinal();
      
      
      if(members[attribIdx] != null)
      {
        // The uid is sent whenever it is non-zero, changed or not, and it is not counted in the
        // return value.
        if(attribIdx == IDX_UID)
        {
          if((Integer)members[IDX_UID].getValue() != INVALID_UID)
          {
            msg.addAttrib( attribs.name( ), members[attribIdx].getString( ) );            
          }
        }
        else if(members[attribIdx].getChanged( ))
        {
          // encrypt corresponding fields !!!
          if(attribIdx == IDX_SIP_PW ||
             attribIdx == IDX_PIN ||
             attribIdx == IDX_CREDENTIAL_PASSWORD)
          {
            // SIP password, PIN and credential password are encrypted with OmiRSA and sent
            // Base64-encoded; if encryption yields null, the attribute is left out but still
            // counted below.
            byte[] value = OmiRSA.encrypt( members[attribIdx].getString() );
            
            if(value != null)
            {
              // base 64 encode resulting array
              char[] encValue =  Base64Coder.encode( value );
              msg.addAttrib( attribs.name( ), new String(encValue) );
            }
            else
            {
              UtilSpy.spyError( SpyIdEnum.OMI_DB, this, "PpUser: Encryption failed" );
            }       
          
          }
          else
          {
            msg.addAttrib( attribs.name( ), members[attribIdx].getString( ) );
          }
          
          
          
          counter ++;          
        }

      }
    }
    return counter;
  }

  /**
   * Each present slot is copied with DataElem.clone into a record built with skipInit, so the copy
   * holds only the cloned slots and a fresh empty error text.
   */
  public DataRecord clone()
  {
    PpUserDataRecord cur = new PpUserDataRecord( true );
    
    // copy all changes
    for(int i=0; i<members.length; i++)
    {
      if( members[i] != null )
      {
        cur.members[i] = members[i].clone();
      } 
    }
    
    return cur;
  }

  
  public static String [] getFieldNames( )
  {
    return fieldNames;
  }
  
  /**
   * Relies on both attribute counts being declared above fieldNames, because static initializers
   * run in textual order. The OMI names come from PPUserType.getText in ordinal order, and the
   * loop then carries on with the same idx into the GUI names with idx2 starting at 0, so the last
   * entry is "gui attrib 1".
   */
  private static String [] initFieldNames( )
  {
    String[] ppUserGuiAttribNames = { "gui attrib 1" };
    int idx;
    
    fieldNames = new String[ppUserNumberOfAttribs];
    
    for( idx = 0; idx < ppUserNumberOfOmiAttribs; idx++ )
    {
      fieldNames[idx] = PPUserType.values( )[idx].getText( );
    }
    
    for( int idx2 = 0; idx < ppUserNumberOfAttribs; idx++, idx2++ )
    {
      fieldNames[idx] = ppUserGuiAttribNames[idx2];
    }

    return fieldNames;
  }

  /**
   * Changes the shared header for every record of this class and forwards the same column id and
   * text to PpDataRecord.setTableHeaderTextUser.
   */
  public static void setTableHeaderText( int id, String text )
  {
    if( id >= 0 && id < ppUserNumberOfAttribs )
    {
      fieldNames[id] = text;
      
      PpDataRecord.setTableHeaderTextUser( id, text );
    }
    else
      UtilSpy.spyError( SpyIdEnum.OMI_DB, PpUserDataRecord.class, "PpUser:setTableHeaderText: idx="+ id +" out of range" );
  }

}
