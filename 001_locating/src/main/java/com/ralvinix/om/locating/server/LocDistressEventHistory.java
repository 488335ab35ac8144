/*
 * Collects distress history entries and turns them into a StringItemList for the client, one row
 * per entry from getLocDistressHistory. The column count comes from the first entry, so an empty
 * history gives an empty table with totalRecords 0.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.StringItemList;

import java.util.ArrayList;

public class LocDistressEventHistory 
{

	private ArrayList<LocDistressHistoryData> locDistressData = null;
	
	
	public LocDistressEventHistory ( )
	{
		locDistressData = new ArrayList<LocDistressHistoryData>();
	}
	
	public void add (LocDistressHistoryData historyData)
	{
		locDistressData.add(historyData);
	}
	
	public StringItemList getStringItemList() 
	{
		StringItemList list = new StringItemList();		

		list.itemList = new String[locDistressData.size()][locDistressData.isEmpty() ? 0 : locDistressData.get(0).getLocDistressHistory().length];
		for (int i =0; i<locDistressData.size(); i++)
			list.itemList[i] = locDistressData.get(i).getLocDistressHistory();
		
		list.totalRecords=locDistressData.size();
		return list;
	}
}
