// Stand-in for the GWT-Ext UI library: notices of column model changes
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.widgets.grid.ColumnModel;

public interface ColumnModelListener {
	void onColumnLockChange(ColumnModel cm, int colIndex, boolean locked);

	void onColumnMoved(ColumnModel cm, int oldIndex, int newIndex);

	void onHeaderChange(ColumnModel cm, int columnIndex, String newText);

	void onHiddenChange(ColumnModel cm, int colIndex, boolean hidden);

	void onWidthChange(ColumnModel cm, int colIndex, int newWidth);
}
