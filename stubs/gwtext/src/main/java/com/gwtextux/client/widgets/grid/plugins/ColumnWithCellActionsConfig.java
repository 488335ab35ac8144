// Stand-in for the GWT-Ext UI library: a grid column whose cells start with action icons
package com.gwtextux.client.widgets.grid.plugins;

import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.Renderer;

public class ColumnWithCellActionsConfig extends ColumnConfig {
	private GridCellAction[] cellActions;

	public ColumnWithCellActionsConfig(String header, String dataIndex) {
		super(header, dataIndex);
	}

	public ColumnWithCellActionsConfig(String header, String dataIndex, int width) {
		super(header, dataIndex, width);
	}

	public ColumnWithCellActionsConfig(String header, String dataIndex, int width, boolean sortable) {
		super(header, dataIndex, width, sortable);
	}

	public ColumnWithCellActionsConfig(String header, String dataIndex, int width, boolean sortable, Renderer renderer) {
		super(header, dataIndex, width, sortable, renderer);
	}

	public void setCellActions(GridCellAction[] cellActions) {
		this.cellActions = cellActions;
	}

	public GridCellAction[] getCellActions() {
		return cellActions;
	}
}
