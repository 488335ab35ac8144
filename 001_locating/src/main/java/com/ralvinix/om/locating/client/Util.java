/*
 * Static helpers for the GWT client: lazily created localized text sources, a sound cache, toast
 * popups, link panels and tables of integer codes with converters to display text. Codes for
 * distress events, messages, connection status and PP capabilities are declared as constants. The
 * get...String methods turn a code into a label from getConstants, mostly by exact match, and fall
 * back to an unknown, none or empty text. Sounds are kept in one map keyed by file path: initSound
 * preloads four, and playSound reuses a cached entry or creates a new one through the lazily built
 * SoundController. The field-name maps translate grid field names into column names or column
 * indexes, and each map is filled on its first call, so no call order is required.
 */
package com.ralvinix.om.locating.client;

import com.allen_sauer.gwt.log.client.Log;
import com.allen_sauer.gwt.voices.client.Sound;
import com.allen_sauer.gwt.voices.client.SoundController;
import com.allen_sauer.gwt.voices.client.SoundType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtextux.client.widgets.window.ToastWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * Created by getMessages on the first call through GWT.create and reused afterwards; read it
     * only through that getter, since the field stays null until then.
     */
    private static I18nMessages messages;
    
    /**
     * Same lazy pattern as messages; every label lookup in this class goes through getConstants,
     * so the first lookup creates it.
     */
    private static I18n constants;

    /**
     * Built once by getSoundController and left null until the first sound is created, so no
     * controller exists if sound is never used.
     */
    private static SoundController soundController = null;

    /**
     * Cache of created sounds keyed by the exact path string passed in, shared by initSound and
     * playSound; a path already present is not created again by playSound.
     */
    private static final HashMap<String, Sound> sounds = new HashMap<String, Sound>();

    // define names of the sound files
    public static final String AUDIO_NEW_DISTRESS_EVT = "audio/alarm_1.mp3";
    public static final String AUDIO_LOGIN_USER = "audio/sound-login.mp3";
    public static final String AUDIO_LOGOUT_USER = "audio/sound-logout.mp3";
    public static final String AUDIO_MSG_FAILED = "audio/msg-failed.mp3";
    
    // UI Text source
    public static I18nMessages getMessages() {
	if ( messages == null ) {
	    messages = (I18nMessages) GWT.create(I18nMessages.class);
	}
	return messages;
    }
    
    public static I18n getConstants() {
	if ( constants == null ) {
	    constants = (I18n) GWT.create(I18n.class);
	}
	return constants;
    }


    // returns HTML panel for HREF
    public static HTMLPanel createURLPanel(String link, String label, boolean blank) {
	// The target attribute is added only when blank is true; with false the anchor has only an
	// href. Example: ("x.html", "Help", true) gives <a href="x.html" target="_blank">Help</a>.
	String extraLink = "";
	if ( blank )
	    extraLink = " target=\"_blank\"";

	return new HTMLPanel("<a href=\"" + link + "\"" + extraLink + ">" + label + "</a>");
    }

    // creates the SoundController and preloads the known sounds
    public static void initSound() {
	// Every preload uses the MP3 MIME type and is cached under its own path, so a later playSound
	// with one of these constants skips creation and plays the cached object. Calling initSound
	// again replaces the four cached entries with newly created sounds.
	Sound newSound = getSoundController().createSound("audio/mpeg; codecs=MP3",  AUDIO_NEW_DISTRESS_EVT);
	sounds.put(AUDIO_NEW_DISTRESS_EVT, newSound);
	
	newSound = getSoundController().createSound("audio/mpeg; codecs=MP3",  AUDIO_LOGIN_USER);
	sounds.put(AUDIO_LOGIN_USER, newSound);
	
	newSound = getSoundController().createSound("audio/mpeg; codecs=MP3",  AUDIO_LOGOUT_USER);
	sounds.put(AUDIO_LOGOUT_USER, newSound);
	
	newSound = getSoundController().createSound("audio/mpeg; codecs=MP3",  AUDIO_MSG_FAILED);
	sounds.put(AUDIO_MSG_FAILED, newSound);
    }

    // Play given sound file, creating and caching it on first use
    public static void playSound(String file) {
	// The MIME type is picked by a case-sensitive suffix test: ".wav" and ".midi" get their own
	// types, and any other name, including ".WAV" or ".mid", falls back to MP3. It matters only on
	// first use, because a cached sound keeps the type it was created with.
	String mimeType = "audio/mpeg; codecs=MP3";
	if ( file.endsWith(".wav") )
	    mimeType = "audio/wav; codecs=1";
	else if ( file.endsWith(".midi") )
	    mimeType = "audio/x-midi";
	
	Sound soundToPlay;
	
	// The first request for a path creates and caches the sound; each later request for the same
	// path, including the four preloaded by initSound, plays the cached object.
	if ( !sounds.containsKey(file) ) {
	    soundToPlay = getSoundController().createSound(mimeType,  file);
	    sounds.put(file, soundToPlay);
	    
	    // soundController is non-null here because getSoundController on the line above has just
	    // built it if needed.
	    Log.trace("Add new sound to soundController: " + soundController.toString()  + " and play it.");
	}
	else {
	    soundToPlay = sounds.get(file);
	    
	    Log.trace("Playing sound from file: " + file);
	}
	
	soundToPlay.play();
    }

    private static SoundController getSoundController() {
	// The controller and its preferred sound types are set up only on the first sound request, so
	// that preference applies to every sound this class creates.
	if ( soundController == null ) {
	    Log.trace("Create soundController: ");
	    soundController = new SoundController();
	    Log.trace("   " + soundController.toString());
	    
	    // set the preferred methods of playing sound - see the API
	    soundController.setPreferredSoundTypes(new SoundType[] {SoundType.HTML5, SoundType.WEB_AUDIO, SoundType.NATIVE, SoundType.FLASH});
	}
	
	return soundController;
    }
    
    // Non modal small popup window will appear
    public static void showToast(String title, String msg, boolean success) {
	ToastWindow tw = new ToastWindow();
	tw.setTitle(title);
	
	// A new window is built on each call; success only sets the information icon, while failure
	// also adds the failure CSS class and uses the exclamation icon.
	if ( success ) {
	    tw.setIconCls("information");
	}
	else {
	    tw.setCls("failure");
	    tw.setIconCls("exclamation");
	}
	
	tw.setMessage(msg);
        tw.show();
    }

    public enum UserGroup {
	NONE, 
	ADMIN,
	USER,
	GUEST
    }

    ////////////////////////////////////
    // DISTRESS EVENT
    ////////////////////////////////////
    // Distress State bitmasks
    public static final int DISTRESS_EVT_STATE_NONE        = 0x00000000;
    /**
     * Each state is a distinct single bit, so states can be OR-ed into the masks declared below.
     */
    public static final int DISTRESS_EVT_STATE_NEW 	   = 0x00000001;
    public static final int DISTRESS_EVT_STATE_ASSIGNED    = 0x00000002;
    public static final int DISTRESS_EVT_STATE_FORWREQ     = 0x00000004;
    public static final int DISTRESS_EVT_STATE_CLOSED      = 0x00000008;
    public static final int DISTRESS_EVT_STATE_ESCALATED   = 0x00000010;
    /**
     * Every listed state except CLOSED: 0x01|0x02|0x04|0x10 gives 0x17.
     */
    public static final int DISTRESS_EVT_STATES_USER       = DISTRESS_EVT_STATE_NEW | DISTRESS_EVT_STATE_ASSIGNED | DISTRESS_EVT_STATE_FORWREQ | DISTRESS_EVT_STATE_ESCALATED;
    
    /**
     * The admin bit sits far above all state bits, so OR-ing it in never overlaps them:
     * STATES_ADMIN is 0x10000000|0x17 = 0x10000017.
     */
    public static final int DISTRESS_EVT_ADMIN_BIT         = 0x10000000;
    public static final int DISTRESS_EVT_STATES_ADMIN      = DISTRESS_EVT_ADMIN_BIT | DISTRESS_EVT_STATES_USER;
    
    /**
     * Matches only exact single state values; a mask such as STATES_USER (0x17), or the admin bit
     * alone, reaches the default and returns the none text, the same as 0.
     */
    public static String getDistressEventStateString(int state) {
	switch (state) {
	case DISTRESS_EVT_STATE_NEW:
	    return getConstants().diseventGrid_StateNew();
	    
	case DISTRESS_EVT_STATE_ASSIGNED:
	    return getConstants().diseventGrid_StateAssigned();
	    
	case DISTRESS_EVT_STATE_FORWREQ:
	    return getConstants().diseventGrid_StateForwReq();
	    
	case DISTRESS_EVT_STATE_CLOSED:
	    return getConstants().diseventGrid_StateClosed();
		    
	case DISTRESS_EVT_STATE_ESCALATED:
	    return getConstants().diseventGrid_StateEscalated();
	    
	case DISTRESS_EVT_STATE_NONE:
	default:
	    return getConstants().diseventGrid_StateNone();
	}
    }
    
    ////////////////////////////////////
    // MESSAGE PRIORITY
    ////////////////////////////////////
    public static final int MSG_PRIO_LOW = 0x00;
    public static final int MSG_PRIO_NORMAL = 0x01;
    public static final int MSG_PRIO_HIGH = 0x02;
    public static final int MSG_PRIO_EMERGENCY = 0x03;
    public static final int MSG_PRIO_LOCATINGALERT = 0x04;

    /**
     * Priorities are consecutive values 0 to 4, not bits; any other value, such as 5 or -1,
     * returns the unknown text.
     */
    public static String getMsgPrioString(int prio) {
	switch (prio) {
	case MSG_PRIO_LOW:
	    return getConstants().msgDlg_PrioLow();
	
	case MSG_PRIO_NORMAL:
	    return getConstants().msgDlg_PrioNormal();
	    
	case MSG_PRIO_HIGH:
	    return getConstants().msgDlg_PrioHigh();
	    
	case MSG_PRIO_EMERGENCY:
	    return getConstants().msgDlg_PrioEmergency();
		    
	case MSG_PRIO_LOCATINGALERT:
	    return getConstants().msgDlg_PrioAlert();
	    
	default:
	    return getConstants().msgDlg_PrioUnknown();
	}
    }
    
    ////////////////////////////////////
    // DISTRESS EVENT TYPES AND MESSAGES
    ////////////////////////////////////
    public static final int DISTRESS_EVENT_TYPE_NONE = 0x00;
    /**
     * Event types are single bits 1, 2 and 4; getEventTypeString matches them exactly, so NONE (0)
     * or a combination such as 3 gives the unknown text.
     */
    public static final int DISTRESS_EVENT_TYPE_SOS = 0x01;
    public static final int DISTRESS_EVENT_TYPE_MAN_DOWN = 0x02;
    public static final int DISTRESS_EVENT_TYPE_ALARM = 0x04;

    // Message permissions
    public static final int MSG_PERM_NONE               = 0x00;
    /**
     * Permission bits differ from the priority values: getLicensedMessagePriorities turns NORMAL
     * (0x01) into priority 1, HIGH (0x02) into 2, EMERGENCY (0x04) into 3 and LOCATINGALERT (0x08)
     * into 4.
     */
    public static final int MSG_PERM_NORMAL             = 0x01;
    public static final int MSG_PERM_HIGH               = 0x02;
    public static final int MSG_PERM_EMERGENCY  	= 0x04;
    public static final int MSG_PERM_LOCATINGALERT  	= 0x08;

    // MESSAGE STATES BITMASK
    public static final int MSG_STATUS_NONE 	       = 0x0000;
    /**
     * getMsgStatusString and the status column renderer both switch on exact values, so a stored
     * status must equal one of these constants to get its own text and style.
     */
    public static final int MSG_STATUS_SENT 	       = 0x0001;
    public static final int MSG_STATUS_DELIVERED       = 0x0002;
    public static final int MSG_STATUS_READ            = 0x0004;
    public static final int MSG_STATUS_READ_NOK        = 0x0008;
    public static final int MSG_STATUS_ORDER_OK        = 0x0010;
    public static final int MSG_STATUS_ORDER_NOK       = 0x0020;
    public static final int MSG_STATUS_COMPLETE_DONE   = 0x0040;
    public static final int MSG_STATUS_COMPLETE_NOT_DONE = 0x0080;
    
    public static final int MSG_STATUS_ORDER_DONT_KNOW = 0x0100;
    public static final int MSG_STATUS_ORDER_NEXT      = 0x0200;
    public static final int MSG_STATUS_READ_NO         = 0x0400;
    public static final int MSG_STATUS_COMPLETE_FAILED = 0x0800;
    public static final int MSG_STATUS_FAILED          = 0x1000;
    public static final int MSG_STATUS_DELETED         = 0x10000;

    public static final int MSG_FOLDER_INBOX = 0x00;
    public static final int MSG_FOLDER_AUTODELETE = 0x01;
    public static final int MSG_FOLDER_PREDEFINED = 0x02;
    public static final int MSG_FOLDER_OUTBOX = 0x03;
    
    public static String getEventTypeString(int type) {
        switch (type) {
	case DISTRESS_EVENT_TYPE_ALARM:
	    return getConstants().diseventGrid_typeAlarm();
	    
	case DISTRESS_EVENT_TYPE_MAN_DOWN:
	    return getConstants().diseventGrid_typeManDown();
	    
	case DISTRESS_EVENT_TYPE_SOS:
	    return getConstants().diseventGrid_typeSOS();

	default:
	    return getConstants().global_Unknown();
	}
	
    }
    
    public static String getMsgStatusString(int status) {
        // Matches only exact single-bit values; a combined bitmask such as SENT|DELIVERED (0x0003)
        // returns the unknown text. READ_NOK and READ_NO share the not-read text.
        switch (status) {      
    	case MSG_STATUS_NONE:
    	    return getConstants().msgDetailPanel_StatusNone();
    	    
    	case MSG_STATUS_SENT:
    	    return getConstants().msgDetailPanel_StatusSent();
    	    
    	case MSG_STATUS_DELIVERED:
    	    return getConstants().msgDetailPanel_StatusDelivered();
    	    
    	case MSG_STATUS_READ:
    	    return getConstants().msgDetailPanel_StatusRead();
    	    
    	case MSG_STATUS_READ_NO:
    	    return getConstants().msgDetailPanel_StatusNotRead();
    	    
    	case MSG_STATUS_ORDER_OK:
    	    return getConstants().msgDetailPanel_Ordered();
    	    
    	case MSG_STATUS_ORDER_NOK:
    	    return getConstants().msgDetailPanel_OrderNOK();
    	    
    	case MSG_STATUS_ORDER_DONT_KNOW:
    	    return getConstants().msgDetailPanel_OrderDontKnow();
    	    
    	case MSG_STATUS_ORDER_NEXT:
    	    return getConstants().msgDetailPanel_OrderNext();
    	    
    	case MSG_STATUS_READ_NOK:
    	    return getConstants().msgDetailPanel_StatusNotRead();
    	    
    	case MSG_STATUS_COMPLETE_DONE:
    	    return getConstants().msgDetailPanel_Completed();
    	    
    	case MSG_STATUS_COMPLETE_NOT_DONE:
    	    return getConstants().msgDetailPanel_NotCompleted();
    	    
    	case MSG_STATUS_COMPLETE_FAILED:
    	    return getConstants().msgDetailPanel_CompleteFailed();
    	    
    	case MSG_STATUS_FAILED:
    	   return getConstants().msgDetailPanel_StatusFailed();
    
    	case MSG_STATUS_DELETED:
    	    return getConstants().msgDetailPanel_StatusDeleted();
    	}
    	
    	return getConstants().global_Unknown();
        
    }

    /**
     * Ordinals 0 to 8 follow the same order as the MSG_CONFTYPE constants below, so each constant
     * equals the ordinal of the enum value with the matching name; for example OrderNext.ordinal()
     * is 5 and MSG_CONFTYPE_ORDER_NEXT is 0x05.
     */
    public enum MessageConfirmType {
	ReadYes,
	ReadNo,
	OrderOk,
	OrderNok,
	OrderDontKnow,
	OrderNext,
	CompleteDone,
	CompleteNotDone,
	CompleteFailed
    }
    
    public static final int MSG_CONFTYPE_READ_YES           = 0x00;
    public static final int MSG_CONFTYPE_READ_NO            = 0x01;
    public static final int MSG_CONFTYPE_ORDER_OK           = 0x02;
    public static final int MSG_CONFTYPE_ORDER_NOK          = 0x03;
    public static final int MSG_CONFTYPE_ORDER_DONT_KNOW    = 0x04;
    public static final int MSG_CONFTYPE_ORDER_NEXT         = 0x05;
    public static final int MSG_CONFTYPE_COMPLETE_DONE      = 0x06;
    public static final int MSG_CONFTYPE_COMPLETE_NOT_DONE  = 0x07;
    public static final int MSG_CONFTYPE_COMPLETE_FAILED    = 0x08;

    // Application connection status codes
    public static final int CONN_STATUS_CODE_NONE        	   = 0x00;
    /**
     * The plain codes 0 to 7 are consecutive values, while AXI_VERSION_INVALID (0x100) lies above
     * them as a flag that can be OR-ed onto any of them, which getStatusString tests first.
     */
    public static final int CONN_STATUS_CODE_OK           	   = 0x01;
    public static final int CONN_STATUS_CODE_NO_OMM_CONF  	   = 0x02;
    public static final int CONN_STATUS_CODE_FAIL         	   = 0x03;
    public static final int CONN_STATUS_CODE_LOGIN_FAIL       	   = 0x04;
    public static final int CONN_STATUS_CODE_LICENSE_INVALID       = 0x05;
    public static final int CONN_STATUS_CODE_LOAD_DATA	     	   = 0x06;
    public static final int CONN_STATUS_CODE_NO_PERMISSION	   = 0x07;
    public static final int CONN_STATUS_CODE_AXI_VERSION_INVALID   = 0x100;
    
    public static String getStatusString(int status) {
	// When CONN_STATUS_CODE_AXI_VERSION_INVALID is set it selects the AXI_VERSION_INVALID case;
	// otherwise the flag is cleared and the plain code is shown. LOAD_DATA and
	// NO_PERMISSION fall through to the unknown text.
	int statusToDisp = ((status & CONN_STATUS_CODE_AXI_VERSION_INVALID) != 0) ? CONN_STATUS_CODE_AXI_VERSION_INVALID : (status & ~CONN_STATUS_CODE_AXI_VERSION_INVALID);
	
	// Example: 0x103 selects the AXI version text even though its low code is FAIL, while 0x03
	// alone gives the fail text.
	switch (statusToDisp) {
	
	case CONN_STATUS_CODE_NONE:
	    return getConstants().connectionStatus_none();
	
	case CONN_STATUS_CODE_AXI_VERSION_INVALID:	
	    return getConstants().connectionStatus_axi_version_invalid();
	    
	case CONN_STATUS_CODE_FAIL:
	    return getConstants().connectionStatus_fail();
	    
	case CONN_STATUS_CODE_LICENSE_INVALID:
	    return getConstants().connectionStatus_license_invalid();
	    
	case CONN_STATUS_CODE_LOGIN_FAIL:
	    return getConstants().connectionStatus_login_fail();
	    
	case CONN_STATUS_CODE_OK:
	    return getConstants().connectionStatus_ok();
	    
	case CONN_STATUS_CODE_NO_OMM_CONF:
	    return getConstants().connectionStatus_no_omm_conf();
		    
	}
	
	return getConstants().global_Unknown();
	
    }
    
    
    ////////////////////////////////////
    //      PP list field names
    ////////////////////////////////////
    
    private static Map<String, String> mapPPList = null;

    public static String mapPPListFieldnameToDBColumn(String fieldName) {
	// The map is filled on the first call and reused; a field name not listed makes HashMap.get
	// return null.
	if ( mapPPList == null ) {
	    mapPPList = new HashMap<String, String>();
	    
	    mapPPList.put("id", "ppID");
	    mapPPList.put("name_field", "userName");
	    mapPPList.put("callno_field", "phoneNumber");
	    mapPPList.put("tracking_field", "trackingMode");
	    mapPPList.put("date_field", "time");
	    mapPPList.put("delta_field", "$delta");
	    mapPPList.put("location_field", "$location");
	    mapPPList.put("mac", "$mac");
	    
	    mapPPList.put("hierarchy1", "hierarchy1");
	    mapPPList.put("hierarchy2", "hierarchy2");
	}
	
	return mapPPList.get(fieldName);
    }

    private static Map<String, String> mapIndexList = null;

    /**
     * One map serves three lists by prefixing each key with PP, MESG or SOS; the rest of each key
     * is a field name also used as a key by mapPPListFieldnameToDBColumn,
     * mapMsgsListFieldnameToDBColumn or mapDistressEventListFieldnameToDBColumn. Example:
     * "MESGprio_field" gives 7.
     */
    public static Integer mapListFieldnameToIndex(String fieldName) {
	if ( mapIndexList == null ) {
	    mapIndexList = new HashMap<String, String>();
	    // PP list
	    mapIndexList.put("PPid", "0");
	    mapIndexList.put("PPname_field", "1");
	    mapIndexList.put("PPcallno_field", "2");
	    mapIndexList.put("PPtracking_field", "3");
	    mapIndexList.put("PPdate_field", "4");
	    mapIndexList.put("PPdelta_field", "5");
	    mapIndexList.put("PPlocation_field", "6");
	    mapIndexList.put("PPmac", "7");
	    mapIndexList.put("PPhierarchy1", "8");
	    mapIndexList.put("PPhierarchy2", "9");
	    
	    // MSGS list
	    mapIndexList.put("MESGid", "0");
	    mapIndexList.put("MESGfromname_field", "1");
	    mapIndexList.put("MESGfromaddr_field", "2");
	    mapIndexList.put("MESGname_field", "3");
	    mapIndexList.put("MESGcallno_field", "4");
	    mapIndexList.put("MESGmsg_field", "5");
	    mapIndexList.put("MESGprio_field", "7");
	    mapIndexList.put("MESGstatus_field", "8");
	    mapIndexList.put("MESGdate_field", "9");

	    // DISTRESS EVENT list
	    mapIndexList.put("SOSid_field", "0");
	    mapIndexList.put("SOSassignee_field", "1");
	    mapIndexList.put("SOSlocation_field", "2");
	    mapIndexList.put("SOSdate_field", "3");
	    mapIndexList.put("SOStype_field", "5");
	    mapIndexList.put("SOSsender_field", "7");
	    mapIndexList.put("SOSsender_callno_field", "8");
	    mapIndexList.put("SOSrecipient_field", "9");
	    mapIndexList.put("SOSstate_field", "10");
	    mapIndexList.put("SOSmac_field", "11");
	}
	
	// Indexes are stored as strings and parsed here; for an unlisted name get returns null and
	// Integer.valueOf then throws NumberFormatException, unlike the column-name maps, which return
	// null.
	return Integer.valueOf(mapIndexList.get(fieldName));
    }

    ////////////////////////////////////
    //      User list field names
    ////////////////////////////////////
    
    private static Map<String, String> mapUserList = null;

    public static String mapUserListFieldnameToDBColumn(String fieldName) {
	// Filled on the first call like the other field maps; only three field names are known and any
	// other returns null.
	if ( mapUserList == null ) {
	    mapUserList = new HashMap<String, String>();
	    
	    mapUserList.put("name_field", "UN");
	    mapUserList.put("group_field", "GN");
	    mapUserList.put("telno_field", "PO");
	}
	
	return mapUserList.get(fieldName);
    }
    
    ////////////////////////////////////
    //      Distress Event list field names
    ////////////////////////////////////
    
    private static Map<String, String> mapDistressEventList = null;

    public static String mapDistressEventListFieldnameToDBColumn(String fieldName) {
	// Filled on the first call and reused; names not listed return null.
	if ( mapDistressEventList == null ) {
	    mapDistressEventList = new HashMap<String, String>();
	    
	    mapDistressEventList.put("id_field", "idDistressEvent");
	    mapDistressEventList.put("assignee_field", "operator");
	    mapDistressEventList.put("location_field", "$location");
	    mapDistressEventList.put("date_field", "eventReachTime");
	    mapDistressEventList.put("type_field", "eventType");
	    mapDistressEventList.put("type_info", "eventInfo");
	    mapDistressEventList.put("sender_field", "handsetUser");
	    mapDistressEventList.put("sender_callno_field", "handsetNumber");
	    mapDistressEventList.put("recipient_field", "RECIPENT");
	    mapDistressEventList.put("state_field", "eventState");
	    mapDistressEventList.put("mac_field", "$mac");
	}
	
	return mapDistressEventList.get(fieldName);
    }

    ////////////////////////////////////
    //      Msgs list field names
    ////////////////////////////////////
    
    private static Map<String, String> mapMsgsList = null;

    public static String mapMsgsListFieldnameToDBColumn(String fieldName) {
	// Filled on the first call and reused; names not listed return null.
	if ( mapMsgsList == null ) {
	    mapMsgsList = new HashMap<String, String>();
	    
	    mapMsgsList.put("id", "id");
	    mapMsgsList.put("fromname_field", "senderName");
	    mapMsgsList.put("fromaddr_field", "senderAddress");
	    mapMsgsList.put("name_field", "recieverName");
	    mapMsgsList.put("callno_field", "recieverAddress");
	    mapMsgsList.put("msg_field", "message");
	    mapMsgsList.put("prio_field", "prio");
	    mapMsgsList.put("status_field", "state");
	    mapMsgsList.put("date_field", "date");
	}
	
	return mapMsgsList.get(fieldName);
    }

    ////////////////////////////////////
    //      Msgs server texts
    ////////////////////////////////////
    public static final int SERVER_TEXT_NONE              = 0;
    public static final int SERVER_TEXT_LOCATION          = 1;
    public static final int SERVER_TEXT_DATE              = 2;
    public static final int SERVER_TEXT_SENDER            = 3;
    
    /**
     * Only codes 1 to 3 have text; SERVER_TEXT_NONE and every other value return an empty string
     * rather than an unknown label, unlike the other lookups here.
     */
    public static String getServerText(int msgCode) {
	switch (msgCode) {
	case SERVER_TEXT_LOCATION:
	    return getConstants().server_Location();

	case SERVER_TEXT_DATE:
	    return getConstants().server_Date();
	    
	case SERVER_TEXT_SENDER:
	    return getConstants().server_Sender();
	}
	
	return "";
    }

    ////////////////////////////////////
    //      PP capabilities and states
    ////////////////////////////////////

    public static final int PP_CAP_NONE              = 0x00;
    /**
     * Capability bits 0x01 to 0x08 and the detached state bit 0x100 share one int, so each isPP...
     * test keeps a single bit and ignores the rest.
     */
    public static final int PP_CAP_LOCATABLE         = 0x01;
    public static final int PP_CAP_MESSAGEABLE       = 0x02;
    public static final int PP_CAP_ENHLOCATABLE      = 0x04;
    public static final int PP_CAP_TRACKABLE         = 0x08;
    public static final int PP_STAT_DETACHED         = 0x100;
    
    /**
     * Example: cap 0x103 makes isPPLocatable, isPPMessageable and isPPDetached true, and
     * isPPEnhLocatable and isPPTrackable false.
     */
    public static boolean isPPLocatable(int cap) {
	return ((cap & PP_CAP_LOCATABLE) == PP_CAP_LOCATABLE);
    }
    
    public static boolean isPPMessageable(int cap) {
	return ((cap & PP_CAP_MESSAGEABLE) == PP_CAP_MESSAGEABLE);
    }
    
    public static boolean isPPEnhLocatable(int cap) {
	return ((cap & PP_CAP_ENHLOCATABLE) == PP_CAP_ENHLOCATABLE);
    }
    
    public static boolean isPPTrackable(int cap) {
	return ((cap & PP_CAP_TRACKABLE) == PP_CAP_TRACKABLE);
    }
    
    public static boolean isPPDetached(int cap) {
	return ((cap & PP_STAT_DETACHED) == PP_STAT_DETACHED);
    }

    ////////////////////////////////////
    //      Message type for "Send Message" dialog
    ////////////////////////////////////

    public static String[][] getConfirmTypes() {

	// Each row is a code string followed by its localized label, with codes 1, 2 and 3 for read,
	// order and complete.
	return new String[][]{{"1", getConstants().msgDlg_TypeRead()},
		{"2", getConstants().msgDlg_TypeOrder()},
		{"3", getConstants().msgDlg_TypeComplete()}};
    }
    
    /**
     * Rows are added in fixed order from lowest to highest priority, one for each set permission
     * bit, and LOW is never offered. Example: permission 0x05 yields {"1", normal text} and {"3",
     * emergency text}, while 0 yields an empty array.
     */
    public static String[][] getLicensedMessagePriorities(int messagingPermission)
    {
	ArrayList<String []> messagePriorityList = new ArrayList<String[]>();
	
	if ((messagingPermission & MSG_PERM_NORMAL) != 0)
	{
	    messagePriorityList.add(new String[]{"1", Util.getMsgPrioString(Util.MSG_PRIO_NORMAL)});
	}
	
	if ((messagingPermission & MSG_PERM_HIGH) != 0)
	{
	    messagePriorityList.add(new String[]{"2", Util.getMsgPrioString(Util.MSG_PRIO_HIGH)});
	}
	
	if ((messagingPermission & MSG_PERM_EMERGENCY) != 0)
	{
	    messagePriorityList.add(new String[]{"3", Util.getMsgPrioString(Util.MSG_PRIO_EMERGENCY)});
	}
	
	if ((messagingPermission & MSG_PERM_LOCATINGALERT) != 0)
	{
	    messagePriorityList.add(new String[]{"4", Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)});
	}
	
	// Passing a zero-length array lets toArray allocate a String[][] of exactly the list size, so
	// the result length equals the number of the four checked bits that are set.
	String[][] objects = new String[0][];
	objects = messagePriorityList.toArray(objects);
	return objects;

    }
    
    
    /* Print the current window
     * 
     */
    
    public static native void printWindow() /*-{
	$wnd.print();
    }-*/;
    
    // Standard Status column for message grid
    public static ColumnConfig getStatusColumnConfig(String fieldDef, int width)
    {
	    // The header and the tooltip title both use the localized status column text; the renderer
	    // below styles each cell instead of writing text into it.
	    ColumnConfig statusColumnConfig = new ColumnConfig(getConstants().msgsgrid_StatusCol(), fieldDef, width, true);
	    statusColumnConfig.setRenderer(new Renderer() {
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
		    // The cell value must be a String holding a decimal integer: a non-String value fails
		    // the cast, and a null or non-numeric one makes parseInt throw.
		    String v = (String) value;
		    String cls = "";
		    int iStatus = Integer.parseInt(v);
		    
		    // Exact match only, as in getMsgStatusString: READ_NOK and FAILED share the failed
		    // class, and NONE (0) or a combined mask such as 0x0003 gets the unknown class.
		    switch (iStatus) {
		    case MSG_STATUS_SENT:
			cls = "msg-status-sent";
			break;
			
		    case MSG_STATUS_DELIVERED:
			cls = "msg-status-delivered";
			break;
			
		    case MSG_STATUS_READ:
			cls = "msg-status-read";
			break;
			
		    case MSG_STATUS_READ_NOK:
			cls = "msg-status-failed";
			break;
			
		    case MSG_STATUS_ORDER_OK:    
			cls = "msg-status-order";
			break;
			
		    case MSG_STATUS_ORDER_NOK:
			cls = "msg-status-order-nok";
			break;
			
		    case MSG_STATUS_COMPLETE_DONE:
			cls = "msg-status-complete";
			break;
			
		    case MSG_STATUS_COMPLETE_NOT_DONE:
			cls = "msg-status-complete-nok";
			break;
			
		    case MSG_STATUS_ORDER_DONT_KNOW:
			cls = "msg-status-order-dont-know";
			break;
			
		    case MSG_STATUS_ORDER_NEXT:
			cls = "msg-status-order-next";
			break;
			
		    case MSG_STATUS_READ_NO:
			cls = "msg-status-read-no";
			break;
			
		    case MSG_STATUS_COMPLETE_FAILED:
			cls = "msg-status-complete-failed";
			break;
			
		    case MSG_STATUS_FAILED:
			cls = "msg-status-failed";
			break;
			
		    case MSG_STATUS_DELETED:
			cls = "msg-status-deleted";
			break;
			
			default:
			    cls = "msg-status-unknown";
			    break;
		    }
		    
		    cellMetadata.setCssClass(cls);
		    // The ext:qtitle and ext:qtip attributes carry the status text as a tooltip; for 0 the
		    // class is unknown, but the tooltip shows the none text, because getMsgStatusString
		    // handles 0.
		    cellMetadata.setHtmlAttribute("ext:qtitle=\"" + getConstants().msgsgrid_StatusCol() +"\" ext:qtip=\"" + getMsgStatusString(iStatus) + "\"");
		    
		    return "";  // no string as we use ext:qtip
		}
	    });
	    
	    return statusColumnConfig;
    }
    
    
}
