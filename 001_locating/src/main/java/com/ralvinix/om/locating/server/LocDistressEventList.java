/*
 * Holds distress events in insertion order. getList returns the backing list itself, so changes
 * made through it change this object, and getAt throws for an index outside the list.
 */
package com.ralvinix.om.locating.server;

import java.util.ArrayList;

public class LocDistressEventList 
{
	private ArrayList<LocDistressEventData> locDistressData = null;
	
	
	public LocDistressEventList ( )
	{
		locDistressData = new ArrayList<LocDistressEventData>();
	}
	
	public void add (LocDistressEventData emergData)
	{
		locDistressData.add(emergData);
	}

	public ArrayList<LocDistressEventData> getList()
	{
		return locDistressData;
	}

	public LocDistressEventData getAt(int idx)
	{
		return locDistressData.get(idx);
	}

}
