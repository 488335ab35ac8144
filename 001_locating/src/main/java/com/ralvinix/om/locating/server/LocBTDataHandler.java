/*
 * Feeds Bluetooth beacon data into the locating database. The constructor creates one shared
 * BluetoothBeaconHandler and subscribes to client statistic messages. Beacon notifications either
 * refresh location views or start a client statistic query. Replies and events come back through
 * processOmiMessage, and each entry is stored per client. The static lookups read records from the
 * shared handler's database, so a handler must be constructed before they are called.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.omilib.BluetoothBeaconHandler;
import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.OmiHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessageInterface;

import org.apache.log4j.Logger;

public class LocBTDataHandler implements BluetoothBeaconHandler.BtBeaconNotificationInterface,  OmiMessageInterface
{
    private Logger logger = Logger.getLogger(LocatingServiceImpl.class.getName());;
    /**
     * Shared by all instances: the constructor creates and starts it only while it is null, so
     * only the first instance is registered as its listener.
     */
    public static BluetoothBeaconHandler btd_data = null;

    /**
     * Upper bound on records asked for per statistic request; a full page triggers the next
     * request with the same bound.
     */
    private final int  maxGetBlueToothClientStatisticRecords = 20; // connections

    /**
     * Record count of the latest request, used as the expected page size when an
     * EventBluetoothClientStatistic arrives.
     */
    private int  lastGetBlueToothClientStatisticRecords = maxGetBlueToothClientStatisticRecords; // connections

	LocBTDataHandler(OmiManagement om)
	{
        if (btd_data == null)
        {
            btd_data = new BluetoothBeaconHandler(om, 1024, true);
            btd_data.registerDataNotificationListener(this);
            btd_data.start(); // start BT beacon data handling
        }

		// Every instance subscribes to both message types, even when the beacon handler already
		// existed.
		OmiMessage.elemIds.EventBluetoothClientStatistic.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetBluetoothClientStatisticResp.registerDataNotificationListener(this);// subscribe to message
	}

	@Override
	public void processBtdDataNotification(int id, DataNotificationEnum event) 
	{
        switch (event)
        {
        case NEW_DATA:
            logger.info("Bluetooth dongle new data. ");
            break;
        case DATA_CHANGED_CNF:
            logger.info("Bluetooth dongle data changed. ");
            // Views are refreshed only for positive beacon ids; other ids are only logged.
            if (id > 0)
            {
                updateBTLocViews(id);
            }
            break;
        case DATA_BULK_READY:
            logger.info("Bluetooth dongle DATA_BULK_READY ");
            // A finished bulk load starts the client statistic query with a page of at most 20
            // records.
            sendGetBlueToothClientStatistic("00:00:00:00:00:00", maxGetBlueToothClientStatisticRecords);
            break;
        }
	}

	@Override
	public void processBtdDataErrorNotification(int id,	DataNotificationEnum event, OmiMessage msg)
	{
	}

    private void sendGetBlueToothClientStatistic(String bt_client_addr, int maxRecords)
    {
        OmiHandler omiHandler = LocatingServiceImpl.getOmiManagement().getOmiHandler();
        OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetBluetoothClientStatistic);
        msg.addAttrib("ethAddr",bt_client_addr);    // request info for all clients ( 00:00:00:00:00:00 is last value)
        msg.addAttrib(OmiMessage.attribIds.maxRecords.name(),maxRecords);  // limit max real time records to requested value
        lastGetBlueToothClientStatisticRecords=maxRecords;
        omiHandler.sendOmiMessage(msg);
    }

    /**
     * Joins record fields 4, 5, 6 and 7 with a trailing slash after each non-empty one, then adds
     * field 3 or "BT ID <id>". Example: field 4 "Hall", field 6 "Floor 2", field 3 "Room 12", the
     * rest empty, gives "Hall/Floor 2/Room 12". A negative id gives the localized unknown text,
     * and a missing record gives "unknown!".
     */
    public static String getPosition(int btdId)
    {
    	String retVal = null;
    	
        String tmpStr = null;
        if (btdId<0) 
        {
        	retVal = Messages.getString("LocHSQLDB.unkown");
		}
        else
        	
        {
	        BluetoothBeaconHandler.BtBeaconRec btd =((BluetoothBeaconHandler.BtBeaconDatabase) btd_data.getDb()).getRecordById(btdId);
	        if (btd == null)
	        {
	        	retVal = "unknown!";
	        }
	        else	        {
	        retVal = "";
	        tmpStr = (String)btd.getField(4);
	        if (tmpStr != null && !tmpStr.isEmpty()) 
	        	retVal += tmpStr+"/";
	        tmpStr = (String)btd.getField(5);
	        if (tmpStr != null && !tmpStr.isEmpty()) 
	        	retVal += tmpStr+"/";
	        tmpStr = (String)btd.getField(6);
	        if (tmpStr != null && !tmpStr.isEmpty()) 
	        	retVal += tmpStr+"/";
	        tmpStr = (String)btd.getField(7);
	        if (tmpStr != null && !tmpStr.isEmpty()) 
	        	retVal += tmpStr+"/";
	        tmpStr = (String)btd.getField(3);
	        if (tmpStr != null && !tmpStr.isEmpty()) 
	        	retVal += tmpStr;
	        else	
	        	retVal += "BT ID "+btdId;
	        }
        }
        
        return retVal;
    }

    /**
     * Returns record field 1 with every colon removed, so "00:1A:7D:DA:71:13" becomes
     * "001A7DDA7113". A missing record gives "unknown" and a negative id gives null.
     */
    public static String getBTAdress(int btdId)
    {
    	String retVal = null;
    	
        if (btdId>=0) 
        {
	        BluetoothBeaconHandler.BtBeaconRec btd =((BluetoothBeaconHandler.BtBeaconDatabase) btd_data.getDb()).getRecordById(btdId);
	        if (btd != null)
	        {
	        String bt__full_addr = (String) btd.getField(1);
	        retVal =	bt__full_addr.replaceAll(new String(":"), new String(""));
	        }
	        else	        	
	        {
	        	retVal= "unknown";
	        }
        }
        
        return retVal;
    }
    
    private void updateBTLocData (int ppn,int btdId, String clientAddr,int rssi)
    {
    	LocatingServiceImpl.getLocDB().setBTLocData(ppn,btdId, clientAddr, rssi);
	}

    private void updateBTLocViews (int btdId)
    {
    	LocatingServiceImpl.getLocDB().updateBTLocViews(btdId);
    }

    /**
     * Walks the sibling sub-elements and reads only btClientStat ones: the address and optional
     * ppn from the element, and rssi and beacon id from its first child. If at least expRespRecs
     * client entries arrived, the page is taken as full and the next request starts from the last
     * client address; with 0 it never asks for more.
     */
    private void processBlueToothClientStatistic(OmiMessage msg, int expRespRecs)
    {
    	int clientStatCount = 0;
    	 OmiMessage elem = msg.getSubElement();
    	 OmiMessage subelem;

    	 String clientAddr = "";
    	 int id = -1;
    	 String position = "";
    	 Integer ppn=-1;
    	 Integer rssi=-129;
    	   for (; elem != null; elem = elem.getNext()) 
    	   {      
    		   // Reset per element, so an element with no child stores id -1 and rssi -129 instead
    		   // of the previous element's values.
    		   id = -1;
    		   position = "";
    		   ppn=-1;
    		   rssi=-129;
    		   if (elem.id == OmiMessage.elemIds.btClientStat) {
    	            clientAddr = elem.getAttribVal(OmiMessage.BtBeaconClientStatisticDataType.ethAddr.toString());
    	            ppn = elem.getAttribValIntNotMandatory(OmiMessage.BtBeaconClientStatisticDataType.ppn.toString());
    	         subelem = elem.getSubElement();

    	           if (subelem != null)
    	           {
    	        	   rssi =subelem.getAttribValInt(OmiMessage.BtBeaconStatisticDataType.rssi.toString());
    	               id =subelem.getAttribValInt(OmiMessage.BtBeaconStatisticDataType.id.toString());
    	               subelem=subelem.getNext();

    	           }
    	           // A negative beacon id means no beacon sees the client; position info for its
    	           // ppn, when known, is then requested from the locating handler.
    	           if (id >= 0)
    	        	   position=getPosition(id);
    	           else
    	           {
    	        	   position="off";
    	        	   // off handling, get ext pos info from RFP
    	        	   if (ppn != null && ppn.intValue()>-1)
    	        	   {
    	        		   LocatingDataHandler.getLocatingHandler().sendRequestPositionInfo(ppn);
    	        	   }
    	           }
    	           clientStatCount++;
    	       }
    	    logger.debug("processOmiMessage " + msg.id.toString() + " " + clientAddr + "[" + ppn + "] " + rssi + " " + position + ">>>>>");
    	   
    	   // Runs for every sub-element, not only btClientStat ones; a null ppn is stored as -1.
    	   updateBTLocData(ppn != null?ppn.intValue():-1, id, clientAddr, rssi);
    	}
    	if (expRespRecs > 0 && clientStatCount >= expRespRecs) {
            sendGetBlueToothClientStatistic(clientAddr, maxGetBlueToothClientStatisticRecords);
    	}
    }
    
	@Override
	public void processOmiMessage(OmiMessage msg) 
	{
		switch (msg.id) 
		{
        case EventBluetoothClientStatistic:
            // Events pass the last page size so a full page continues the query; responses pass 0
            // and stop after one page.
            processBlueToothClientStatistic(msg, lastGetBlueToothClientStatisticRecords);
        	break;
        case GetBluetoothClientStatisticResp:
            processBlueToothClientStatistic(msg, 0);
        	break;
        case EventBluetoothBeaconCnf:
        	String event_name = msg.id.name();
            logger.fatal("axi msg "+event_name);
        	break;
            
            default:
                logger.fatal("axi msg unprocessed "+msg.id.name());
			break;
		}
	}

    /**
     * Returns record field 2 as the RFP id, or -1 for a negative id, a missing record or an empty
     * field.
     */
    public static Integer getRFPId(Integer btdId)
    {
    	Integer retVal = -1;
    	
        if (btdId >= 0)
        {
	        BluetoothBeaconHandler.BtBeaconRec btd =((BluetoothBeaconHandler.BtBeaconDatabase) btd_data.getDb()).getRecordById(btdId);
	        if (btd != null)
	        {
	        	Integer tmpRFPId = (Integer) btd.getField(2);
	        	if (tmpRFPId != null)
	        		retVal = tmpRFPId;
			}
        }
        
		return retVal;
    }

}
