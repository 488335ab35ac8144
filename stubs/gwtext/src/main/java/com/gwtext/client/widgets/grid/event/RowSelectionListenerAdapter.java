// Stand-in for the GWT-Ext UI library: listener for selection changes of a grid
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.widgets.grid.RowSelectionModel;

public class RowSelectionListenerAdapter {
	public void onSelectionChange(RowSelectionModel sm) {
	}
}
