// Stand-in for the GWT-Ext UI library: a board of side-by-side portal columns
package com.gwtext.client.widgets.portal;

import com.gwtext.client.widgets.Panel;

public class Portal extends Panel {
	public Portal() {
		addStyleName("x-portal");
	}
}
