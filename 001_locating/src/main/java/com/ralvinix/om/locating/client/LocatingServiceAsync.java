/*
 * Declares the client side of the locating RPC service as asynchronous calls, which GWT implements
 * through the proxy it generates for LocatingService. Every method returns void; the server's
 * answer or failure arrives later through the AsyncCallback given as the last argument, and the
 * callback's type parameter is the result type. Calls that read status or display lists (PP, PP
 * history, users, distress events, message text, messages, cameras) take a SessionId first, while
 * the remaining calls carry no session argument.
 */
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
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * The async counterpart of <code>LocatingService</code>.
 */
public interface LocatingServiceAsync {

	/**
	 * Status arrives as a flat array of strings for the given session, with no paging.
	 */
	void getStatus(SessionId id, AsyncCallback<String[]> callback);
	
	/**
	 * startIdx and limit pick a window of rows, sort and direction name the ordering, and filter
	 * is a two-dimensional array of filter strings; the window arrives as a StringItemList.
	 */
	void getPPDisplayList(SessionId id, int startIdx, int limit, String sort, String direction, String[][] filter, AsyncCallback<StringItemList> callback);

	void getPPLocationHistoryList(SessionId id, String ppID, AsyncCallback<StringItemList> callback);

	void getUserDisplayList(SessionId sessionId, AsyncCallback<String[][]> callback);
	
	/**
	 * Takes no session id, unlike getUserDisplayList, and yields one string per entry.
	 */
	void getUserLoggedIList(AsyncCallback<String[]> callback);

	void getUserGroupDisplayList(AsyncCallback<String[]> callback);

	/**
	 * Overloaded with the four-string form below; this one leaves out group and site, and both
	 * report back as a String array.
	 */
	void addUser(String username, String password, AsyncCallback<String[]> callback);

	void addUser(String username, String password, String usergroup, String usersite, AsyncCallback<String[]> callback);

	void editUser(User user, AsyncCallback<Boolean> callback);
	
	void getSessionUser(AsyncCallback<User> callback);

	void delUser(String userName, AsyncCallback<String> callback);

	void addGroupUser(String groupName, String groupId, AsyncCallback<String[]> callback);

	/**
	 * Shares DistressEventListParams with getDistressEventDisplayList but yields a single String
	 * instead of a list.
	 */
	void GetMessageParseText(SessionId id, DistressEventListParams eventParams, AsyncCallback<String> callback);

	void getDistressEventDisplayList(SessionId id, DistressEventListParams eventParams, AsyncCallback<StringItemList> callback);

	void getDistressEventHistory(SessionId id, DistressEventHistoryParams historyParams, AsyncCallback<StringItemList> callback);

	void setEventState(DistressEventSetParams setParams, AsyncCallback<Boolean> callback);

	void getMsgsDisplayList(SessionId id, MsgListParams listParams, AsyncCallback<StringItemList> callback);

	void sendMessage(MsgSendParams list, AsyncCallback<MessageInfo> callback);

	void deleteMessage(int msgId, AsyncCallback<Boolean> callback);

	void getOMMConfigData(AsyncCallback<ConfigData> callback);

	void setOMMConfigData(ConfigData configData, AsyncCallback<Boolean> callback);

	/**
	 * Batch form: one PpTrackingState per entry in, and an array of PpInfo back.
	 */
	void setPpTracking(PpTrackingState[] ppState, AsyncCallback<PpInfo[]> callback);
	/**
	 * Single form of the call above, taking an id and a boxed Boolean, and yielding one PpInfo.
	 */
	void setPpTracking(String ppId, Boolean value, AsyncCallback<PpInfo> callback);
	
	/**
	 * A Void callback means success carries no value, so the caller only learns whether the call
	 * completed or failed.
	 */
	void updatePpInfo(String ppId, AsyncCallback<Void> callback);

	void getLicenseStatus(AsyncCallback<LicenseInfo> callback);

	void getCameraInfo(String id, AsyncCallback<CameraInfo> callback);

	void requestCameraImageUrl(String id, CameraInfo.ImageType imageType, AsyncCallback<Void> callback);

	/**
	 * Takes the same paging, sorting and filter arguments as getPPDisplayList, but for the camera
	 * list.
	 */
	void getCameraDisplayList(SessionId id, int startIdx, int limit,
			String sort, String direction, String[][] filter,
			AsyncCallback<StringItemList> callback);

	void getCameraInfoListByDistressEventId(String distressEventId,
			AsyncCallback<CameraInfo[]> callback);

	void getMessageTaskConfiguration(AsyncCallback<String> callback);
}
