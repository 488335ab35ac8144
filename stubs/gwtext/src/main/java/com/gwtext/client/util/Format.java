// Stand-in for the GWT-Ext UI library: string formatting and HTML escaping
package com.gwtext.client.util;

public class Format {
	public static String format(String format, String... values) {
		for (int i = 0; i < values.length; i++)
			format = format.replace("{" + i + "}", String.valueOf(values[i]));
		return format;
	}

	public static String htmlEncode(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
