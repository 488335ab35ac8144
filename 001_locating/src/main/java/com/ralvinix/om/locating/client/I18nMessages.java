/*
 * Declares the locating client's localizable message templates as a GWT Messages interface, whose
 * implementation GWT generates when GWT.create is called on it. Each method's @Key names its entry
 * in the localized properties files, and @DefaultMessage is used when no translation exists.
 * Arguments replace {0}, {1} and {2} in order. Many templates contain HTML tags or entities, which
 * only render as intended when the result is set as HTML.
 */
package com.ralvinix.om.locating.client;

import com.google.gwt.i18n.client.Messages;

/** Message bundle for the locating client. */
public interface I18nMessages extends Messages
{
    @Key("ClassName")
    @DefaultMessage("I18nMessages")
    String ClassName();

    @Key("addUserSuccess")
    @DefaultMessage("User <i>{0}</i> in group <i>{1}</i> added successfully.")
    String addUserSuccess(String aUsername, String aGroupname);
    
    @Key("delUserFailure")
    @DefaultMessage("User <i>{0}</i> could not be deleted!")
    String delUserFailure(String aUsername);
    
    @Key("delUserSuccess")
    @DefaultMessage("User <i>{0}</i> deleted successfully.")
    String delUserSuccess(String aUsername);
    
    /**
     * &lt; and &gt; keep the angle brackets visible as text when the message is shown as HTML.
     */
    @Key("deleteMsgFailure")
    @DefaultMessage("Could not delete message &lt;to=<i>{0}</i> - <i>{1}</i>, id=<i>{2}</i>&gt;!")
    String deleteMsgFailure(String aToGroupName, String aToUserAddress, String aMessageId);

    @Key("diseventHistoryTitle")
    @DefaultMessage("Distress Event History (#{0}, creation date={1}, type={2}) ")
    String diseventHistoryTitle(String sid, String creationTime, String type);
    
    @Key("editUserFailure")
    @DefaultMessage("User <i>{0}</i> could <b>not</b> be edited!")
    String editUserFailure(String aUsername);
    
    /**
     * 
     * @param aName Name of the edited user
     */
    @Key("editUserSuccess")
    @DefaultMessage("User <i>{0}</i> edited successfully.")
    String editUserSuccess(String aName);

    /**
     * 
     * @param aSymbol The String that is regarded as invalid. 
     */
    @Key("invalidSymbol")
    @DefaultMessage("''{0}'' is not a valid symbol.")
    String invalidSymbol(String aSymbol);
    
    // ---------------------------
    //  Message bundle for dialogs 
    // ---------------------------
    /**
     * message task dialog title
     */
    @Key("newMessageTaskDialogTitle")
    @DefaultMessage("New <i class=\"{0}\">{1}</i>&nbsp;&nbsp;message task")
    String newMessageTaskDialogTitle(String aCls, String aPrio);

    @Key("sendMsgFailure")
    @DefaultMessage("Could not send message with priority=<i>{0}</i> to <i>{1}/{2}</i>!")
    String sendMsgFailure(String aPriority, String aToName, String aToAddress);

    @Key("setEventStateFailure")
    @DefaultMessage("Could not set state for event &lt;sender=<i>{0}</i>, id=<i>{1}</i>&gt; to new state=<i>{2}</i>!")
    String setEventStateFailure(String anEventSender, String anEventId, String anEventState);

    /**
     * A doubled single quote gives one literal quote, as in MessageFormat, so userLoggedIn("x")
     * yields User 'x' logged in.
     */
    @Key("userLoggedIn")
    @DefaultMessage("User ''{0}'' logged in.")
    String userLoggedIn(String aUsername);
}
