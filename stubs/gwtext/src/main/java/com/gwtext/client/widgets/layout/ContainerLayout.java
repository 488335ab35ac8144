// Stand-in for the GWT-Ext UI library: base of the layouts; styles a container body and its children with CSS
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public abstract class ContainerLayout {
	/** CSS class put on the container body. */
	public abstract String getBodyCls();

	/** Styles a child as it is added; data may be null. */
	public void layoutChild(Widget child, LayoutData data) {
		if (data != null)
			data.applyTo(child);
	}
}
