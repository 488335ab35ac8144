// Stand-in for the GWT-Ext UI library: handler of a click on a grid cell action icon
package com.gwtextux.client.widgets.grid.plugins;

import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.grid.GridPanel;

public interface GridCellActionListener {
	boolean execute(GridPanel grid, Record record, String action, Object value, String dataIndex, int rowIndex, int colIndex);
}
