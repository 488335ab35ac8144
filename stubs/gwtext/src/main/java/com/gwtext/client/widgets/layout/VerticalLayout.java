// Stand-in for the GWT-Ext UI library: children stacked with a gap in pixels
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public class VerticalLayout extends ContainerLayout {
	private final int spacing;

	public VerticalLayout(int spacing) {
		this.spacing = spacing;
	}

	public String getBodyCls() {
		return "gx-layout-vertical";
	}

	public void layoutChild(Widget child, LayoutData data) {
		child.getElement().getStyle().setProperty("marginBottom", spacing + "px");
		super.layoutChild(child, data);
	}
}
