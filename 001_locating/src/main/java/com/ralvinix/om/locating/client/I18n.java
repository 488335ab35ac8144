/*
 * Declares the application's translatable UI texts as a GWT Constants interface. An instance comes
 * from GWT.create, and the generated implementation answers each no-argument method with the text
 * stored under its Key annotation in the active locale's properties file, or with the
 * DefaultStringValue when that locale has none. Keys are grouped by a dotted prefix: "global."
 * holds shared words, and the other prefixes hold texts for particular grids, dialogs and panels.
 * The methods share no state and can be called in any order. Some values are plain words, some
 * carry HTML markup, some carry {n} placeholders, and a few are numbers kept as text.
 */
package com.ralvinix.om.locating.client;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;

/**
 * Constants interface for I18n localization.
 * 
 *
 */
public interface I18n extends com.google.gwt.i18n.client.Constants 
{
    /* ========================================================================= */
    /*                      BEGIN OF GENERIC TERMS                               */
    /* ========================================================================= */
    @Constants.DefaultStringValue("Error") @LocalizableResource.Key("global.Error") String global_Error();

    /**
     * "n/a" is also the default under LocHSQLDB.na and msgDetailPanel.NA. These are three
     * independent keys, so changing this default or its translation leaves the other two
     * untouched.
     */
    @Constants.DefaultStringValue("n/a") @LocalizableResource.Key("global.NA") String global_NA();

    /**
     * The same "Unknown" default also sits under connectionStatus.none and msgDlg.PrioUnknown. A
     * locale can word them differently, because lookup goes by key and never by the English text.
     */
    @Constants.DefaultStringValue("Unknown") @LocalizableResource.Key("global.Unknown") String global_Unknown();

    /**
     * Lookup uses the string in the Key annotation, not the method name. Renaming a method keeps
     * every translation working, but editing a key string orphans the existing translations for
     * it, and that locale then falls back to the English default.
     */
    @Constants.DefaultStringValue("Overview") @LocalizableResource.Key("global.Overview") String global_Overview();

    /**
     * global_OK and global_buttonOk both default to "OK" but use separate keys (global.OK and
     * global.buttonOk). A locale can therefore translate a status word and a button caption
     * differently.
     */
    @Constants.DefaultStringValue("OK") @LocalizableResource.Key("global.OK") String global_OK();

    /**
     * "Close" also appears under diseventGrid.ActionClose, diseventGrid.buttonCloseEvt and
     * locUploadDialog.close_btn_text. Each key is translated on its own, so a change here does not
     * reach those texts.
     */
    @Constants.DefaultStringValue("Close") @LocalizableResource.Key("global.Close") String global_Close();

    @Constants.DefaultStringValue("OK") @LocalizableResource.Key("global.buttonOk") String global_buttonOk();

    /**
     * These generic button captions are separate from screen-specific ones such as
     * diseventGrid.buttonAccept or msgsgrid.bttnDelMsg, which have their own keys even where the
     * English word is the same.
     */
    @Constants.DefaultStringValue("New") @LocalizableResource.Key("global.buttonNew") String global_buttonNew();

    @Constants.DefaultStringValue("Edit") @LocalizableResource.Key("global.buttonEdit") String global_buttonEdit();

    @Constants.DefaultStringValue("Delete") @LocalizableResource.Key("global.buttonDelete") String global_buttonDelete();

    @Constants.DefaultStringValue("Cancel") @LocalizableResource.Key("global.buttonCancel") String global_buttonCancel();

    @Constants.DefaultStringValue("Apply") @LocalizableResource.Key("global.buttonApply") String global_buttonApply();

    @Constants.DefaultStringValue("Print") @LocalizableResource.Key("global.buttonPrint") String global_buttonPrint();

    @Constants.DefaultStringValue("Refresh") @LocalizableResource.Key("global.buttonRefresh") String global_buttonRefresh();

    /* ========================================================================= */
    /*                       BEGIN OF CLASS-SPECIFIC TERMS                       */
    /* ========================================================================= */

    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("OMLi18n") @LocalizableResource.Key("ClassName") String ClassName();
    
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("Unknown") @LocalizableResource.Key("connectionStatus.none") String connectionStatus_none();

    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("OK") @LocalizableResource.Key("connectionStatus.ok") String connectionStatus_ok();
    
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("Connection interrupted") @LocalizableResource.Key("connectionStatus.fail") String connectionStatus_fail();
    
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("No OMM conf. data") @LocalizableResource.Key("connectionStatus.no_omm_conf") String connectionStatus_no_omm_conf();
    
    /**
     * This text is identical to topPanel.toolTipLicenseInvalid, but the two keys are independent,
     * so a translator must update both for the texts to stay the same in a locale.
     */
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("No valid license key found!") @LocalizableResource.Key("connectionStatus.license_invalid") String connectionStatus_license_invalid();
    
    /**
     * The key reads login_fail, but the text speaks of invalid configuration data. Code picks this
     * string by method name, so rewording the text does not change where it is used.
     */
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("Invalid configuration data") @LocalizableResource.Key("connectionStatus.login_fail") String connectionStatus_login_fail();
    
    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("AXI versions do not match.") @LocalizableResource.Key("connectionStatus.axi_version_invalid") String connectionStatus_axi_version_invalid();
    
    @Constants.DefaultStringValue("n/a") @LocalizableResource.Key("LocHSQLDB.na") String LocHSQLDB_na();

    /**
     * "off", "on" and several keys below (Login, Logout, Password, Username, EULA, Positions,
     * Messages) have no dotted prefix and share the top level of the properties file. In a Java
     * properties file the later of two identical keys wins, so a new bare key with one of these
     * names would replace the earlier value.
     */
    @Constants.DefaultStringValue("off") @LocalizableResource.Key("off") String off();

    @Constants.DefaultStringValue("on") @LocalizableResource.Key("on") String on();
    
    /**
     * The trailing ellipsis is three full stops, not a single ellipsis character. A translation
     * may use either, because the text is returned unchanged.
     */
    @Constants.DefaultStringValue("Logging in...") @LocalizableResource.Key("LoggingInTitle") String LoggingInTitle();

    @Constants.DefaultStringValue("Login") @LocalizableResource.Key("Login") String Login();

    @Constants.DefaultStringValue("Invalid user name or password!") @LocalizableResource.Key("LoginInvalid") String LoginInvalid();

    @Constants.DefaultStringValue("Logout") @LocalizableResource.Key("Logout") String Logout();

    @Constants.DefaultStringValue("Password") @LocalizableResource.Key("Password") String Password();

    /**
     * Compare the three "user name" labels: this one defaults to "User Name", configPanel.Username
     * to "User Name" plus a tab, and textFieldUserName to "User name". They are separate keys with
     * separate translations.
     */
    @Constants.DefaultStringValue("User Name") @LocalizableResource.Key("Username") String Username();

    @Constants.DefaultStringValue("enter page size") @LocalizableResource.Key("GridPageSizeTooltip") String GridPageSizeTooltip();

    @Constants.DefaultStringValue("Image") @LocalizableResource.Key("cameraGrid.ColImage") String cameraGrid_ColImage();

    @Constants.DefaultStringValue("Name") @LocalizableResource.Key("cameraGrid.ColName") String cameraGrid_ColName();

    /**
     * Column labels follow the key suffix: ColResolutionX is labelled "Image width" and
     * ColResolutionY is labelled "Image height".
     */
    @Constants.DefaultStringValue("Image width") @LocalizableResource.Key("cameraGrid.ColResolutionX") String cameraGrid_ColResolutionX();

    @Constants.DefaultStringValue("Image height") @LocalizableResource.Key("cameraGrid.ColResolutionY") String cameraGrid_ColResolutionY();

    @Constants.DefaultStringValue("Image rotation") @LocalizableResource.Key("cameraGrid.ColRotation") String cameraGrid_ColRotation();

    /**
     * The abbreviation OMM is literal text and passes through unchanged; it is not expanded by any
     * lookup.
     */
    @Constants.DefaultStringValue("OMM user is missing video permission. Check your configuration!") @LocalizableResource.Key("cameraGrid.NoVideoPerm") String cameraGrid_NoVideoPerm();

    @Constants.DefaultStringValue("No data to display.") @LocalizableResource.Key("cameraGrid.emptyMessage") String cameraGrid_emptyMessage();

    @Constants.DefaultStringValue("Camera disconnected!") @LocalizableResource.Key("cameraGrid.promptCameraDisconnected") String cameraGrid_promptCameraDisconnected();

    @Constants.DefaultStringValue("Address") @LocalizableResource.Key("configPanel.Address") String configPanel_Address();

    /**
     * The key suffix AddressResiliency is shown to users as "Standby Address". The address label
     * just above reads "Address".
     */
    @Constants.DefaultStringValue("Standby Address") @LocalizableResource.Key("configPanel.AddressResiliency") String configPanel_AddressResiliency();

    @Constants.DefaultStringValue("Configuration saved successfully.") @LocalizableResource.Key("configPanel.ConfirmMessage") String configPanel_ConfirmMessage();

    @Constants.DefaultStringValue("Configuration") @LocalizableResource.Key("configPanel.ConfirmTitle") String configPanel_ConfirmTitle();

    @Constants.DefaultStringValue("OMM/Server Encryption") @LocalizableResource.Key("configPanel.Encryption") String configPanel_Encryption();

    @Constants.DefaultStringValue("Configuration could not be saved!") @LocalizableResource.Key("configPanel.FailureMessage") String configPanel_FailureMessage();

    @Constants.DefaultStringValue("IP port") @LocalizableResource.Key("configPanel.IPPort") String configPanel_IPPort();

    @Constants.DefaultStringValue("Password") @LocalizableResource.Key("configPanel.Password") String configPanel_Password();

    /**
     * The confirm label is the password label plus "(confirm)". newUserDialog.Confirm holds a
     * differently worded variant under its own key.
     */
    @Constants.DefaultStringValue("Password (confirm)") @LocalizableResource.Key("configPanel.PasswordConfirm") String configPanel_PasswordConfirm();

    /**
     * The key ends in ShowAllPPs, but the text describes showing PPs that cannot be located. Code
     * picks the string by method name, whatever the wording.
     */
    @Constants.DefaultStringValue("Show not locatable PPs") @LocalizableResource.Key("configPanel.ShowAllPPs") String configPanel_ShowAllPPs();

    /**
     * The default ends in a tab character ("\t"), which is part of the returned string; nothing in
     * this interface trims it. A translation that leaves out the tab returns a different string
     * length and spacing.
     */
    @Constants.DefaultStringValue("User Name\t") @LocalizableResource.Key("configPanel.Username") String configPanel_Username();

    @Constants.DefaultStringValue("Authors") @LocalizableResource.Key("creditsPanel.Authors") String creditsPanel_Authors();

    @Constants.DefaultStringValue("Component") @LocalizableResource.Key("creditsPanel.Component") String creditsPanel_Component();

    @Constants.DefaultStringValue("Credits") @LocalizableResource.Key("creditsPanel.Credits") String creditsPanel_Credits();

    /**
     * This default also ends in a tab. The column title for location history therefore carries
     * trailing whitespace in English unless the locale file drops it.
     */
    @Constants.DefaultStringValue("Location History\t") @LocalizableResource.Key("detailPanel.ColLastLocations") String detailPanel_ColLastLocations();

    @Constants.DefaultStringValue("Location update") @LocalizableResource.Key("detailPanel.ColLocationUpdate") String detailPanel_ColLocationUpdate();

    @Constants.DefaultStringValue("Type") @LocalizableResource.Key("detailPanel.ColType") String detailPanel_ColType();

    @Constants.DefaultStringValue("Update Time") @LocalizableResource.Key("detailPanel.ColUpdateTime") String detailPanel_ColUpdateTime();

    @Constants.DefaultStringValue("No detail information available.") @LocalizableResource.Key("detailPanel.lblNoDetails") String detailPanel_lblNoDetails();

    @Constants.DefaultStringValue("Detail Information") @LocalizableResource.Key("detailPanel.title") String detailPanel_title();

    /**
     * ActionAccept, ActionClose and ActionForward are labels separate from buttonAccept,
     * buttonCloseEvt and buttonForwReq further down, even though the English words are the same.
     */
    @Constants.DefaultStringValue("Accept") @LocalizableResource.Key("diseventGrid.ActionAccept") String diseventGrid_ActionAccept();

    @Constants.DefaultStringValue("Close") @LocalizableResource.Key("diseventGrid.ActionClose") String diseventGrid_ActionClose();

    @Constants.DefaultStringValue("Forward") @LocalizableResource.Key("diseventGrid.ActionForward") String diseventGrid_ActionForward();

    @Constants.DefaultStringValue("Assignee") @LocalizableResource.Key("diseventGrid.AssigneeCol") String diseventGrid_AssigneeCol();

    /**
     * The cancel tooltip text is identical to msgDlg.bttknCancelTooltip. The OK tooltip below
     * differs from msgDlg.bttnOkTooltip by the note that the comment may be empty.
     */
    @Constants.DefaultStringValue("Cancels operation completely") @LocalizableResource.Key("diseventGrid.CommentDlgButtnCancelTooltip") String diseventGrid_CommentDlgButtnCancelTooltip();

    @Constants.DefaultStringValue("Perform operation (comment may be empty)") @LocalizableResource.Key("diseventGrid.CommentDlgButtnOKTooltip") String diseventGrid_CommentDlgButtnOKTooltip();

    @Constants.DefaultStringValue("Comment (optional)") @LocalizableResource.Key("diseventGrid.CommentDlgTitle") String diseventGrid_CommentDlgTitle();

    @Constants.DefaultStringValue("Date") @LocalizableResource.Key("diseventGrid.DateCol") String diseventGrid_DateCol();

    @Constants.DefaultStringValue("Forward to") @LocalizableResource.Key("diseventGrid.ForwardTo") String diseventGrid_ForwardTo();

    @Constants.DefaultStringValue("Location") @LocalizableResource.Key("diseventGrid.LocationCol") String diseventGrid_LocationCol();

    @Constants.DefaultStringValue("Recipient") @LocalizableResource.Key("diseventGrid.RecipientCol") String diseventGrid_RecipientCol();

    @Constants.DefaultStringValue("Sender") @LocalizableResource.Key("diseventGrid.SenderCol") String diseventGrid_SenderCol();

    @Constants.DefaultStringValue("Set Event State") @LocalizableResource.Key("diseventGrid.SetStateTitle") String diseventGrid_SetStateTitle();

    /**
     * The State texts (Assigned, Closed, Escalated, Forward Request, New, None) are one method per
     * state. Adding a state means adding both a key and a method here before a locale file can
     * translate it.
     */
    @Constants.DefaultStringValue("Assigned") @LocalizableResource.Key("diseventGrid.StateAssigned") String diseventGrid_StateAssigned();

    @Constants.DefaultStringValue("Closed") @LocalizableResource.Key("diseventGrid.StateClosed") String diseventGrid_StateClosed();

    @Constants.DefaultStringValue("State") @LocalizableResource.Key("diseventGrid.StateCol") String diseventGrid_StateCol();

    @Constants.DefaultStringValue("Escalated") @LocalizableResource.Key("diseventGrid.StateEscalated") String diseventGrid_StateEscalated();

    /**
     * The key suffix StateForwReq is shown to users as "Forward Request".
     */
    @Constants.DefaultStringValue("Forward Request") @LocalizableResource.Key("diseventGrid.StateForwReq") String diseventGrid_StateForwReq();

    @Constants.DefaultStringValue("New") @LocalizableResource.Key("diseventGrid.StateNew") String diseventGrid_StateNew();

    @Constants.DefaultStringValue("None") @LocalizableResource.Key("diseventGrid.StateNone") String diseventGrid_StateNone();

    @Constants.DefaultStringValue("Type") @LocalizableResource.Key("diseventGrid.TypeCol") String diseventGrid_TypeCol();

    /**
     * buttonAccept shares "Accept" with diseventGrid.ActionAccept and msgDlg.TypeAccept, but each
     * is translated independently.
     */
    @Constants.DefaultStringValue("Accept") @LocalizableResource.Key("diseventGrid.buttonAccept") String diseventGrid_buttonAccept();

    /**
     * This value is HTML markup, not plain text. It only renders correctly where the tooltip
     * treats its content as HTML. The "&nbsp;" keeps a non-breaking space after the italic verb,
     * and translations must keep the tags balanced.
     */
    @Constants.DefaultStringValue("Perform <i><b>a</b>ccept</i>&nbsp; action for the selected event(s)") @LocalizableResource.Key("diseventGrid.buttonAcceptTooltip") String diseventGrid_buttonAcceptTooltip();

    @Constants.DefaultStringValue("Add Comment") @LocalizableResource.Key("diseventGrid.buttonAddComment") String diseventGrid_buttonAddComment();

    @Constants.DefaultStringValue("Add new comment to selected event") @LocalizableResource.Key("diseventGrid.buttonAddCommentTooltip") String diseventGrid_buttonAddCommentTooltip();

    @Constants.DefaultStringValue("Close") @LocalizableResource.Key("diseventGrid.buttonCloseEvt") String diseventGrid_buttonCloseEvt();

    /**
     * HTML markup like the accept tooltip, except that no letter is bolded. The accept tooltip
     * bolds "a" inside its italic verb, while close and forward only italicise the verb.
     */
    @Constants.DefaultStringValue("Perform <i>close</i>&nbsp; action for the selected event(s)") @LocalizableResource.Key("diseventGrid.buttonCloseEvtTooltip") String diseventGrid_buttonCloseEvtTooltip();

    @Constants.DefaultStringValue("Export") @LocalizableResource.Key("diseventGrid.buttonExport") String diseventGrid_buttonExport();

    /**
     * CSV is literal text in the tooltip. Nothing here controls the export format.
     */
    @Constants.DefaultStringValue("Export all event data as CSV") @LocalizableResource.Key("diseventGrid.buttonExportTooltip") String diseventGrid_buttonExportTooltip();

    @Constants.DefaultStringValue("Forward") @LocalizableResource.Key("diseventGrid.buttonForwReq") String diseventGrid_buttonForwReq();

    /**
     * Same HTML shape as the close tooltip: an italic verb followed by "&nbsp;" and a regular
     * space, so two spaces show before "action".
     */
    @Constants.DefaultStringValue("Perform <i>forward</i>&nbsp; action for the selected event(s)") @LocalizableResource.Key("diseventGrid.buttonForwReqTooltip") String diseventGrid_buttonForwReqTooltip();

    @Constants.DefaultStringValue("History") @LocalizableResource.Key("diseventGrid.buttonHistory") String diseventGrid_buttonHistory();

    @Constants.DefaultStringValue("Display history of selected event") @LocalizableResource.Key("diseventGrid.buttonHistoryTooltip") String diseventGrid_buttonHistoryTooltip();

    @Constants.DefaultStringValue("Show Comments") @LocalizableResource.Key("diseventGrid.buttonShowComments") String diseventGrid_buttonShowComments();
    
    /**
     * newEventMsg is the body text and newEventTitle is the short heading; they are separate keys
     * with nearly the same English wording.
     */
    @Constants.DefaultStringValue("New Distress Event received!") @LocalizableResource.Key("diseventGrid.newEventMsg") String diseventGrid_newEventMsg();
    
    @Constants.DefaultStringValue("New Distress Event") @LocalizableResource.Key("diseventGrid.newEventTitle") String diseventGrid_newEventTitle();

    @Constants.DefaultStringValue("Click to send Locating Alert message!") @LocalizableResource.Key("diseventGrid.tooltipLocatingAlert") String diseventGrid_tooltipLocatingAlert();

    @Constants.DefaultStringValue("Click to switch to associated portable part") @LocalizableResource.Key("diseventGrid.tooltipSwitchToPP") String diseventGrid_tooltipSwitchToPP();

    @Constants.DefaultStringValue("Alarm") @LocalizableResource.Key("diseventGrid.typeAlarm") String diseventGrid_typeAlarm();

    /**
     * typeManAlarm and typeManDown both default to "Man Down". Because the keys differ, a locale
     * may give them different words even though the English matches.
     */
    @Constants.DefaultStringValue("Man Down") @LocalizableResource.Key("diseventGrid.typeManAlarm") String diseventGrid_typeManAlarm();

    @Constants.DefaultStringValue("Man Down") @LocalizableResource.Key("diseventGrid.typeManDown") String diseventGrid_typeManDown();

    @Constants.DefaultStringValue("SOS") @LocalizableResource.Key("diseventGrid.typeSOS") String diseventGrid_typeSOS();

    @Constants.DefaultStringValue("Navigation") @LocalizableResource.Key("app.NavigationTitle") String app_NavigationTitle();

    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("Close Tab") @LocalizableResource.Key("app.TabClose") String app_TabClose();

    @SuppressWarnings("javadoc")
    @Constants.DefaultStringValue("Close Other Tabs") @LocalizableResource.Key("app.TabsOtherclose") String app_TabsOtherclose();

    @Constants.DefaultStringValue("Edit User Properties") @LocalizableResource.Key("editUserDialog.Title") String editUserDialog_Title();

    @Constants.DefaultStringValue("Positions") @LocalizableResource.Key("Positions") String Positions();

    @Constants.DefaultStringValue("Messages") @LocalizableResource.Key("Messages") String Messages();

    @Constants.DefaultStringValue("OpenMobility Locating") @LocalizableResource.Key("OMLocating") String OMLocating();

    /**
     * This is an ordinary constant. A locale properties file that defines LocatingServerVersion
     * replaces this text, so the shown value can differ between locales.
     */
    @Constants.DefaultStringValue("x 2.0.X") @LocalizableResource.Key("LocatingServerVersion") String LocatingServerVersion();

    @Constants.DefaultStringValue("OM Locating Intro") @LocalizableResource.Key("introPanel.Title") String introPanel_Title();

    @Constants.DefaultStringValue("Welcome to OM Locating") @LocalizableResource.Key("introPanel.Welcome") String introPanel_Welcome();

    /**
     * The upload dialog uses _text and _tip pairs, one key for a button caption and one for its
     * tooltip. Add, Close, Remove and Reset each follow that pattern.
     */
    @Constants.DefaultStringValue("Add") @LocalizableResource.Key("locUploadDialog.add_btn_text") String locUploadDialog_add_btn_text();
    
    @Constants.DefaultStringValue("Add file into upload queue.") @LocalizableResource.Key("locUploadDialog.add_btn_tip") String locUploadDialog_add_btn_tip();
    
    @Constants.DefaultStringValue("Close") @LocalizableResource.Key("locUploadDialog.close_btn_text") String locUploadDialog_close_btn_text();
    
    @Constants.DefaultStringValue("Close the dialog.") @LocalizableResource.Key("locUploadDialog.close_btn_tip") String locUploadDialog_close_btn_tip();
    
    @Constants.DefaultStringValue("Error") @LocalizableResource.Key("locUploadDialog.error_msgbox_title") String locUploadDialog_error_msgbox_title();
    
    /**
     * The returned value keeps the literal token {1} and the "<br/>" tag, because Constants does
     * no formatting. Whatever fills the token must replace the text "{1}" itself; with a list
     * "png,jpg" the result reads "... extensions = png,jpg".
     */
    @Constants.DefaultStringValue("Selected file extension isn't permitted.<br/>Please select files with following extensions = {1}") @LocalizableResource.Key("locUploadDialog.err_file_type_not_permitted") String locUploadDialog_err_file_type_not_permitted();
    
    @Constants.DefaultStringValue("Filename") @LocalizableResource.Key("locUploadDialog.filename_col_title") String locUploadDialog_filename_col_title();

    @Constants.DefaultStringValue("Aborted by user.") @LocalizableResource.Key("locUploadDialog.note_aborted") String locUploadDialog_note_aborted();
    
    @Constants.DefaultStringValue("Note") @LocalizableResource.Key("locUploadDialog.note_col_title") String locUploadDialog_note_col_title();
    
    /**
     * The width is stored as the text "125", not as a number, so any use as a size must convert
     * it. A translation that puts anything but digits here would break that conversion.
     */
    @Constants.DefaultStringValue("125") @LocalizableResource.Key("locUploadDialog.note_col_width") String locUploadDialog_note_col_width();
    
    @Constants.DefaultStringValue("Uploading.") @LocalizableResource.Key("locUploadDialog.note_processing") String locUploadDialog_note_processing();
    
    @Constants.DefaultStringValue("Queued for upload.") @LocalizableResource.Key("locUploadDialog.note_queued_to_upload") String locUploadDialog_note_queued_to_upload();
    
    @Constants.DefaultStringValue("Upload error.") @LocalizableResource.Key("locUploadDialog.note_upload_error") String locUploadDialog_note_upload_error();
    
    @Constants.DefaultStringValue("Server is unavailable or internal server error occured.") @LocalizableResource.Key("locUploadDialog.note_upload_failed") String locUploadDialog_note_upload_failed();
    
    @Constants.DefaultStringValue("OK.") @LocalizableResource.Key("locUploadDialog.note_upload_success") String locUploadDialog_note_upload_success();
    
    /**
     * The join string is a single comma with no space. Joining "png" and "jpg" with it gives
     * "png,jpg", which matches the example traced at the permitted-extensions message.
     */
    @Constants.DefaultStringValue(",") @LocalizableResource.Key("locUploadDialog.permitted_extensions_join_str") String locUploadDialog_permitted_extensions_join_str();
    
    /**
     * Both {0} and {1} come back as literal text. After a caller replaces them with 2 and 5, the
     * line reads "Uploading = 2 of 5 files complete."; a translation must keep both tokens.
     */
    @Constants.DefaultStringValue("Uploading = {0} of {1} files complete.") @LocalizableResource.Key("locUploadDialog.progress_uploading_text") String locUploadDialog_progress_uploading_text();
    
    @Constants.DefaultStringValue("Waiting...") @LocalizableResource.Key("locUploadDialog.progress_waiting_text") String locUploadDialog_progress_waiting_text();
    
    @Constants.DefaultStringValue("Remove") @LocalizableResource.Key("locUploadDialog.remove_btn_text") String locUploadDialog_remove_btn_text();
    
    @Constants.DefaultStringValue("Remove file from upload queue.") @LocalizableResource.Key("locUploadDialog.remove_btn_tip") String locUploadDialog_remove_btn_tip();
    
    @Constants.DefaultStringValue("Reset") @LocalizableResource.Key("locUploadDialog.reset_btn_text") String locUploadDialog_reset_btn_text();
    
    @Constants.DefaultStringValue("Reset queue.") @LocalizableResource.Key("locUploadDialog.reset_btn_tip") String locUploadDialog_reset_btn_tip();
    
    @Constants.DefaultStringValue("State") @LocalizableResource.Key("locUploadDialog.state_col_title") String locUploadDialog_state_col_title();
    
    /**
     * Like the note column width, this is the number 60 held as text, and a locale file can change
     * it along with the wording.
     */
    @Constants.DefaultStringValue("60") @LocalizableResource.Key("locUploadDialog.state_col_width") String locUploadDialog_state_col_width();
    
    @Constants.DefaultStringValue("Upload image files") @LocalizableResource.Key("locUploadDialog.title") String locUploadDialog_title();
    
    @Constants.DefaultStringValue("Upload") @LocalizableResource.Key("locUploadDialog.upload_btn_start_text") String locUploadDialog_upload_btn_start_text();
    
    /**
     * The start and stop captions are "Upload" and "Abort", under keys that differ only in their
     * start/stop suffix. A single tooltip key, upload_btn_tip, describes the upload action.
     */
    @Constants.DefaultStringValue("Abort") @LocalizableResource.Key("locUploadDialog.upload_btn_stop_text") String locUploadDialog_upload_btn_stop_text();
    
    @Constants.DefaultStringValue("Upload queued files to the server.") @LocalizableResource.Key("locUploadDialog.upload_btn_tip") String locUploadDialog_upload_btn_tip();

    @Constants.DefaultStringValue("EULA") @LocalizableResource.Key("EULA") String EULA();

    /**
     * The key is spelled "Licence" here and in versionsPanel, but "license" in
     * connectionStatus.license_invalid and topPanel.toolTipLicenseInvalid. A search for all
     * licence-related texts must try both spellings.
     */
    @Constants.DefaultStringValue("Invalid licence key configuration.") @LocalizableResource.Key("loginPanel.noLicence") String loginPanel_noLicence();

    /**
     * The leading space is part of the value, so the text starts one space after whatever it is
     * placed next to.
     */
    @Constants.DefaultStringValue(" remember me") @LocalizableResource.Key("loginPanel.rememberMe") String loginPanel_rememberMe();

    @Constants.DefaultStringValue("Sign in") @LocalizableResource.Key("loginPanel.signIn") String loginPanel_signIn();

    @Constants.DefaultStringValue("Job failed") @LocalizableResource.Key("msgDetailPanel.CompleteFailed") String msgDetailPanel_CompleteFailed();

    @Constants.DefaultStringValue("Completed") @LocalizableResource.Key("msgDetailPanel.Completed") String msgDetailPanel_Completed();

    @Constants.DefaultStringValue("From") @LocalizableResource.Key("msgDetailPanel.From") String msgDetailPanel_From();

    @Constants.DefaultStringValue("Message") @LocalizableResource.Key("msgDetailPanel.Msg") String msgDetailPanel_Msg();

    @Constants.DefaultStringValue("n/a") @LocalizableResource.Key("msgDetailPanel.NA") String msgDetailPanel_NA();

    @Constants.DefaultStringValue("Job not done") @LocalizableResource.Key("msgDetailPanel.NotCompleted") String msgDetailPanel_NotCompleted();

    /**
     * The Order keys do not match their wording: OrderNOK reads "Order dismiss", Ordered reads
     * "Order accept", and OrderNext reads "Order next". Code picks each one by method name.
     */
    @Constants.DefaultStringValue("Order dont know") @LocalizableResource.Key("msgDetailPanel.OrderDontKnow") String msgDetailPanel_OrderDontKnow();

    @Constants.DefaultStringValue("Order dismiss") @LocalizableResource.Key("msgDetailPanel.OrderNOK") String msgDetailPanel_OrderNOK();

    @Constants.DefaultStringValue("Order next") @LocalizableResource.Key("msgDetailPanel.OrderNext") String msgDetailPanel_OrderNext();

    @Constants.DefaultStringValue("Order accept") @LocalizableResource.Key("msgDetailPanel.Ordered") String msgDetailPanel_Ordered();

    @Constants.DefaultStringValue("Priority") @LocalizableResource.Key("msgDetailPanel.Priority") String msgDetailPanel_Priority();

    @Constants.DefaultStringValue("Status") @LocalizableResource.Key("msgDetailPanel.Status") String msgDetailPanel_Status();

    @Constants.DefaultStringValue("Deleted") @LocalizableResource.Key("msgDetailPanel.StatusDeleted") String msgDetailPanel_StatusDeleted();

    @Constants.DefaultStringValue("Delivered") @LocalizableResource.Key("msgDetailPanel.StatusDelivered") String msgDetailPanel_StatusDelivered();

    /**
     * StatusFailed is shown as "Error", the same word as global.Error, under its own key.
     */
    @Constants.DefaultStringValue("Error") @LocalizableResource.Key("msgDetailPanel.StatusFailed") String msgDetailPanel_StatusFailed();

    @Constants.DefaultStringValue("None") @LocalizableResource.Key("msgDetailPanel.StatusNone") String msgDetailPanel_StatusNone();

    @Constants.DefaultStringValue("Not Read") @LocalizableResource.Key("msgDetailPanel.StatusNotRead") String msgDetailPanel_StatusNotRead();

    @Constants.DefaultStringValue("Read") @LocalizableResource.Key("msgDetailPanel.StatusRead") String msgDetailPanel_StatusRead();

    @Constants.DefaultStringValue("Sent") @LocalizableResource.Key("msgDetailPanel.StatusSent") String msgDetailPanel_StatusSent();

    @Constants.DefaultStringValue("To") @LocalizableResource.Key("msgDetailPanel.To") String msgDetailPanel_To();

    /**
     * "Call no." is also the default of ppGrid.ColCallno, but the two keys are translated
     * separately.
     */
    @Constants.DefaultStringValue("Call no.") @LocalizableResource.Key("msgDlg.CallNo") String msgDlg_CallNo();

    @Constants.DefaultStringValue("Enter call no.") @LocalizableResource.Key("msgDlg.EnterCallNo") String msgDlg_EnterCallNo();

    /**
     * PrioAlert and alertTitle both default to "Locating Alert", one as a priority option and one
     * as a title, and they can be translated apart.
     */
    @Constants.DefaultStringValue("Locating Alert") @LocalizableResource.Key("msgDlg.PrioAlert") String msgDlg_PrioAlert();

    @Constants.DefaultStringValue("Emergency") @LocalizableResource.Key("msgDlg.PrioEmergency") String msgDlg_PrioEmergency();

    @Constants.DefaultStringValue("High") @LocalizableResource.Key("msgDlg.PrioHigh") String msgDlg_PrioHigh();

    @Constants.DefaultStringValue("Low") @LocalizableResource.Key("msgDlg.PrioLow") String msgDlg_PrioLow();

    @Constants.DefaultStringValue("Normal") @LocalizableResource.Key("msgDlg.PrioNormal") String msgDlg_PrioNormal();

    @Constants.DefaultStringValue("Unknown") @LocalizableResource.Key("msgDlg.PrioUnknown") String msgDlg_PrioUnknown();

    @Constants.DefaultStringValue("Accept") @LocalizableResource.Key("msgDlg.TypeAccept") String msgDlg_TypeAccept();

    @Constants.DefaultStringValue("Done") @LocalizableResource.Key("msgDlg.TypeComplete") String msgDlg_TypeComplete();

    @Constants.DefaultStringValue("Order") @LocalizableResource.Key("msgDlg.TypeOrder") String msgDlg_TypeOrder();

    @Constants.DefaultStringValue("Read") @LocalizableResource.Key("msgDlg.TypeRead") String msgDlg_TypeRead();

    /**
     * The hint names the Locating Alert priority, so its wording should stay consistent with
     * msgDlg.PrioAlert in each locale; the two keys are not linked.
     */
    @Constants.DefaultStringValue("Beware! This priority selection sends a Locating Alert Message!") @LocalizableResource.Key("msgDlg.alertHint") String msgDlg_alertHint();

    @Constants.DefaultStringValue("Locating Alert") @LocalizableResource.Key("msgDlg.alertTitle") String msgDlg_alertTitle();

    /**
     * The key is spelled bttknCancelTooltip, while its OK partner is bttnOkTooltip. Both spellings
     * must match the properties file exactly.
     */
    @Constants.DefaultStringValue("Cancels operation completely") @LocalizableResource.Key("msgDlg.bttknCancelTooltip") String msgDlg_bttknCancelTooltip();

    @Constants.DefaultStringValue("Perform operation") @LocalizableResource.Key("msgDlg.bttnOkTooltip") String msgDlg_bttnOkTooltip();

    @Constants.DefaultStringValue("Confirm") @LocalizableResource.Key("msgDlg.confirm") String msgDlg_confirm();

    @Constants.DefaultStringValue("Handset") @LocalizableResource.Key("msgDlg.handsetLabel") String msgDlg_handsetLabel();

    @Constants.DefaultStringValue("Priority") @LocalizableResource.Key("msgDlg.priority") String msgDlg_priority();

    @Constants.DefaultStringValue("Message tasks") @LocalizableResource.Key("msgTask.categoryName") String msgTask_categoryName();

    @Constants.DefaultStringValue("Time") @LocalizableResource.Key("msgTask.colDate") String msgTask_colDate();

    @Constants.DefaultStringValue("Recipients") @LocalizableResource.Key("msgTask.gridRecipients") String msgTask_gridRecipients();

    /**
     * The key has two dots, msgTask.newMsgTaskDlg.messageEmptyText, and the method name turns each
     * of them into an underscore.
     */
    @Constants.DefaultStringValue("Enter message to be sent to recipients.") @LocalizableResource.Key("msgTask.newMsgTaskDlg.messageEmptyText") String msgTask_newMsgTaskDlg_messageEmptyText();

    @Constants.DefaultStringValue("Message") @LocalizableResource.Key("msgTask.newMsgTaskDlg.messageText") String msgTask_newMsgTaskDlg_messageText();

    @Constants.DefaultStringValue("Phone is attached.") @LocalizableResource.Key("msgTask.newMsgTaskDlg.ppAttached") String msgTask_newMsgTaskDlg_ppAttached();

    @Constants.DefaultStringValue("Phone is detached.") @LocalizableResource.Key("msgTask.newMsgTaskDlg.ppDetached") String msgTask_newMsgTaskDlg_ppDetached();

    /**
     * The question uses "<br>" to split its two sentences, so it only breaks the line where the
     * text is rendered as HTML. The finish question below has the same layout.
     */
    @Constants.DefaultStringValue("Do you really want to close this task?<br>This cannot be undone.") @LocalizableResource.Key("msgTask.textCloseQuestion") String msgTask_textCloseQuestion();

    @Constants.DefaultStringValue("Do you really want to mark this task finished?<br>This cannot be undone.") @LocalizableResource.Key("msgTask.textFinishQuestion") String msgTask_textFinishQuestion();

    /**
     * The lower-case "task" stands alone as a word; its capitalisation carries over into whatever
     * text it is placed in.
     */
    @Constants.DefaultStringValue("task") @LocalizableResource.Key("msgTask.thisName") String msgTask_thisName();

    /**
     * The key titleCloseWindow holds "Close task" and titleFinishWindow holds "Finish task".
     * Callers select by method name, so a swap in wording alone changes which dialog shows which
     * title.
     */
    @Constants.DefaultStringValue("Close task") @LocalizableResource.Key("msgTask.titleCloseWindow") String msgTask_titleCloseWindow();

    /**
     * See titleCloseWindow; the pairing of key and text here follows the same rule.
     */
    @Constants.DefaultStringValue("Finish task") @LocalizableResource.Key("msgTask.titleFinishWindow") String msgTask_titleFinishWindow();

    @Constants.DefaultStringValue("Date") @LocalizableResource.Key("msgsgrid.DateCol") String msgsgrid_DateCol();

    @Constants.DefaultStringValue("Delete Messages") @LocalizableResource.Key("msgsgrid.DeleteMsgsTitle") String msgsgrid_DeleteMsgsTitle();

    @Constants.DefaultStringValue("Message") @LocalizableResource.Key("msgsgrid.MessageCol") String msgsgrid_MessageCol();

    @Constants.DefaultStringValue("Priority") @LocalizableResource.Key("msgsgrid.PriorityCol") String msgsgrid_PriorityCol();

    @Constants.DefaultStringValue("Do you really want to delete the selected messages?") @LocalizableResource.Key("msgsgrid.PromptConfirmMsg") String msgsgrid_PromptConfirmMsg();

    @Constants.DefaultStringValue("Recipient Call No.") @LocalizableResource.Key("msgsgrid.RecipientCallnoCol") String msgsgrid_RecipientCallnoCol();

    @Constants.DefaultStringValue("Recipient Name") @LocalizableResource.Key("msgsgrid.RecipientNameCol") String msgsgrid_RecipientNameCol();

    /**
     * "Send Message" is the default of three keys: SendMsgFailureTitle, bttnNewMsg and dlgTitle. A
     * failure title worded differently needs only this key changed.
     */
    @Constants.DefaultStringValue("Send Message") @LocalizableResource.Key("msgsgrid.SendMsgFailureTitle") String msgsgrid_SendMsgFailureTitle();

    @Constants.DefaultStringValue("Sender Call No.") @LocalizableResource.Key("msgsgrid.SenderCallnoCol") String msgsgrid_SenderCallnoCol();

    @Constants.DefaultStringValue("Sender Name") @LocalizableResource.Key("msgsgrid.SenderNameCol") String msgsgrid_SenderNameCol();

    @Constants.DefaultStringValue("Status") @LocalizableResource.Key("msgsgrid.StatusCol") String msgsgrid_StatusCol();

    @Constants.DefaultStringValue("Delete Message(s)") @LocalizableResource.Key("msgsgrid.bttnDelMsg") String msgsgrid_bttnDelMsg();

    @Constants.DefaultStringValue("Delete selected messages") @LocalizableResource.Key("msgsgrid.bttnDelMsgTooltip") String msgsgrid_bttnDelMsgTooltip();

    @Constants.DefaultStringValue("Send Message") @LocalizableResource.Key("msgsgrid.bttnNewMsg") String msgsgrid_bttnNewMsg();

    @Constants.DefaultStringValue("Send message to handset(s)") @LocalizableResource.Key("msgsgrid.bttnNewMsgTooltip") String msgsgrid_bttnNewMsgTooltip();

    /**
     * msgsgrid.bttnNo and bttnYes are independent of the generic global button keys.
     */
    @Constants.DefaultStringValue("No") @LocalizableResource.Key("msgsgrid.bttnNo") String msgsgrid_bttnNo();

    @Constants.DefaultStringValue("Yes") @LocalizableResource.Key("msgsgrid.bttnYes") String msgsgrid_bttnYes();

    @Constants.DefaultStringValue("Send Message") @LocalizableResource.Key("msgsgrid.dlgTitle") String msgsgrid_dlgTitle();

    @Constants.DefaultStringValue("Multiple Recipients") @LocalizableResource.Key("msgsgrid.multiRecipientsTitle") String msgsgrid_multiRecipientsTitle();

    @Constants.DefaultStringValue("Confirm password") @LocalizableResource.Key("newUserDialog.Confirm") String newUserDialog_Confirm();

    /**
     * One message covers two different failures, a password mismatch or a missing group. The text
     * cannot tell the user which of the two happened.
     */
    @Constants.DefaultStringValue("Password confirmation does not match password or no group selected. Please correct data.") @LocalizableResource.Key("newUserDialog.ErrorPassword") String newUserDialog_ErrorPassword();

    /**
     * The Java escapes "\r\n" put a carriage return and line feed into the value, unlike the other
     * multi-line texts here, which use "<br>". Rendered as HTML, these characters show as ordinary
     * whitespace.
     */
    @Constants.DefaultStringValue("User with this name already present.\r\nPlease change user name.") @LocalizableResource.Key("newUserDialog.ErrorUsername") String newUserDialog_ErrorUsername();

    @Constants.DefaultStringValue("Password") @LocalizableResource.Key("newUserDialog.Password") String newUserDialog_Password();

    @Constants.DefaultStringValue("Searching...") @LocalizableResource.Key("newUserDialog.Search") String newUserDialog_Search();

    @Constants.DefaultStringValue("Add new user") @LocalizableResource.Key("newUserDialog.Title") String newUserDialog_Title();

    @Constants.DefaultStringValue("Call no.") @LocalizableResource.Key("ppGrid.ColCallno") String ppGrid_ColCallno();

    @Constants.DefaultStringValue("Updated") @LocalizableResource.Key("ppGrid.ColDate") String ppGrid_ColDate();

    @Constants.DefaultStringValue("Description 1") @LocalizableResource.Key("ppGrid.ColHierarchy1") String ppGrid_ColHierarchy1();

    @Constants.DefaultStringValue("Description 2") @LocalizableResource.Key("ppGrid.ColHierarchy2") String ppGrid_ColHierarchy2();

    @Constants.DefaultStringValue("Location") @LocalizableResource.Key("ppGrid.ColLocation") String ppGrid_ColLocation();

    @Constants.DefaultStringValue("Name") @LocalizableResource.Key("ppGrid.ColName") String ppGrid_ColName();

    /**
     * ColTracking and buttonTracking both default to "Tracking" but are translated separately, so
     * a column header and a button can differ.
     */
    @Constants.DefaultStringValue("Tracking") @LocalizableResource.Key("ppGrid.ColTracking") String ppGrid_ColTracking();

    @Constants.DefaultStringValue("Phone detached") @LocalizableResource.Key("ppGrid.PhoneDetached") String ppGrid_PhoneDetached();

    @Constants.DefaultStringValue("Tracking") @LocalizableResource.Key("ppGrid.buttonTracking") String ppGrid_buttonTracking();

    @Constants.DefaultStringValue("Update") @LocalizableResource.Key("ppGrid.buttonUpdate") String ppGrid_buttonUpdate();

    /**
     * The single quotes around locatable are plain characters. Constants applies no MessageFormat
     * quoting, so they appear exactly as written.
     */
    @Constants.DefaultStringValue("No data to display (or did you forget to set the 'locatable' property for any handsets?)") @LocalizableResource.Key("ppGrid.emptyMessage") String ppGrid_emptyMessage();

    /**
     * The three tracking tooltips are numbered 1 to 3 and read enable, disable and not allowed.
     * The suffix number carries no meaning beyond its key.
     */
    @Constants.DefaultStringValue("Click to enable tracking.") @LocalizableResource.Key("ppGrid.tooltipTracking1") String ppGrid_tooltipTracking1();

    @Constants.DefaultStringValue("Click to disable tracking.") @LocalizableResource.Key("ppGrid.tooltipTracking2") String ppGrid_tooltipTracking2();

    @Constants.DefaultStringValue("Tracking not allowed.") @LocalizableResource.Key("ppGrid.tooltipTracking3") String ppGrid_tooltipTracking3();

    /**
     * The update tooltips 1 to 3 and the BT one each end in "<br>". Joining one of them with
     * tooltipUpdate4 therefore gives, for example, "Location recently updated.<br>Click for
     * visibilities.", which renders on two lines as HTML.
     */
    @Constants.DefaultStringValue("Location recently updated.<br>") @LocalizableResource.Key("ppGrid.tooltipUpdate1") String ppGrid_tooltipUpdate1();

    /**
     * The "20 minutes" and "2 hours" thresholds exist only as text. Nothing in this interface
     * measures time, so editing the number changes only the wording.
     */
    @Constants.DefaultStringValue("Last location update more than 20 minutes ago.<br>") @LocalizableResource.Key("ppGrid.tooltipUpdate2") String ppGrid_tooltipUpdate2();

    @Constants.DefaultStringValue("Last location update more than 2 hours ago.<br>") @LocalizableResource.Key("ppGrid.tooltipUpdate3") String ppGrid_tooltipUpdate3();

    @Constants.DefaultStringValue("Click for visibilities.") @LocalizableResource.Key("ppGrid.tooltipUpdate4") String ppGrid_tooltipUpdate4();

    @Constants.DefaultStringValue("Seen by bluetooth.<br>") @LocalizableResource.Key("ppGrid.tooltipUpdateBT") String ppGrid_tooltipUpdateBT();

    /**
     * This default has a space at each end, and both spaces are part of the returned string.
     */
    @Constants.DefaultStringValue(" Visibility not available. ") @LocalizableResource.Key("ppGrid.tooltipUpdateNA") String ppGrid_tooltipUpdateNA();

    @Constants.DefaultStringValue("Location or visibility not availabe.") @LocalizableResource.Key("ppGrid.tooltipUpdateNANA") String ppGrid_tooltipUpdateNANA();

    @Constants.DefaultStringValue("Privacy Policy") @LocalizableResource.Key("privacyPolicyDialog.Title") String privacyPolicyDialog_Title();

    /**
     * The screenManager texts are separate keys even where the words match others; Messages here
     * is independent of the bare Messages key above.
     */
    @Constants.DefaultStringValue("About") @LocalizableResource.Key("screenManager.About") String screenManager_About();

    @Constants.DefaultStringValue("Administration") @LocalizableResource.Key("screenManager.Administration") String screenManager_Administration();
    
    @Constants.DefaultStringValue("Users") @LocalizableResource.Key("screenManager.Users") String screenManager_Users();
        
    @Constants.DefaultStringValue("OMM Configuration") @LocalizableResource.Key("screenManager.OMMConfiguration") String screenManager_OMMConfiguration();

    @Constants.DefaultStringValue("All cameras") @LocalizableResource.Key("screenManager.AllCameras") String screenManager_AllCameras();

    /**
     * The distress-event screen names come in four variants (all, all closed, closed, plain), each
     * under its own key.
     */
    @Constants.DefaultStringValue("All Closed Distress Events") @LocalizableResource.Key("screenManager.AllClosedDistressEvents") String screenManager_AllClosedDistressEvents();

    @Constants.DefaultStringValue("All Distress Events") @LocalizableResource.Key("screenManager.AllDistressEvents") String screenManager_AllDistressEvents();

    @Constants.DefaultStringValue("Closed Distress Events") @LocalizableResource.Key("screenManager.ClosedDistressEvents") String screenManager_ClosedDistressEvents();

    @Constants.DefaultStringValue("Distress Events") @LocalizableResource.Key("screenManager.DistressEvents") String screenManager_DistressEvents();

    @Constants.DefaultStringValue("Events") @LocalizableResource.Key("screenManager.Events") String screenManager_Events();

    @Constants.DefaultStringValue("Handsets") @LocalizableResource.Key("screenManager.Handsets") String screenManager_Handsets();
    
    @Constants.DefaultStringValue("All Messages") @LocalizableResource.Key("screenManager.MessagesAll") String screenManager_MessagesAll();

    @Constants.DefaultStringValue("Messages") @LocalizableResource.Key("screenManager.Messages") String screenManager_Messages();

    @Constants.DefaultStringValue("Portable Parts") @LocalizableResource.Key("screenManager.PortableParts") String screenManager_PortableParts();

    @Constants.DefaultStringValue("Subscriber") @LocalizableResource.Key("screenManager.Subscriber") String screenManager_Subscriber();

    @Constants.DefaultStringValue("Surveillance") @LocalizableResource.Key("screenManager.Surveillance") String screenManager_Surveillance();

    @Constants.DefaultStringValue("Date") @LocalizableResource.Key("server.Date") String server_Date();

    @Constants.DefaultStringValue("Location") @LocalizableResource.Key("server.Location") String server_Location();

    @Constants.DefaultStringValue("Sender") @LocalizableResource.Key("server.Sender") String server_Sender();

    /**
     * The header and tooltip name the OMM and OM AXI respectively, so the two texts are not
     * interchangeable in wording.
     */
    @Constants.DefaultStringValue("Versions of Locating server and OMM do not match.") @LocalizableResource.Key("topPanel.headerAxiVersionInvalid") String topPanel_headerAxiVersionInvalid();

    /**
     * The message contains two "<br>" tags and reads as three lines when rendered as HTML; a
     * translation should keep the tags so the lines still break.
     */
    @Constants.DefaultStringValue("Please check and correct your OMM configuration.<br>Web Application will automatically be restarted after OMM configuration has been changed.<br>Please wait a few seconds and relogin!") @LocalizableResource.Key("topPanel.msgAxiVersionInvalid") String topPanel_msgAxiVersionInvalid();

    @Constants.DefaultStringValue("Versions of Locating server and OM AXI do not match.") @LocalizableResource.Key("topPanel.toolTipAxiVersionInvalid") String topPanel_toolTipAxiVersionInvalid();

    @Constants.DefaultStringValue("Connection to OMM established.") @LocalizableResource.Key("topPanel.toolTipConnected") String topPanel_toolTipConnected();

    @Constants.DefaultStringValue("Connection to OMM interrupted!") @LocalizableResource.Key("topPanel.toolTipDisconnected") String topPanel_toolTipDisconnected();

    /**
     * This tooltip is the same text as connectionStatus.license_invalid; see the note there on
     * keeping the two keys aligned.
     */
    @Constants.DefaultStringValue("No valid license key found!") @LocalizableResource.Key("topPanel.toolTipLicenseInvalid") String topPanel_toolTipLicenseInvalid();

    @Constants.DefaultStringValue("Invalid OMM configuration data.") @LocalizableResource.Key("topPanel.toolTipLoginFailed") String topPanel_toolTipLoginFailed();

    @Constants.DefaultStringValue("No locating permission!") @LocalizableResource.Key("topPanel.toolTipNoPermission") String topPanel_toolTipNoPermission();

    @Constants.DefaultStringValue("User added successfully.") @LocalizableResource.Key("userGrid.AddUser") String userGrid_AddUser();

    @Constants.DefaultStringValue("Add New User") @LocalizableResource.Key("userGrid.AddUserTitle") String userGrid_AddUserTitle();

    @Constants.DefaultStringValue("User deleted successfully.") @LocalizableResource.Key("userGrid.DelSuccess") String userGrid_DelSuccess();

    /**
     * DelSuccessTitle and DelUserTitle both default to "Delete User". They are separate keys, so a
     * locale can give the confirmation and the result dialogs different titles.
     */
    @Constants.DefaultStringValue("Delete User") @LocalizableResource.Key("userGrid.DelSuccessTitle") String userGrid_DelSuccessTitle();

    @Constants.DefaultStringValue("Delete User") @LocalizableResource.Key("userGrid.DelUserTitle") String userGrid_DelUserTitle();

    @Constants.DefaultStringValue("Edit User") @LocalizableResource.Key("userGrid.EditUserTitle") String userGrid_EditUserTitle();

    @Constants.DefaultStringValue("Group") @LocalizableResource.Key("userGrid.GroupCol") String userGrid_GroupCol();

    @Constants.DefaultStringValue("Name") @LocalizableResource.Key("userGrid.NameCol") String userGrid_NameCol();

    @Constants.DefaultStringValue("Do you really want to delete the selected users?") @LocalizableResource.Key("userGrid.PromptConfirmMsg") String userGrid_PromptConfirmMsg();

    /**
     * "Phone no." is also the default of textFieldUserTelno, under a separate key.
     */
    @Constants.DefaultStringValue("Phone no.") @LocalizableResource.Key("userGrid.TelnoCol") String userGrid_TelnoCol();

    @Constants.DefaultStringValue("Component") @LocalizableResource.Key("versionsPanel.Component") String versionsPanel_Component();

    @Constants.DefaultStringValue("Licence") @LocalizableResource.Key("versionsPanel.Licence") String versionsPanel_Licence();

    /**
     * The versionsPanel texts also use the "Licence" spelling in their keys.
     */
    @Constants.DefaultStringValue("Licences of Used Components") @LocalizableResource.Key("versionsPanel.LicenceTitle") String versionsPanel_LicenceTitle();

    @Constants.DefaultStringValue("Version Number") @LocalizableResource.Key("versionsPanel.Number") String versionsPanel_Number();

    @Constants.DefaultStringValue("Versions") @LocalizableResource.Key("versionsPanel.Versions") String versionsPanel_Versions();

    @Constants.DefaultStringValue("Location") @LocalizableResource.Key("visibilityDetailWindow.ColLocation") String visibilityDetailWindow_ColLocation();

    @Constants.DefaultStringValue("Visibility") @LocalizableResource.Key("visibilityDetailWindow.ColVisibility") String visibilityDetailWindow_ColVisibility();

    /**
     * The three textField keys have no dotted prefix, so they share the top-level namespace with
     * Login and the other bare keys, where a duplicate name would override them.
     */
    @Constants.DefaultStringValue("User group") @LocalizableResource.Key("textFieldUserGroup") String textFieldUserGroup();

    @Constants.DefaultStringValue("User name") @LocalizableResource.Key("textFieldUserName") String textFieldUserName();

    @Constants.DefaultStringValue("Phone no.") @LocalizableResource.Key("textFieldUserTelno") String textFieldUserTelno();

}
