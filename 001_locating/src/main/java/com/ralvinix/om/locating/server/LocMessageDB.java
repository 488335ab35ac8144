/*
 * Stores locating messages in a MESSAGE table, sends them through the OMI messaging handler, and
 * turns incoming OMI events into state updates that are passed to registered listeners. newMessage
 * writes a row under the next id from an atomic counter seeded from the table's highest id, then
 * sends a message whose fromAddr is "loc:" plus that id, so replies and confirmations addressed
 * back to that address can be matched to the row. processOmiMessage updates state and replyContent
 * and notifies the static listener list. Rows flagged by delMessage stay in the table until a
 * daily timer exports them to a CSV file and removes them.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.MessageInfo;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.ralvinix.omilib.MessagingHandler;
import com.ralvinix.omilib.OmiHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiManagementEventEnum;
import com.ralvinix.omilib.OmiManagementEventInterface;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessage.ContentType;
import com.ralvinix.omilib.OmiMessage.EventFilterItems;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.FolderType;
import com.ralvinix.omilib.OmiMessage.MessageConfirmType;
import com.ralvinix.omilib.OmiMessage.PriorityType;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.omilib.OmiMessageInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Implements the OMI message callback (processOmiMessage) and the management event callback
 * (processManagementEvent); both are registered the first time getMessagingHandler runs.
 */
public class LocMessageDB implements OmiMessageInterface, OmiManagementEventInterface {
  
	/**
	 * Shared Statement created in the constructor and reused for the table check, the export
	 * queries, the purge deletes and delMessage; executing it again closes any ResultSet it
	 * returned earlier.
	 */
	private Statement stmt;
	/**
	 * Stays null until the first send creates it, so processManagementEvent checks it before
	 * renewing the reply subscription.
	 */
	private MessagingHandler msgHandler = null;
	/**
	 * Set only by getMessagingHandler; LINK_READY uses it to renew the event subscriptions.
	 */
	OmiManagement omiManagement = null;
	Logger logger = null;
  /**
   * Prepared once in the constructor; the id is bound explicitly from nextId, and the date,
   * location and replyContent columns are left to their defaults.
   */
  private PreparedStatement insertMessage;
  /**
   * Short date with medium time in the default locale, used for the date text in message lists and
   * listener events.
   */
  private final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
	/**
	 * Static, so every instance notifies the same listeners; it is read while iterating in
	 * processOmiMessage and delMessage.
	 */
	private static	LinkedList<MsgEventListener> listenerList = new LinkedList<MsgEventListener>();
  
  private Timer exportMsgsTimer = null;
  /**
   * Runs on the timer thread; exportPurgeDeletedMessages is synchronized, so a run waits for any
   * send or OMI callback in progress on this object.
   */
  private class ExportMessagesTask extends TimerTask {
  	public void run() {
  		logger.debug("exportMessagesTask.run() start");
  		exportPurgeDeletedMessages();
  		logger.debug("exportMessagesTask.run() stop");
  	}
  }

  /**
   * Prefix of the CSV file name; the full name adds a timestamp in the pattern yyyyMMdd_HHmm and
   * the extension .csv.
   */
  private final String EXPORT_FILE_PREFIX = "messages-export-";
  
  /**
   * Export labels for the prio column values 0 to 4, in the same order as the PriorityType mapping
   * in newMessage.
   */
  private final String MSG_PRIO_LOW = "Low";
  private final String MSG_PRIO_NORMAL = "Normal";
  private final String MSG_PRIO_HIGH = "High";
  private final String MSG_PRIO_EMERGENCY = "Emergency";
  private final String MSG_PRIO_LOCATINGALERT = "LocatingAlert";
  /**
   * Export labels keyed by single state values 0, 1, 2, 4 and so on up to 4096 in the export
   * switch.
   */
  private final String MSG_STATUS_NONE = "None";
  private final String MSG_STATUS_SENT = "Sent";
  private final String MSG_STATUS_DELIVERED = "Delivered";
  private final String MSG_STATUS_READ = "Read";
  private final String MSG_STATUS_READ_NOK = "Read not OK";
  private final String MSG_STATUS_ORDER_OK = "Order OK";
  private final String MSG_STATUS_ORDER_NOK = "Order not OK";
  private final String MSG_STATUS_COMPLETE_DONE = "Done";
  private final String MSG_STATUS_COMPLETE_NOT_DONE = "Not done";
  private final String MSG_STATUS_ORDER_DONT_KNOW = "Dont know";
  private final String MSG_STATUS_ORDER_NEXT = "Order next";
  private final String MSG_STATUS_READ_NO = "Not Read";
  private final String MSG_STATUS_COMPLETE_FAILED = "Complete failed";
  private final String MSG_STATUS_FAILED = "Failed";

  /**
   * Next row id; getAndIncrement hands out each value once, even when the insert that uses it
   * fails.
   */
  private AtomicInteger nextId;

	/**
	 * Receives a MsgEvent for each state change that processOmiMessage records and once for each
	 * delMessage(0) call.
	 */
	public interface MsgEventListener
	{
			public void updateMsgInfo(MsgEvent me);
	}

	private Connection connection=null;

	/**
	 * Creates the MESSAGE table when it is absent, otherwise reads the highest stored id, and
	 * prepares the insert. With max id 41 the counter starts at 42; with a new table maxId stays 0
	 * and the first id is 1. On SQLException the trace is printed and construction continues with
	 * the maxId read so far.
	 */
	public LocMessageDB(Connection con)
	{
			this.connection = con;
			logger = Logger.getLogger(LocMessageDB.class.getName());
			int maxId = 0;
			
			try
			{ 
				stmt = connection.createStatement();
				if (!LocHSQLDB.tableExist("MESSAGE")) {
					stmt.execute("CREATE CACHED TABLE MESSAGE ( id INT identity,"+
									    				    " date DATETIME DEFAULT NOW NOT NULL , location VARCHAR(40),"+
									    				    " message VARCHAR(120), replyContent VARCHAR(40),"+
									    				    " state INT, prio INT, folder INT,senderName VARCHAR(40),senderAddress VARCHAR(40),"+
									    				    "recieverName VARCHAR(40),recieverAddress VARCHAR(40))");
				} else {
					// max(id) of an empty table is SQL NULL, which getInt returns as 0, so the
					// counter still starts at 1.
					ResultSet rs = stmt.executeQuery("select max(id) from MESSAGE");
					if (rs.next()) {
						maxId = rs.getInt(1);
					}
				}
				insertMessage = connection.prepareStatement("INSERT INTO MESSAGE (id, message,state,prio,folder,senderName,senderAddress, "+
						" recieverName,recieverAddress)"+
						"VALUES (?, ?,?,?,?,?,?,?,?)");
			}		
	catch	(SQLException e) {
				e.printStackTrace();
			}
			
			// Seeded after the try block so it is set even when the database steps threw.
			nextId = new AtomicInteger(maxId+1);
	}

  /**
   * Parses the export time from a string whose first two characters are the hour and whose
   * characters from index 3 on are the minute, e.g. "02:30". At 14:00 that time has passed, so the
   * first run is tomorrow at 02:30; at 01:00 it is today. Seconds and milliseconds stay those of
   * the current time. With bTesting false the period is one day.
   */
  public void createExportMessagesTimer() {
  	final boolean bTesting = false;
  	
    String val = LocatingServiceImpl.exportMessagesTimerValue;
    int hour = Integer.parseInt(val.substring(0, 2));
    int minute = Integer.parseInt(val.substring(3));
    Calendar cal = Calendar.getInstance();

    // export time already passed today: start tomorrow
    if (cal.get(Calendar.HOUR_OF_DAY) > hour
        || (cal.get(Calendar.HOUR_OF_DAY) == hour && cal.get(Calendar.MINUTE) >= minute)) {
    	if (!bTesting) cal.add(Calendar.DATE, 1);
    }
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    final Date d = cal.getTime();
    // 1000 ms * 60 * 60 * 24 = 86,400,000 ms, one day.
    long period = 1000L*60L*60L*24L;
    if (bTesting) period = 1000L*60L*5L;
    // Only one timer is created; later calls do nothing until destroy clears the field.
    if (exportMsgsTimer==null) {
    	exportMsgsTimer = new Timer("exportMsgsTimer");
    	exportMsgsTimer.schedule(new ExportMessagesTask(), d, period);
      logger.info("exportMsgsTimer created: firstTime="+d.toLocaleString()+", period="+period/1000+" secs");
    }
  }

	/**
	 * Cancels the export timer and clears the field, so createExportMessagesTimer can schedule a
	 * new one afterwards.
	 */
	public void destroy() {
  	logger.debug("destroy():");
    if (exportMsgsTimer!=null) {
    	logger.debug("destroy(): cancelling exportMsgsTimer");
      exportMsgsTimer.cancel();
      exportMsgsTimer = null;
    }
	}
  
  /**
   * Inserts the message row with state SEND, then sends it to "tel:" plus the call number and
   * returns its MessageInfo. The database keeps the raw prio from params, while the sent priority
   * falls back to Normal for values outside 0 to 4; prio 7 is stored as 7, sent as Normal and
   * exported as "7". Returns null if the insert throws, in which case nothing is sent.
   */
  public synchronized MessageInfo newMessage(MsgSendParams params, User user, OmiManagement omiManagement) {
    Date now = new Date();
    PriorityType prio = null;

    switch (params.getPrio()) {
      case 0:
        prio = PriorityType.Low;
        break;
      case 1:
        prio = PriorityType.Normal;
        break;
      case 2:
        prio = PriorityType.High;
        break;
      case 3:
        prio = PriorityType.Emergency;
        break;
      case 4:
        prio = PriorityType.LocatingAlert;
        break;
      default:
        prio = PriorityType.Normal;
    }

    // Each confirmation code is used as an index into MessageConfirmType.values(); a code outside
    // that range throws ArrayIndexOutOfBoundsException.
    MessageConfirmType[] confirm = new MessageConfirmType[params.getConfTypes().length];
    for (int i=0; i < params.getConfTypes().length; i++) {
      confirm[i] = MessageConfirmType.values()[params.getConfTypes()[i]]; 
    }

    // Null user name, phone number and receiver name are stored as empty strings.
    String userName = (user.getUser() == null ? "" : user.getUser());
    String userNo = (user.getTelno() == null ? "" : user.getTelno());
    String recName = (params.getName() == null ? "" : params.getName());

    // Epoch milliseconds divided by 1000 give seconds, which are cast to int for sendTime.
    long secs = (long)now.getTime();
    secs /= 1000;

    int id = nextId.getAndIncrement();
    MessageInfo retMessageInfo = null;
    
    String messageTxt = params.getMsg();

		try
		{
      	insertMessage.setInt(1, id);
      	insertMessage.setString(2, messageTxt);
      	insertMessage.setInt(3, LocMessageStateEnum.SEND.getValue());
      	insertMessage.setInt(4,params.getPrio()); 
      	insertMessage.setInt(5, params.getFolder());
      	insertMessage.setString(6, userName);
      	insertMessage.setString(7, userNo);
      	insertMessage.setString(8, recName);
      	insertMessage.setString(9, params.getCallno());
      	// The row exists before SendMessage is called, so a fast reply or confirmation can already
      	// find it by id.
      	insertMessage.execute();

      logger.debug("newMessage(): id="+id+", recCallNo="+params.getCallno());
  
      MessagingHandler.Message message = new MessagingHandler.Message();

      message.alwaysIndirect = true;
      message.sendTime = (int)secs;
      message.id = id;
      // processOmiMessage strips "loc:" from reply and confirmation addresses to get this id back;
      // id 42 becomes "loc:42" and maps back to row 42.
      message.fromAddr = "loc:"+ id;
      message.fromName = "Locating " + user.getUser();
      String receiverCallno = params.getCallno();
      message.toAddr = "tel:"+receiverCallno;
      // A callback address is set only when the user has a phone number.
      if (!userNo.isEmpty()) {
        message.callbackAddr = "cb:"+user.getTelno();
        message.callbackName = user.getUser();
      }
      message.priority = prio;
      message.popUp = true;
      message.folder = FolderType.Inbox;
      message.contentType = ContentType.text_plain;
      message.content = messageTxt;
      message.confirm = confirm;
      message.noReply = true;

      getMessagingHandler(omiManagement).SendMessage(message);
      
      // Built from the sent message, so fromName carries the "Locating " prefix rather than the
      // stored senderName.
      retMessageInfo = new MessageInfo(message.id, message.fromName, message.fromAddr, recName, receiverCallno, message.content, message.sendTime);
		}
		catch	(SQLException e)
		{
      logger.error(e.getMessage());
		}
		
		return retMessageInfo;
  }

  /**
   * Counts rows with the deleted flag, and returns when there are none. Otherwise it creates a new
   * CSV file, writes a header and one line per flagged row while collecting their ids, and only
   * then deletes those rows one by one. Any failure sets bFailure, which skips every later step,
   * so the rows stay in the table for the next run.
   */
  public synchronized void exportPurgeDeletedMessages() {
  	boolean bFailure = false;
  	
  	// create file for exported messages
  	String dataDir = LocatingServiceImpl.getDataDir();
  	// The data directory string is joined to the prefix without adding a separator.
  	String fileName = dataDir + EXPORT_FILE_PREFIX + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".csv";
  	ResultSet rs = null;
  	String line = "";
  	// Initial capacity 500, growing by 500 at a time.
  	Vector<Integer> ids = new Vector<Integer>(500,500);
  	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	FileWriter writer = null;
  	try {
	    // BITAND(state, D) = D selects rows whose deleted bits are all set, whatever other bits
	    // the state holds.
	    rs = stmt.executeQuery("SELECT COUNT(*) FROM MESSAGE WHERE " +
	    																			"(BITAND (state,"+LocMessageStateEnum.DELETED.getValue()+")=" +
	    																			LocMessageStateEnum.DELETED.getValue() + ")");
	    rs.next();
	    int count = rs.getInt(1);
	    if (count==0) {
	    	logger.info("exportPurgeDeletedMessages(): no deleted messages found, nothing to export.");
	    	return; // no message to export and delete
	    } else {
	    	logger.info("exportPurgeDeletedMessages(): found "+count+" deleted messages");
	    }
	  } catch (SQLException e2) {
	  	bFailure = true;
	  	logger.error("exportPurgeDeletedMessages(), SQLException: " + e2.getMessage());
	  }

	  
  	if (!bFailure) {
	  	File exportFile = new File(fileName);
	  	// A second run within the same minute produces the same name, so that export is cancelled.
	  	if (exportFile.exists()) {
	  		bFailure = true;
	  		logger.error("exportPurgeDeletedMessages(): file "+fileName+" already exists! Export cancelled.");
	  	} else
	  		try {
	  			logger.info("exportPurgeDeletedMessages(): creating export file " + fileName);
	  			exportFile.createNewFile();
	  		} catch (IOException e) {
	  			bFailure = true;
	  			logger.error("exportPurgeDeletedMessages(), IOException: " + e.getMessage());
	  		}
	  	
		  if (!bFailure)
		  try {
		  	writer = new FileWriter(exportFile);
		  } catch (IOException e1) {
		  	bFailure = true;
		  	logger.error("exportPurgeDeletedMessages(), IOException: " + e1.getMessage());
		  }
  	}
  	
  	if (!bFailure) {
	  	// write header
	  	try {
	  		rs = stmt.executeQuery("SELECT * FROM MESSAGE WHERE " +
	  				"(BITAND (state,"+LocMessageStateEnum.DELETED.getValue()+")=" +
	  				LocMessageStateEnum.DELETED.getValue() + ")");
	  		// Columns are separated by semicolons and lines end with CRLF.
	  		line =
	    		"Record-ID;Sender;Sender Address;Receiver;Receiver Address;Message;Priority;State;Date (YYYY-MM-DD HH:MM:SS)\r\n";
	  		try {
		      logger.debug("exportDeletedMsgs(): <"+line+">");
		      writer.write(line);
	  		} catch (IOException e) {
	  			bFailure = true;
		      logger.error("exportDeletedMsgs(), IOException: " + e.getMessage());
	  		}
	
	  		// write data
	  	if (!bFailure) {
	  		int id, prio, state;
	  		String prioStr = "", stateStr = "", message = "", tmp = "";
	  		while (rs.next()) {
	    		id = rs.getInt("id");
	    		// The id is collected before its line is written; a write error sets bFailure,
	    		// which keeps the delete loop from running.
	    		ids.add(id);
	    		line = "" + id;
	    		
	    		tmp = rs.getString("senderName");
	    		// Turns null into an empty string and semicolons into spaces so a value cannot
	    		// shift the columns.
	    		tmp = catchNullPointer(tmp);
	    		line += ";" + tmp;
	
	    		tmp = rs.getString("senderAddress");
	    		tmp = catchNullPointer(tmp);
	    		line += ";" + tmp;
	
	    		tmp = rs.getString("recieverName");
	    		tmp = catchNullPointer(tmp);
	    		line += ";" + tmp;
	
	    		tmp = rs.getString("recieverAddress");
	    		tmp = catchNullPointer(tmp);
	    		line += ";" + tmp;
	
	    		message = rs.getString("message");
	    		message = catchNullPointer(message);
	    		// replace CR, LF by " | " to have one line only
	    		message = message.replace("\r\n" ," | ");
	    		message = message.replace("\n"," | ");
	    		line += ";" + message;
	
	    		prio = rs.getInt("prio");
	        switch (prio) {
	          case 0:
	          	prioStr = MSG_PRIO_LOW;
	            break;
	          case 1:
	          	prioStr = MSG_PRIO_NORMAL;
	            break;
	          case 2:
	          	prioStr = MSG_PRIO_HIGH;
	            break;
	          case 3:
	          	prioStr = MSG_PRIO_EMERGENCY;
	            break;
	          case 4:
	          	prioStr = MSG_PRIO_LOCATINGALERT;
	            break;
	          default:
	          	prioStr = Integer.toString(prio);
	            break;
	        }
	    		line += ";" +prioStr;
	
	    		state = rs.getInt("state");
	    		// Values at or above 0x10000 are reduced by 0x10000 before mapping; 0x10004
	    		// becomes 4 and is exported as "Read". A state holding several bits, such as 6,
	    		// matches no case and is written as the number.
	    		if (state>=0x10000) state -= 0x10000;
	        switch (state) {
	          case 0:
	          	stateStr = MSG_STATUS_NONE;
	            break;
	          case 1:
	          	stateStr = MSG_STATUS_SENT;
	            break;
	          case 2:
	          	stateStr = MSG_STATUS_DELIVERED;
	            break;
	          case 4:
	          	stateStr = MSG_STATUS_READ;
	            break;
	          case 8:
	          	stateStr = MSG_STATUS_READ_NOK;
	            break;
	          case 16:
	          	stateStr = MSG_STATUS_ORDER_OK;
	            break;
	          case 32:
	          	stateStr = MSG_STATUS_ORDER_NOK;
	            break;
	          case 64:
	          	stateStr = MSG_STATUS_COMPLETE_DONE;
	            break;
	          case 128:
	          	stateStr = MSG_STATUS_COMPLETE_NOT_DONE;
	            break;
	          case 256:
	          	stateStr = MSG_STATUS_ORDER_DONT_KNOW;
	            break;
	          case 512:
	          	stateStr = MSG_STATUS_ORDER_NEXT;
	            break;
	          case 1024:
	          	stateStr = MSG_STATUS_READ_NO;
	            break;
	          case 2048:
	          	stateStr = MSG_STATUS_COMPLETE_FAILED;
	            break;
	          case 4096:
	          	stateStr = MSG_STATUS_FAILED;
	            break;
	          default:
	          	stateStr = Integer.toString(state);
	            break;
	        }
	    		line += ";"+stateStr;
	    		// The date column is read with getObject and cast to java.util.Date, then written
	    		// as yyyy-MM-dd HH:mm:ss.
	    		line += ";" + formatter1.format((java.util.Date)rs.getObject("date"));
	    		line += "\r\n";
	
	    		try {
		        logger.debug("exportDeletedMsgs(): <"+line+">");
		        writer.write(line);
	    		} catch (IOException e) {
	    			bFailure = true;
		        logger.error("exportDeletedMsgs(), IOException: " + e.getMessage());
	    		}
	  		}
	  		try {
	  			// The writer is closed here, after all rows are written, before any row is
	  			// deleted.
	  			writer.close();
	  		} catch (IOException e) {
	  			bFailure = true;
	  			logger.error("exportDeletedMsgs(), IOException: " + e.getMessage());
	  		}
	  	}
	  	} catch (SQLException e) {
	  		bFailure = true;
	  		logger.error("exportDeletedMsgs(), SQLException: " + e.getMessage());
	  	}
  	}

  	if (!bFailure) {
	  	logger.info("exportDeletedMsgs(): "+ids.size()+" messages to delete from database");
	  	// only now delete messages from table !
	  	for(Iterator<Integer> it = ids.iterator(); it.hasNext(); ) {
	  		int id = it.next();
	  		try {
		      logger.debug("exportDeletedMsgs(): delete message (id="+id+")");
		      rs = stmt.executeQuery("DELETE FROM MESSAGE WHERE id="+id);
	  		} catch (SQLException e) {
	  			bFailure = true;
		      logger.error("exportDeletedMsgs(), SQLException on delete id: " + e.getMessage());
	  		}
	  	}
  	}
  	
  	if (!bFailure) {
  		logger.info("exportPurgeDeletedMessages(): "+ids.size()+" deleted messages found, exported and deleted from database.");
  	}
  }

	/**
	 * Null-safe cleanup for CSV fields: null gives "", and each ";" becomes a space.
	 */
	private String catchNullPointer(String v) {
		if (v==null) return "";
		v = v.replace(";"," ");
		return v;
	}
	
	/**
	 * Returns the rows not flagged deleted, optionally only those whose senderName equals user,
	 * joined to HANDSET_DATA by receiver number for the phone capabilities. The user value is
	 * bound as a parameter; the sort column comes from Util and must exist in MESSAGE, otherwise
	 * "date" is used. On SQLException the trace is printed and the rows read so far are returned.
	 */
	public LocMessageList getMessageList(String user, String sort, String direction)
	{
		LocMessageList messageList = new LocMessageList();
		ResultSet rs = null;
		LocMessageData messageData = null;
		String column = null;

		try
		{
			String searchMsgQuery = "";
			boolean byUser = user != null && !user.isEmpty();
			if (byUser) {
				searchMsgQuery = "SELECT * from MESSAGE LEFT JOIN HANDSET_DATA ON HANDSET_DATA.phoneNumber = MESSAGE.recieverAddress where ( "+
						"senderName=? AND NOT BITAND (state,"+LocMessageStateEnum.DELETED.getValue() + ")=" +
						LocMessageStateEnum.DELETED.getValue() + ")";				
			} else {
				searchMsgQuery = "SELECT * from MESSAGE LEFT JOIN HANDSET_DATA ON HANDSET_DATA.phoneNumber = MESSAGE.recieverAddress where ( "+
						"NOT BITAND (state,"+LocMessageStateEnum.DELETED.getValue() + ")=" +
						LocMessageStateEnum.DELETED.getValue() + ")";				
			}
			
			// check for sort the output columns
			if (sort!=null)
				column = Util.mapMsgsListFieldnameToDBColumn(sort);
			// An ORDER BY is added only when the sort field maps to a column and the direction is
			// ASC or DESC in any case; otherwise the rows come in database order.
			if (column!=null && direction!=null
					&& (direction.trim().equalsIgnoreCase("ASC") || direction.trim().equalsIgnoreCase("DESC"))) 
			{
				if (!LocHSQLDB.columnExist("MESSAGE", column)) {
					logger.debug("getMessageList(): sort col <"+column+"> unknown, use: <date>");
					column = "date";
				}
				// The direction string is appended as given, including any surrounding spaces the
				// trim check ignored.
				searchMsgQuery += " ORDER BY " + column + " " + direction+ " ";
			}

			PreparedStatement searchStmt = connection.prepareStatement(searchMsgQuery);
			if (byUser)
				searchStmt.setString(1, user);
			rs = searchStmt.executeQuery();

			while(rs.next())
			{
	    		messageData = new LocMessageData();
	    		messageData.id = rs.getInt("id");
	    		messageData.senderName = rs.getString("senderName")==null?"":rs.getString("senderName");
	    		messageData.senderAddress = rs.getString("senderAddress")==null?"":rs.getString("senderAddress");
	    		messageData.recieverName = rs.getString("recieverName")==null?"":rs.getString("recieverName");
	    		messageData.recieverAddress = rs.getString("recieverAddress")==null?"":rs.getString("recieverAddress");
	    		messageData.msg = rs.getString("message")==null?"":rs.getString("message");
	    		messageData.replyContent = rs.getString("replyContent")==null?"":rs.getString("replyContent");
	    		messageData.prio = rs.getInt("prio"); 
	    		messageData.status = rs.getInt("state"); 
	    		// When no HANDSET_DATA row matches, the column is NULL and getInt returns 0.
	    		messageData.ppcaps = rs.getInt("phoneCapabilities");
	    		messageData.date = formatter.format(rs.getTimestamp("date"));
	    
	    		messageList.add(messageData);
	    }
		}		
		catch	(SQLException e) {
			e.printStackTrace();
		}

		return messageList;
	}

  /*
   * get or generate Messaging Handler
   */
	private MessagingHandler getMessagingHandler(OmiManagement omiMgm) {
    // Created once; the OmiManagement of the first call is kept and arguments of later calls are
    // ignored.
    if (msgHandler == null) {
      // instantiate omi message interface class and the messaging manager class
      msgHandler = new MessagingHandler(omiMgm);
      
      // register this for omi xml message callback and message reply subscription
      msgHandler.registerListener(this);
      msgHandler.subscribeForMessageReplys("*");
      omiMgm.registerManagementEventListener(this);
      omiManagement = omiMgm;
      
      // subscribe to message confirmation and progress events
      OmiHandler omiHandler = omiMgm.getOmiHandler();
      // Subscribes to confirmation and progress events with filter value "-1"; LINK_READY renews both.
      OmiMessage.sendSetEventSubscription(omiHandler, EventType.MessageConfirmation, EventFilterItems.ppn, "-1");
      OmiMessage.sendSetEventSubscription(omiHandler, EventType.MessageProgress, EventFilterItems.ppn, "-1");
    }
    return msgHandler;
  }
	
	/**
	 * Sets the deleted flag with BITOR, keeping the other state bits so the export can still show
	 * the prior state. It sends no event; a following call with id 0 notifies the listeners once,
	 * e.g. after deleting several rows.
	 */
	public synchronized void delMessage(int id) {
		if (id==0) {
			// id 0: only notify all listeners that deletion is done
			logger.debug("deletion done - now notify all cliens");
			MsgEvent me = new MsgEvent();
			for (MsgEventListener evIf : listenerList)
			{
					evIf.updateMsgInfo(me);
			}
			return;
		}

		try {
			stmt.executeUpdate("UPDATE MESSAGE SET state=BITOR(state,"+LocMessageStateEnum.DELETED.getValue()+") WHERE ID ="+id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}  
	
	/**
	 * Guards confirmation updates: after READ anything but READ_NO is accepted, after ORDER_OK
	 * only one of the three COMPLETE states, after COMPLETE_DONE nothing, and from every other
	 * state any next state.
	 */
	private boolean isValidStateTransition(LocMessageStateEnum current, LocMessageStateEnum next) {
		switch (current) {
		case READ: 
			return next != LocMessageStateEnum.READ_NO;
		case ORDER_OK:
			return (next == LocMessageStateEnum.COMPLETE_DONE || next == LocMessageStateEnum.COMPLETE_FAILED || next == LocMessageStateEnum.COMPLETE_NOT_DONE);
		case COMPLETE_DONE:
			return false;
		default:
			return true;
		}
	}

/**
 * Maps the id the messaging system gives a sent message to our row id; filled on EventMessageSend,
 * read on EventMessageProgress and cleared on EventMessageConfirmation.
 */
private Hashtable<String, String> otherIDtoMyID = new Hashtable<String, String>();

		/**
		 * Handles four OMI message kinds, each of which may load the affected row into a MsgEvent;
		 * when one is loaded, all listeners receive it after a short pause. A send echo records an
		 * id mapping, a reply to "loc:" sets READ or FAILED with the reply text, a send response
		 * with an error code sets FAILED, a delivery progress event sets DELIVER, and a
		 * confirmation sets the mapped confirmation state when the transition is allowed.
		 */
		public synchronized void processOmiMessage(OmiMessage msg)
		{
				MsgEvent me = null;
				String replyId = "";
				logger.debug("processOmiMessage(): msg="+msg.id.name());

				if (msg.id == elemIds.EventMessageSend) {

					OmiMessage subMsg = msg.getSubElement();
					// Our own outgoing messages, from "loc:" to "tel:" with no alwaysIndirect
					// attribute on the outer element, only record the id mapping; e.g. sub id "17"
					// with fromAddr "loc:42" stores 17 -> 42.
					if ((msg.getAttribVal("alwaysIndirect") == null) && (subMsg.getAttribVal("fromAddr").matches("loc:.*")) && (subMsg.getAttribVal("toAddr").matches("tel:.*"))) {
						String otherID = subMsg.getAttribVal("id");
						if (otherID != null) {
							String myID = subMsg.getAttribVal("fromAddr").replaceAll("loc:", "");
							logger.debug("mapping from other ID to my ID: "+otherID+" "+myID);
							otherIDtoMyID.put(otherID, myID);
						}
					} else if (subMsg.getAttribVal("toAddr").matches("loc:.*")) {

						// Any reply content not starting with "Read" leaves the state FAILED.
						int state = LocMessageStateEnum.FAILED.getValue();
						String content = subMsg.getAttribVal("content");

						if (content.matches("Read.*")) {
							// a reply starting with "Read" marks the message as read
							state = LocMessageStateEnum.READ.getValue();
						}

						replyId = subMsg.getAttribVal("toAddr").replaceAll("loc:", "");

						try {
							PreparedStatement updateStmt = connection.prepareStatement("UPDATE MESSAGE SET state=?, replyContent=? WHERE ID=?");
							updateStmt.setInt(1, state);
							// Single quotes are removed from the stored reply text.
							updateStmt.setString(2, content.replace("'", ""));
							updateStmt.setString(3, replyId);
							// An event is built only when exactly one row was updated.
							if (updateStmt.executeUpdate() == 1)
							{
								me = getMessageData(replyId);
							}
						} catch (SQLException e) {
							logger.error(e.getLocalizedMessage());
						}

						logger.debug("EventMessageSend, replyId: " + replyId + ", content=" + content);
					}
				}
				else if (msg.id == elemIds.SendMessageResp) {
					// get the response when a message was not sent
					replyId = msg.getAttribVal("seq");
					// The row is looked up by the "seq" attribute; with an errCode it is set to
					// FAILED first, and listeners get the current row either way.
					String content = msg.getAttribVal("errCode");
					
					if (replyId != null) {

						try {
							if (content != null) {
								PreparedStatement updateStmt = connection.prepareStatement("UPDATE MESSAGE SET state=?, replyContent=? WHERE ID=?");
								updateStmt.setInt(1, LocMessageStateEnum.FAILED.getValue());
								updateStmt.setString(2, content.replace("'", ""));
								updateStmt.setString(3, replyId);
								updateStmt.executeUpdate();
							}
							me = getMessageData(replyId);
						} catch (SQLException e) {
							logger.error("SendMessageResp: " + e.getLocalizedMessage());
							// Returning here skips the listener notification.
							return;
						}

						if (content!=null) {
							logger.debug("SendMessageResp, replyId: "+replyId+", state=FAILED, errCode="+content);
						}
					}
				} else if (msg.id == elemIds.EventMessageProgress) {
					// get when a message has been delivered on air
					String otherID = msg.getAttribVal("id");
					// Progress events for ids without a recorded mapping are ignored.
					String myID = otherIDtoMyID.get(otherID);
					if (myID != null) {
					    MsgEvent currentMessage = null;
					    try {
					      currentMessage = getMessageData(myID);
					    } catch (SQLException e1) {
					      e1.printStackTrace();
					    }
					    if (currentMessage != null) {
					      int state = 0;
	
					      // Only the "Delivered" event changes the state; any other leaves state
					      // 0, which skips the update.
					      switch (msg.getAttribVal("event")) {
					      case "Delivered":
					        state = LocMessageStateEnum.DELIVER.getValue();
                  break;
                default:
                  break;
              }
	
					      try {
					        if (state!=0) {
					          PreparedStatement updateStmt = connection.prepareStatement("UPDATE MESSAGE SET state=?  WHERE ID=?");
					          updateStmt.setInt(1, state);
					          updateStmt.setString(2, myID);
					          if (updateStmt.executeUpdate() == 1)
					          {
					            me = getMessageData(myID);
					          }
					        }
					      } catch (SQLException e) {
					        logger.error(e.getLocalizedMessage());
					      }
					    }
					}
				} else if (msg.id == elemIds.EventMessageConfirmation) {
					// get when a confirmation has arrived
					if ((msg.getAttribVal("toAddr").matches("loc:.*"))) {
						String otherID = msg.getAttribVal("id");
						if (otherID != null) {
							// Removing the mapping means later progress events for this message
							// are ignored.
							otherIDtoMyID.remove(otherID);
						}
	
						replyId = msg.getAttribVal("toAddr").replaceAll("loc:", "");
						String confirmation = msg.getAttribVal("confirmation");
	
						// Unknown confirmation names map to FAILED.
						LocMessageStateEnum nextConfirmationState = LocMessageStateEnum(confirmation);
						
	          MsgEvent currentMessage = null;
	          try {
	            currentMessage = getMessageData(replyId);
	          } catch (SQLException e1) {
	            e1.printStackTrace();
	          }
	          if (currentMessage == null) {
	            logger.warn("MESSAGE not found in database: ID="+replyId);
	            return;
	          }
	
	          if (currentMessage.status!=null) {
	            // The stored state is parsed back to an enum; values outside the confirmation
	            // states map to FAILED, which allows any transition. With READ stored, an incoming
	            // ReadNo is rejected.
	            LocMessageStateEnum currentConfirmationState = LocMessageStateEnum(Integer.parseInt(currentMessage.status));
	            if (!isValidStateTransition(currentConfirmationState, nextConfirmationState)) {
	              logger.warn("ignoring invalid state transition: current="+currentConfirmationState+", next="+nextConfirmationState);
	              return;
	            }
	          }
	
						try {
							PreparedStatement updateStmt = connection.prepareStatement("UPDATE MESSAGE SET  state=?  WHERE ID=?");
							updateStmt.setInt(1, nextConfirmationState.getValue());
							updateStmt.setString(2, replyId);
							if (updateStmt.executeUpdate() == 1)
							{
								me = getMessageData(replyId);
								// statusText is replaced by the raw confirmation name rather than
								// the stored replyContent.
								me.statusText = confirmation;
							}
						} catch (SQLException e) {
							logger.error(e.getLocalizedMessage());
						}
	
						logger.debug("EventMessageConfirmation OMI message: id="+msg.id+" "+msg.id.name()+", replyID="+replyId+", conf="+confirmation+(me==null?"":", fromName="+me.fromName));
					}
				} else {
					logger.warn("Unhandeled OMI message: "+msg.id+" "+msg.id.name());
				}
				
				// The 100 ms pause runs inside this synchronized method, so other synchronized
				// calls on this object wait for it too.
				if ( me != null){
						try {
								// short pause before notifying the listeners
								Thread.sleep(100);
						} catch (InterruptedException e) {
								logger.error("InterruptedException: "+e.getMessage()); 
						}
						
						for (MsgEventListener evIf : listenerList)
						{
								logger.debug("MsgEventListener.updateMsgInfo(me); MsgEvent me: msgId="+me.msgId+", callNo="+me.callNo+", state="+me.status);
								evIf.updateMsgInfo(me);
						}
				}
		}
		
		/**
		 * Copies one MESSAGE row into a MsgEvent; the state is kept as its decimal string, and a
		 * null date stays null.
		 */
		private MsgEvent readMessage(ResultSet rs) throws SQLException
		{
				MsgEvent me = new MsgEvent();
				
				me.msgId = rs.getString("id");
				me.message = rs.getString("message");
				me.fromName = rs.getString("senderName");
				me.fromAddr = rs.getString("senderAddress");
				me.prio = rs.getInt("prio");
				Timestamp timestamp = rs.getTimestamp("date"); 
				me.date = (timestamp == null ? null : formatter.format(timestamp));
				me.name = rs.getString("recieverName");
				me.callNo = rs.getString("recieverAddress");
				me.status = rs.getString("state");
				me.statusText = rs.getString("replycontent");
				
				return me;
		}
		
		/**
		 * Returns null when no row has the given id; the id is bound as a string.
		 */
		private  MsgEvent getMessageData(String msgId) throws SQLException
		{
				PreparedStatement selectStmt = connection.prepareStatement("SELECT * from MESSAGE  WHERE ID=?");
				selectStmt.setString(1, msgId);
				ResultSet rs = selectStmt.executeQuery();
				if (rs.next()) {
						return readMessage(rs);
				}
				return null;
		}
		
		/**
		 * Exact match on the numeric value, so combined bits or unlisted states return FAILED.
		 */
		private LocMessageStateEnum LocMessageStateEnum(int state)
		{	
				if (state == LocMessageStateEnum.READ.getValue()){
						return LocMessageStateEnum.READ;
				} else if (state == LocMessageStateEnum.READ_NO.getValue()){
						return LocMessageStateEnum.READ_NO;
				} else if (state == LocMessageStateEnum.ORDER_OK.getValue()){
						return LocMessageStateEnum.ORDER_OK;
				} else if (state == LocMessageStateEnum.ORDER_NOK.getValue()){
						return LocMessageStateEnum.ORDER_NOK;
				} else if (state == LocMessageStateEnum.ORDER_DONT_KNOW.getValue()){
						return LocMessageStateEnum.ORDER_DONT_KNOW;
				} else if (state == LocMessageStateEnum.ORDER_NEXT.getValue()){
						return LocMessageStateEnum.ORDER_NEXT;
				} else if (state == LocMessageStateEnum.COMPLETE_DONE.getValue()){
						return LocMessageStateEnum.COMPLETE_DONE;
				} else if (state == LocMessageStateEnum.COMPLETE_FAILED.getValue()){
						return LocMessageStateEnum.COMPLETE_FAILED;
				} else if (state == LocMessageStateEnum.COMPLETE_NOT_DONE.getValue()){
						return LocMessageStateEnum.COMPLETE_NOT_DONE;
				} else {
						return LocMessageStateEnum.FAILED;
				}
		}
		
		/**
		 * Case-insensitive match against the MessageConfirmType names; any other name returns
		 * FAILED.
		 */
		private LocMessageStateEnum LocMessageStateEnum(String state)
		{	
				if (state.equalsIgnoreCase(MessageConfirmType.ReadYes.name())){
						return LocMessageStateEnum.READ;
				} else if (state.equalsIgnoreCase(MessageConfirmType.ReadNo.name())){
						return LocMessageStateEnum.READ_NO;
				} else if (state.equalsIgnoreCase(MessageConfirmType.OrderOk.name())){
						return LocMessageStateEnum.ORDER_OK;
				} else if (state.equalsIgnoreCase(MessageConfirmType.OrderNok.name())){
						return LocMessageStateEnum.ORDER_NOK;
				} else if (state.equalsIgnoreCase(MessageConfirmType.OrderDontKnow.name())){
						return LocMessageStateEnum.ORDER_DONT_KNOW;
				} else if (state.equalsIgnoreCase(MessageConfirmType.OrderNext.name())){
						return LocMessageStateEnum.ORDER_NEXT;
				} else if (state.equalsIgnoreCase(MessageConfirmType.CompleteDone.name())){
						return LocMessageStateEnum.COMPLETE_DONE;
				} else if (state.equalsIgnoreCase(MessageConfirmType.CompleteFailed.name())){
						return LocMessageStateEnum.COMPLETE_FAILED;
				} else if (state.equalsIgnoreCase(MessageConfirmType.CompleteNotDone.name())){
						return LocMessageStateEnum.COMPLETE_NOT_DONE;
				} else {
						return LocMessageStateEnum.FAILED;
				}
		}
		
		/**
		 * Sends a server message with ReadYes and ReadNo confirmations but inserts no row. It
		 * still takes an id from nextId, so a later inserted row never reuses it; replies and
		 * confirmations for it find no row.
		 */
		public synchronized void newMessage(MsgSendParams params, OmiManagement omiMgm) {
			int id = nextId.getAndIncrement();
			Date now = new Date();
			long secs = (long)now.getTime();
			secs /= 1000;
			
			MessagingHandler.Message message = new MessagingHandler.Message();
			message.alwaysIndirect = true;
			message.sendTime = (int)secs;
			message.id = id;
			message.fromAddr = "loc:"+id;
			message.fromName = "Locating Server";
			message.toAddr = "tel:"+params.getCallno();
			message.priority = PriorityType.Normal;
			message.folder = FolderType.Inbox;
			message.contentType = ContentType.text_plain;
			message.content = params.getMsg();
			message.confirm = new MessageConfirmType[]{MessageConfirmType.ReadYes, MessageConfirmType.ReadNo};
			message.popUp = true;
			message.noReply = true;

			logger.debug("newMessage(): id="+id+", recCallNo="+params.getCallno());
			getMessagingHandler(omiMgm).SendMessage(message);
		}

		/**
		 * Static and shared by all instances; a listener already in the list by equals is not
		 * added again.
		 */
		public static void addMsgEventListener(MsgEventListener l)
		{
				if (!listenerList.contains(l))
				{
						listenerList.add(l);
				}
		}
		
		public static void removeMsgEventListener(MsgEventListener l)
		{
				listenerList.remove(l);
		}
		
		/**
		 * On LINK_READY the reply subscription and both event subscriptions are renewed, each only
		 * if getMessagingHandler has already run; every other event is ignored.
		 */
		public void processManagementEvent(OmiManagementEventEnum event) {
			switch (event)
			{
			case LINK_READY:
				if (msgHandler != null) {
					msgHandler.subscribeForMessageReplys("loc:");
				}
				if (omiManagement != null) {
					OmiHandler omiHandler = omiManagement.getOmiHandler();
					OmiMessage.sendSetEventSubscription(omiHandler, EventType.MessageConfirmation, EventFilterItems.ppn, "-1");
					OmiMessage.sendSetEventSubscription(omiHandler, EventType.MessageProgress, EventFilterItems.ppn, "-1");
				}
				break;
			default:
			}
		}
}
