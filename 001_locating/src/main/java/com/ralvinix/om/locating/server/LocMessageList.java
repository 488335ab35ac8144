/*
 * Collects messages in insertion order and turns them into a StringItemList table for the client,
 * with one eleven-column row per message.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.StringItemList;

import java.util.ArrayList;
import java.util.List;

public class LocMessageList 
{
	private ArrayList<LocMessageData> locMessageData = null;
	
	
	public LocMessageList ( )
	{
		locMessageData = new ArrayList<LocMessageData>();
	}
	
	public void add (LocMessageData message)
	{
		locMessageData.add(message);
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public ArrayList<LocMessageData> getList()
	{
		return locMessageData;
	}
	
	public StringItemList getItemList ()
	{
		StringItemList list = new StringItemList();
		List<String[]> itemList = new ArrayList<String[]>(locMessageData.size());
		String[] item = null;
		int item_len = 0;
		for (int i =0; i < locMessageData.size(); i++) 
		{
			// Column order is id, sender name and address, receiver name and address, message
			// text, reply, prio, status, date and ppcaps, with numbers as decimal strings.
			item = new String[] 
			{
				Integer.toString(locMessageData.get(i).id),
				locMessageData.get(i).senderName,
				locMessageData.get(i).senderAddress,
				locMessageData.get(i).recieverName,
				locMessageData.get(i).recieverAddress,
				locMessageData.get(i).msg,
				locMessageData.get(i).replyContent,
				Integer.toString(locMessageData.get(i).prio),
				Integer.toString(locMessageData.get(i).status),
				locMessageData.get(i).date,
				Integer.toString(locMessageData.get(i).ppcaps)
			};
			itemList.add(item);
		}
		// The width comes from the last row built; with no messages it stays 0 and the table is
		// empty.
		if (item != null) item_len = item.length;
		list.itemList = new String[itemList.size()][item_len];
		for (int i =0; i < itemList.size(); i++) 
		{
			list.itemList[i] = itemList.get(i);
		}
		list.totalRecords=itemList.size();
		return list;
	}
}
