/*
 * Maps an inclusive integer range to a view id; contains returns the id for numbers inside the
 * range and null otherwise.
 */
package com.ralvinix.om.locating.server;

public class ViewPPRange
{
	private String viewId;
	private int begin;
	private int end;
	
	public ViewPPRange(String id, int anfang, int ende)
	{
		viewId = id;
		// Bounds are ordered, so (v, 9, 3) stores the range 3..9.
		begin = (anfang <= ende ? anfang : ende);
		end = (ende >= anfang ? ende : anfang);
	}
	
	public String contains(int testNumber)
	{

		if (testNumber >= begin && testNumber <= end)
		{
			return viewId;
		}
		return null;
	}
	
	public String getViewId()
	{
		return viewId;
	}

	public void setRange(int start, int ende)
	{
		begin = (start <= ende ? start : ende);
		end = (ende >= start ? ende : start);
	}
}
