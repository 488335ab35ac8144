// Stand-in for the GWT-Ext UI library: focus panel events with empty defaults
package com.gwtext.client.widgets;

import com.gwtext.client.core.EventObject;

public class FocusPanelListenerAdapter {
	public void onKeyDown(FocusPanel panel, EventObject e) {
	}
}
