// Stand-in for the GWT-Ext UI library: absolute layout, done by the CSS class gx-layout-absolute
package com.gwtext.client.widgets.layout;

public class AbsoluteLayout extends ContainerLayout {
	public String getBodyCls() {
		return "gx-layout-absolute";
	}
}
