package com.ralvinix.omilib;

/**
 * Technical information on the product.
 * 
 */
public class OmilibProdInfo {
	// version string
	private static String version = "SIP-DECT 6.1SP1-BD30";
	
	// if this string contains any character, this is a private production
	private static String prodType = "";
	
	// Copyright string
	private static final String copyright = "Copyright (c) 2010-2013 Example Vendor Ltd";
	
	public static String getVersion() {
		return version;
	}
	
	/**
	 * Any non-empty prodType counts as a private production; the empty string means a normal
	 * build.
	 */
	public static boolean isPrivateProduction() {
		if (prodType.length() > 0) return true;
		return false;
	}
	
	public static String getCopyright() {
		return copyright;
	}
}
