package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.CameraInfo;
import com.ralvinix.om.locating.client.beans.ConfigData;
import com.ralvinix.om.locating.client.beans.DistressEventHistoryParams;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.client.beans.LicenseInfo;
import com.ralvinix.om.locating.client.beans.MessageInfo;
import com.ralvinix.om.locating.client.beans.MsgListParams;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.om.locating.client.beans.PpTrackingState;
import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.beans.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The client side abstraction to the main RPC service
 */
@RemoteServiceRelativePath("LocatingService")
public interface LocatingService extends RemoteService
{
	// User session management
    /**
     * Retrieves the current status of the communications with the server.
     *
     * @param sessionId the session ID for the user
     * @return the status strings
     */
    String[] getStatus(SessionId sessionId);

    /**
     * start and limit select a page of rows. sort and dir give the ordering, and each filters row
     * is one filter criterion.
     */
    StringItemList getPPDisplayList(SessionId sessionId, final int start, final int limit, final String sort, final String dir, String[][] filters) throws LocatingServiceException;

    /**
     * Returns the location history of the single PP named by ppId.
     */
    StringItemList getPPLocationHistoryList(SessionId sessionId, String ppId ) throws LocatingServiceException;

    /**
     * Each inner array is one user's row of display values.
     */
    String[][] getUserDisplayList(SessionId sessionId) throws LocatingServiceException;

    String[] getUserLoggedIList() throws LocatingServiceException;

    String[] getUserGroupDisplayList();

    /**
     * Creates a user and returns result strings. The second overload also takes a brand name and
     * an alias.
     */
    String[] addUser(String userName, String cost);

    String[] addUser(String userName, String aBrandName, String userAlias, String cost);

    boolean editUser(User user);

    /**
     * Retrieves the current session
     *
     *
     * @return the {@link User} for this session
     */
    User getSessionUser();
    
    /**
     * The user to delete is given as a JSON string holding its index. The result is returned as a
     * string.
     */
    String delUser(String indexUserJSON);

    /**
     * Adds the user given as JSON to the named group.
     */
    String[] addGroupUser(String groupName, String UserJSON);

    
	/**
	 * Parses a string containing event properties types
	 * 
	 * @param aSessionId
	 * 			the id that identifies the current session
	 * @param eventParams 
	 * 			container holding information about the searching parameters
	 * @return String 
	 * 			the parsed string
	 * @throws LocatingServiceException
	 */
	public String GetMessageParseText(SessionId aSessionId, DistressEventListParams eventParams) throws LocatingServiceException;

	/**
	 * Retrieves a list of distress events whose states conform with the given filter
     *
	 * @param sessionId the session ID for the user
	 * @param eventParams container holding information about the searching parameters
	 * @return a {@link StringItemList} holding the distress events selected from server
     * @throws LocatingServiceException for a processing error
	 */
	StringItemList getDistressEventDisplayList(SessionId sessionId, DistressEventListParams eventParams) throws LocatingServiceException;
    
    /**
	 * Retrieves a list of event items representing the distress events history for the
	 * current user and for the given range.
     *
	 * @param sessionId the session ID for the user
	 * @param historyParams container for the range of the events to read
	 * @return a {@link StringItemList} list of event items representing the event records 
     * in the history for the given range
     * @throws LocatingServiceException for a server-side error
	 */
	public StringItemList getDistressEventHistory(SessionId sessionId, DistressEventHistoryParams historyParams) throws LocatingServiceException;	

	/**
	 * Unlike the other calls here, it takes no session id. The params carry everything needed to
	 * change the event state.
	 */
	public boolean setEventState(DistressEventSetParams stateParams);

	/**
	 * Retrieves a list of event items representing the messages for the
	 * current user and for the given range.
     *
	 * @param sessionId the session ID for the user
	 * @param msgParams container for the range of the events to read
	 * @return a {@link StringItemList} list of event items representing the messages
     * for the given range
	 */
	public StringItemList getMsgsDisplayList(SessionId sessionId, MsgListParams msgParams);

	/**
	 * Send a message from one user to another
	 *
	 * @param sendParams the information required for sending a message
	 * @return {@link MessageInfo} the information necessary to describe the sent message to UI
	 */
	public MessageInfo sendMessage(MsgSendParams sendParams);

	/**
	 * Delete the message specified by its id
	 *
	 * @param msgId the id for the message
	 * @return true if the message could be deleted
	 */
    boolean deleteMessage(int msgId);
    
    /**
     * Get OpenMobility configuration data
     * @return info about OpenMobility
     */
    ConfigData getOMMConfigData();

    /**
     * Write OpenMobility configuration data
     * @param updatedConfigData ConfigData object with new config data
     * @return true if successfully set
     */
    boolean setOMMConfigData(ConfigData updatedConfigData);
    
	/**
	 * Update user setting for PPs Array.
	 * 
	 * @param aState 		State: PP with enable tracking or not.
	 * @return				State: PP after enable tracking or not.
	 */
    PpInfo[] setPpTracking (PpTrackingState[] aState);
    
	/**
	 * Update user setting for PPs
	 * 
	 * @param ppId 			The id that identify the PP to enable tracking
	 * @param ppTracking 	True if it must enable tracking
	 * @return				PP
	 */
    PpInfo setPpTracking (String ppId, Boolean ppTracking);
    
    /**
     * Requests an immediate update of the location and last location history
     * of the PP with the given id.
     * @param ppId the id of the PP
     */
    void updatePpInfo (String ppId);
    
    /**
     * Retrieves information about the current license
     * @return information about the current license
     */
    LicenseInfo getLicenseStatus();

    /**
     * Retrieves camera information
     * @param cameraId cameraId of the requested camera
     * @return camera info for the given cameraId
     */
    CameraInfo getCameraInfo(String cameraId);

    /**
     * Requests a camera image url
     * @param imageType the requested image type
     */
    void requestCameraImageUrl(String cameraId, CameraInfo.ImageType imageType) throws LocatingServiceException;
    
    /**
     * Paging, sorting and filter parameters follow the same layout as getPPDisplayList.
     */
    StringItemList getCameraDisplayList(SessionId sessionId, final int start, final int limit, final String sort, final String dir, String[][] filters) throws LocatingServiceException;

    /**
	 * Retrieves a list of {@link CameraInfo}s associated with a distress 
	 * event given by its id.
     *
	 * @param distressEventId a distress event id
	 * @return the cameraInfo objects associated with the distress event
	 */
	CameraInfo[] getCameraInfoListByDistressEventId(final String distressEventId);
	
	/**
	 * Retrieves the message task configuration.
	 * 
	 * @return the message task configuration
	 */
	String getMessageTaskConfiguration();
	
	/**
	 * Utility class for simplifying access to the instance of async service.
	 */
	public static class Util
	{
	    /**
	     * Created on first use and then reused for every later call.
	     */
	    private static LocatingServiceAsync instance;

	    public static LocatingServiceAsync getInstance()
	    {
	        if (instance == null)
	            instance = (LocatingServiceAsync) GWT.create(LocatingService.class );
	        
	        return instance;
	    }
	}
}
