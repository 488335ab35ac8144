// Stand-in for the GWT-Ext UI library: a grid column (header, record field, width, sorting, renderer, id)
package com.gwtext.client.widgets.grid;

public class ColumnConfig extends BaseColumnConfig {
	public ColumnConfig(String header, String dataIndex) {
		this.header = header;
		this.dataIndex = dataIndex;
	}

	public ColumnConfig(String header, String dataIndex, int width) {
		this(header, dataIndex);
		this.width = width;
	}

	public ColumnConfig(String header, String dataIndex, int width, boolean sortable) {
		this(header, dataIndex, width);
		this.sortable = sortable;
	}

	public ColumnConfig(String header, String dataIndex, int width, boolean sortable, Renderer renderer) {
		this(header, dataIndex, width, sortable);
		this.renderer = renderer;
	}

	public ColumnConfig(String header, String dataIndex, int width, boolean sortable, Renderer renderer, String id) {
		this(header, dataIndex, width, sortable, renderer);
		this.id = id;
	}

	public String getDataIndex() {
		return dataIndex;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setId(String id) {
		this.id = id;
	}
}
