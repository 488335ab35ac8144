package com.ralvinix.omilib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class provides utility functions like incrementing a given MAC address or converting from seconds
 * to a formatted date string.
 * 
 */
public class OmilibUtil {
		
	private static SimpleDateFormat sdf =null;
	
	// ------------------------------- shared utility functions ---------------------------------
	
	public static String incrementMACAddr(String mac) {
				
		String[] macAddr;
		long macBin=0;
		

		try {
			// Split string
			macAddr = mac.split(":");
			
			// Anything but exactly six colon-separated groups returns null rather than throwing.
			if (macAddr == null || macAddr.length != 6) {
				// signal problem with NULL pointer
				return null;
			}
			
			// get integer value from MAC string
			for (int i=0;i<6;i++) {
				// Each group is shifted into its byte position, so the first group becomes the
				// most significant of the 48 bits.
				macBin |= (long) Integer.parseInt(macAddr[i],16)<<((5-i)*8);
			}
			
			// A carry moves into the next byte. For FF:FF:FF:FF:FF:FF the carry leaves the 48 bits
			// and masking gives 00:00:00:00:00:00.
			macBin++;

			String res = "";
			for (int i=0;i<6;i++) {
				String curHex = String.format("%02X", (macBin>>((5-i)*8))&0xFF);
				res += curHex;
				if (i<5) {
					res += ":";
				}
			}
	
			return res;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Convert time in seconds into Y/M/D H:M:S format using UTC time. 
	 * 
	 * @param seconds seconds since the epoch as decimal string
	 * @return formatted date string
	 */
	static String buildFormattedDate(String seconds) {
		String strTime = null;
		
		// Integer.valueOf limits the input to int range; the 1000L factor makes the millisecond
		// product a long so it cannot overflow.
		long msUnix = Integer.valueOf(seconds) * 1000L;
		Date t = new Date(msUnix);
		
		// The formatter is created once and reused, and it is kept in UTC.
		if (sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		strTime = sdf.format(t);

		
		return strTime;
	}

}
