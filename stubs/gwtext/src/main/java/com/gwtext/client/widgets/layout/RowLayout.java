// Stand-in for the GWT-Ext UI library: row layout, done by the CSS class gx-layout-row
package com.gwtext.client.widgets.layout;

public class RowLayout extends ContainerLayout {
	public String getBodyCls() {
		return "gx-layout-row";
	}
}
