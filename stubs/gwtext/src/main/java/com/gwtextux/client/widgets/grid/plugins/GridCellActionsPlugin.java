// Stand-in for the GWT-Ext UI library: grid plugin showing the action icons of ColumnWithCellActionsConfig cells and dispatching their clicks
package com.gwtextux.client.widgets.grid.plugins;

import java.util.HashMap;
import java.util.Map;

import com.gwtext.client.data.Record;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.GridPanel;

public class GridCellActionsPlugin implements GridPanel.Plugin {
	private final Map<String, GridCellActionListener> globalListeners = new HashMap<String, GridCellActionListener>();
	private GridPanel grid;

	/** Icons always stand left of the cell text; the config is not used. */
	public GridCellActionsPlugin(String align, Object config) {
	}

	/** The listener called for a click on any icon of this class, after the action's own listener. */
	public void addGlobalGridCellListener(String action, GridCellActionListener listener) {
		globalListeners.put(action, listener);
	}

	public void init(GridPanel grid) {
		this.grid = grid;
	}

	private static GridCellAction[] actions(ColumnConfig column) {
		return column instanceof ColumnWithCellActionsConfig ? ((ColumnWithCellActionsConfig) column).getCellActions() : null;
	}

	public String cellPrefix(ColumnConfig column, Record record) {
		GridCellAction[] actions = actions(column);
		StringBuilder sb = new StringBuilder();
		for (int a = 0; actions != null && a < actions.length; a++) {
			String icon = actions[a].getIconCls(record);
			String tip = actions[a].getTooltip(record);
			if (icon != null)
				sb.append("<span class=\"x-grid3-cell-action ").append(Format.htmlEncode(icon)).append("\" data-action=\"")
						.append(a).append("\"").append(tip == null ? "" : " ext:qtip=\"" + Format.htmlEncode(tip) + "\"")
						.append("></span>");
		}
		return sb.toString();
	}

	public void onAction(ColumnConfig column, Record record, int action, int rowIndex, int colIndex) {
		GridCellAction a = actions(column)[action];
		String icon = a.getIconCls(record);
		Object value = record.getAsObject(column.getDataIndex());
		if (a.getGridCellActionListener() != null)
			a.getGridCellActionListener().execute(grid, record, icon, value, column.getDataIndex(), rowIndex, colIndex);
		GridCellActionListener global = globalListeners.get(icon);
		if (global != null)
			global.execute(grid, record, icon, value, column.getDataIndex(), rowIndex, colIndex);
	}
}
