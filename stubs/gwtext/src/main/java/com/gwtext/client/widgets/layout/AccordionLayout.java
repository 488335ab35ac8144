// Stand-in for the GWT-Ext UI library: stacked collapsible panels, one open at a time
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.Panel;

public class AccordionLayout extends ContainerLayout {
	private final java.util.List<Widget> seen = new java.util.ArrayList<Widget>();

	/**
	 * animate is ignored here; in GWT-Ext, true animates the panels as they open and close.
	 */
	public AccordionLayout(boolean animate) {
	}

	/** Open panels keep their own height here. */
	public void setFill(boolean fill) {
	}

	public String getBodyCls() {
		return "gx-layout-accordion";
	}

	public void layoutChild(Widget child, LayoutData data) {
		super.layoutChild(child, data);
		if (child instanceof Panel && !seen.contains(child)) {
			Panel p = (Panel) child;
			p.setCollapsible(true);
			// the first panel starts open
			p.setCollapsed(!seen.isEmpty());
			seen.add(child);
		}
	}
}
