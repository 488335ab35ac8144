// Stand-in for the GWT-Ext UI library: listener for key presses in a grid
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;

public class GridListenerAdapter {
	public void onKeyPress(EventObject e) {
	}
}
