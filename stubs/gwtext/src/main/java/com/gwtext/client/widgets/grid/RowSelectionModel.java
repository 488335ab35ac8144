// Stand-in for the GWT-Ext UI library: the selected records of a grid, with change notices
package com.gwtext.client.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;

public class RowSelectionModel {
	private final boolean singleSelect;
	private final List<Record> selected = new ArrayList<Record>();
	private final List<RowSelectionListenerAdapter> listeners = new ArrayList<RowSelectionListenerAdapter>();
	GridPanel grid;
	int lastRow = -1;

	public RowSelectionModel() {
		this(false);
	}

	public RowSelectionModel(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void addListener(RowSelectionListenerAdapter listener) {
		listeners.add(listener);
	}

	private Store store() {
		return grid == null ? null : grid.getStore();
	}

	/**
	 * Returns the selected records in store order and skips any the store no longer holds, so
	 * getSelected gives the topmost selected row. GWT-Ext returns selections in the order they
	 * were selected.
	 */
	public Record[] getSelections() {
		List<Record> sorted = new ArrayList<Record>();
		Store store = store();
		if (store != null)
			for (Record r : store.getRecords())
				if (selected.contains(r))
					sorted.add(r);
		return sorted.toArray(new Record[0]);
	}

	public Record getSelected() {
		Record[] records = getSelections();
		return records.length > 0 ? records[0] : null;
	}

	public boolean hasSelection() {
		return getSelections().length > 0;
	}

	public boolean isSelected(Record record) {
		return selected.contains(record);
	}

	public void clearSelections() {
		if (selected.isEmpty())
			return;
		selected.clear();
		changed();
	}

	public void selectRecords(Record... records) {
		boolean keep = !singleSelect;
		if (!keep)
			selected.clear();
		for (Record r : records)
			if (!selected.contains(r) && (keep || selected.isEmpty()))
				selected.add(r);
		changed();
	}

	private void selectRow(int row, boolean keepExisting) {
		Store store = store();
		Record r = store == null ? null : store.getAt(row);
		if (r == null)
			return;
		if (!keepExisting || singleSelect)
			selected.clear();
		if (!selected.contains(r))
			selected.add(r);
		lastRow = row;
		changed();
	}

	public void selectFirstRow() {
		selectRow(0, false);
	}

	public void selectAll() {
		Store store = store();
		if (singleSelect || store == null)
			return;
		selected.clear();
		for (Record r : store.getRecords())
			selected.add(r);
		changed();
	}

	public void deselectRow(int row) {
		Store store = store();
		if (store != null && selected.remove(store.getAt(row)))
			changed();
	}

	/** Row click: ctrl toggles the row, shift extends from the last clicked row, else the row alone is selected. */
	void click(int row, boolean ctrl, boolean shift) {
		Store store = store();
		if (singleSelect || (!ctrl && !shift) || store == null) {
			selectRow(row, false);
		} else if (shift && lastRow >= 0) {
			selected.clear();
			for (int i = Math.min(lastRow, row); i <= Math.max(lastRow, row); i++)
				selected.add(store.getAt(i));
			changed();
		} else if (selected.contains(store.getAt(row))) {
			deselectRow(row);
			lastRow = row;
		} else {
			selectRow(row, true);
		}
	}

	/** Check box click: toggles the row, keeping the others. */
	void toggle(int row) {
		Store store = store();
		if (store != null && selected.contains(store.getAt(row)))
			deselectRow(row);
		else
			selectRow(row, true);
		lastRow = row;
	}

	/** Drops records no longer shown by the store. */
	void prune() {
		Store store = store();
		List<Record> shown = new ArrayList<Record>();
		if (store != null)
			for (Record r : store.getRecords())
				shown.add(r);
		if (selected.retainAll(shown))
			changed();
	}

	private void changed() {
		if (grid != null)
			grid.refresh();
		for (RowSelectionListenerAdapter l : new ArrayList<RowSelectionListenerAdapter>(listeners))
			l.onSelectionChange(this);
	}
}
