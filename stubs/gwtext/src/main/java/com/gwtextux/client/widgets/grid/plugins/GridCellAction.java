// Stand-in for the GWT-Ext UI library: a clickable icon in a grid cell; icon class and tooltip fixed or read from the record
package com.gwtextux.client.widgets.grid.plugins;

import com.gwtext.client.data.Record;

public class GridCellAction {
	private String iconCls;
	private String iconIndex;
	private String tooltip;
	private String tooltipIndex;
	private GridCellActionListener listener;

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public void setIconIndex(String iconIndex) {
		this.iconIndex = iconIndex;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setTooltipIndex(String tooltipIndex) {
		this.tooltipIndex = tooltipIndex;
	}

	public void setGridCellActionListener(GridCellActionListener listener) {
		this.listener = listener;
	}

	public GridCellActionListener getGridCellActionListener() {
		return listener;
	}

	public String getIconCls(Record record) {
		return iconIndex != null ? record.getAsString(iconIndex) : iconCls;
	}

	public String getTooltip(Record record) {
		return tooltipIndex != null ? record.getAsString(tooltipIndex) : tooltip;
	}
}
