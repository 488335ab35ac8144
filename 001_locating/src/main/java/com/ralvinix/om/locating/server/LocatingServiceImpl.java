/*
 * Serves the locating web client's RPC calls and bridges them to an OMM link driven through the
 * OMI library, keeping the link, the handlers, the database and the status in static fields shared
 * by the whole JVM. init builds the OMM link from the stored configuration, and initOMI registers
 * this servlet for management events and for license, permission and open-response messages before
 * starting the link and a periodic restart timer. processManagementEvent and processOmiMessage
 * turn link and license events into numeric status codes that setStatus pushes to the registered
 * status listeners and getStatus reports on request. The list methods read rows from the database,
 * optionally filter them by a text query in filterTableList, and return one page. setOMMConfigData
 * either starts the link for the first time or retargets the existing one, and deinitOMI tears it
 * down so that the next configuration save restarts the web application.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingService;
import com.ralvinix.om.locating.client.LocatingServiceException;
import com.ralvinix.om.locating.client.beans.CameraInfo;
import com.ralvinix.om.locating.client.beans.ConfigData;
import com.ralvinix.om.locating.client.beans.DistressEventHistoryParams;
import com.ralvinix.om.locating.client.beans.DistressEventListFilter;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.client.beans.LicenseInfo;
import com.ralvinix.om.locating.client.beans.MessageInfo;
import com.ralvinix.om.locating.client.beans.MsgListFilter;
import com.ralvinix.om.locating.client.beans.MsgListParams;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.om.locating.client.beans.PpTrackingState;
import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.server.config.MessageDefaultTextConfig;
import com.ralvinix.om.locating.server.config.MsgDefaultText;
import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.MessagingHandler;
import com.ralvinix.omilib.OmiHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.OmiManagementEventInterface;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessageInterface;
import com.ralvinix.omilib.PpDataHandler;
import com.ralvinix.omilib.PpEventEnum;
import com.ralvinix.omilib.VersionHandler;
import com.ralvinix.util.UtilSpy;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.hsqldb.DatabaseManager;
import org.xml.sax.SAXException;

/**
 * One servlet implementing the client's RPC interface, the OMI management and message callbacks,
 * and the spy output sink; because most state is static, every instance of it in the JVM shares
 * one link, one database and one status.
 */
public class LocatingServiceImpl extends RemoteServiceServlet implements
		LocatingService, OmiManagementEventInterface, OmiMessageInterface, UtilSpy.SpyOutputInterface {

	/**
	 * Teardown runs in a fixed order: the management listener is removed before the link is
	 * released, so no further link events reach this servlet; then the database, the shared HSQLDB
	 * timer, the restart timer and finally the message database are shut down.
	 */
	@Override
	public void destroy() {
		logger.error("Shutdown LocatingServiceImpl!");
		if (omiManagement!=null) {
			omiManagement.deregisterManagementEventListener(this);
			omiManagement.release();
		}
		if (database!=null) {
			try {
				// finalize is called directly here to close the database; it declares Throwable,
				// which is why the catch is that wide.
				database.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Stops HSQLDB's shared timer thread so it does not keep running after the application is
		// unloaded.
		DatabaseManager.getTimer().shutdown();
		if (timer!=null) {
			timer.cancel();
			logger.info("OMIRestartTimer cancelled");
		}
		database.getMessageDB().destroy();
		super.destroy();
	}

	private static final long serialVersionUID = 1381272234277635779L;
	
	/**
	 * Stays null until the system database holds OMM data; deinitOMI sets it back to null so the
	 * next getOmiManagement call builds a new one from the stored configuration.
	 */
	private static OmiManagement omiManagement = null; 
	/**
	 * Set in init; restart() changes this file's modification time to make the container reload
	 * the application.
	 */
	private static File webXmlFile = null;
	
	/**
	 * Set by deinitOMI after a protocol mismatch and cleared by setOMMConfigData, which then
	 * restarts the web application.
	 */
	private static boolean restartRequired = false;
	/**
	 * Root directories used by getDataDir: on Windows the second one is appended to catalina.home,
	 * and on any other system the first one is used as it stands.
	 */
	private static String centosDataRoot = "/var/lib/OML/";
	private static String windowsDataRoot = "/work/OML/";
	
	/**
	 * Last raw code passed to setStatus; getStatus reads it, and a license update sends it out
	 * again.
	 */
	private static int omiStatus = 0;
	/**
	 * Either 0 or 0x100; it is added onto every reported status code, so a protocol mismatch shows
	 * as 256 plus the base code.
	 */
	private static int axiVersionStatus = 0;
	/**
	 * Set to 1 when the OMM grants the Locating permission; at the end of processOmiMessage it is
	 * copied into the system database as the locating license state.
	 */
	private static int locationOMMLicenseStatus = 0;
	/**
	 * Bit mask built by setMessageOMMLicenseStatus: 1 for InfoMessaging, 2 for Messaging, 4 for
	 * Alerting and 8 for LocatingAlert; getLicenseStatus hands it to the client.
	 */
	private static int messageOMMLicenseStatus = 0;
	/**
	 * Set to 1 when a GetLicenseResp grants the locating license; while it is 0, getStatus and
	 * setStatus report code 5 instead of the link state.
	 */
	private static int locationAppLicenseStatus = 0;
	
	/*
	 * try stand by OMM address 
	 */
	private boolean trySTB_OMM = false;
	
	/*
	 * address of the OMM currently connected 
	 */
	private static String currentOMMAdress = "";
	

	/*
	 * user has permission for camera controlling
	 */
	private static boolean hasVideoPerm = false; 
	
	/*
	 * time of exporting message to csv, format hh:mm 
	 */
	public static String exportMessagesTimerValue = "02:00";
	
	/**
	 * @return current connected OMM address
	 */
	public static String getCurrentOMMAdress() {
		return currentOMMAdress;
	}
	
	/**
	 * Handlers are created lazily on first use and are static, so all servlet instances share them
	 * and they outlive a change of OMM parameters.
	 */
	private static LocPpHandler locPpDataHandler = null;
	private static LocRfpDataHandler locRfpDataHandler = null;
	private static LocBTDataHandler locBtdDataHandler = null;
	private static LocatingDataHandler locatingDataHandler = null;
	private static LocVideoDataHandler locVideoDataHandler = null;
	
	private final Logger logger = Logger
			.getLogger(LocatingServiceImpl.class.getName());

	/**
	 * Created lazily by getLocDB; the other methods reach the database through that getter.
	 */
	private static LocHSQLDB database;
	private static MessagingHandler msgHandler;
	private PpDataHandler ppHandler = null;
	private VersionHandler verHandler = null;
	/**
	 * Status listeners are notified by sendStatus; the list is a plain LinkedList with no
	 * synchronisation.
	 */
	private static LinkedList<LocatingEventDispatcher.StatusEventListener> listenerList = new LinkedList<LocatingEventDispatcher.StatusEventListener>();
	
	/**
	 * The contains check registers each listener only once, so a repeated registration does not
	 * produce duplicate status events.
	 */
	public static void addStatusEventListener(LocatingEventDispatcher.StatusEventListener l) {
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}
	
	public static void removeStatusEventListener(LocatingEventDispatcher.StatusEventListener l) {
		listenerList.remove(l);
	}


	/**
	 * Timer that runs OMIRestartTimer; initOMI creates it only when it is null, and deinitOMI
	 * cancels it and clears it.
	 */
	private Timer timer = null;

	/**
	 * init records the web.xml location for restart(), starts the OMI link only when OMM data is
	 * stored (otherwise it reports status 2), reads the export time and finally starts the message
	 * export timer.
	 */
	public void init() {
		String fileWebXml=getServletConfig().getServletContext().getRealPath("");
		fileWebXml+="/WEB-INF/web.xml";
		webXmlFile = new File(fileWebXml);
		logger.debug(fileWebXml+": "+webXmlFile.length() +" Byte");

		// getOmiManagement returns null when the system database holds no OMM configuration, which
		// is the case that reports status 2.
		if (getOmiManagement() != null) {
			initOMI();
		} else {
			setStatus(2);
		}
		String exportTimer = getServletConfig().getInitParameter("export_msgs_timer_value");
		// Only a value of exactly two digits, a colon and two digits is accepted: "03:30" replaces
		// the default, while "3:30" or a missing parameter leaves 02:00 in place.
		if (exportTimer != null && exportTimer.matches("\\d\\d:\\d\\d")) {
			exportMessagesTimerValue = exportTimer;
		}
		logger.debug("exportMessagesTimerValue = "+exportMessagesTimerValue);
		//Start export timer
		getLocDB().getMessageDB().createExportMessagesTimer();
	}
	
	/**
	 * Lazily creates the single database object; there is no locking, so it relies on the first
	 * call completing before concurrent callers arrive.
	 */
	public static LocHSQLDB getLocDB(){
		if (database == null){
			database = new LocHSQLDB();
		}
		return database;
	}
	
	/**
	 * This handler belongs to the instance, not the class; setOMMConfigData replaces it after the
	 * OMM parameters change.
	 */
	private PpDataHandler getPpDataHandler() {
		if (ppHandler == null) {
			ppHandler = new PpDataHandler(getOmiManagement(),false);
		}
		return ppHandler;
	}

	private VersionHandler getVersionHandler() {
		if (verHandler == null) {
			verHandler = new VersionHandler(getOmiManagement());
		}
		return verHandler;
	}
	/**
	 * An instance method, even though it fills a static field, because it needs this instance's
	 * PpDataHandler to build the handler.
	 */
	public LocPpHandler getLocPpDataHandler() {
		if (locPpDataHandler == null) {
			locPpDataHandler = new LocPpHandler(getOmiManagement(), getPpDataHandler());
		}
		return locPpDataHandler;
	}

	public static LocRfpDataHandler getLocRfpDataHandler() {
		if (locRfpDataHandler == null) {
			locRfpDataHandler = new LocRfpDataHandler(getOmiManagement());
		}
		return locRfpDataHandler;
	}
	
	public static LocBTDataHandler getLocBTDataHandler() {
		if (locBtdDataHandler == null) {
			locBtdDataHandler = new LocBTDataHandler(getOmiManagement());
		}
		return locBtdDataHandler;
	}
	
	public static LocVideoDataHandler getLocVideoDataHandler() {
		if (locVideoDataHandler == null) {
			locVideoDataHandler = new LocVideoDataHandler(getOmiManagement());
		}
		return locVideoDataHandler;
	}
	
	/**
	 * Get the singleton LocatingDataHandler.
	 */
	public static LocatingDataHandler getLocatingDataHandler() {
		if (locatingDataHandler == null) {
			locatingDataHandler = new LocatingDataHandler(getOmiManagement());
		}
		return locatingDataHandler;
	}

	public static MessagingHandler getMessagingHandler() {
		if (msgHandler == null) {
			msgHandler = new MessagingHandler(getOmiManagement());
		}
		return msgHandler;
	}

	/**
	 * Builds the management object from the stored OMM address, user, password and encryption
	 * flag; with no stored data it returns null and tries again on the next call.
	 */
	public static OmiManagement getOmiManagement() {
		if (omiManagement == null) {

			ConfigData data = getLocDB().getSystemDB().getOMMData();
			if (data != null) {
				// The primary address is recorded first, so status events and logs name the OMM
				// that the link is opened to.
				currentOMMAdress = data.getAddress();
				omiManagement = new OmiManagement(data.getAddress(), data
						.getUser(), data.getPasswd(), false, data
						.isEncrypted());
			}
		}
		return omiManagement;
	}
	

	/**
	 * Reports the current status as a decimal string together with the OMM address. Unless the raw
	 * status is 2 (no OMM configured), a missing app license overrides it with 5 and a missing
	 * Locating permission overrides it with 7. For example, raw 1 with license and permission
	 * present gives "1", while a protocol mismatch (raw 0 plus 0x100) gives "256".
	 */
	@Override
	public String[] getStatus(SessionId sId) {
		int allState = 0;
		
		String [] statusItems = new String[2];
		allState = omiStatus;
		
		if(omiStatus != 2)
		{ 
			if(locationAppLicenseStatus == 0){
				allState= 5;
			}
			else if (!ArrayUtils.contains(getOmiManagement().getOmmPermissions(), OmiMessage.PermissionType.Locating)) {
				allState = 7;
			}
		}
		
		statusItems[0] = String.format("%d", allState + axiVersionStatus);
		statusItems[1] = currentOMMAdress;
		
		return statusItems;
	}
	
	/**
	 * Closes the link in the order deregister, close and release, and cancels the restart timer so
	 * it cannot reopen the link. It then clears the management object so a fresh one is built from
	 * the stored data, and sets restartRequired so the next configuration save restarts the
	 * application.
	 */
	private void deinitOMI() {
		logger.warn("deinitOMI(): deinitialize OMILib");
		getOmiManagement().deregisterManagementEventListener(this);
		getOmiManagement().getOmiHandler().closeLink();
		getOmiManagement().release();
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		omiManagement = null;
		restartRequired = true;
	}
	
	/**
	 * Creates the PP and RFP handlers so their subscriptions exist before the link starts, and
	 * registers this servlet for management events and for the license, permission, account and
	 * open-response messages that processOmiMessage handles. It then starts the link, starts the
	 * restart timer once, routes spy output to the logger and creates the locating handler.
	 */
	public boolean initOMI() {

		// Subscribe and read defaults, register listeners
		getLocPpDataHandler();
		getLocRfpDataHandler();
		getOmiManagement().registerManagementEventListener(this);

		//special subscriptions for license handling (EVENT)
		OmiMessage.elemIds.EventLicenseCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetLicenseResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPermissionChange.registerDataNotificationListener(this);
		//special subscriptions for handling the open response
		OmiMessage.elemIds.EventAccountCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.OpenResp.registerDataNotificationListener(this);

		// activate open and ping...

		logger.info("initOMI...");
		
		getOmiManagement().startOMI();
				
		if (timer == null) {
			timer = new Timer("OMIRestartTimer");
			// The first restart check runs 10 seconds after start and then every 30 seconds; the
			// null check keeps a repeated initOMI from starting a second timer.
			timer.schedule(new OMIRestartTimer(this), 10000L, 30000L);
			logger.info("OMIRestartTimer(delay=10secs, period=30secs) created");
		}
		UtilSpy.setOutputInterface(this);
		getLocatingDataHandler();
		
		return true;

	}
	
	/**
	 * Synchronized because both the restart timer and processManagementEvent call it. It returns
	 * false only when the link is up and no open error is recorded. Otherwise it alternates
	 * between the primary and the standby address: the first attempt uses the primary and, if a
	 * standby is set, marks the standby for the next attempt, which then switches back. With no
	 * standby every attempt uses the primary. It returns true even when no OMM data is stored.
	 */
	@SuppressWarnings("deprecation")
	public synchronized boolean restartOMI() {
		
		logger.info("restartOMI(): check if restart necessary");
		if(getOmiManagement().getOmiLinkState()) {
			//do not restart if link up and no Open Error reported
			if(getOmiManagement().getOpenErrorCode() == null) {
				logger.info("restartOMI(): link to "+currentOMMAdress+" still established, done");
				return false;
			}
			else {
				OmiMessage.errorCodes errCode = getOmiManagement().getOpenErrorCode();
				logger.warn("restartOMI(): open error code = "+errCode.name());
			}
		}
		

		//perform restart, if link is NOT established or an open error is set.
		logger.warn("restartOMI(): link NOT established, trying to restart OMI!"); 
		
		//alternate the OMMs
		ConfigData data = getLocDB().getSystemDB().getOMMData();
		// With no stored data nothing is changed, but the caller is still told that a restart was
		// needed.
		if (data != null) {
			if (!trySTB_OMM) {
				logger.warn("restartOMI(): connect to OMM at "+data.getAddress()+", u="+data.getUser());
				currentOMMAdress = data.getAddress();
				getOmiManagement().changeOmmParams(data.getAddress(), data.getUser(), data.getPasswd());
				//try reconnect to standby OMM at next attempt
				if (data.getAddress2() != null && !data.getAddress2().isEmpty()) {
					trySTB_OMM = true;
				}
			}
			else {
				trySTB_OMM = false;
				//check if standby OMM address is set
				if (data.getAddress2() != null && !data.getAddress2().isEmpty()) {
					logger.warn("restartOMI(): connect to standby OMM at "+data.getAddress2());
					currentOMMAdress = data.getAddress2();
					getOmiManagement().changeOmmParams(data.getAddress2(), data.getUser(), data.getPasswd());
				}
				else {
					logger.warn("restartOMI(): invalid or empty standby OMM address!");
				}
			}
			logger.debug("restartOMI(): "+currentOMMAdress+" stbOMM: "+trySTB_OMM);
		}
		
		return true;
	}



	/**
	 * This callback and the two that follow only log the event or do nothing; PP data is handled
	 * by the dedicated handlers.
	 */
	public void processPpDeviceDataNotification(int ppn,
			DataNotificationEnum event) {
		logger.debug("processPpDataNotification PPN: " + ppn + " event: "
				+ event.name());
	}

	public void processPpDeviceErrorNotification(int ppn,
			DataNotificationEnum event, OmiMessage msg) {
	}

	public void processPpStatusEvent(int ppn, int rfpId, PpEventEnum event,
			Object[] Params) {
		logger.debug("processPpStatusEvent PPN: " + ppn + " RFP: " + rfpId
				+ " event: " + event.name());
	}

	/**
	 * Returns one page of the PP list for the caller's HTTP session: no session throws, a session
	 * whose id differs from the given one gets null, and an empty filtered list also gives null.
	 * The first column of the first and last row on the page is stored as the visible PP range for
	 * location updates. For example, 25 rows with startIdx 20 and limit 10 give rows 20 to 24, and
	 * startIdx 30 gives an empty page with the range 0 to 0.
	 */
	@Override
	public StringItemList getPPDisplayList(SessionId sessionId,
			int startIdx, int limit,String sort,String direction, String[][] params) // PP list request
			throws LocatingServiceException {
		HttpSession session =  getThreadLocalRequest().getSession( false );
		if (session != null) {
			String sId = session.getId();
			StringItemList retVal = null;
			if (sId.equals(sessionId.getSessionId())) {
				List<String[]> itemList = null;
				List<String[]> reducedItemList = null;
									
				int ppCount = 0;
				
				// PP List
				itemList = getLocDB().getPPList(0,sort,direction);
								
				int start = 0;
				int end = 0;
								
				//apply the table filter
				itemList = filterTableList(params, itemList, "PP");
				if(itemList.size()<1)
					return null;
				
				//take the requested page of the list
				ppCount = itemList.size();
				// Both bounds are clamped to the list size, so a start or end beyond the last row
				// yields a shorter or empty view instead of an exception.
				reducedItemList = itemList.subList(Math.min(startIdx, ppCount), (startIdx + limit) > ppCount ? ppCount : startIdx + limit);
				if (reducedItemList.size() > 0) {
					start = Integer.parseInt(reducedItemList.get(0)[0]);
					end = Integer.parseInt(reducedItemList.get(reducedItemList.size() - 1)[0]);
				}
				
				// Signalisieren welcher List Bereich angezeigt wird for location update
				database.setViewPPRangeList(sId, start, end);
				retVal = new StringItemList(reducedItemList.toArray(new String[0][]),reducedItemList.size());
				retVal.totalRecords = ppCount;
			}
			return retVal;
		}
		throw new LocatingServiceException();
	}

	/**
	 * Wraps the history rows for the given id; the record count equals the number of rows
	 * returned.
	 */
	@Override
	public StringItemList getPPLocationHistoryList(SessionId sessionId, String id)
			throws LocatingServiceException {
		List<String[]> itemList = null;
				
		// PP
		itemList = getLocDB().getPPLocationHistoryList(id);
		
		return new StringItemList(itemList.toArray(new String[0][]),itemList.size());
	}

	/**
	 * returns an empty event history
	 */
	public LocDistressEventHistory viewDistressEventHistory(int distressId) {
	
		return new LocDistressEventHistory();
	}

	/**
	 * Always returns a one-element array with a null entry; an SQLException from account creation
	 * is only logged.
	 */
	@Override
	public String[] addUser(String name, String password) {
		String[] itemList = new String[1];
		try {
			getLocDB().accessDB.addAccount(name, password);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		return itemList;
	}
	
	/**
	 * The user is added to the group only when the account was created.
	 */
	@Override
	public String[] addUser(String name, String password, String telno, String group) {
		String[] itemList = new String[1];
		if (getLocDB().accessDB.addAccount(name, password, telno))
			getLocDB().accessDB.addGroupUser(name, group);
				
		return itemList;
	}
	
	@Override
	public String delUser(String name) {
		if (getLocDB().accessDB.delAccount(name) == true)
			return new String("true");
		else
			return new String("false");
	}
	
	public boolean delGroupUser(String username, String group) {
		return getLocDB().accessDB.delGroupUser(username, group);
	}
	
	@Override
	public String[] addGroupUser(String username, String group) {
		logger.debug("addGroupUser: "+username+" group: "+group);
		getLocDB().accessDB.addGroupUser(username, group);
		return new String[1];
	}
	
	/**
	 * Copies the account rows into an array; each preallocated inner array is replaced by a row
	 * from the database, so row widths are whatever the database returns. Throws when there is no
	 * session or the session id does not match.
	 */
	@Override
	public String[][] getUserDisplayList(SessionId sessionId) throws LocatingServiceException {
		HttpSession session =  getThreadLocalRequest().getSession( false );
		if (session != null) {
			String sId = session.getId();		
			if (sId.equals(sessionId.getSessionId())) {
								
				ArrayList<String[]> temp = getLocDB().accessDB.getAccessDataList();
				String[][] itemList = new String[temp.size()][3];
				for (int i=0;i< temp.size();i++) {
					itemList[i] = temp.get(i);
				}
				logger.debug("getUserDisplayList: "+itemList.length);
				return itemList;
			}
		}
		throw new LocatingServiceException(); // On error
	}
	
	/**
	 * getSession() creates a session if none exists; the returned user is the database record
	 * looked up by the name stored in the session attribute "user", not the session object itself.
	 */
	@Override
	public User getSessionUser() {
		User userSession = new User();
		User userDB = null;
		HttpSession httpSession = this.getThreadLocalRequest().getSession();
		userSession = (User) httpSession.getAttribute("user");
		userDB = getLocDB().accessDB.getUserInfo(userSession.getUser());
		return userDB;
	}

	/**
	 * The result has two more slots than the search list. The first two hold the OMM and AXI
	 * versions; after that comes one "name:ommVersion:libraryVersion" entry for each version
	 * record whose name appears in the list, and any slots left over stay null. The records come
	 * from the GetVersions request sent on LINK_READY.
	 */
	public String[] getOmmAxiVersionInfo() {
		
		String [] searchStrings = { 
			"EventAlarmCallProgress",
			"EventAlarmTrigger",
			"EventIMACnf",
			"EventLicenseCnf",
			"EventMessageConfirmation",
			"EventMessageSend",
			"EventPermissionChange",
			"EventPositionHistory",
			"EventPositionInfo",
			"EventPositionRequest",
			"EventPositionTrack",
			"EventPPDevCnf",
			"EventPPTransaction",
			"EventPPUserCnf",
			"EventRFPCnf",
			"EventRFPDetails",
			"EventRFPState",
			"EventSiteCnf",
			"EventStbStateChange",
			"GetIMA",
			"GetLastPPDevAction",
			"GetLicense",
			"GetPPDev",
			"GetPPUser",
			"GetRFP",
			"GetSite",
			"GetStbState",
			"GetVersions", 
			"Open",
			"Ping",
			"RequestPositionInfo",
			"SendMessage",
			"SetPPUserTracking",
			"Subscribe"
		};
		
		String [] itemList = new String[searchStrings.length + 2];
		
		int idx = 0;
		VersionHandler.VersionDatabase verDB = getVersionHandler().getDb();
		itemList[idx++] = "OMM:"+getOmiManagement().getOmmVersion();
		itemList[idx++] = "AXI:"+getOmiManagement().getOmmProtocolVersion();

		for (int i = 0; i < verDB.getRecordNumber(); i++) {
			VersionHandler.VersionElement e = verDB.getRecord(i);
			String n = e.getName();
			for(int j=0; j < searchStrings.length; j++) {
				if(searchStrings[j].equals(n)) {
					itemList[idx++] = n+":"+e.getVersionOmmString()+":"+e.getVersionOmilibString();
					break;
				}
			}
			
		}
		return itemList;
	}
	
	/**
	 * Copies the group names into an array in database order.
	 */
	@Override
	public String[] getUserGroupDisplayList() {
		ArrayList<String> temp = getLocDB().accessDB.getGroups();
		String[] itemList = new String[temp.size()];
		for (int i=0;i< temp.size();i++) {
			itemList[i] = temp.get(i);
		}
		return itemList;
	}

	/**
	 * Builds a default message text from the first open, escalated or assigned event of the
	 * session user, in the requested sort order. Each configured entry appends its prefix, the
	 * matching value and its postfix, with a literal backslash-n in the postfix turned into a
	 * newline: for example prefix "ID: ", id 42 and postfix "\n" give "ID: 42" plus a line break.
	 * It returns "" when there is no event or the configuration cannot be read.
	 */
	@Override
	public String GetMessageParseText(SessionId sessionId, DistressEventListParams params) throws LocatingServiceException {
		String userName = getSessionUser().getUser();
		String out = "";
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
		ArrayList<String> dbStateList = null; 
		dbStateList = new ArrayList<String>();
		dbStateList.add(LocDistressDB.DistressState.OPEN.getNumberString());
		dbStateList.add(LocDistressDB.DistressState.ESCALATED.getNumberString());
		dbStateList.add(LocDistressDB.DistressState.ASSIGEND.getNumberString());
		
		//Load configuration ID,Sender,Sender-No,Sender-Location
		
		MessageDefaultTextConfig config = new MessageDefaultTextConfig();
		LocDistressEventList eventList = getLocDB().getDistressDB().getStateList(userName,dbStateList,params.getSort(),params.getDir());
		//Verify list size
		if (eventList.getList().isEmpty()) {
			return out;
		}
		else { //otherwise get the first
			LocDistressEventData eventData = eventList.getAt(0);
			
			try {
				//Generate output message will all default values
				for (MsgDefaultText msgDefaultText : config.getMsgDefaulText()) {
					if (msgDefaultText.getName().equals("ID")) {
						out+=msgDefaultText.getPrefix()+eventData.distressId.toString()+msgDefaultText.getPostfix().replace("\\n", "\n");
					}	
					if (msgDefaultText.getName().equals("Sender")) {
						out+=msgDefaultText.getPrefix()+eventData.sender+msgDefaultText.getPostfix().replace("\\n", "\n");
					}
					if (msgDefaultText.getName().equals("SenderNumber")) {
						out+=msgDefaultText.getPrefix()+eventData.senderNumber+msgDefaultText.getPostfix().replace("\\n", "\n");
					}
					if (msgDefaultText.getName().equals("SenderLocation")) {
						out+=msgDefaultText.getPrefix()+eventData.position+msgDefaultText.getPostfix().replace("\\n", "\n");
					}
					if (msgDefaultText.getName().equals("Type")) {
						String type = "";
						// Only types 1, 2 and 4 get a name; any other type adds just the prefix
						// and the postfix.
						switch(eventData.type) {
							case 1: type="SOS"; break;
							case 2: type="Man Down"; break;
							case 4: type="Alarm"; break;
						}
						out+=msgDefaultText.getPrefix()+type+msgDefaultText.getPostfix().replace("\\n", "\n");
					}
					if (msgDefaultText.getName().equals("Date")) {
						out+=msgDefaultText.getPrefix()+formatter.format(eventData.creationDate)+msgDefaultText.getPostfix().replace("\\n", "\n");
					}
					if (msgDefaultText.getName().equals("Assignee")) {
						//Falls Assignee leer, dann kein Eintrag, weder Prefix noch Postfix
						if (!eventData.assignee.isEmpty()) {
							out+=msgDefaultText.getPrefix()+eventData.assignee+msgDefaultText.getPostfix().replace("\\n", "\n");
						}
					}
				}
				
				return out;
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		
		return "";
	}


	/**
	 * Returns one page of distress events for the caller's session, filtered by state mask and
	 * text query, with totalRecords set to the filtered count. A missing or mismatched session
	 * throws.
	 */
	@Override
	public StringItemList getDistressEventDisplayList(SessionId sessionId, DistressEventListParams params) throws LocatingServiceException {
		HttpSession session =  getThreadLocalRequest().getSession( false );
		if (session != null) {
			String sId = session.getId();		
			if (sId.equals(sessionId.getSessionId())) {
			
				int startIdx = params.getStart();
				int limit = params.getLimit();
				String sort = params.getSort();
				String dir = params.getDir();
				
				ArrayList<String> dbStateList = null;
				dbStateList = new ArrayList<String>();
								
				String[][] baseParams = params.getBaseParams();
				int mask = 0;
				String states = "";
				User sessionUser = getSessionUser();
				String userName = sessionUser.getUser();
				
				DistressEventListFilter filter = params.getFilter();
				if (filter.getType()==DistressEventListFilter.FILTER_TYPE_STATES) { //States
					mask = filter.getMask();
					// Mask bits select states: 0x01 OPEN, 0x10 ESCALATED, 0x02 ASSIGNED, 0x04
					// FORWARD and 0x08 CLOSE; for example mask 0x03 asks for OPEN and ASSIGNED
					// events.
					if ((mask & 0x01)==0x01) {
						dbStateList.add(LocDistressDB.DistressState.OPEN.getNumberString());
						states += "NEW ";
					}
					if ((mask & 0x10)==0x10) {
						dbStateList.add(LocDistressDB.DistressState.ESCALATED.getNumberString());
						states += "ESCALATED ";
					}
					if ((mask & 0x02)==0x02) {
						states += "ASSIGNED ";
						dbStateList.add(LocDistressDB.DistressState.ASSIGEND.getNumberString());
					}
					if ((mask & 0x04)==0x04) {
						states += "FORW_REQ ";
						dbStateList.add(LocDistressDB.DistressState.FORWARD.getNumberString());
					}
					if ((mask & 0x08)==0x08) {
						states += "CLOSED ";
						dbStateList.add(LocDistressDB.DistressState.CLOSE.getNumberString());
					}
					// Bit 0x10000000 widens the query to all users, but only for a user whose
					// group right is admin; for anyone else the bit is ignored.
					if ((mask & 0x10000000)==0x10000000 && sessionUser.getGroupRights().intValue() == LocAcessDB.IDX_GROUP_RIGHT_ADMIN) {
						states += "(ADMIN REQUEST)";							
						userName = "all";
					}
				
					logger.debug("Filter mask requests types = "+states);
				}
				
				LocDistressEventList eventList = getLocDB().getDistressDB().getStateList(userName,dbStateList, sort, dir);
				String [] item = null;
				int itemNo = eventList.getList().size();
				List<String[]> itemList = new ArrayList<String[]>();
				LocDistressEventData eventData = null;
				DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
				StringItemList returnList = new StringItemList();
				for (int i=0; i<itemNo; i++) {
					eventData = eventList.getAt(i);
					if (eventData != null){
						// The column order is fixed and filterTableList maps field names to these
						// positions; missing values become "", dates become "0", the state becomes
						// "99" and the BT state "0".
						List<String> itemFields = new ArrayList<String>();
						itemFields.add(new String(eventData.distressId != null ? eventData.distressId
								.toString() : ""));
						itemFields.add(new String(eventData.assignee != null ? eventData.assignee
								: ""));
						itemFields.add(new String(eventData.position != null ? eventData.position : ""));
						itemFields.add(eventData.lastUpdate != null ? formatter.format(eventData.lastUpdate) : "0");
						itemFields
								.add(eventData.creationDate != null ? formatter.format(eventData.creationDate) : "0");
						itemFields
								.add(new String(eventData.type != null ? eventData.type.toString()
										: ""));
						itemFields.add(new String(eventData.info != null ? eventData.info
								: ""));
						itemFields.add(new String(eventData.sender != null ? eventData.sender
								: ""));
						itemFields
								.add(new String(eventData.senderNumber != null ? eventData.senderNumber
										: ""));
						itemFields.add(new String(eventData.recipient != null ? eventData.recipient
								: ""));
						itemFields
								.add(new String(eventData.state != null ? eventData.state.toString()
										: "99"));
						itemFields.add(new String(eventData.rfpAddress != null ? eventData.rfpAddress
								: ""));
						itemFields.add(new String(eventData.senderPPCap != null ? eventData.senderPPCap
								: ""));
						itemFields.add(new String(eventData.btState != null ? eventData.btState.toString()
								: "0"));
						// Only events with cameras get two more columns, the camera count and the
						// first camera, so rows can differ in length.
						if(eventData.video_cams.size() > 0)
						{
							itemFields.add(new Integer(eventData.video_cams.size()).toString());
							itemFields.add(new String(eventData.video_cams.get(0))); //take only first stored camera .....
						}
										
						item = new String[itemFields.size()];
						item = itemFields.toArray(item);
						
						itemList.add(item);
					}
				}
				
				itemList = filterTableList(baseParams, itemList, "SOS");
				itemNo=itemList.size();
				
				// The page array is sized to whichever is smaller, the rows left after startIdx or
				// the limit, and its rows are then replaced by list rows: for example 12 rows with
				// startIdx 10 and limit 5 give 2 rows. item holds the last built row and is used
				// only for the column count.
				if (itemNo>0) {
					if(itemNo -startIdx<= limit)
						returnList.itemList = new String[Math.max(itemNo-startIdx, 0)][item.length];
					else returnList.itemList = new String[limit][item.length];
										
					for(int i=startIdx; i<itemNo && i-startIdx< limit;i++) 
						returnList.itemList[i-startIdx] = itemList.get(i);	
				}				
				returnList.totalRecords = itemList.size();
				logger.trace("getDistressEventDisplayList(): returnList.totalRecords="+returnList.totalRecords);
				return returnList;
			}
		}
		
		throw new LocatingServiceException();
	}
	

	public void processPpDataNotification(int ppn, DataNotificationEnum event) {
	}
	
	public void processPpErrorNotification(int ppn, DataNotificationEnum type, OmiMessage msg) {
		
	}

	/**
	 * Never returns null; with no stored configuration the client gets an empty ConfigData.
	 */
	@Override
	public ConfigData getOMMConfigData() {
		ConfigData data = null;
		data = getLocDB().getSystemDB().getOMMData();
		if(data == null)
			data = new ConfigData();
		return data;
	}


	/**
	 * Saves the configuration first, so initOMI and getOmiManagement read the new values. If an
	 * earlier protocol mismatch tore the link down, the web application is restarted. With no link
	 * yet the link is started, otherwise the PP database is cleared, the existing link is pointed
	 * at the new OMM and the PP data handler is rebuilt.
	 */
	@Override
	public boolean setOMMConfigData(ConfigData data) {
		boolean ret = getLocDB().getSystemDB().setOMMData(data);
		if (restartRequired) {
			restartRequired = false;
			LocatingServiceImpl.restart();
		}
		
		if(omiManagement==null) {
			this.initOMI();
		}
		else {
			getLocDB().cleanPPDatabase();
			currentOMMAdress = data.getAddress();
			logger.info("going to change OMM configuration: addr=\""+data.getAddress()+"\", user=\""+data.getUser()+"\", pw=\"***\"");
			getOmiManagement().changeOmmParams(data.getAddress(), data.getUser(), data.getPasswd());
			logger.debug("OMM configuration successfully changed");	
			this.ppHandler=new PpDataHandler(getOmiManagement(),false);
		}
		return ret;
	}
	
	/**
	 * Reports true regardless of the database outcome.
	 */
	@Override
	public boolean editUser(User user) {
			getLocDB().accessDB.editUserEntry(user.getUser(), user.getGroup(),user.getPasswd(), user.getTelno());
		return true;
	}
	
	/**
	 * The assignee is overwritten with the session user before the state change is stored, so
	 * whatever the client sent as assignee is discarded.
	 */
	@Override
	public boolean setEventState(DistressEventSetParams params) {
		boolean ret = false;
		int id = params.getId();
		String sender = params.getSender();
		String comment =  params.getComment();
		String recipient = params.getRecipient();
		int newState = params.getState();
		
		params.setAsignee(getSessionUser().getUser());
		
		logger.debug("Selected evt id = <"+id+">, sender = <"+sender+">, new state = <"+newState+">, recipient = <"+recipient+">, comment = <"+comment+">");
		ret = getLocDB().getDistressDB().eventStateChange(params);
		return ret;
	}


	/**
	 * For each entry the tracking flag is stored first, and a SetPPUserTracking message is sent
	 * only when the PPN maps to a user id other than -1. The ids are parsed as integers, so a
	 * non-numeric id throws NumberFormatException.
	 */
	@Override
	public PpInfo[] setPpTracking(PpTrackingState[] ppState) {
		PpInfo[] ppData = new PpInfo[ppState.length];
		int uid = -1;
		for (int i = 0; i <ppState.length; i++) {
			ppData[i] = getLocDB().setPpTrackingState(ppState[i].id,ppState[i].state);
			uid = getLocPpDataHandler().getUserIdToPPN(Integer.parseInt(ppState[i].id));
			if(uid !=-1) {
				//Send SetPPUserTracking message and save the data
				int seq = LocatingDataHandler.getSendSetPPUserTrackingSeq(ppData[i]);
				LocatingDataHandler.getLocatingHandler().sendSetPPUserTracking(uid,seq, ppState[i].state);
			}
		}	
		return ppData;
	}
	
	/**
	 * Asks the OMM for the current position of the PP; the id must be numeric.
	 */
	@Override
	public void updatePpInfo(String ppId) {
		LocatingDataHandler.getLocatingHandler().sendRequestPositionInfo(Integer.parseInt(ppId));
	}
	
	@Override
	public PpInfo setPpTracking(String ppId, Boolean state) {
		int uid = -1;
		PpInfo ppData = getLocDB().setPpTrackingState(ppId,state);
		uid = getLocPpDataHandler().getUserIdToPPN(Integer.parseInt(ppId));		
		if(uid !=-1) {
			//Send SetPPUserTracking message and save the data
			int seq = LocatingDataHandler.getSendSetPPUserTrackingSeq(ppData);
			LocatingDataHandler.getLocatingHandler().sendSetPPUserTracking(uid,seq, state);
		}
		return ppData;
	}

	/**
	 * An admin asking with the admin user filter gets the list for the empty user name; everyone
	 * else gets only their own messages. The rows are text-filtered, totalRecords is the filtered
	 * count, and the page is cut with the same clamping as getPPDisplayList.
	 */
	@Override
	public StringItemList getMsgsDisplayList(SessionId sessionId,
			MsgListParams params) {
		
		String user = "";
		List<String[]> reducedItemList = null;
		int totalRecords = 0;
		
		//if admin all messages complete
		User sessionUser = getSessionUser();
		if (params.getFilter().getType() == MsgListFilter.FILTER_TYPE_USER && params.getFilter().getValue() == MsgListFilter.FILTER_TYPE_USER_ADMIN
				&& sessionUser.getGroupRights().intValue() == LocAcessDB.IDX_GROUP_RIGHT_ADMIN) {
			user = "";				
		}
		else {
			user = sessionUser.getUser();
		}
		
		String[][] baseParams = params.getBaseParams();
		StringItemList itemList = getLocDB().getMessageDB().getMessageList(user,params.getSort(),params.getDir()).getItemList();
		List<String[]> itemStringList = new ArrayList<String[]>(totalRecords);
		
		itemStringList = filterTableList(baseParams, itemList, "MESG");
		
		totalRecords = itemStringList.size();
				
		//take the requested page of the list
		int messageCount = itemStringList.size();
		reducedItemList = itemStringList.subList(Math.min(params.getStart(), messageCount), (params.getStart() + params.getLimit()) > messageCount ? messageCount : params.getStart() + params.getLimit());
		
		//Transform to StringItemList
		itemList = new StringItemList(reducedItemList.toArray(new String[0][]),totalRecords);
		
		return itemList;
	}
	
	/**
	 * Copies the first totalRecords rows out of the StringItemList into a list so that the
	 * list-based filter can work on it; the item array must hold at least that many rows.
	 */
	private List<String[]> filterTableList(String[][] baseParams, StringItemList stringList,String type)
	{
		List<String[]> itemListTemp = new ArrayList<String[]>(stringList.totalRecords);
		for (int n = 0; n < stringList.totalRecords; n++) {				
			itemListTemp.add(stringList.itemList[n]);
		}
		return filterTableList(baseParams, itemListTemp, type);
	}
	
	/**
	 * The message database creates and sends the message with the session user as sender and
	 * returns its info.
	 */
	@Override
	public MessageInfo sendMessage(MsgSendParams params) {
		logger.debug("sendMessage request:");
		logger.debug("  "+params.toString());
		
		String recipient = params.getName();
		String callno = params.getCallno();
		String msg = params.getMsg();
		int prio = params.getPrio();
		
		User user = getSessionUser();
		
		MessageInfo newMessageInfo = getLocDB().getMessageDB().newMessage(params,user,getOmiManagement());
		logger.debug("sendMessage: recipient=<"+recipient+">, callno=<"+callno+">, msg=<"+msg+">, prio=<"+prio+">");
				
		return newMessageInfo;
	}

	/**
	 * Link failures wait 100 ms, try the next OMM through restartOMI, report status 3 and store
	 * the standby address. LOGIN_FAILED then refines the status from the open error code.
	 * LINK_READY requests versions and the license and holds PP updates back until PP_BULK_READY,
	 * which resumes them and reloads the PP views.
	 */
	public void processManagementEvent(OmiManagementEventEnum event) {
		
		logger.warn(" ** Info **  Link status (processManagementEvent)  - " + event.name());
		if(event == OmiManagementEventEnum.LINK_CLOSED || event == OmiManagementEventEnum.LINK_ESTABLISH_FAILED || event == OmiManagementEventEnum.LOGIN_FAILED) {
			//set errorState to display in Locating App
			logger.warn("processManagementEvent: cannot connect OMM at "+currentOMMAdress+", try to restart OMI");
			
			delay(100);
			restartOMI();
			setStatus(3);
			String ommAddress2 = getOmiManagement().getOmmStbAddr();
			if (ommAddress2 != null) {
				getLocDB().getSystemDB().verifySetOMMRecillentData(ommAddress2);		
			}
		}
		if (event == OmiManagementEventEnum.LOGIN_FAILED) {
			//LOGIN_FAILED could be password wrong or connection timeout.
			OmiMessage.errorCodes errCode = getOmiManagement().getOpenErrorCode();
			if(errCode != null)	{
				switch(errCode) {
				case EFailed:
					logger.warn("processManagementEvent: cannot connect OMM at "+currentOMMAdress+", event="+event.name()+", errCode="+errCode.name()+". Try to restart OMI");
					setStatus(3);
				break;
	
				case EAuth:
					logger.warn("processManagementEvent: cannot login OMM at "+currentOMMAdress+", event="+event.name()+", errCode="+errCode.name()+". Check username/password!");
					// The order matters: this EAuth status replaces the 3 set just above for the
					// same event.
					setStatus(4); // Auth error alias Login failed
				break;
							
				default:
					logger.warn("processManagementEvent: login failed. Error=" + errCode.name());
					setStatus(0);
				}
			}
		}
		if (event == OmiManagementEventEnum.LINK_READY) {
			setStatus(6);
			
			String ommAddress2 = getOmiManagement().getOmmStbAddr();
			logger.debug("processManagementEvent LINK_READY: OmmStbAddr="+ommAddress2);			
			
			getLocDB().getSystemDB().verifySetOMMRecillentData(ommAddress2);
			
			
			sendGetVersions();
			
			sendGetLicense();
			
			// set current data and time
			getLocDB().setOMMConnectionTime();
			getLocDB().setBulkReady(false);
			
			// PP device updates are paused from link ready until the bulk load completes, then
			// restarted under PP_BULK_READY.
			getLocPpDataHandler().stopPPDevHandler();
			// trigger the start of BT data reception
			getLocBTDataHandler();
			
			// trigger the start of video data reception
			getLocVideoDataHandler();
			
		}
		if (event == OmiManagementEventEnum.PP_BULK_READY) {
			setStatus(1);
			
			getLocDB().setBulkReady(true);
			// Starting PP update event handling after the bulk update
			getLocPpDataHandler().startPPDevHandler();
			
			// Update LastPPCall to the last time the Event timestamp to search for new PP/UPN 
			getPpDataHandler().updateLastPpDevAction();
			getLocDB().alterPPDatabase();
			getLocDB().updatePPView(); // load all views from tables

		}
	}
 
	/**
	 * The replies fill the version database that getOmmAxiVersionInfo reads.
	 */
	private void sendGetVersions() {
		getVersionHandler().sendGetVersions();
	}

	// send GetLicense to OMM
	private void sendGetLicense() {
		// The reply arrives in processOmiMessage as GetLicenseResp, because initOMI registered for
		// that element.
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetLicense); // Create GetLicense object

		getOmiManagement().getOmiHandler().sendOmiMessage(msg);
	}

	//actually not used
	private void sendSubsrcibeEventIMACnf() {
		// get the OmiHandler from OmiManagement
		OmiHandler omiHandler = getOmiManagement().getOmiHandler();
		OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.SystemCnf, null, "*");
	}
	
	// send GetIMA to OMM
	private void sendGetIMA() { 
		// Builds and sends a bare GetIMA request over the current link.
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetIMA); // Create GetIMA object
		getOmiManagement().getOmiHandler().sendOmiMessage(msg);
	}

	/**
	 * Reports true regardless of whether a message with that id existed.
	 */
	@Override
	public boolean deleteMessage(int id) {
		getLocDB().getMessageDB().delMessage(id);
		logger.debug("deleteMessage: id=<"+id+">");
		return true;
	}
	
	/**
	 * Converts the stored history of one distress event into rows for the client.
	 */
	@Override
	public StringItemList getDistressEventHistory(SessionId sessionId,
			DistressEventHistoryParams params)
			throws LocatingServiceException {
		LocDistressEventHistory history = getLocDB().getDistressDB().getEmergencyHistory(params.getId());
		StringItemList list = new StringItemList();
		list = history.getStringItemList();
		return list;
	}
	
	/*
	 * Translates a request PP list table params(filtering,sorting parameters) to query the Data Object
	 * Hinweis: Beziehe sich, dass die Daten am Server Sortiert und Gefiltert wurden. Durch das ExtJS GUI- Element Paging werden die Rows dann wieder angefragt
	 */
	private List<String[]> filterTableList(String [][] params, List<String[]> itemList, String type) 
	{
		ArrayList<String []> filteredItemList = null;

		if (params != null)
		{
			if (params.length != 2)
				return itemList;
			if (params[1].length != 2)
				return itemList;
			// matches("query") requires the whole key to be exactly "query".
			if (!params[1][0].matches("query"))
				return itemList;
			if (params[0] == null)
				return itemList;
		}
		else
			return itemList;
		
		String tmp = "";
		tmp = params[0][1].replace("\"", "");
		tmp = tmp.replace("[", "");
		tmp = tmp.replace("]", "");
		
		String rowNames[] = tmp.split(Pattern.quote(","));
		ArrayList<Integer> searchIndexList = new ArrayList<Integer>(rowNames.length);
        for (int i=0; i<rowNames.length; i++) {
        	searchIndexList.add(com.ralvinix.om.locating.client.Util.mapListFieldnameToIndex(type+rowNames[i]));
        }
        
        logger.trace( "Search for:"+params[1][1]+ " fields: "+ params[0][1] + " from " + itemList.size() + "(" + searchIndexList.size() + ")"); 
      		
		filteredItemList = new ArrayList<String[]>();
		for (int n = 0; n < itemList.size(); n++) {
			String[] tableRow = itemList.get(n);
			for (int m = 0; m < searchIndexList.size(); m++) {
				try
				{
					// A null cell does not match; the row's leading cells are logged at trace
					// level for diagnosis.
					if (tableRow[searchIndexList.get(m)] == null)
					{
						String outp = "";
						for (int m1 = 0; m1 < searchIndexList.size(); m1++)
							outp += " "+tableRow[m1];
						logger.trace( "Error:"+outp);
					}
					else
					{
						String cellString = tableRow[searchIndexList.get(m)].toLowerCase();
						cellString = cellString.replaceAll("\\r", "");
						cellString = cellString.replaceAll("\\n", "");
						if (cellString.matches(".*"+Pattern.quote(params[1][1].toLowerCase())+".*")) { 						
							filteredItemList.add(tableRow);
							// The break adds a row once even when several columns match.
							break;
						}
					}
				}
				catch (PatternSyntaxException e)
				{
					logger.warn(e.getLocalizedMessage());
					return itemList;
				}
			}
		}		
		return filteredItemList != null ? filteredItemList : itemList;
	}
			
	/**
	 * Stores the raw code, then works out the reported one: 0, 2, 4 and 5 pass through, any other
	 * code becomes 5 without the app license or 7 without the Locating permission. For example
	 * setStatus(6) with no license sends 5, yet omiStatus keeps 6, so a later license grant that
	 * calls setStatus(omiStatus) sends 6.
	 */
	private void setStatus(int status) {
		
		int stat = 0; 
		omiStatus = status;
		
		switch(status) {
		case 0:
		case 2:
		case 4:
		case 5:
			stat = status; 
			break;
			
		default:
			// The default branch needs a management object, which exists whenever an OMM event
			// produced the status.
			OmiMessage.PermissionType[] perm = getOmiManagement().getOmmPermissions();
			if(locationAppLicenseStatus == 0){
				stat= 5;
			}
			else if (!ArrayUtils.contains(perm, OmiMessage.PermissionType.Locating)) {
				stat= 7;
			}
			else {
				stat = status;
			}
		}
		
		sendStatus(stat+axiVersionStatus);
	}
	
	/**
	 * Sends the code and the current OMM address to each non-null listener in registration order.
	 */
	private static void sendStatus(int status) {
		
		Logger.getLogger(LocatingServiceImpl.class.getName()).info("sendStatus: "+status+" (sent to "+listenerList.size()+" listeners)");

		if (listenerList.size()>0) {
			Iterator<LocatingEventDispatcher.StatusEventListener> i = listenerList.iterator();
			while (i.hasNext()) {
				LocatingEventDispatcher.StatusEventListener evIf = i.next();
				if (evIf != null) {
					evIf.newStatusEvent(status, currentOMMAdress);
				}
			}
		}
	}
	
	/**
	 * Changing the modification time of web.xml makes containers that watch it, such as Tomcat by
	 * default, redeploy the application; webXmlFile is only set once init has run.
	 */
	public static void restart() {
		Logger.getLogger(LocatingServiceImpl.class.getName()).fatal("restart(): restarting web application");
		Date now = new Date();
		webXmlFile.setLastModified( now.getTime() );
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
// OmiMessageInterface
	public void processOmiMessage(OmiMessage msg) {

		boolean imaEnabled = false;
		switch(msg.id) {
		
		case EventLicenseCnf:
			logger.debug("processOmiMessage EventLicenseCnf " + msg.id.toString() + ">>>>>");
			break;
			
		case GetLicenseResp:
			OmiMessage pLicElem =  msg.getSubElement();
			String debugLicStr = "processOmiMessage GetLicenseResp ";
			boolean isLocatingLicensed = false;
			String attr;
			// Parse License Message
			while (pLicElem != null) {
				// Both attribute lookups read the attribute named locatingLicense, because name()
				// returns the enum constant's identifier; "LocAppl", "1" and "true" count as
				// licensed.
				if (OmiMessage.elemIds.valueOf(pLicElem.getElemName()) == OmiMessage.elemIds.locLicense) {
					attr = pLicElem.getAttribVal(OmiMessage.LicenseType.locatingLicense.name());
					if (attr != null && attr.equals("LocAppl")) {
						isLocatingLicensed = true;
					}						
					else {
						attr = pLicElem.getAttribVal("locatingLicense");
						if (attr != null && ((attr.equals("1") || attr.equals("true")))) {
							isLocatingLicensed = true;
						}
					}
					if (isLocatingLicensed == true) {
						locationAppLicenseStatus = 1;						
						debugLicStr += pLicElem.getElemName()+"="+attr+" "; 
					}
					else {
						locationAppLicenseStatus = 0;
					}
					// Resends the last raw status so the UI drops or adds the missing-license code
					// 5 right away.
					setStatus(omiStatus); // Send the event again, to update the UI status
					debugLicStr += " found.";
				}
				pLicElem = pLicElem.getNext();
			}
			logger.debug(debugLicStr);
			break;
		case EventPermissionChange:	
			logger.debug("processOmiMessage EventPermissionChange " + msg.id.toString() + ">>>>>");			

			locationOMMLicenseStatus = 0;
			// Without the Locating permission the status becomes 5; with it, Locating events are
			// subscribed for the PPN filter value "-1" and the status becomes 1, which setStatus
			// can still turn into 5 or 7.
			int connect_state = 5;
			if (getOMIPermission(msg, OmiMessage.PermissionType.Locating) > 0) {
				locationOMMLicenseStatus = 1;
				connect_state = 1;
				OmiMessage.sendSetEventSubscription(getOmiManagement().getOmiHandler(),
						OmiMessage.EventType.Locating, OmiMessage.EventFilterItems.ppn, "-1");
			}
			// Get message permissions from OMM
			setMessageOMMLicenseStatus(msg);
			
			// Update DB view Status
			getLocDB().updatePPView();
			setStatus(connect_state);
			break;
		case OpenResp:
			logger.debug("processOmiMessage " + msg.id.toString());
			
			int axiProtocolVersion = 0;
			int localAxiProtocolVersion = 0;
			
			OmiMessage omi_msg = msg;
			
			String stbState = omi_msg.getAttribVal(OmiMessage.attribIds.ommStbState.name());
			OmiMessage.OmmStbStateType ommStbState = stbState == null ? null : OmiMessage.OmmStbStateType.valueOf(stbState);
			if (getOmiManagement().getOpenErrorCode() == OmiMessage.errorCodes.EFailed
					&& ommStbState == OmiMessage.OmmStbStateType.OK) {
				logger.fatal("OpenResp: " +  getOmiManagement().getOpenErrorCode() +" "+ getOmiManagement().getOmmStbState());
			}
			locationOMMLicenseStatus = getOMIPermission(msg, OmiMessage.PermissionType.Locating);
			setMessageOMMLicenseStatus(omi_msg);
			
			axiProtocolVersion = omi_msg.getAttribValInt(OmiMessage.attribIds.protocolVersion.name());
			String localAxiVersion = this.getServletConfig().getInitParameter("axi_protocol_version"); //Load the current axi protocol from the server context
			axiVersionStatus = 0;
			try {
				// A missing or non-numeric axi_protocol_version gives 0, which turns the version
				// check below off.
				localAxiProtocolVersion = Integer.parseInt(localAxiVersion);
			} catch (NumberFormatException nfe) {
				localAxiProtocolVersion=0;
			}

			// The check applies only when both versions are positive. For example OMM 3 against
			// local 2 sets 0x100, and setStatus(0) then reports 256; the license error is
			// suppressed so it cannot hide the mismatch, and the link is torn down.
			if (axiProtocolVersion != localAxiProtocolVersion && axiProtocolVersion > 0 && localAxiProtocolVersion > 0) {
				// protocol version of the OMM differs from the local one: flag the mismatch and shut down the OMI link
				logger.fatal("OpenResp protocol version mismatch: "+axiProtocolVersion+" local: "+localAxiVersion);
				axiVersionStatus = 0x100;
				locationAppLicenseStatus = 1; // Ignore licenseError
				setStatus(0);
				deinitOMI();
			}
			else {
				logger.info("OpenResp protocol version: "+axiProtocolVersion);
			}
				
			break;
		default:
			break;
		}

		if (locationOMMLicenseStatus == 1){
			getLocDB().getSystemDB().setLocatingLicenseState(true);
		} else {
			getLocDB().getSystemDB().setLocatingLicenseState(false);
		}
	}
	
	/**
	 * Rebuilds the mask from scratch for each message: for example Messaging and Alerting granted
	 * give 2 | 4 = 6.
	 */
	private void setMessageOMMLicenseStatus(OmiMessage msg){
		String prefix = "messageOMMLicenseStatus = ";
		String perms = "";
		
		messageOMMLicenseStatus = 0;
		
		if (getOMIPermission(msg, OmiMessage.PermissionType.InfoMessaging) == 1){
			messageOMMLicenseStatus |= 1;
			perms = "MSG_PERM_NORMAL ";
		}
		
		if (getOMIPermission(msg, OmiMessage.PermissionType.Messaging) == 1){
			messageOMMLicenseStatus |= 2;
			perms += "MSG_PERM_HIGH ";
		}
		
		if (getOMIPermission(msg, OmiMessage.PermissionType.Alerting) == 1){
			messageOMMLicenseStatus |= 4;
			perms += "MSG_PERM_EMERGENCY ";
		}
		
		if (getOMIPermission(msg, OmiMessage.PermissionType.LocatingAlert) == 1){
			messageOMMLicenseStatus |= 8;
			perms += "MSG_PERM_LOCATINGALERT";
		}
		
		if (perms.isEmpty()) perms = "MSG_PERM_NONE";
		logger.debug(prefix+perms);
	}
	
	// get a specific permission from a OMMmessage
	private int getOMIPermission(OmiMessage omi_msg,
			OmiMessage.PermissionType permission) {
		OmiMessage pelem = null;
		OmiMessage.PermissionType perm = null;
		int permissionStatus = 0;
		
		for (pelem = omi_msg.getSubElement(); pelem != null; pelem = pelem
				.getNext()) {

			try {
				if (pelem.getBodyText() != null)
					perm = OmiMessage.PermissionType.valueOf(pelem.getBodyText());
			} catch (Exception ex) {
				logger.warn("unknown permission type - " + pelem.getBodyText());
			}
			if (pelem.id == OmiMessage.elemIds.permission){
				if (perm == permission)	{
					permissionStatus = 1;
					
					// return permission status and display log info
					
					String ommVersion = omi_msg.getAttribVal( "ommVersion" );
					if ( ommVersion == null )
						ommVersion = "n/a";
					logger.debug( "getOMIPermission: ommVersion="+ommVersion+", permission="+pelem.getBodyText());					
				}		
			}
		}
		return permissionStatus;
	}
	
	/**
	 * With an OMM address configured, the locating license is valid only when GetLicenseResp
	 * granted it; with an empty address it is reported as valid.
	 */
	@Override
	public LicenseInfo getLicenseStatus() {
		LicenseInfo ret = new LicenseInfo();
				
		if(!getOMMConfigData().getAddress().isEmpty())
			ret.setLocatingLicenseValid(locationAppLicenseStatus > 0);
		else
			ret.setLocatingLicenseValid(true); // Only return true value if no OMM defined, check is not needed
		ret.setMessagingPermission(messageOMMLicenseStatus);
		return ret;
	}
	
	@Override
	public String[] getUserLoggedIList() throws LocatingServiceException {
		return LocatingServiceImpl.getLocDB().accessDB.getLoggedInList();
	}

	/**
	 * Creates the video handler before the static lookup; a non-numeric camera id is looked up as
	 * null.
	 */
	@Override
	public CameraInfo getCameraInfo(String cameraId) {
		CameraInfo info = null;

		getLocVideoDataHandler();
		Integer id = null;
		try {
			id = Integer.valueOf(cameraId);
		} catch (NumberFormatException e) {
			// an invalid camera id is passed on as null
		}
		info = LocVideoDataHandler.getCameraInfo(id);
		return info;
	}

	@Override
	public StringItemList getCameraDisplayList(SessionId sessionId, int startIdx, int limit, String sort, String direction,
			String[][] params) throws LocatingServiceException {
	
		// Without video permission the client gets a single placeholder row whose second column is
		// an error image path, with totalRecords 1.
		if (!hasVideoPerm) {
			StringItemList list = new StringItemList();
			list.totalRecords = 1;
			list.itemList = new String[1][6];
			list.itemList[0] = new String[]{"X","images/video_perm_err.png","","","",""};
			logger.warn("OMM user does not have VideoPerm; return dummy camera list");
			return list;
		}
		return getLocVideoDataHandler().getCameraList();
	}
	
	@Override
	public void requestCameraImageUrl(String cameraId, CameraInfo.ImageType imageType) throws LocatingServiceException
	{
		logger.info("requestCameraImageUrl: cameraId="+cameraId+", imageType="+imageType.name());
		getLocVideoDataHandler().requestCameraImageUrl(cameraId, imageType);

	}

	@Override
	public CameraInfo[] getCameraInfoListByDistressEventId(String distressEventId) {
		return getLocDB().getDistressDB().getCameraInfoListByDistressEventId(distressEventId);
	}
	
	/**
	 * With an empty data directory the name stays relative, so the file is resolved against the
	 * process working directory.
	 */
	private static String getMessageTaskConfigFileName() {
		String xmlConfigFile = null;
		xmlConfigFile = getDataDir() + "message-tasks-config.xml";
		return xmlConfigFile;
	}

	/**
	 * Reads the file as UTF-8 and ends every line with the platform line separator. A missing file
	 * is logged at info level and yields "", while other read errors return whatever was read so
	 * far.
	 */
	@Override
	public String getMessageTaskConfiguration() {
		
		StringBuffer content = new StringBuffer();
		String lineFeed = System.getProperty("line.separator");
		try { 
			Reader r = new InputStreamReader(new FileInputStream(getMessageTaskConfigFileName()), "UTF8");
			BufferedReader in = new BufferedReader(r);
			String line;
			while ((line = in.readLine()) != null) {
				content.append(line).append(lineFeed);
			}
			in.close();
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
		} catch (FileNotFoundException e) {
			logger.info(e.getMessage());
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return content.toString();
	}



	/**
	 * Spy output from the OMI library is routed here by initOMI and written to this servlet's
	 * logger.
	 */
	public void spyInfo(String text) {
		logger.info(text);
	}

	public void spyError(String text) {
		logger.error(text);
	}
	
	/**
	 * An interrupted sleep is logged and the method returns early instead of throwing.
	 */
	private void delay(int msecs) {
		try {
			Thread.sleep(msecs);
		} catch (InterruptedException e) {
			logger.error("Thread.sleep() interrupted: "+e.getMessage());
		}
	}

	/**
	 * Returns "" unless catalina.home is set. Under it, Windows gets catalina.home plus the
	 * Windows root, for example "C:\tomcat" gives "C:\tomcat/work/OML/", and any other system gets
	 * the fixed Linux root.
	 */
	public static String getDataDir() {
		String dir = "";
		String OS = System.getProperty("os.name").toLowerCase();
		if (System.getProperty("catalina.home") != null) {
			if(OS.indexOf("win") >= 0) {
				dir = System.getProperty("catalina.home") + windowsDataRoot;
			}
			else {
				dir = centosDataRoot;
			}
		}
		return dir;
	}

}
