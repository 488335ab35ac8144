// Stand-in for the GWT-Ext UI library: row look of a grid (row class, row body under the row)
package com.gwtext.client.widgets.grid;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;

public class GridView {
	GridPanel grid;
	boolean enableRowBody;

	/** Columns always fill the grid width. */
	public void setForceFit(boolean forceFit) {
	}

	/**
	 * Ignored, like forceFit; Ext fits columns.
	 */
	public void setAutoFill(boolean autoFill) {
	}

	/** Shows the body set through RowParams under each row whose class is not "x-grid3-row-collapsed". */
	public void setEnableRowBody(boolean enableRowBody) {
		this.enableRowBody = enableRowBody;
	}

	public String getRowClass(Record record, int index, RowParams rowParams, Store store) {
		return "";
	}

	public void refresh() {
		if (grid != null)
			grid.refresh();
	}
}
