/*
 * One distress history entry, shown as a seven-column string row. A null sender, assignee or
 * comment becomes an empty string, and the last column is always empty. The time is formatted as a
 * medium date and time in the default locale.
 */
package com.ralvinix.om.locating.server;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class LocDistressHistoryData 
{

    public String sender;
    public Date time;
    public Integer type;
    public String assignee="";
    public Integer state;
    public String comment="";

	
		  public String[] getLocDistressHistory()
		  {
			  
			  DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,Locale.getDefault());
			  String [] retStringArray =
			  {
			  (sender!=null)?(sender):"",
			  formatter.format(time),
			  type.toString(),
			  (assignee!=null)?(assignee):"",
			  state.toString(),
			  (comment!=null)?(comment):"",
			  ""
			  };
			  return (retStringArray);
			  
		  };
}
