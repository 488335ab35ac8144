// Stand-in for the GWT-Ext UI library: anchor layout, done by the CSS class gx-layout-anchor
package com.gwtext.client.widgets.layout;

public class AnchorLayout extends ContainerLayout {
	public String getBodyCls() {
		return "gx-layout-anchor";
	}
}
