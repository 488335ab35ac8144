/*
 * Gives the portal's widgets one static entry point for each locating RPC call, and every entry
 * point follows the same steps: build a new RpcCallbackAdapter of the call's result type, attach
 * the caller's listener to it, then invoke the matching method on the shared async proxy. For the
 * calls whose signature takes a SessionId, the id is read from Portal when the helper runs, so
 * callers never pass or cache it. Each helper returns as soon as the request is issued; the
 * adapter is the object GWT calls back when the server answers, and it holds the listener.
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
import com.google.gwt.core.client.GWT;

public class LocatingServiceHelper {
	
	/**
	 * Created once when the class loads; GWT.create yields the generated RPC proxy for
	 * LocatingService, cast to its async interface, and every helper below sends through this one
	 * instance.
	 */
	private static LocatingServiceAsync LocSvc = (LocatingServiceAsync) GWT.create(LocatingService.class);

	public static void getUserDisplayList(RpcCallbackAdapter<String[][]> listener) {
		// Each request gets its own adapter instance, so two requests in flight at once never
		// share an adapter even if they share a listener.
		RpcCallbackAdapter<String[][]> callback = new RpcCallbackAdapter<String[][]>();
		callback.setListener(listener);
		// The session id is read from Portal at the moment of the call rather than taken from the
		// caller.
		LocSvc.getUserDisplayList(Portal.getSessionId(), callback);
	}

	public static void getUserLoggedIList(RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		// Unlike getUserDisplayList, this call sends no session id.
		LocSvc.getUserLoggedIList(callback);		
	}
	
	public static void addUser(String username, String password, RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		// Two-argument form; the service call it reaches takes no group or site.
		LocSvc.addUser(username, password, callback);	
	}
	
	public static void addUser(String username, String password, String usergroup, String usersite, RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		// Four-argument form; group and site strings are forwarded unchanged with no checks here.
		LocSvc.addUser(username, password, usergroup, usersite, callback);	
	}
	
	public static void addGroupUser(String groupName, String groupId, RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		LocSvc.addGroupUser(groupName, groupId, callback);		
	}

	public static void delUser(String userName, RpcCallbackAdapter<String> listener) {
		RpcCallbackAdapter<String> callback = new RpcCallbackAdapter<String>();
		callback.setListener(listener);
		LocSvc.delUser(userName, callback);
	}

	public static void editUser(User user, RpcCallbackAdapter<Boolean> listener) {
		RpcCallbackAdapter<Boolean> callback = new RpcCallbackAdapter<Boolean>();
		callback.setListener(listener);
		LocSvc.editUser(user, callback);
	}

	public static void getSessionUser(RpcCallbackAdapter<User> listener) {
		RpcCallbackAdapter<User> callback = new RpcCallbackAdapter<User>();
		callback.setListener(listener);
		LocSvc.getSessionUser(callback);
	}

	public static void getStatus(RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		// The id is fetched into a local first, but it is the same Portal value the other
		// session-scoped helpers read inline.
		SessionId id = Portal.getSessionId();
		LocSvc.getStatus(id, callback);
	}

	/**
	 * Get the User Groups List for the User Configuration Panel
	 * 
	 * @param listener - AsyncCallBackListener to be notified on event
	 */
	public static void getUserGroupDisplayList(RpcCallbackAdapter<String[]> listener) {
		RpcCallbackAdapter<String[]> callback = new RpcCallbackAdapter<String[]>();
		callback.setListener(listener);
		// Sends no session id, unlike the user display list.
		LocSvc.getUserGroupDisplayList(callback);
	}

	public static void getPPDisplayList(int startIdx, int limit, String sort, String direction, String[][] filter, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		// Reading the session id before attaching the listener changes nothing, since no request
		// is sent until the service call below.
		SessionId id = Portal.getSessionId();
		callback.setListener(listener);
		// Paging, sort and filter values are passed through untouched; the helper does no range
		// checks, so a negative startIdx or a zero limit reaches the service as given.
		LocSvc.getPPDisplayList(id, startIdx, limit, sort, direction, filter, callback);
	}
	
	public static void getPPLocationHistoryList(String ppID, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		SessionId id = Portal.getSessionId();
		callback.setListener(listener);
		// Only the PP id and the session go out, so the history is not paged from this side.
		LocSvc.getPPLocationHistoryList(id, ppID, callback);
	}

	public static void GetMessageParseText(DistressEventListParams eventParams, RpcCallbackAdapter<String> listener) {
		RpcCallbackAdapter<String> callback = new RpcCallbackAdapter<String>();
		callback.setListener(listener);
		// Reuses DistressEventListParams, the same parameter bean as the event list below, but the
		// listener receives a single String.
		LocSvc.GetMessageParseText(Portal.getSessionId(), eventParams, callback);
	}
	
	public static void getDistressEventDisplayList(DistressEventListParams eventParams, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		callback.setListener(listener);
		LocSvc.getDistressEventDisplayList(Portal.getSessionId(), eventParams, callback);
	}
	
	public static void getDistressEventHistory(DistressEventHistoryParams historyParams, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		callback.setListener(listener);
		// History parameters travel in their own bean, separate from the list parameters used
		// above.
		LocSvc.getDistressEventHistory(Portal.getSessionId(), historyParams, callback);
	}

	public static void setEventState(DistressEventSetParams setParams, RpcCallbackAdapter<Boolean> listener) {
		RpcCallbackAdapter<Boolean> callback = new RpcCallbackAdapter<Boolean>();
		callback.setListener(listener);
		// State changes send no session id; the Boolean reaches the listener through the adapter.
		LocSvc.setEventState(setParams, callback);
	}

	public static void getMsgsDisplayList(MsgListParams listParams, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		callback.setListener(listener);
		LocSvc.getMsgsDisplayList(Portal.getSessionId(), listParams, callback);
	}

	public static void sendMessage(MsgSendParams sendParams, RpcCallbackAdapter<MessageInfo> listener) {
		RpcCallbackAdapter<MessageInfo> callback = new RpcCallbackAdapter<MessageInfo>();
		callback.setListener(listener);
		// The listener receives the MessageInfo that the service returns for the sent message.
		LocSvc.sendMessage(sendParams, callback);
	}

	public static void deleteMessage(int msgId, RpcCallbackAdapter<Boolean> listener) {
		RpcCallbackAdapter<Boolean> callback = new RpcCallbackAdapter<Boolean>();
		callback.setListener(listener);
		// Deletion is by numeric id alone, with no session argument.
		LocSvc.deleteMessage(msgId, callback);
	}

	public static void getOMMConfigData(RpcCallbackAdapter<ConfigData> listener) {
		RpcCallbackAdapter<ConfigData> callback = new RpcCallbackAdapter<ConfigData>();
		callback.setListener(listener);
		LocSvc.getOMMConfigData(callback);
	}

	public static void setOMMConfigData(ConfigData omc, RpcCallbackAdapter<Boolean> listener) {
		RpcCallbackAdapter<Boolean> callback = new RpcCallbackAdapter<Boolean>();
		callback.setListener(listener);
		// The whole ConfigData bean is sent; the Boolean result reaches the listener through the
		// adapter.
		LocSvc.setOMMConfigData(omc, callback);
	}
	
	public static void updatePpInfo(String ppId, RpcCallbackAdapter<Void> listener) {
		RpcCallbackAdapter<Void> callback = new RpcCallbackAdapter<Void>();
		callback.setListener(listener);
		// A Void result means the listener learns only whether the call completed or failed.
		LocSvc.updatePpInfo(ppId, callback);
	}
	
	public static void setPpTracking(String ppId, Boolean value, RpcCallbackAdapter<PpInfo> listener) {
		RpcCallbackAdapter<PpInfo> callback = new RpcCallbackAdapter<PpInfo>();
		callback.setListener(listener);
		// Single-device form; value is a boxed Boolean and is forwarded as is, including null.
		LocSvc.setPpTracking(ppId, value, callback);
	}
	public static void setPpTracking(PpTrackingState[] ppState, RpcCallbackAdapter<PpInfo[]> listener) {
		RpcCallbackAdapter<PpInfo[]> callback = new RpcCallbackAdapter<PpInfo[]>();
		callback.setListener(listener);
		// Batch form; one request covers every entry in ppState, and the listener receives the
		// PpInfo array the service returns.
		LocSvc.setPpTracking(ppState, callback);
	}
	
	public static void getCameraInfo(String cameraId, RpcCallbackAdapter<CameraInfo> listener) {
		RpcCallbackAdapter<CameraInfo> callback = new RpcCallbackAdapter<CameraInfo>();
		callback.setListener(listener);
		LocSvc.getCameraInfo(cameraId, callback);
	}

	public static void requestCameraImageUrl(String cameraId, CameraInfo.ImageType imageType, RpcCallbackAdapter<Void> listener) {
		RpcCallbackAdapter<Void> callback = new RpcCallbackAdapter<Void>();
		callback.setListener(listener);
		// A Void callback: the request carries the camera id and image type, and success returns
		// nothing to the listener.
		LocSvc.requestCameraImageUrl(cameraId, imageType, callback);
	}
	
	public static void getCameraDisplayList(int startIdx, int limit, String sort, String direction, String[][] filter, RpcCallbackAdapter<StringItemList> listener) {
		RpcCallbackAdapter<StringItemList> callback = new RpcCallbackAdapter<StringItemList>();
		SessionId id = Portal.getSessionId();
		callback.setListener(listener);
		// Mirrors getPPDisplayList step for step, including reading the session id from Portal,
		// but targets the camera list.
		LocSvc.getCameraDisplayList(id, startIdx, limit, sort, direction, filter, callback);
	}
	
	public static void getCameraInfoListByDistressEventId(String distressEventId, RpcCallbackAdapter<CameraInfo[]> listener) {
		RpcCallbackAdapter<CameraInfo[]> callback = new RpcCallbackAdapter<CameraInfo[]>();
		callback.setListener(listener);
		// Looks up cameras by distress event id alone, without a session id, and yields an array.
		LocSvc.getCameraInfoListByDistressEventId(distressEventId, callback);
	}
	
	public static void getLicenseStatus(RpcCallbackAdapter<LicenseInfo> listener) {
		RpcCallbackAdapter<LicenseInfo> callback = new RpcCallbackAdapter<LicenseInfo>();
		callback.setListener(listener);
		// Takes no arguments besides the listener; the LicenseInfo arrives through the adapter.
		LocSvc.getLicenseStatus(callback);
	}
	
	public static void getMessageTaskConfiguration(RpcCallbackAdapter<String> listener) {
		RpcCallbackAdapter<String> callback = new RpcCallbackAdapter<String>();
		callback.setListener(listener);
		// The configuration arrives as a single String; this helper, like the others, returns
		// before the answer comes back.
		LocSvc.getMessageTaskConfiguration(callback);
		
	}


}
