// Stand-in for the GWT-Ext UI library: listener for row events of a grid
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.grid.GridPanel;

public class GridRowListenerAdapter {
	public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
	}
}
