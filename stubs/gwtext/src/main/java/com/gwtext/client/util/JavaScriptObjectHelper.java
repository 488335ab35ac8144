// Stand-in for the GWT-Ext UI library: sets a property on a native object
package com.gwtext.client.util;

import com.google.gwt.core.client.JavaScriptObject;

public class JavaScriptObjectHelper {
	public static native void setAttribute(JavaScriptObject jso, String attr, JavaScriptObject value) /*-{
		jso[attr] = value;
	}-*/;
}
