// Stand-in for the GWT-Ext UI library: notices of grid column moves and resizes
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.widgets.grid.GridPanel;

public interface GridColumnListener {
	void onColumnMove(GridPanel grid, int oldIndex, int newIndex);

	void onColumnResize(GridPanel grid, int colIndex, int newSize);
}
