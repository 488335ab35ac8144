// Stand-in for the GWT-Ext UI library: toolbar paging through a store (first/previous/next/last, refresh, "a - b of n")
package com.gwtext.client.widgets;

import com.google.gwt.user.client.ui.Label;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;

/**
 * Pages a store by its offset and limit and shows the current page and the range of rows shown.
 */
public class PagingToolbar extends Toolbar implements Store.View {
	private final Store store;
	private final ToolbarButton first = pageButton("x-tbar-page-first", "First Page");
	private final ToolbarButton prev = pageButton("x-tbar-page-prev", "Previous Page");
	/**
	 * A plain label, where Ext's paging toolbar has a text field to type a page number into.
	 */
	private final Label page = new Label();
	private final ToolbarButton next = pageButton("x-tbar-page-next", "Next Page");
	private final ToolbarButton last = pageButton("x-tbar-page-last", "Last Page");
	private final ToolbarButton refresh = pageButton("x-tbar-loading", "Refresh");
	private final Label info = new Label();
	private int pageSize = 20;
	private boolean displayInfo;
	private String emptyMsg = "No data to display";

	public PagingToolbar(Store store) {
		this.store = store;
		addStyleName("x-paging-toolbar");
		addButton(first);
		addButton(prev);
		addSeparator();
		page.setStyleName("x-toolbar-text");
		addItem(page);
		addSeparator();
		addButton(next);
		addButton(last);
		addSeparator();
		addButton(refresh);
		addFill();
		info.setStyleName("x-toolbar-text");
		addItem(info);
		store.addView(this);
		updateInfo();
	}

	private ToolbarButton pageButton(String iconCls, String tip) {
		ToolbarButton b = new ToolbarButton();
		b.setIconCls(iconCls);
		b.setTooltip(tip);
		b.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				int offset = store.getOffset(), total = store.getTotalCount();
				if (button == first)
					store.load(0, pageSize);
				else if (button == prev)
					store.load(Math.max(0, offset - pageSize), pageSize);
				else if (button == next)
					store.load(offset + pageSize, pageSize);
				else if (button == last)
					store.load(Math.max(0, (total - 1) / pageSize * pageSize), pageSize);
				else
					store.reload();
			}
		});
		return b;
	}

	public ToolbarButton getRefreshButton() {
		return refresh;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** A store already loaded page by page shows its first page in the new size. */
	public void setPageSize(int pageSize) {
		if (pageSize > 0)
			this.pageSize = pageSize;
		if (pageSize > 0 && store.getLimit() > 0)
			store.load(0, pageSize);
	}

	public void setDisplayInfo(boolean displayInfo) {
		this.displayInfo = displayInfo;
		updateInfo();
	}

	public void setEmptyMsg(String emptyMsg) {
		this.emptyMsg = emptyMsg;
		updateInfo();
	}

	public void onStoreChange(Store store, Record record) {
		if (record == null)
			updateInfo();
	}

	public void updateInfo() {
		int offset = store.getOffset(), total = store.getTotalCount(), count = store.getCount();
		int pages = Math.max(1, (total + pageSize - 1) / pageSize);
		int current = Math.min(pages, offset / pageSize + 1);
		page.setText("Page " + current + " of " + pages);
		first.setDisabled(current <= 1);
		prev.setDisabled(current <= 1);
		next.setDisabled(current >= pages);
		last.setDisabled(current >= pages);
		refresh.setStyleName("x-item-loading", store.isLoading());
		info.setText(!displayInfo ? "" : count == 0 ? emptyMsg
				: "Displaying " + (offset + 1) + " - " + (offset + count) + " of " + Math.max(total, offset + count));
	}
}
