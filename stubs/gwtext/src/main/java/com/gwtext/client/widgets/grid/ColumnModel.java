// Stand-in for the GWT-Ext UI library: the ordered columns of a grid, looked up by position or id
package com.gwtext.client.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import com.gwtext.client.widgets.grid.event.ColumnModelListener;

public class ColumnModel {
	private final BaseColumnConfig[] columns;
	private final List<ColumnModelListener> listeners = new ArrayList<ColumnModelListener>();

	public ColumnModel(BaseColumnConfig[] columns) {
		this.columns = columns;
	}

	/** Told when the user moves or hides a column through the grid's header menu. */
	public void addListener(ColumnModelListener listener) {
		listeners.add(listener);
	}

	/** The user swapped a column with its neighbour. */
	void move(int from, int to) {
		BaseColumnConfig c = columns[from];
		columns[from] = columns[to];
		columns[to] = c;
		for (ColumnModelListener l : new ArrayList<ColumnModelListener>(listeners))
			l.onColumnMoved(this, from, to);
	}

	/** The user showed or hid a column. */
	void setHidden(int index, boolean hidden) {
		columns[index].hidden = hidden;
		for (ColumnModelListener l : new ArrayList<ColumnModelListener>(listeners))
			l.onHiddenChange(this, index, hidden);
	}

	public BaseColumnConfig[] getColumnConfigs() {
		return columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnId(int index) {
		BaseColumnConfig c = columns[index];
		return c.id != null ? c.id : c.dataIndex;
	}

	private BaseColumnConfig byId(String id) {
		for (int i = 0; i < columns.length; i++)
			if (getColumnId(i).equals(id))
				return columns[i];
		return null;
	}

	public String getColumnHeader(int index) {
		return columns[index].header;
	}

	public String getColumnHeader(String id) {
		BaseColumnConfig c = byId(id);
		return c == null ? null : c.header;
	}

	public String getDataIndex(int index) {
		return columns[index].dataIndex;
	}

	public String getDataIndex(String id) {
		BaseColumnConfig c = byId(id);
		return c == null ? null : c.dataIndex;
	}

	public boolean isHidden(String id) {
		BaseColumnConfig c = byId(id);
		return c != null && c.hidden;
	}

	public int getColumnWidth(String id) {
		BaseColumnConfig c = byId(id);
		return c == null ? 0 : c.width;
	}
}
