// Stand-in for the GWT-Ext UI library: fit layout, done by the CSS class gx-layout-fit
package com.gwtext.client.widgets.layout;

public class FitLayout extends ContainerLayout {
	public String getBodyCls() {
		return "gx-layout-fit";
	}
}
