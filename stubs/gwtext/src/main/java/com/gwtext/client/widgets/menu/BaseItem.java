// Stand-in for the GWT-Ext UI library: an entry of a pop-up menu
package com.gwtext.client.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Label;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

public class BaseItem {
	final Label label = new Label();
	private final List<BaseItemListenerAdapter> listeners = new ArrayList<BaseItemListenerAdapter>();
	private String id;
	private boolean disabled;
	Menu menu;

	public BaseItem() {
		label.setStyleName("x-menu-item");
		label.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (disabled)
					return;
				if (menu != null)
					menu.hide();
				for (BaseItemListenerAdapter l : new ArrayList<BaseItemListenerAdapter>(listeners))
					l.onClick(BaseItem.this, new EventObject(event.getNativeEvent()));
			}
		});
	}

	/**
	 * Stays null until setId is called, whereas GWT-Ext gives every item a generated id.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addListener(BaseItemListenerAdapter listener) {
		listeners.add(listener);
	}

	public void disable() {
		disabled = true;
		label.addStyleName("x-item-disabled");
	}

	public void enable() {
		disabled = false;
		label.removeStyleName("x-item-disabled");
	}
}
