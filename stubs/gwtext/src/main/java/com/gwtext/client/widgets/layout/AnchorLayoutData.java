// Stand-in for the GWT-Ext UI library: size of a child relative to its container ("100%", "100% 100%", "100% -53")
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public class AnchorLayoutData extends LayoutData {
	private final String anchor;

	public AnchorLayoutData(String anchor) {
		this.anchor = anchor;
	}

	public void applyTo(Widget child) {
		String[] parts = anchor.trim().split("\\s+", 2);
		child.getElement().getStyle().setProperty("width", size(parts[0]));
		if (parts.length > 1)
			child.getElement().getStyle().setProperty("height", size(parts[1]));
	}

	private static String size(String a) {
		a = a.replace(" ", "");
		if (a.endsWith("%"))
			return a;
		// a negative number is the space left free at the right or bottom
		return "calc(100% - " + Math.abs(Integer.parseInt(a.replace("%", "").replace("-", ""))) + "px)";
	}
}
