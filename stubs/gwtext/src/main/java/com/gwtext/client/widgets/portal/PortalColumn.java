// Stand-in for the GWT-Ext UI library: a column of portlets in a portal
package com.gwtext.client.widgets.portal;

import com.gwtext.client.widgets.Panel;

public class PortalColumn extends Panel {
	public PortalColumn() {
		addStyleName("x-portal-column");
	}
}
