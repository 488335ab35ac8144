// Stand-in for the GWT-Ext UI library: position of a child in an absolute layout
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class AbsoluteLayoutData extends LayoutData {
	private final int x, y;

	public AbsoluteLayoutData(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void applyTo(Widget child) {
		Style s = child.getElement().getStyle();
		s.setProperty("position", "absolute");
		s.setProperty("left", x + "px");
		s.setProperty("top", y + "px");
	}
}
