// Stand-in for the GWT-Ext UI library: a pop-up menu shown at a page position
package com.gwtext.client.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.PopupPanel;

public class Menu {
	private final PopupPanel popup = new PopupPanel(true);
	private final FlowPanel list = new FlowPanel();
	private final List<BaseItem> items = new ArrayList<BaseItem>();

	public Menu() {
		popup.setStyleName("x-menu");
		popup.setWidget(list);
	}

	public void addItem(BaseItem item) {
		item.menu = this;
		items.add(item);
		list.add(item.label);
	}

	public BaseItem getItem(String id) {
		for (BaseItem item : items)
			if (id.equals(item.getId()))
				return item;
		return null;
	}

	public void showAt(int[] xy) {
		popup.setPopupPosition(xy[0], xy[1]);
		popup.show();
	}

	void hide() {
		popup.hide();
	}
}
