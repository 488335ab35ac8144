// Stand-in for the GWT-Ext UI library: callback for a browser event
package com.gwtext.client.core;

public interface EventCallback {
	void execute(EventObject e);
}
