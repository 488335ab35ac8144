// Stand-in for the GWT-Ext UI library: tab panel events with permissive defaults
package com.gwtext.client.widgets.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Container;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.TabPanel;

public class TabPanelListenerAdapter extends PanelListenerAdapter {
	public boolean doBeforeRemove(Container self, Component component) {
		return true;
	}

	public void onRemove(Container self, Component component) {
	}

	public boolean doBeforeTabChange(TabPanel source, Panel newPanel, Panel oldPanel) {
		return true;
	}

	public void onTabChange(TabPanel source, Panel tab) {
	}

	public void onContextMenu(TabPanel source, Panel tab, EventObject e) {
	}
}
