// Stand-in for the GWT-Ext UI library: a titled tile in a portal column
package com.gwtext.client.widgets.portal;

import com.gwtext.client.widgets.Panel;

public class Portlet extends Panel {
	public Portlet() {
		addStyleName("x-portlet");
	}
}
