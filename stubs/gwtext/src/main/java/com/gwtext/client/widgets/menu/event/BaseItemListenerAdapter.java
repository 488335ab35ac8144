// Stand-in for the GWT-Ext UI library: menu item events with empty defaults
package com.gwtext.client.widgets.menu.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.menu.BaseItem;

public class BaseItemListenerAdapter {
	public void onClick(BaseItem item, EventObject e) {
	}
}
