/*
 * Plain data holders for application data channels: one pairs a channel number with its data
 * string, the other keeps per-OMM channel state, with the OMM id defaulting to MomOmmHandler's
 * invalid id.
 */
package com.ralvinix.omilib.mom;

public class ApplicationDataChannelHandler 
{
	
	public static class ApplicationDataChannelRecord
	{
		public int channelId = 0;
		public String applData = null;
	}
	
	public static class ApplicationDataChannelCnfRecord
	{
		public int ommId = MomOmmHandler.INVALID_MOM_OMM_ID;
		public String applName = null;
		public int channelId = 0;
		public boolean subscribed = false;
		public boolean connected = false;
	}
}
