// Stand-in for the GWT-Ext UI library: border layout, done by the CSS class gx-layout-border
package com.gwtext.client.widgets.layout;

public class BorderLayout extends ContainerLayout {
	public String getBodyCls() {
		return "gx-layout-border";
	}
}
