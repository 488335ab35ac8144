// Stand-in for the GWT-Ext UI library: fixed height of a child in a row layout
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public class RowLayoutData extends LayoutData {
	private final String height;

	public RowLayoutData(int height) {
		this(height + "px");
	}

	public RowLayoutData(String height) {
		this.height = height;
	}

	public void applyTo(Widget child) {
		child.getElement().getStyle().setProperty("height", height);
		child.getElement().getStyle().setProperty("flex", "none");
	}
}
