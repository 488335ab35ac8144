// Stand-in for the GWT-Ext UI library: panel events with empty defaults
package com.gwtext.client.widgets.event;

import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;

public class PanelListenerAdapter {
	/** Once, when the panel is first on the page. */
	public void onRender(Component component) {
	}

	/** When the panel becomes the active tab of a tab panel. */
	public void onActivate(Panel panel) {
	}

	/** When the panel stops being the active tab of a tab panel, or (windows) is hidden. */
	public void onDeactivate(Panel panel) {
	}
}
