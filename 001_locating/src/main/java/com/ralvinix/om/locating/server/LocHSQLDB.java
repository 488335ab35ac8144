/*
 * Stores handset, DECT location, Bluetooth location, camera and alarm records in an embedded
 * HSQLDB file database, and turns changes into notifications for the handset list views. The
 * constructor opens one static connection shared by all instances. It creates or extends the
 * tables, seeds the id counters from the stored maxima and prepares the statements that the
 * locating paths reuse. Writers such as setPPDataDB, _setPPLocData and _setBTLocData report
 * whether something changed. Their callers then run updatePPViews, which builds events from
 * getPpInfo and hands them to the first registered listener, or updatePPView, which sends a
 * whole-list event to every listener. updatePPViewCallback catches handsets whose last position
 * has just crossed an age limit, so the age status changes even when no new report arrives.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.CameraInfo;
import com.ralvinix.om.locating.client.beans.ConfigData;
import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.PpHistoryEvent;
import com.ralvinix.om.locating.client.event.PpVisibilityEvent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class LocHSQLDB
 {
	
	/**
	 * Medium date and time style in the JVM default locale; it formats every date shown in lists,
	 * events and history entries.
	 */
	private final DateFormat formatter = DateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM,Locale.getDefault());
	/**
	 * Tells callers how much of the display a handset write needs: NONE for nothing, ONE for that
	 * handset's entry through updatePPViews, ALL for a whole-list refresh through updatePPView.
	 */
	public enum ViewUpdateType
	{
		NONE,
		ONE,
		ALL
	}
	/**
	 * The registry is static, so every instance shares it; contains uses equals, so registering
	 * the same listener twice leaves one entry.
	 */
	public static void addPpNotificationListener(PpNotificationListener l)
	{
		if(!listenerList.contains(l))
			listenerList.add(l);
	}
	public static void removePpNotificationListener(PpNotificationListener l)
	{
		listenerList.remove(l);
	}
	public static interface PpNotificationListener 
	{
		public void processPpNotification(PpEvent pe);
	} 
	/**
	 * The order matters: updatePPViews notifies only the first entry, while updatePPView and
	 * cleanPPDatabase notify every entry.
	 */
	private static LinkedList<PpNotificationListener> listenerList = new LinkedList<PpNotificationListener>();
	/**
	 * Age limits for the location status: a last position older than this gives status-2, one
	 * older than handsetUpdateTimeDelta2 gives status-3, and anything newer gives status-1.
	 */
	private static final int handsetUpdateTimeDelta1 = 1200000; // 20 min
	private static final int handsetUpdateTimeDelta2 = 7200000; // 2 hours
	/**
	 * The history loops check this limit with > only after adding an entry, so each loop stops
	 * once the list holds more than 20 entries.
	 */
	private static final int MaxHistoryTableSize = 20; // Max size of the location history list
	private static final int MaxHistoryDBSize = 50; // Max number of location entries kept per handset
	private static boolean bulkReady = false;		   // workaround for bulk processing on start up of OMM
	private static int bulkReadyTestCount =  0;
	private static int btMessageSendId = 0;
	/**
	 * Stays at epoch zero until setOMMConnectionTime runs; alterPPDatabase compares update_time
	 * against it.
	 */
	private static Timestamp lastOMMConnectionTime = new Timestamp(0);
	/**
	 * Text put in the RFP or BT address field whenever no address is known.
	 */
	private static String unknownMAC = "unknown";
	/**
	 * Serializes reads and writes of VIDEO_DATA.
	 */
	private final Object lockVideoData = new Object();
	/**
	 * Serializes handset-table access and use of the shared prepared statements, whose parameters
	 * another thread could otherwise replace between set and execute.
	 */
	private final Object lockHandsetData = new Object();
	/**
	 * Inserts supply explicit ids instead of relying on the identity columns. Each counter starts
	 * at the table's stored maximum plus one, and getAndIncrement gives each caller a distinct id
	 * even across threads.
	 */
	private AtomicInteger nextHandsetDataId;
	private AtomicInteger nextVideoDataId;
	private AtomicInteger nextHandsetLocationDataId;
	private AtomicInteger nextBTLocationDataId;

	/**
	 * Cancels the timer first so no refresh runs against a closing connection. It then commits,
	 * compacts and closes the database, and deregisters every JDBC driver that DriverManager
	 * knows.
	 */
	@Override
	protected void finalize() throws Throwable {
		
		ppDataUpdateTime.cancel();
		logger.debug("HSQLDB: commit");
		con.commit();
		Statement stmt = con.createStatement();
		stmt.execute("SHUTDOWN COMPACT");
		logger.debug("HSQLDB: close connection");
		con.close();
		selectHandsetppId.close();
		insertHandsetLocationData.close();
		updateHandsetLocationData.close();
		logger.warn("HSQLDB: SHUTDOWN COMPACT");
		
		// de-register all jdbc drivers
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) 
		{
		    Driver driver = drivers.nextElement();
		    try 
		    {
		    	DriverManager.deregisterDriver(driver);
		        logger.info("Deregistering jdbc driver: " + driver.toString());
		    } catch (SQLException e) 
		    {
				logger.error("Error deregistering driver (" + driver.toString() + "): " + e.getMessage());
		    }
		}
		
		super.finalize();
	};

	/**
	 * Static and assigned by the constructor, so a later instance replaces the connection for
	 * every earlier instance and for the static helpers tableExist and columnExist.
	 */
	private static Connection con = null;
	static Logger logger = Logger.getLogger(LocHSQLDB.class.getName());
	/**
	 * The helper databases are built lazily on the shared connection and then kept for the life of
	 * the class.
	 */
	private static  LocDistressDB distressDB;
	static LocAcessDB accessDB;
	static LocMessageDB messageDB;
	/**
	 * HSQLDB file path prefix; the data directory is joined to "locationDB" as given, so it has to
	 * end with a separator.
	 */
	String dbName;
	private static SystemDB systemDB = null;
	/**
	 * Holds one ViewPPRange per session id. getPPRangeList creates it lazily, and updatePPViews
	 * searches it to decide whether a handset is on screen.
	 */
	private LinkedList<ViewPPRange> viewPPRangeList = null;
	/**
	 * Formats history times into the SQL literals written by _setPPLocData.
	 */
	private final SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Null until first read; after that it holds each whitelisted PP number as both key and value.
	 */
	private Map<String, String> distressEventAllowedPPs = null;
	private final String DISTRESS_EVENT_PERMITTED_PPS_FILE="distress-events-whitelist.txt";
	// prepared statements for repetitive locating updates
	private PreparedStatement selectHandsetppId;
	private PreparedStatement insertHandsetLocationData;
	private PreparedStatement updateHandsetLocationData;
	private PreparedStatement insertBTLocationData;
	private PreparedStatement updateBTLocationData;
	private PreparedStatement reorgBTLocationData;
	private PreparedStatement selectLimitBTLocationData;
	private PreparedStatement selectHandsetBTData;
	private PreparedStatement updateHandsetDataLocation;
	private PreparedStatement updateHandsetDataBTLocation;
	private PreparedStatement selectLimitHandsetData;
	private PreparedStatement searchPPQuery;
	private PreparedStatement updateHandsetData;
	/**
	 * Started at the end of the constructor and cancelled in finalize.
	 */
	private Timer ppDataUpdateTime = null ;
	
/**
 * Order matters here: the connection must exist before tableExist, columnExist and
 * prepareSQLSetLocData run, and each table must exist before the statements naming it are
 * prepared. If the driver fails to load, the constructor returns early without connecting, so the
 * connection stays whatever an earlier instance left.
 */
public LocHSQLDB() 
  {				
	ResultSet rs = null;

	// With no data directory configured, the database files go under db/ relative to the working
	// directory.
	String dataDir = LocatingServiceImpl.getDataDir();
	if(dataDir == null || dataDir.isEmpty())
		dbName = "db/locationDB";
	else
		dbName = dataDir + "locationDB";
	  
	try
	{
		/* load HSQL Driver */
		Class.forName("org.hsqldb.jdbcDriver");
	}
	catch(Exception e)
	{
		logger.error("ERROR: failed to load HSQLDB JDBC driver.");
		e.printStackTrace();
		return;
	}

	Messages.initLocale(); // initialize translations for all used langs
	 
	try
	{

		/* connect to the database.  This will load the db files and start the
	 	* database if it is not already running. */
		con = DriverManager.getConnection("jdbc:hsqldb:file:"+dbName, "sa", "");
		Statement stmt = con.createStatement();
		DatabaseMetaData md = con.getMetaData();
        //
		// get info on existing tables
		//
		logger.info("DB tables listing:");
		// This listing is only logged; the existence checks below query the metadata again for
		// each table.
		rs= md.getTables(null, null, null, new String[] {"TABLE"});
		while (rs.next())
		{
			logger.info(rs.getString("TABLE_NAME"));
		}
		logger.info("End of DB tables listing");

		if(!LocHSQLDB.tableExist("ALARM"))
		{
				stmt.execute("CREATE TABLE ALARM ( id INT, state INT, type INT,name VARCHAR(40) , date VARCHAR(20), location VARCHAR(40),sender VARCHAR(40))");
		}
		// Stays 0 when the table is new or empty, because max over no rows is NULL and getInt
		// turns NULL into 0, so the counter starts at 1.
		int maxHandsetDataId = 0;
		if(!LocHSQLDB.tableExist("HANDSET_DATA"))
			stmt.execute("CREATE TABLE HANDSET_DATA ("
										+"idHandsetData INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL ,"
										+"ppID INT NOT NULL,"
										+"userID INT,"
										+"update_time  TIMESTAMP default CURRENT_TIMESTAMP,"
										+"lastLocationData INT NULL,"
										+"lastBTLocationData INT NULL,"
										+"phoneNumber VARCHAR(25),"
										+"userName VARCHAR(200),"
										+"hierarchy1 VARCHAR(45),"
										+"hierarchy2 VARCHAR(45),"
										+"trackingMode INT default '0',"
										+"phoneCapabilities INT  default '0',"
										+"dectStatus INT,"
										+"subscriptionStatus INT,"
										+"CONSTRAINT  fk_location_handset_data   "
										+ " UNIQUE ( idHandsetData )"
										+")");
		else
		{
			rs	= stmt.executeQuery("select max(idHandsetData) from HANDSET_DATA");
			if(rs.next())
			{
				maxHandsetDataId = rs.getInt(1);
			 }
			// A HANDSET_DATA table without lastBTLocationData gets the column added, null in every
			// existing row, so the BT joins used elsewhere work on it.
			if(!LocHSQLDB.columnExist("HANDSET_DATA", "lastBTLocationData"))
			{
				logger.debug("New column lastBTLocationData in table: HANDSET_DATA added.");
				stmt.execute("ALTER TABLE HANDSET_DATA ADD lastBTLocationData INT");
			}
		}
		// Example: a stored maximum of 17 makes the next handset row id 18.
		nextHandsetDataId = new AtomicInteger(maxHandsetDataId+1);
		
		
		int maxVideoDataId = 0;
		if(!LocHSQLDB.tableExist("VIDEO_DATA"))
			stmt.execute("CREATE TABLE VIDEO_DATA ("
										+"idVideoData INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL ,"
										+"videoID INT NOT NULL,"
										+"rfpID INT,"
										+"name VARCHAR(45)"
										+")");
		else
		{
			rs	= stmt.executeQuery("select max(idVideoData) from VIDEO_DATA");
			if(rs.next())
				maxVideoDataId = rs.getInt(1);
		}
		nextVideoDataId = new AtomicInteger(maxVideoDataId + 1);
		int maxHandsetLocationDataId=0;
		// Location rows cascade with their handset, so deleting a HANDSET_DATA row in delPPData or
		// cleanPPDatabase also removes its location history.
		if(!LocHSQLDB.tableExist("HANDSET_LOCATION_DATA"))
			stmt.execute("CREATE TABLE HANDSET_LOCATION_DATA ("
										+"idHandsetLocationData INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL ,"
										+"fk_idHandset INT NOT NULL,"
										+"time timestamp default CURRENT_TIMESTAMP,"
										+"activity VARCHAR(45),"
										+"positionString VARCHAR(45),"
										+"rfpId INT default '-1',"
										+"MULTIFRAMENUMBER INT default '0',"
										+"CONSTRAINT  fk_location_handset_data_id   "
										+ " FOREIGN KEY ( fk_idHandset )   "
										+ " REFERENCES  HANDSET_DATA ( idHandsetData )   "
										+ "  ON DELETE CASCADE    "
										+ "  ON UPDATE CASCADE"
										+")");
		else
		{
			rs	= stmt.executeQuery("select max(idHandsetLocationData) from HANDSET_LOCATION_DATA");
			if(rs.next())
				maxHandsetLocationDataId = rs.getInt(1);
		}
		nextHandsetLocationDataId = new AtomicInteger(maxHandsetLocationDataId + 1);
		
		int maxBTLocationDataId=0;
		// BT_LOCATION_DATA has no foreign key, so its rows remain when a handset row is deleted.
		if(!LocHSQLDB.tableExist("BT_LOCATION_DATA"))
			stmt.execute("CREATE TABLE BT_LOCATION_DATA ("
										+"idBTLocationData INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL ,"
										+"fk_idHandset INT,"
										+"starttime timestamp default CURRENT_TIMESTAMP,"
										+"updatetime timestamp default CURRENT_TIMESTAMP,"
										+"bt_mac_string VARCHAR(13),"
										+"btdId INT default '-1',"
										+"rssi INT default '-129'"
										+")");
		else
		{
			rs	= stmt.executeQuery("select max(idBTLocationData) from BT_LOCATION_DATA");
			if(rs.next())
				maxBTLocationDataId = rs.getInt(1);
		}
		nextBTLocationDataId = new AtomicInteger(maxBTLocationDataId + 1);
		
		if(!LocHSQLDB.tableExist("ALARM_MESSAGE"))
			stmt.execute("CREATE TABLE ALARM_MESSAGE (idAlarmMessage identity NOT NULL," 
			+"fk_idHandset INT NOT NULL," 
			+"messageType INT," 
			+"messageText  VARCHAR(200),"
			+"confirmation BOOLEAN,"
			+"confirmationType INT," 
			+"confirmationTime timestamp default CURRENT_TIMESTAMP," 
			+"CONSTRAINT fk_alarmMessage_handset_data_id   "
			+ " FOREIGN KEY ( fk_idHandset )   "
			+ " REFERENCES  HANDSET_DATA ( idHandsetData )"
			+")");
		
		if(!LocHSQLDB.tableExist("ALARM_MESSAGE_HISTORY"))
			stmt.execute("CREATE TABLE ALARM_MESSAGE_HISTORY (idAlarmMessageHistory identity NOT NULL," 
			+"time timestamp default CURRENT_TIMESTAMP,"
			+"state INT,"
			+"postition VARCHAR(255)"
			+")");
		
		// Called to fill the cache at startup; the returned map is not kept here.
		getDistressEventAllowedPPs(); // load PP positive list for distress messages
		accessDB = new LocAcessDB(con);
		// Called for its side effect of creating the static messageDB on the new connection.
		getMessageDB();
		prepareSQLSetLocData();

	    ppDataUpdateTime = new Timer();
		ppDataUpdateTime.schedule(new PPDataUpdateTimer(this), 60*1000, 60*1000); // Run every 60 sec. In case we miss a notification, this will update the display for a handset which is not responding any more.
	
	}
	catch(SQLException e1)
	{
	  // A failed connect or DDL is only printed; the object is still built, and any statement not
	  // yet prepared stays null.
	  e1.printStackTrace();
	}
  }
/**
 * get the list of PPs which are allowed to fire DistressEvents into the system
 * @return map of the allowed PPs, empty if every PP is allowed
 */
private Map<String, String> getDistressEventAllowedPPs() {
	// The whitelist is read once and cached, so later file edits take effect only in a new
	// instance. The file is missing or empty when every handset is allowed. Blank lines are
	// skipped.
	if (distressEventAllowedPPs == null) {
		distressEventAllowedPPs = new HashMap<String, String>();
		// read file with permitted PP's
		String permsFilename = LocatingServiceImpl.getDataDir() + DISTRESS_EVENT_PERMITTED_PPS_FILE;
		BufferedReader in;
		String line;
		try {
			Reader r = new InputStreamReader(new FileInputStream(permsFilename), "UTF8");
			in = new BufferedReader(r);
			while ((line = in.readLine()) != null) {
				// ignore blank and comment lines
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					logger.debug("getDistressEventAllowedPPs(): ignoring line <" + line + ">");
					continue;
				}
				line = line.trim();
				logger.info("getDistressEventAllowedPPs(): adding <" + line + ">");
				// Key and value are the same trimmed text; only key lookup is used. Example: the
				// line "  1234  " stores "1234".
				distressEventAllowedPPs.put(line, line);
			}
			in.close();
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
		} catch (FileNotFoundException e) {
			// A missing file is the allow-all case, because the map stays empty.
			logger.info("getDistressEventAllowedPPs(): file <" + permsFilename + "> not found. " +
					"Every PP can fire DistressEvents!");
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}
	return distressEventAllowedPPs;
}

/**
 * check if a pP is allowed to fire DistressEvents
 * @param ppNumber the PP number of the calling PP
 * @return true -> allowed
 */
public boolean isPPDistressEventAllowed(String ppNumber) {
	Map<String, String> map = getDistressEventAllowedPPs();
	// Matching is exact string equality with the trimmed file lines, so "0123" does not match
	// "123".
	if (map == null || map.isEmpty() || map.containsKey(ppNumber)) {
		logger.debug("isPPDistressEventAllowed(): PP <" + ppNumber + "> allowed to fire distress event!");
		return true;
	}
	else {
		logger.debug("isPPDistressEventAllowed(): PP <" + ppNumber + "> NOT allowed to fire distress event!");
		return false;
	}
}

public LocDistressDB getDistressDB()
{
	// Created on the first call and shared statically; it returns null while no connection exists,
	// and the next call tries again.
	if(distressDB == null)
	{
		if(con == null)
		{
			logger.fatal("Problem get DB connection!");
			return null;
		}
		distressDB = new LocDistressDB(con);
	}
	return distressDB;
}

public LocMessageDB getMessageDB()
{
	// Same lazy rule as getDistressDB, except that a missing connection is logged as an error.
	if(messageDB == null)
	{
		if(con == null)
		{
			logger.error("Problem get DB connection!");
			return null;
		}
		messageDB = new LocMessageDB(con);
	}
	return messageDB;
}

/**
 * getTables treats the name as a LIKE pattern, where _ matches any single character, so the regex
 * check keeps only an exact match. Unquoted identifiers are stored in uppercase, so callers pass
 * uppercase table names. Returns false when no connection is open.
 */
public static boolean tableExist(String tableName) throws SQLException 
{
	if(con == null)
	{
		logger.error("Problem get DB connection!");
		return false;
	}
	DatabaseMetaData md = con.getMetaData();
	ResultSet rs= md.getTables(null, null, tableName, new String[] {"TABLE"});
	while (rs.next()) 
	{
		if(rs.getString("TABLE_NAME").matches(tableName))
				return true;
	}
	return false;
}

/**
 * Only the column name is uppercased before the lookup; the table name is passed as given.
 * Example: ("HANDSET_DATA", "lastBTLocationData") looks for LASTBTLOCATIONDATA.
 */
public static boolean columnExist(String tableName,String column) throws SQLException 
{
	if(con == null)
	{
		logger.error("Problem get DB connection!");
		return false;
	}
	DatabaseMetaData md = con.getMetaData();
	ResultSet rs = md.getColumns(null, null, tableName, column.toUpperCase());
	while (rs.next()) 
	{
		if(rs.getString("COLUMN_NAME").matches(column.toUpperCase()))
				return true;
	}
	return false;
}

/**
 * Each element is {ID, TYPE, NAME, DATE, LOCATION} from one ALARM row. If the query fails before
 * the list is created, the result is null; getFetchSize only sets the initial capacity.
 */
public ArrayList<Object[]> getEmergencyData()
{
	ArrayList<Object[]> emergData = null;
	ResultSet rs = null;
	try 
	{
		Statement stmt = con.createStatement();

		rs= stmt.executeQuery("SELECT * from ALARM");
		emergData = new ArrayList<Object[]>(rs.getFetchSize());
		while(rs.next())
		{
			Object ob[] = new Object[5];
			ob[0]=rs.getObject("ID");
			ob[1]=rs.getObject("TYPE");
			ob[2]=rs.getObject("NAME");
			ob[3]=rs.getObject("DATE");
			ob[4]=rs.getObject("LOCATION");
			emergData.add(ob);
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
	return emergData;
}

/**
 * Unlike the list version, the second slot holds STATE instead of TYPE. Returns null when no row
 * has the id; if several rows do, the last one read wins and an error is logged.
 */
public Object[] getEmergencyData(int id)
{
	ResultSet rs = null;
	Object ob[] = null;
	int result_size =0;
	try 
	{
		Statement stmt = con.createStatement();
		rs= stmt.executeQuery("SELECT * from ALARM where ID="+id);
		while(rs.next())
		{
			result_size++;

			ob = new Object[5];
			ob[0]=rs.getObject("ID");
			ob[1]=rs.getObject("STATE");
			ob[2]=rs.getObject("NAME");
			ob[3]=rs.getObject("DATE");
			ob[4]=rs.getObject("LOCATION");
		}        
		rs.close();

		if(result_size >1)
		{
			logger.error("DB: Found more("+result_size+") then one ID!");
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
	return ob;
}    

/**
 * The result is what Statement.execute reports, and false on any SQLException.
 */
public boolean setEmergencyState(int id,int state)
{
	boolean ret=false;
	try 
	{
		Statement stmt = con.createStatement();
		ret = stmt.execute("UPDATE ALARM set STATE="+state+"  where ID="+id);
	}
	catch (SQLException e)
	{
		ret=false;
	}
	return ret;    

}

/**
 * A ONE result refreshes only this handset's entry. While bulkReady is false, other results only
 * count up: bulkReadyTestCount goes 0→1 up to 200→201. The next call finds 201 > 200, resets the
 * count to 0 and calls updatePPView. Once bulkReady is true, every non-ONE result refreshes all
 * views.
 */
public void setPPData(int ppid, int uid, String rnr, String name, String hierarchy1,String hierarchy2, Boolean tracking_active, int locatableCap)
{
	if(setPPDataDB(ppid,uid, rnr,name,hierarchy1, hierarchy2, tracking_active, locatableCap) == ViewUpdateType.ONE)
	{
		updatePPViews(ppid, null, null);
	}
	else if(!bulkReady && bulkReadyTestCount <=200) // work around to suppress updates during bulk load on OMM start up
	{
		bulkReadyTestCount ++;
	}
	else
	{
			bulkReadyTestCount =0;
			updatePPView();
	}
}

/**
 * Inserts or updates a handset's descriptive data by ppID and reports which views need a refresh.
 * Single quotes in the text values are doubled because the values are concatenated into SQL
 * literals.
 */
public ViewUpdateType setPPDataDB(int ppid, int uid, String rnr, String name, String hierarchy1,String hierarchy2, Boolean tracking_active, int locatableCap)
{
	ResultSet rs = null;
	int phoneCap = 0;
	int oldPhoneCap = 0;
	int trackingMode = 0;

	// following wild strings need to be escaped if replacing variables by actual values
	name = StringUtils.replace(name, "'", "''");
	hierarchy1 = StringUtils.replace(hierarchy1, "'", "''");
	hierarchy2 = StringUtils.replace(hierarchy2, "'", "''");
	rnr = StringUtils.replace(rnr, "'", "''");

	try 
	{
		Statement stmt = con.createStatement();
		// The lookup and the following update or insert run under one lock, so another thread
		// cannot add the same ppID in between.
		synchronized(lockHandsetData)
		{
			// Update existing entry if found 
			rs = stmt.executeQuery("SELECT * FROM HANDSET_DATA WHERE ppID = "+ppid);
			if (rs.next())
			{
				phoneCap = rs.getInt("phoneCapabilities");
				oldPhoneCap = phoneCap;
				// tracking_active is unboxed here, so a null Boolean throws NullPointerException
				// for an existing handset; the insert path does not read it.
				if(tracking_active ==true)
					trackingMode=1;
				// Bit 0 is replaced by locatableCap and bit 3 by the same value shifted, so
				// locatableCap is expected to be 0 or 1. Example: stored 0x06 with 1 gives 0x07,
				// then 0x0F; stored 0x0F with 0 gives 0x0E, then 0x06.
				phoneCap = (phoneCap & ~0x0001) | locatableCap;
				phoneCap = (phoneCap & ~0x0008) | (locatableCap << 3); // support BT as well
				// Every descriptive column is overwritten, including trackingMode, which becomes 0
				// unless tracking_active is true.
				stmt.execute("UPDATE HANDSET_DATA SET userName = '" + name +"', hierarchy1 = '" + hierarchy1 +"'" + ", hierarchy2 = '" + hierarchy2 +"'" +
						", trackingMode = '" + trackingMode +"', phoneCapabilities = '" + phoneCap +"', phoneNumber = '" + rnr +"', userID = '"+uid+
						"' WHERE ppID = '"+ppid+"'");

				// If locatable bit is not set delete location data for this ppid
				if( (phoneCap & 0x0001) != 0x0001)
				{
					Integer idHandset = (Integer)rs.getObject("IDHANDSETDATA");
					// Clearing the locatable bit removes the handset's whole location history,
					// PPHistoryEvent rows included; lastLocationData keeps its old id, which then
					// joins no row.
					stmt.execute("DELETE  FROM HANDSET_LOCATION_DATA WHERE fk_idHandset='"+idHandset+"'");
				}
			}
			else
			{          
				// New handsets get the locatable bits from locatableCap on first insert.
				// trackingMode falls back to its column default of 0.
				phoneCap = locatableCap | (locatableCap << 3); // support BT as well
				stmt.execute("INSERT INTO HANDSET_DATA (idHandsetData, ppID,userID, phoneNumber,userName,hierarchy1,hierarchy2,phoneCapabilities) VALUES ("
						+ nextHandsetDataId.getAndIncrement() +", '"+ppid+"','"+uid+"','"+rnr+"','"+ name +"','" + hierarchy1 +"','" + hierarchy2 +"','" + phoneCap +"')");
			}
			stmt.execute("COMMIT");
		}
	}
	catch(SQLException e)
	{
		logger.error(e.getMessage());
	}
	// If stored bit 0 was 1 and locatableCap is 1, the result is ONE. If the locatable state
	// flipped, the result is ALL, because getPPList can filter on that bit. A new handset has
	// oldPhoneCap 0, so it gives ONE for 0 and ALL for 1. After an SQLException the same test runs
	// on whatever was read.
	if( (oldPhoneCap &0x0001) == locatableCap) // only locatable state not changed
		return ViewUpdateType.ONE;

	return ViewUpdateType.ALL;
}
    
 /**
  * Deleting the handset row cascades to its location rows; all views refresh afterwards even if
  * the delete failed.
  */
 public void delPPData(int ppid)
 {
	 try 
	 {
		 Statement stmt = con.createStatement();
		synchronized(lockHandsetData)
		{
		 stmt.execute("DELETE FROM HANDSET_DATA WHERE ppID = "+ppid);
		}
	 }
	 catch(SQLException e)
	 {
		logger.error(e.getMessage());
	 }
	 updatePPView();  
}

 /**
  * Unlike the eight-argument overload, a NONE result causes no refresh and no bulk counting
  * applies.
  */
 public void setPPData(int ppid, int uid, int enhLocatableCap, int messageCap)
 {
	 ViewUpdateType update = setPPDataDB(ppid, uid, enhLocatableCap,  messageCap);
	if(update == ViewUpdateType.ONE)
	{
		updatePPViews(ppid, null, null);
	}
	 else if(update == ViewUpdateType.ALL)
	{
			updatePPView();
	}
	logger.debug("setPPData ppid: "+ppid +" enhLocatableCap. " + enhLocatableCap);
 }
 /**
  * Any non-zero argument sets its bit in newCap (0x0004 for enhLocatableCap, 0x0002 for
  * messageCap); 0 or -1 leaves it clear. The stored value has both bits cleared and newCap ORed
  * in, so -1 clears the stored bit just as 0 does, and other bits are kept. Example: stored 0x0B
  * with (1, 0) gives 0x09, then 0x0D.
  */
 public ViewUpdateType setPPDataDB(int ppid, int uid,  int enhLocatableCap, int messageCap)
 {
		ResultSet rs = null;
		int phoneCap = 0;
		int newCap = 0;
		ViewUpdateType update = ViewUpdateType.NONE;
	
		if(enhLocatableCap != -1 )
		{
			if(enhLocatableCap == 0)
				newCap = newCap &  ~0x0004;
			else
				newCap |= 0x0004;
		}
		if(messageCap != -1 )
		{
			if(messageCap == 0)
				newCap = newCap &  ~0x0002;
			else
				newCap |= 0x0002;
		}
		try 
		{
			Statement stmt = con.createStatement();
			selectHandsetppId.setInt(1, ppid);
			synchronized(lockHandsetData)
			{
				rs = selectHandsetppId.executeQuery();
				if (rs.next())
				{
					// get old phone capabilities
					phoneCap = rs.getInt("phoneCapabilities");
					int oldPhoneCap = phoneCap;
					// clear old enhanced locating and message capabilities from phone capabilities
					phoneCap = phoneCap &  ~0x0004;
					phoneCap = phoneCap &  ~0x0002;
					// set new capabilities
					phoneCap |= newCap;
	
					//check for changes
					int oldUid = rs.getInt("userID");
					
					updateHandsetData.setInt(1, uid);
					updateHandsetData.setInt(2, phoneCap);
					updateHandsetData.setInt(3, ppid);
					updateHandsetData.execute();
					// ONE only when userID or the capability word actually changed. An unchanged
					// write still runs the update, which refreshes update_time, but returns NONE.
					if(oldUid != uid || oldPhoneCap != phoneCap)
						update = ViewUpdateType.ONE;
				}
				else
				{          
					// A handset first seen here gets only the message and enhanced-locating bits;
					// the locatable bits 0 and 3 start clear until the eight-argument setPPDataDB
					// sets them.
					stmt.execute("INSERT INTO HANDSET_DATA (idHandsetData, ppID,userID, phoneCapabilities) VALUES (" +  nextHandsetDataId.getAndIncrement() +", '"+ppid+"','"+uid+"','" + newCap +"')");
					update = ViewUpdateType.ALL;
				}
				stmt.execute("COMMIT");  
			}
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
		}
		return update;
	}

	 /**
	  * Reads one handset with its last DECT location and last BT location joined in; returns null
	  * when the ppID is unknown or the query fails. A btdId that is null or ≤ -1 means no BT
	  * position; a lastBTLocationData of 0 also gives null, since BT row ids start at 1.
	  */
	 public PpInfo getPpInfo(int pPId)
	 {
			ResultSet rs = null;
			PpInfo ppInfo = null;
			int phoneCap = 0;
			Timestamp date;
			Date dateNow;
			Integer btdId = -1;
			boolean isOnBT = false;
			boolean isLocatingLicense = getSystemDB().getLocatingLicenseState();
			try 
			{
				Statement stmt = con.createStatement();
				synchronized(lockHandsetData)
				{
					 rs = stmt.executeQuery(
						"SELECT * FROM HANDSET_DATA" +
						" LEFT JOIN HANDSET_LOCATION_DATA ON HANDSET_DATA.lastLocationData = HANDSET_LOCATION_DATA.idHandsetLocationData" +
						" LEFT JOIN BT_LOCATION_DATA ON HANDSET_DATA.lastBTLocationData = BT_LOCATION_DATA.idBTLocationData" +
						" WHERE HANDSET_DATA.ppID ='" + pPId + "'");
				}
				if (rs.next())
				{
					ppInfo = new PpInfo();
					// Kept when there is no locating license; the branches below replace it.
					ppInfo.updateDelta ="status-unknown";
					btdId = (Integer)rs.getObject("btdId");
					if(btdId == null || btdId <= -1)
						 isOnBT = false;
					else
						 isOnBT = true;
					if(isLocatingLicense ==true)
					{
						if(isOnBT)
						{
							if(rs.getObject("starttime") != null)
								date = rs.getTimestamp("starttime");
							else
								date = new Timestamp(0);
							// starttime is reset whenever a different BT device is recorded, so
							// this date shows since when the current device has been seen.
							if(date.getTime() > 0)
								ppInfo.updateDate = Messages.getString("LocHSQLDB.from")+": "+formatter.format(date); 
							ppInfo.updateDelta ="status-bt";
						}
						else
						{
							if((date = rs.getTimestamp("time" ))!= null)
							{
								if(date.getTime() > 0)
									ppInfo.updateDate = formatter.format(date);
								dateNow  = new Date();
								// Example: a last location 30 minutes old gives 1,800,000 ms,
								// which is above 1,200,000 and below 7,200,000, so the status is
								// status-2.
								long updateDeltaTime = dateNow.getTime() - date.getTime();
								 // Mark updateDeltaTime>2h to be very old position
								ppInfo.updateDelta = (updateDeltaTime > handsetUpdateTimeDelta2)?"status-3":(updateDeltaTime > handsetUpdateTimeDelta1)?"status-2":"status-1";
							}
							else 
								ppInfo.updateDate = "-";
						}
					}
					else
						ppInfo.updateDate = "-";
					if(rs.getObject("phoneCapabilities")!=null)
					{
						phoneCap = rs.getInt("phoneCapabilities");
						ppInfo.capabilities =  phoneCap;
					}
					// check for detached
					String activity  = rs.getString("ACTIVITY");
					if (activity !=null)
					{
						// The 0x100 bit is added only to the returned capabilities and never
						// stored; the activity text of the last DECT location decides it.
						if(activity.contains("detached"))
							ppInfo.capabilities |= 0x00000100; // add a detached bit
					}

					// Position and address are filled only when the locatable bit is set and a
					// locating license exists; otherwise the localized "na" text and unknownMAC
					// are used.
					if(((phoneCap &0x0001) == 1) && isLocatingLicense) // check if phone has the locatable capability
					{
						if(isOnBT)
						{
							ppInfo.lastKnownPosition = LocBTDataHandler.getPosition(btdId);
							ppInfo.rfpAdress = LocBTDataHandler.getBTAdress(btdId);
						}
						else if(rs.getObject("rfpId")!=null)
						{
							int rfpId = (Integer)rs.getObject("rfpId");
							ppInfo.lastKnownPosition = LocRfpDataHandler.getPosition(rfpId);
							ppInfo.rfpAdress = LocRfpDataHandler.getRFPAddr(rfpId);
						}
						else
						{
							ppInfo.lastKnownPosition = new String(Messages.getString("LocHSQLDB.unkown"));
							ppInfo.rfpAdress = new String(unknownMAC);
						}
					}
					else
					{
						ppInfo.lastKnownPosition = new String(Messages.getString("LocHSQLDB.na"));
						ppInfo.rfpAdress = new String(unknownMAC);
					}
					ppInfo.userName = (String)rs.getObject("userName");
					ppInfo.phoneNumber = (String)rs.getObject("phoneNumber");
					ppInfo.pPId = (Integer)rs.getObject("ppID");
					ppInfo.trackingState = (Integer)rs.getObject("trackingMode");
					ppInfo.description1 = rs.getString("hierarchy1");
					ppInfo.description2 = rs.getString("hierarchy2");
				}
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
			return ppInfo;
		}

 /**
  * Returns one String[] for each handset with a ppID above startIdx: {ppID, userName, phoneNumber,
  * tracking-on/off, date text, status, position, address, hierarchy1, hierarchy2, capability
  * word}. When the OMM configuration hides non-locatable PPs, only rows with bit 0 set are read.
  */
 public ArrayList<String[]>  getPPList(int startIdx, String sort, String direction)
 {
		ArrayList<PPTableData> ppData = null;
		String[] pp_string_array = null;
		Date date = new Date(0);
		Date dateNow = new Date();
		Integer btdId = -1;
		boolean isOnBT = false;
		String position=null;
		String rfp_addr=null;
		String column = null;
		String updateDateString = null;
		int phoneCap = 0;
		ResultSet rs = null;
		boolean isLocatingLicense = getSystemDB().getLocatingLicenseState();

		try 
		{
			Statement stmt = con.createStatement();
			String searchPPQuery ="SELECT * FROM HANDSET_DATA" +
					" LEFT JOIN HANDSET_LOCATION_DATA ON HANDSET_DATA.lastLocationData = HANDSET_LOCATION_DATA.idHandsetLocationData" +
					" LEFT JOIN BT_LOCATION_DATA ON HANDSET_DATA.lastBTLocationData = BT_LOCATION_DATA.idBTLocationData" +
					" WHERE HANDSET_DATA.ppID > '" + startIdx + "' ";


            ConfigData ommdata = getSystemDB().getOMMData();
			if(ommdata!=null && !ommdata.isShowAllPPs())
				searchPPQuery +=" AND (BITAND (HANDSET_DATA.phoneCapabilities ,1) > 0)";

			// A sort key starting with '$' is not mapped to a column, so the query keeps the
			// default ppID order.
			if(sort != null && sort.getBytes()[0] != '$') // do not translate special field names it starts with '$'
			{
				column = Util.mapPPListFieldnameToDBColumn(sort);
			}
			if(column !=null && direction != null
					&& (direction.equalsIgnoreCase("ASC") || direction.equalsIgnoreCase("DESC")))
			{
				// A mapped name found in neither table falls back to phoneNumber. A mapping that
				// yields "$location" lands here too, since no table has that column, and is sorted
				// in memory after the loop.
				if( !LocHSQLDB.columnExist("HANDSET_DATA",column) && !LocHSQLDB.columnExist("HANDSET_LOCATION_DATA",column))
				{
					logger.debug("getPPList(): sort col <"+column+"> unknown, use: <phoneNumber>");
					column = "phoneNumber"; // use default column if sort column is unknown
				}
				// Column and direction are appended as text, which is why the direction is
				// restricted to ASC or DESC and the column to names that exist.
				searchPPQuery+=" ORDER BY "+column+" "+direction +" ";
			}
			else
			{
				searchPPQuery+=" ORDER BY HANDSET_DATA.ppID ASC ";
			}
			synchronized(lockHandsetData)
			{
				rs = stmt.executeQuery(searchPPQuery);
			}
			ppData = new ArrayList<PPTableData>();
			while(rs.next())
			{
				// Each row starts with date 0, no BT and unknownMAC. A row without a DECT time
				// keeps date 0, so updateDelta is the full epoch age, the status is status-3 and
				// the date text is "-".
				date.setTime(0);
				isOnBT = false;
				rfp_addr = new String(unknownMAC);
				if(rs.getObject("time")!= null)
					date = rs.getTimestamp("time");

				if(rs.getObject("phoneCapabilities")!=null)
				{
					phoneCap = rs.getInt("phoneCapabilities");
				}
				// check for detached
				String activity  = rs.getString("ACTIVITY");
				if (activity !=null)
				{
					if(activity.contains("detached"))
						phoneCap |= 0x00000100; // add a detached bit
				}
				
				if(((phoneCap &0x0001) == 1) && isLocatingLicense) // check if phone has the locatable capability
				{
					// isOnBT and rfp_addr are reset for each row, so a row never keeps the
					// previous row's values.
					btdId = (Integer)rs.getObject("btdId");
					if(btdId == null || btdId <= -1)
						 isOnBT = false;
					else
					{
						 isOnBT = true;
						 if(rs.getObject("starttime") != null)
								date = rs.getTimestamp("starttime");
							else
								date = new Timestamp(0);
					}
					
					if(isOnBT)
					{
						position = LocBTDataHandler.getPosition(btdId);
					}
					else if(rs.getObject("rfpId")!=null)
					{
						int rfpId = rs.getInt("rfpId");
						// An RFP the handler does not know gives "unknown RFP position" and
						// unknownMAC instead of null cells.
						if((position = LocRfpDataHandler.getPosition(rfpId)) == null)
								position = new String("unknown RFP position");
						if((rfp_addr = LocRfpDataHandler.getRFPAddr(rfpId)) == null)
								rfp_addr = new String(unknownMAC);
					}
					else
						position = new String(Messages.getString("LocHSQLDB.unkown"));
				}
				else
				{
						position = new String(Messages.getString("LocHSQLDB.na"));
				}

				// BT rows skip the age comparison and always show status-bt.
				long updateDelta  = dateNow.getTime() - date.getTime();
				if(date.getTime() > 0 && isLocatingLicense)
				{
					if(isOnBT ==true)
						updateDateString = Messages.getString("LocHSQLDB.from") + ": " + formatter.format(date);
					else
						updateDateString = formatter.format(date);
				}
				else
					updateDateString = "-";
				pp_string_array = new String[] {
						((Integer)rs.getObject("ppID")).toString(),
						(String)rs.getObject("userName"),
						(String)rs.getObject("phoneNumber"),
						(((Integer)rs.getObject("trackingMode")).intValue() == 1 ? "tracking-on":"tracking-off"),
						updateDateString,
						(isOnBT)?"status-bt"
								:(updateDelta > handsetUpdateTimeDelta2)? "status-3":(updateDelta > handsetUpdateTimeDelta1)?"status-2":"status-1",
						position,
						rfp_addr,
						(rs.getObject("hierarchy1")==null)?"":rs.getString("hierarchy1"),
						(rs.getObject("hierarchy2")==null)?"":rs.getString("hierarchy2"),

						Integer.toString(phoneCap)
								};
				ppData.add(new PPTableData(pp_string_array));
			}
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
		}
		// special processing for $location sort key
		if(sort!=null && Util.mapPPListFieldnameToDBColumn(sort).compareTo("$location")==0)
		{
			if(direction.compareTo("ASC")==0)
			{
				Collections.<PPTableData>sort(ppData);
			}
			else
			{
				Collections.<PPTableData>sort(ppData,Collections.<PPTableData>reverseOrder());
			}
		}
		ArrayList<String[]> ret = new ArrayList<String[]>();
		for(int n=0;n<ppData.size();n++)
		{
			ret.add(ppData.get(n).data);
		}
		return ret;
	}
	
	/**
	 * Prepared once on the shared connection and reused by _setPPLocData, _setBTLocData,
	 * setPPDataDB and updatePPViewCallback. The two LIMIT queries use the same 50-newest-row skip
	 * that _setPPLocData explains. searchPPQuery takes two time windows.
	 */
	private void prepareSQLSetLocData()
	{
		try
		{
			if(con != null)
			{
				selectHandsetppId = con.prepareStatement("SELECT idHandsetData, phoneCapabilities, userID FROM HANDSET_DATA WHERE ppID=?");
				insertHandsetLocationData = con.prepareStatement("INSERT INTO HANDSET_LOCATION_DATA (idHandsetLocationData, fk_idHandset,activity,time,rfpId) VALUES (?, ?,?,?,?)");
				insertBTLocationData = con.prepareStatement("INSERT INTO BT_LOCATION_DATA (idBTLocationData, fk_idHandset,starttime,updatetime,bt_mac_string,btdId,rssi) VALUES (?, ?,?,?,?,?,?)");
				updateBTLocationData = con.prepareStatement("UPDATE BT_LOCATION_DATA SET updatetime = ?,rssi = ? WHERE idBTLocationData = ?");
				reorgBTLocationData = con.prepareStatement("UPDATE BT_LOCATION_DATA SET starttime = ?,updatetime = ?,rssi = ? WHERE idBTLocationData = ?");
				selectLimitBTLocationData = con.prepareStatement(" SELECT LIMIT 50 0 idBTLocationData FROM  BT_LOCATION_DATA WHERE fk_idHandset = ?  ORDER BY updatetime DESC");
				selectHandsetBTData = con.prepareStatement("SELECT * FROM HANDSET_DATA LEFT JOIN BT_LOCATION_DATA ON HANDSET_DATA.lastBTLocationData = BT_LOCATION_DATA.idBTLocationData WHERE ppID=?");
				updateHandsetDataBTLocation = con.prepareStatement("UPDATE HANDSET_DATA SET lastBTLocationData = ? WHERE idHandsetData = ?");
				updateHandsetDataLocation = con.prepareStatement("UPDATE HANDSET_DATA SET lastLocationData = ? WHERE idHandsetData = ?");
				updateHandsetLocationData = con.prepareStatement("UPDATE HANDSET_LOCATION_DATA SET fk_idHandset = ?,activity = ?,time = ?,rfpId = ? WHERE idHandsetLocationData = ?");
				selectLimitHandsetData = con.prepareStatement(" SELECT LIMIT 50 0 idHandsetLocationData FROM  HANDSET_LOCATION_DATA WHERE fk_idHandset = ?  ORDER BY time DESC");
				searchPPQuery = con.prepareStatement("SELECT * FROM HANDSET_DATA LEFT JOIN HANDSET_LOCATION_DATA ON HANDSET_DATA.lastLocationData = HANDSET_LOCATION_DATA.idHandsetLocationData" +
						" WHERE ((HANDSET_LOCATION_DATA.time < ? " +
						"AND HANDSET_LOCATION_DATA.time > ?) OR " +
						"       (HANDSET_LOCATION_DATA.time < ? " +
						"AND HANDSET_LOCATION_DATA.time > ?))");
				// now is the database's current timestamp, so each call through the four-argument
				// setPPDataDB refreshes update_time, which alterPPDatabase compares.
				updateHandsetData = con.prepareStatement("UPDATE HANDSET_DATA SET userID = ?, update_time = now,phoneCapabilities = ? WHERE ppID = ?");
			}
			else
			{
				logger.fatal("No OMM connection !");
			}
		}
		catch(SQLException e)
		{
			logger.fatal(e.getMessage());
		}
	}

 /**
  * Stamps the report with the current time.
  */
 public void setPPLocData(int ppid, String activity, int rfpId, ArrayList<LocHistory> historyList, ArrayList<LocVisibility> visibilityList)
 {
		setPPLocData(ppid, activity, new Date(), rfpId, historyList, visibilityList);
 }
 
 /**
  * Views refresh only when _setPPLocData reports that the handset exists, including its early
  * return for a negative rfpId.
  */
 public void setPPLocData(int ppid, String activity, Date activityTime, int rfpId, ArrayList<LocHistory> historyList, ArrayList<LocVisibility> visibilityList)
 {
	 if(_setPPLocData(ppid, -1, activity, new Timestamp(activityTime.getTime()), rfpId, historyList, visibilityList))
	{
		updatePPViews(ppid, historyList, visibilityList);
	}
 }

	/**
	 * A negative ppid is ignored; views refresh only when the BT device changed.
	 */
	public void setBTLocData(int ppid, int btid, String bt_mac_adress,int rssi)
	{
		if(ppid > -1 && _setBTLocData(ppid ,btid, new Timestamp(new Date().getTime()),bt_mac_adress, rssi))
			updatePPViews(ppid, null, null);
	}
	
	/**
	 * Returns true when the reported BT device differs from the last one recorded, and false when
	 * it is the same device or on error. For an unknown ppid, idHandset stays 0 and lastBTDId
	 * stays -1, so a valid btid still writes rows tied to handset id 0.
	 */
	private boolean _setBTLocData(int ppid, int btid, java.sql.Timestamp timestamp, String bt_mac_adress,int rssi)
	{
		ResultSet rs = null;
		Integer idHandset = 0;
		Integer idHandsetBTLocData = 0;
		Integer lastBTDId = -1;
		boolean ret = false;
		try
		{
			selectHandsetBTData.setInt(1, ppid);
			synchronized(lockHandsetData)
			{
				rs = selectHandsetBTData.executeQuery();
				if (rs.next()) // handset found
				{
					idHandset = rs.getInt("IDHANDSETDATA");
					idHandsetBTLocData = rs.getInt("idBTLocationData");
					if(rs.getObject("BTDID")!=null)
						lastBTDId = rs.getInt("BTDID");		
				}
				// Example: with last device 7, a report of 7 only updates time and rssi; 9 reuses
				// or inserts a row; -1 points the handset at 0, which ends its BT position.
				if((lastBTDId != btid)) // new BT location
				{
					if (btid > -1)
					{
						selectLimitBTLocationData.setInt(1, idHandset);
						rs = selectLimitBTLocationData.executeQuery();
						// Reuses the row just beyond the 50 newest by resetting its times and
						// rssi, then points the handset at that row.
						if (rs.next()) // some history found, reorg and update last entry
						{
							Integer idBTLocData = rs.getInt("idBTLocationData");
							reorgBTLocationData.setTimestamp(1, timestamp);
							reorgBTLocationData.setTimestamp(2, timestamp);
							reorgBTLocationData.setInt(3, rssi);
							reorgBTLocationData.setInt(4, idBTLocData);
							reorgBTLocationData.execute();

							updateHandsetDataBTLocation.setInt(1, idBTLocData);
							updateHandsetDataBTLocation.setInt(2, idHandset);
							updateHandsetDataBTLocation.execute();
						}
						else
						{ // create first entry in bt history
							int btLocationDataId = nextBTLocationDataId.getAndIncrement();
							this.insertBTLocationData.setInt(1, btLocationDataId);
							this.insertBTLocationData.setInt(2, idHandset);
							this.insertBTLocationData.setTimestamp(3, timestamp); 
							this.insertBTLocationData.setTimestamp(4, timestamp);
							this.insertBTLocationData.setString(5, bt_mac_adress);
							this.insertBTLocationData.setInt(6, btid);
							this.insertBTLocationData.setInt(7, rssi);
							this.insertBTLocationData.execute();

							this.updateHandsetDataBTLocation.setInt(1, btLocationDataId);
							this.updateHandsetDataBTLocation.setInt(2, idHandset);
							this.updateHandsetDataBTLocation.execute();
						}
					}
					else
					{
							// 0 never matches a BT row id, so the joins in getPpInfo and getPPList
							// give a null btdId, which means not on BT.
							updateHandsetDataBTLocation.setInt(1, 0);
							updateHandsetDataBTLocation.setInt(2, idHandset);
							this.updateHandsetDataBTLocation.execute();
					}
					ret = true;
				}
				else // same BT device as before, only update time and rssi are written
				{
					// starttime is left as it was, so the "from" date keeps the first sighting of
					// this device.
					updateBTLocationData.setTimestamp(1, timestamp); 
					updateBTLocationData.setInt(2, rssi);
					updateBTLocationData.setInt( 3, idHandsetBTLocData);
					updateBTLocationData.execute();
				} // end if
			} // end synch
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
		}
		return ret;
	}
	
 /**
  * Records one DECT location for a known, locatable handset and merges its history list. Returns
  * true whenever the ppid row exists, even when nothing is written because rfpId is negative or
  * the locatable bit is clear. Returns false for an unknown ppid or an SQLException. btdid is not
  * read.
  */
 private boolean _setPPLocData(int ppid, int btdid, String activity, java.sql.Timestamp timestamp, int rfpId,  ArrayList<LocHistory> historyList, ArrayList<LocVisibility> visibilityList)
 {
	Integer idHandset = 0;
	Integer idHandsetLocData = 0;
	ResultSet rs = null;
	int phoneCap = 0;
	boolean ret = false;

	 try
	 {
			synchronized(lockHandsetData)
			{
			selectHandsetppId.setInt(1, ppid);
			rs = selectHandsetppId.executeQuery();
			 if (rs.next())
			 {

				 // Returning inside the synchronized block releases the lock.
				 if(rfpId < 0) // rfpid is invalid!
					 return true;
				 idHandset = (Integer)rs.getObject("IDHANDSETDATA");
				 if(rs.getObject("phoneCapabilities")!=null)
				 {
					 phoneCap = rs.getInt("phoneCapabilities");
				 }
				 if( (phoneCap &0x0001) == 0x0001) // check if phone has the locatable capability
				 {
					 // update location history
					selectLimitHandsetData.setInt(1, idHandset);
					rs = selectLimitHandsetData.executeQuery();
					 // The select skips the handset's 50 newest rows: once it has more, the newest
					 // of the older rows is overwritten, else a new row is appended. The history
					 // loop below keeps to the same 50 rows.
					 if (rs.next()) // some history found, update last entry
					 {
						 idHandsetLocData = rs.getInt("idHandsetLocationData");
						if(idHandsetLocData > 0)
						{
							updateHandsetLocationData.setInt(1, idHandset);
							updateHandsetLocationData.setString(2, activity);
							updateHandsetLocationData.setTimestamp(3, timestamp); 
							updateHandsetLocationData.setInt(4, rfpId);
							updateHandsetLocationData.setInt(5, idHandsetLocData);
							updateHandsetLocationData.execute();
                            
							updateHandsetDataLocation.setInt(1, idHandsetLocData);
							updateHandsetDataLocation.setInt(2, idHandset);
							updateHandsetDataLocation.execute();
						}
					 }
					 else
					 {
						 // A new location row takes its id from the startup-seeded counter, and
						 // the handset's lastLocationData is pointed at that id right after.
						 int handsetLocationDataId = nextHandsetLocationDataId.getAndIncrement();
						this.insertHandsetLocationData.setInt(1, handsetLocationDataId);
						this.insertHandsetLocationData.setInt(2, idHandset);
						this.insertHandsetLocationData.setString(3, activity);
						this.insertHandsetLocationData.setTimestamp(4, timestamp); 
						this.insertHandsetLocationData.setInt(5, rfpId);
						this.insertHandsetLocationData.execute();
						// update last location data in handset data
						this.updateHandsetDataLocation.setInt(1, handsetLocationDataId);
						this.updateHandsetDataLocation.setInt(2, idHandset);
						this.updateHandsetDataLocation.execute();
					 }
					 // update history table
					if(historyList!=null)
					{
						int historyListSize = historyList.size();
						Statement stmt = con.createStatement();
						// Each history entry is keyed by handset, rfpId and multiframe number
						// among PPHistoryEvent rows, and a key already stored is only logged.
						// Example: entries (12, 40) and (12, 41) make two rows, and sending (12,
						// 40) again adds nothing.
						for(int n=0; n<historyListSize; n++)
						{
							int ppRfpId = historyList.get(n).rfpId;
								// check if it is new location
							rs= stmt.executeQuery("SELECT * FROM HANDSET_LOCATION_DATA " +
										"WHERE fk_idHandset='"+idHandset+"' AND " +
										" activity='PPHistoryEvent' AND " +
										"rfpId='"+ppRfpId+"' AND " +
										"MULTIFRAMENUMBER='"+ historyList.get(n).MultiFrameNumber +"'" );
							if (rs.next())
							{
								logger.info("Found HANDSET_LOCATION_DATA id: "+rs.getInt("idHandsetLocationData")+" MULTIFRAMENUMBER="+historyList.get(n).MultiFrameNumber);
							}
							else // !rs.next()
							{
								// New history entries use the same slot rule as the live location:
								// overwrite the row just past the 50 newest, otherwise insert.
								// lastLocationData is not moved to history rows.
								selectLimitHandsetData.setInt(1, idHandset);
								rs = selectLimitHandsetData.executeQuery();
								// look for place to add location data
								if (rs.next()) // some history found
								{
									idHandsetLocData = rs.getInt("idHandsetLocationData");
									// update location entry
									if (idHandsetLocData > 0)
									{
												// The time is written as a yyyy-MM-dd HH:mm:ss
												// literal in the JVM default time zone.
												stmt.execute("UPDATE HANDSET_LOCATION_DATA SET fk_idHandset = "+idHandset+",activity = 'PPHistoryEvent',time = '"
          	       							+myDateFormat.format(historyList.get(n).time)  +"',rfpId = " + ppRfpId
          	       							+ ",MULTIFRAMENUMBER = "+historyList.get(n).MultiFrameNumber
          	       							+ " WHERE idHandsetLocationData = " + idHandsetLocData );
		
									}
								}
								// add entry
								else
								{
				          	     stmt.execute("INSERT INTO HANDSET_LOCATION_DATA (idHandsetLocationData, fk_idHandset,activity,rfpId,MULTIFRAMENUMBER,time) VALUES ("
				          	    		 + nextHandsetLocationDataId.getAndIncrement() +", "+idHandset+",'PPHistoryEvent'"+",'" + ppRfpId +"','"+historyList.get(n).MultiFrameNumber
				          	    		 				+"','"+ myDateFormat.format(historyList.get(n).time) + "')");
								}
							}
						}
					}
				 }                       
			  ret=true;
			 } // end if rs.next
		   }//end synch
	 }
	 catch(SQLException e)
	 {
			logger.error(e.getMessage());
	 }
	return ret;

 }

/**
 * A shared static instance built on the current connection at first use; unlike the other getters,
 * it does not check the connection for null.
 */
public SystemDB getSystemDB()
{
	if(systemDB == null)
	{
		systemDB = new SystemDB(con);
	}
	return systemDB;
}

private LinkedList<ViewPPRange> getPPRangeList()
{
	if(viewPPRangeList == null)
	{
		viewPPRangeList = new LinkedList<ViewPPRange>();
	}
	return viewPPRangeList;
}

/**
 * Each session id has one range: an existing entry, searched from the end, is updated, otherwise a
 * new one is appended. A null sessionId throws NullPointerException when the list is not empty.
 */
public void setViewPPRangeList(String sessionId,int start,int end)
{
	ViewPPRange ppRange = null;
	int i = getPPRangeList().size();
	while(i>0)
	{
		ppRange = getPPRangeList().get(i-1);
		if(sessionId.equals(ppRange.getViewId()))
		{
			ppRange.setRange(start,end);
			return;
		}
		i--;
	}
	getPPRangeList().add(new ViewPPRange(sessionId,start,end));
}

public void setViewPPRangeList(String id,List<String[]> itemList)
{
}

/**
 * Returns {position, BT address, rssi in dBm, "BT"} for the handset's current BT row. Returns null
 * when the handset is unknown, has no BT device, there is no locating license or the query fails.
 */
private String[] getBTInfo(int pPId)
{
	ResultSet rs = null;
	Integer btdId = -1;
	boolean isLocatingLicense = getSystemDB().getLocatingLicenseState();
	try 
	{
		Statement stmt = con.createStatement();
		{
			 rs = stmt.executeQuery(
				"SELECT * FROM HANDSET_DATA" +
				" LEFT JOIN BT_LOCATION_DATA ON HANDSET_DATA.lastBTLocationData = BT_LOCATION_DATA.idBTLocationData" +
				" WHERE HANDSET_DATA.ppID ='" + pPId + "'");
		}
		if (!rs.next()) return null;
		btdId = (Integer)rs.getObject("btdId");
		if(btdId == null || btdId <= -1 || !isLocatingLicense)
			return null;
		String lastKnownPosition = LocBTDataHandler.getPosition(btdId);
		String rfpAdress = LocBTDataHandler.getBTAdress(btdId);
		String rssi  = Integer.toString(rs.getInt("rssi")); // dBm
		return new String[] {lastKnownPosition, rfpAdress, rssi, "BT"};
	}
	catch(SQLException e)
	{
		logger.error(e.getMessage());
	}
	return null;
}

/**
 * Searches the ranges from last to first for one whose contains returns a view id for ppid; if
 * none does, nothing is sent. Only the first registered listener then receives the events. The
 * loop breaks after the first match, so a handset shown in several sessions still triggers one set
 * of events.
 */
private void updatePPViews(int ppid, ArrayList<LocHistory> historyList, ArrayList<LocVisibility> visibilityList)
{
	String viewID = null;
	int historyListSize = 0;
	int visibilityListSize = 0;
	String[] item = null;
	int n;
		int i=getPPRangeList().size();
		while(i>0)
		{
			viewID=	getPPRangeList().get(i-1).contains(ppid);
			if( viewID != null)
			{
				logger.debug("PP List (" + ppid + ") must update (" + viewID + "|" + i +")!!");
					if(listenerList.size() > 0)
					{
						PpInfo ppInfo = getPpInfo(ppid);
						PpEvent pe;
						PpNotificationListener evIf = listenerList.getFirst();
						if(evIf != null)
						{
							pe = null;
							if(historyList != null)
							{				
								// Each history item is {position, RFP address, formatted time};
								// unknown RFPs get placeholder texts.
								pe = new PpHistoryEvent();
								pe.status = PpEvent.PpStatus.inOperation; // PP has sent its location

								historyListSize = historyList.size();
								ArrayList<String[]> historyItemList = new ArrayList<String[]>(historyListSize);
								for(n=0; n<historyListSize; n++)
								{
									int rfpId = historyList.get(n).rfpId;
									String position;
									if ((position = LocRfpDataHandler.getPosition(rfpId)) == null)
										position = new String("unknown RFP position");
									String rfp_addr;
									if((rfp_addr = LocRfpDataHandler.getRFPAddr(rfpId)) == null)
											rfp_addr = new String(unknownMAC);
									item = new String[3];
									item[0]= position;
									item[1]= rfp_addr;
									item[2]= formatter.format(historyList.get(n).time);
									historyItemList.add(item);
								}
								((PpHistoryEvent)pe).locationHistory=historyItemList.toArray(new String[0][]);
								logger.trace("PpHistoryEvent" + pe);
								getPpEventInfoFromPpInfo(ppInfo, formatter, pe);
								evIf.processPpNotification(pe);
							}
							if(visibilityList != null)
							{
								pe = new PpVisibilityEvent();
								getPpEventInfoFromPpInfo(ppInfo, formatter, pe);
								pe.rfpAddress = new String(unknownMAC);
								pe.status = PpEvent.PpStatus.inOperation; // PP has sent its location
								
								visibilityListSize = visibilityList.size();
								// An empty visibility list means the PP is no longer visible, so
								// the status becomes unkown. The item from getBTInfo, if any, is
								// still listed first, followed by one {position, address, rssi,
								// "DECT"} item for each RFP.
								if(visibilityListSize == 0) // PP is not visible any more!
									pe.status = PpEvent.PpStatus.unkown;
								
								ArrayList<String[]> visibilityItemList = new ArrayList<String[]>(visibilityListSize);
								// BT positioning visibility
								item = getBTInfo(ppid);
								if(item != null)
								{
									visibilityItemList.add(item);
								}
								for(n=0; n<visibilityListSize; n++)
								{
									int rfpId = visibilityList.get(n).rfpId;
									String position;
									if ((position = LocRfpDataHandler.getPosition(rfpId)) == null)
											position = new String("unknown RFP position");
									String rfp_addr;
									if((rfp_addr = LocRfpDataHandler.getRFPAddr(rfpId)) == null)
											rfp_addr = new String(unknownMAC);
									item = new String[4];
									item[0]= position;
									item[1]= rfp_addr;
									item[2]= new Integer(visibilityList.get(n).rssi).toString();
									item[3]= "DECT";
									visibilityItemList.add(item);
								}
								((PpVisibilityEvent)pe).rfpVisibility = visibilityItemList.toArray(new String[0][]);
								logger.trace("PpVisibilityEvent" + pe);
								getPpEventInfoFromPpInfo(ppInfo, formatter, pe);
								evIf.processPpNotification(pe);
							}
							// Sent only when neither list was given, so a plain status change
							// still reaches the listener.
							if(pe == null && ppInfo != null)
							{
								pe = new PpEvent();
								getPpEventInfoFromPpInfo(ppInfo, formatter, pe);
								evIf.processPpNotification(pe); 
							}
						}
					}
				  break;
			 }
				i--;
		}
}


/**
 * Removes every handset row, and their location rows by cascade. Each listener then gets a PpEvent
 * with pPId "-1", the same event updatePPView sends; it is logged at fatal level.
 */
public void cleanPPDatabase()
{
	 try 
	 {
		 Statement stmt = con.createStatement();
		 stmt.execute("DELETE FROM HANDSET_DATA ");
		 Iterator<LocHSQLDB.PpNotificationListener> iPnl =  listenerList.iterator();
		 while(iPnl.hasNext())
		 {
			 PpNotificationListener evIf = iPnl.next();
			 if(evIf != null)
				{
					PpEvent pe = new PpEvent();
				    pe.pPId = "-1";
					evIf.processPpNotification(pe);
					logger.fatal("********* cleanPPDatabase: "+evIf);
				}
		 }
	 }
	 catch(SQLException e)
	 {
		logger.fatal(e.getMessage());
	 }
}

/**
 * The event carries pPId "-1" instead of a handset id and goes to every registered listener,
 * unlike updatePPViews.
 */
public void updatePPView() 
{
	 Iterator<LocHSQLDB.PpNotificationListener> iPnl =  listenerList.iterator();
	 while(iPnl.hasNext())
	 {
		 PpNotificationListener evIf = iPnl.next();
		 if(evIf != null)
			{
				 PpEvent pe = new PpEvent();
			     pe.pPId = "-1";
				 evIf.processPpNotification(pe);
			}
	 }
}
  
  /**
   * ppId must be a decimal integer string, or parseInt throws NumberFormatException before
   * anything is written; a null state throws when it is unboxed. The returned info is read after
   * the views have been refreshed.
   */
  public PpInfo setPpTrackingState(String ppId, Boolean state)
  {
	  int stateNumber = (state? 1: 0);
	  int ppIdent = Integer.parseInt(ppId);
	  logger.debug("setPpTrackingState for " + ppId+"to state "+state+"("+stateNumber+")");
	  _setPpTrackingState(ppId, stateNumber);
	  updatePPViews(ppIdent,null,null);
	  return getPpInfo(ppIdent);
  }

		private void _setPpTrackingState(String ppId, int stateNumber)
		{
			try {
				Statement stmt = con.createStatement();
				synchronized(lockHandsetData)
				{
				stmt.execute("UPDATE HANDSET_DATA SET trackingMode ='" + stateNumber +"' WHERE HANDSET_DATA.ppID ='" + ppId + "'");
				}
			    } catch (SQLException e) {
				logger.fatal(e.getMessage());
			 }
			
		}

/**
 * Builds one handset's display history: first its BT rows by newest updatetime, then its DECT rows
 * by newest time. Each entry is {position, address, date text, activity or BT label}, followed by
 * {camera id, name, resolution x, resolution y} for each camera registered on the matching RFP.
 */
public  ArrayList<String[]> getPPLocationHistoryList(String id)
{
	ResultSet rs = null;
	ResultSet rs_video = null;

	Integer cameraId;
	CameraInfo camInfo;
	LocationHistoryData ppLocationData = new LocationHistoryData();
	ArrayList<String> pp_location_array = new ArrayList<String>();
	String[] pp_last_location_array=null;
	String rfp_addr= null; 
	String position ="";
	Integer btdId = 0;
	Integer lastBtdId = 0;
	Integer idBtdData = 0;
	int phoneCap  = 0;
	int rfpId = -1,rfpLastId=0,rfpLastIdCount=0;
	Date date = new Date(0),updateDate = new Date(0);

	// following wild strings need to be escaped if replacing variables by actual values
	id = StringUtils.replace(id, "'", "''");

	try 
	{
		Statement stmt = con.createStatement();
		// separate statement, so the camera lookup does not close the outer result set
		Statement videoStmt = con.createStatement();
		rs = stmt.executeQuery("SELECT BT_LOCATION_DATA.*,HANDSET_DATA.lastBTLocationData FROM BT_LOCATION_DATA" + 
									" LEFT JOIN HANDSET_DATA ON HANDSET_DATA.idHandsetData = BT_LOCATION_DATA.fk_idHandset "+
									" WHERE ppID='"+id+"' ORDER BY updatetime DESC");
		
		while(rs.next())
		{
			btdId = (Integer)rs.getObject("btdId");
			lastBtdId = (Integer)rs.getObject("lastBTLocationData");
			idBtdData = (Integer)rs.getObject("idBTLocationData");
			rfpId = LocBTDataHandler.getRFPId(btdId);
			if(btdId == null || btdId <= -1)
				continue;
			if(rs.getObject("starttime") != null)
				date = rs.getTimestamp("starttime");
			updateDate = (Date)rs.getObject("updatetime");
			position = LocBTDataHandler.getPosition(btdId);
			pp_location_array.clear();
			pp_location_array.add(position);
			pp_location_array.add(LocBTDataHandler.getBTAdress(btdId));
			pp_location_array.add(Messages.getString("LocHSQLDB.from")+": " + formatter.format(date));
			// The current BT row, whose id equals lastBTLocationData, is labelled "bluetooth seen"
			// and dated now; the other rows are labelled "bluetooth locating" and dated by their
			// updatetime.
			pp_location_array.add((idBtdData.compareTo(lastBtdId)!=0)? "bluetooth locating" : "bluetooth seen");
			rs_video = videoStmt.executeQuery("SELECT * FROM VIDEO_DATA  WHERE rfpID='"+rfpId+"'");
			while (rs_video.next())
			{
				cameraId = rs_video.getInt("videoID");
				pp_location_array.add(cameraId.toString());
				pp_location_array.add(rs_video.getString("name"));

				if(cameraId!=null)
				{
					// get camera resolution via video data handler
					camInfo = LocVideoDataHandler.getCameraInfo(cameraId);
					pp_location_array.add(camInfo.getResolutionX());
					pp_location_array.add(camInfo.getResolutionY());
				}
			}
			pp_last_location_array = new String[pp_location_array.size()];
			pp_last_location_array = pp_location_array.toArray(pp_last_location_array);
			ppLocationData.add(pp_last_location_array,(idBtdData.compareTo(lastBtdId)!=0)? updateDate : new Date());
			
			if(ppLocationData.getPpLocationData().size()> MaxHistoryTableSize)
				break;
		}

		rs = stmt.executeQuery("SELECT * FROM HANDSET_DATA"+
				" JOIN HANDSET_LOCATION_DATA ON HANDSET_DATA.idHandsetData = HANDSET_LOCATION_DATA.fk_idHandset "+
				" WHERE ppID='"+id+"' ORDER BY time DESC");
		
		while(rs.next())
		{
			if(rs.getObject("phoneCapabilities")!=null)
			{
				phoneCap = rs.getInt("phoneCapabilities");
			}
			if( (phoneCap &0x0001) == 1) // check if phone has the locatable capability
			{
				if(rs.getObject("rfpId")!=null)
				{
					rfpId = (Integer)rs.getObject("rfpId");
					if ((position = LocRfpDataHandler.getPosition(rfpId)) == null)
							position = new String("unknown RFP position");
					// Runs of the same RFP collapse. Example: rfp 5 on four rows: the first two
					// are added normally (count 0, then 1). The third sets the count to 2 and
					// rewrites the position in the last added array to "… (2 times)", and the
					// fourth rewrites it to "(3 times)".
					if(rfpLastId == rfpId)
					{
						rfpLastIdCount++;
						if(rfpLastIdCount > 1)
						{
							pp_last_location_array[0] = position + " ("+rfpLastIdCount+" "+ Messages.getString("LocHSQLDB.times") + ") ";
							continue;
						}
					}
					else
					{
						rfpLastIdCount = 0;
						rfpLastId = rfpId;
					}

					if((rfp_addr = LocRfpDataHandler.getRFPAddr(rfpId)) == null)
							rfp_addr = new String(unknownMAC);
				}
				else
					position = new String("?? " + Messages.getString("LocHSQLDB.unkown") + " ??");
			}
			else
			{
				rfp_addr = new String(unknownMAC);
				position = new String(Messages.getString("LocHSQLDB.na"));
			}
			date = (Date)rs.getObject("time");
			pp_location_array.clear();
			pp_location_array.add(position);
			pp_location_array.add(rfp_addr);
			pp_location_array.add(formatter.format(date));
			pp_location_array.add(rs.getString("activity"));

			rs_video = videoStmt.executeQuery("SELECT * FROM VIDEO_DATA  WHERE rfpID='"+rfpId+"'");
			
			while (rs_video.next())
			{
				cameraId = rs_video.getInt("videoID");
				pp_location_array.add(cameraId.toString());
				pp_location_array.add(rs_video.getString("name"));
				
				if(cameraId!=null)
				{
					// get camera resolution via video data handler
					camInfo = LocVideoDataHandler.getCameraInfo(cameraId);
					pp_location_array.add(camInfo.getResolutionX());
					pp_location_array.add(camInfo.getResolutionY()); 
				}
			}

			pp_last_location_array = new String[pp_location_array.size()];
			pp_last_location_array = pp_location_array.toArray(pp_last_location_array);
			ppLocationData.add(pp_last_location_array,date);

			if(ppLocationData.getPpLocationData().size()> MaxHistoryTableSize)
				break;
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
	return ppLocationData.getPpLocationData();
}

/**
 * Copies the display fields into the event; ppInfo must not be null. The position is replaced by
 * "na" without a locating license; trackingState 0 gives tracking-off and any other value gives
 * tracking-on. The formatter parameter is not read.
 */
private void getPpEventInfoFromPpInfo(PpInfo ppInfo, DateFormat formatter, PpEvent pE)
{
	pE.pPId = ppInfo.pPId.toString();
	pE.userName =  ppInfo.userName;
	pE.phoneNumber = ppInfo.phoneNumber;
	pE.description1 = ppInfo.description1;
	pE.description2 = ppInfo.description2;
	if(getSystemDB().getLocatingLicenseState())
		pE.lastKnownPosition = ppInfo.lastKnownPosition;
	else
		pE.lastKnownPosition = new String(Messages.getString("LocHSQLDB.na"));
	pE.updateDate   = ppInfo.updateDate;
	pE.capabilities = ppInfo.capabilities;
	pE.trackingState = (ppInfo.trackingState == 0 ?"tracking-off":"tracking-on");
	pE.updateDelta = ppInfo.updateDelta;
	pE.rfpAddress = ppInfo.rfpAdress;
}

/**
 * Returns the ppID of the last matching row, or -1 when no row matches or the query fails.
 */
public int getPPNfromPhoneNumber(String targetNum)
{
	ResultSet rs = null;
	int ppId = -1;
	// following wild strings need to be escaped if replacing variables by actual values
	targetNum = StringUtils.replace(targetNum, "'", "''");
	try 
	{
		Statement stmt = con.createStatement();
		rs = stmt.executeQuery("SELECT * FROM HANDSET_DATA "+
				"  WHERE phoneNumber='"+targetNum+"'");
		while(rs.next())
		{
			ppId = rs.getInt("ppID");
		    logger.debug("ppn="+ppId);
    	}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
	return ppId;
}

// Update only ppviews and clocks for handsets whose last location just crossed the 20 min or 2 hours limit
public void updatePPViewCallback()
{
	ResultSet rs = null;
	Date now = new Date();
	// Each window is 61 s wide and ends exactly at its limit: positions between 20 min and 20 min
	// 61 s old, or between 2 h and 2 h 61 s old. When called every 60 s, consecutive windows
	// overlap by one second, so a crossing is caught at least once. Example: a location 20 min 30
	// s old matches the first window.
	Timestamp time1 = new Timestamp(now.getTime() - handsetUpdateTimeDelta1);
	Timestamp time1p = new Timestamp(now.getTime() - handsetUpdateTimeDelta1 -  61000);
	Timestamp time2 = new Timestamp(now.getTime() - handsetUpdateTimeDelta2);
	Timestamp time2p = new Timestamp(now.getTime() - handsetUpdateTimeDelta2 -  61000);
	try
	{
		searchPPQuery.setTimestamp(1, time1);
		searchPPQuery.setTimestamp(2, time1p);
		searchPPQuery.setTimestamp(3, time2);
		searchPPQuery.setTimestamp(4, time2p);
		rs = searchPPQuery.executeQuery();
		while(rs.next())
		{
			 updatePPViews( rs.getInt("ppID"),null,null);
			 logger.debug("Clock symbol change for ppn="+rs.getInt("ppID"));
       }
	} catch (SQLException e1) 
	{
		e1.printStackTrace();
	}
}

/**
 * Sets the static bound that alterPPDatabase uses.
 */
public void setOMMConnectionTime()
{
	Timestamp now = new Timestamp(new Date().getTime());
	lastOMMConnectionTime = now;
}
/**
 * Only logs handsets whose update_time is older than the last OMM connection time and changes
 * nothing. Before setOMMConnectionTime runs, the bound is epoch 0.
 */
public void alterPPDatabase()
{
	ResultSet rs = null;
	try 
	{
		PreparedStatement searchUnusedPPQuery = con.prepareStatement("SELECT ppID FROM HANDSET_DATA   WHERE update_time  < ?");
		searchUnusedPPQuery.setTimestamp(1, lastOMMConnectionTime);
		rs = searchUnusedPPQuery.executeQuery();
		while(rs.next())
		{
			int ppId = rs.getInt("ppID");
			logger.debug("Unused PP's: ppn= " + ppId + " !!!!!!!!!!!!!");
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
}
/**
 * The flag is static, so it switches the bulk suppression in setPPData off or on for every
 * instance.
 */
public  void setBulkReady(boolean b)
{
	bulkReady = b;
}

/**
 * Refreshes each handset with any BT row for this btdId, current or historical; a handset with
 * several such rows is refreshed once per row.
 */
public void updateBTLocViews(int btdId)
{
	ResultSet rs = null;
	try
	{
		Statement stmt = con.createStatement();
		rs=stmt.executeQuery("SELECT HANDSET_DATA.ppID FROM BT_LOCATION_DATA INNER JOIN HANDSET_DATA ON HANDSET_DATA.idHandsetData = BT_LOCATION_DATA.fk_idHandset "+ 
				" WHERE btdId='"+btdId+"'");
		while(rs.next())
		{
			int ppId = rs.getInt("ppID");
			updatePPViews(ppId, null, null);
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
}

/**
 * Inserts or updates a camera by videoID; returns true only when a new camera row is inserted, and
 * false on update or error.
 */
public boolean setVideoCamData(int camId, String camName, int rfpid)
{
	ResultSet rs_video = null;
	boolean ret = false;

	// following wild strings need to be escaped if replacing variables by actual values
	camName = StringUtils.replace(camName, "'", "''");

	try 
	{
		Statement stmt = con.createStatement();
		synchronized(lockVideoData)
		{
			rs_video = stmt.executeQuery("SELECT * FROM VIDEO_DATA  WHERE videoID='"+camId+"'");

		if (rs_video.next())
		{
			stmt.execute(("UPDATE VIDEO_DATA SET"
					+" name='"+camName+"',rfpid='"+rfpid+"' "
					+" where videoID="+camId));
		}
		else
		{          
			stmt.execute("INSERT INTO VIDEO_DATA (idVideoData, videoID,name, rfpID) VALUES ("+ 
											nextVideoDataId.getAndIncrement()+", '"+camId+"','"+camName+"','"+rfpid+"')");
			ret = true;
		}
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
	return ret;
}

/**
 * Removes the camera so history lists stop showing it on its RFP.
 */
public void deleteVideoCamData(int camId)
{
	try 
	{
		Statement stmt = con.createStatement();
		synchronized(lockVideoData)
		{
			stmt.execute("DELETE FROM VIDEO_DATA  WHERE videoID='"+camId+"'");
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
}

/**
 * Removes every camera row; history lists then show no cameras.
 */
public void cleanVideoCamData()
{
	try 
	{
		Statement stmt = con.createStatement();
		synchronized(lockVideoData)
		{
			stmt.execute("DELETE FROM VIDEO_DATA ");
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
	}
}
}
