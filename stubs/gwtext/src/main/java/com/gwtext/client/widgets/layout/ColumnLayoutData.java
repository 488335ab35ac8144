// Stand-in for the GWT-Ext UI library: width of a column as a fraction of its container
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public class ColumnLayoutData extends LayoutData {
	private final double width;

	public ColumnLayoutData(double width) {
		this.width = width;
	}

	public void applyTo(Widget child) {
		child.addStyleName("gx-column");
		child.getElement().getStyle().setProperty("width", (width * 100) + "%");
	}
}
