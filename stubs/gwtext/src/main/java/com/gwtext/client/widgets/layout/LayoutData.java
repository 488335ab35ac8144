// Stand-in for the GWT-Ext UI library: base of the per-child layout settings
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.Widget;

public abstract class LayoutData {
	/** Puts the settings on the child's element. */
	public abstract void applyTo(Widget child);
}
