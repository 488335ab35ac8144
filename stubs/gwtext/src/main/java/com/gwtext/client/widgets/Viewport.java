// Stand-in for the GWT-Ext UI library: makes a panel fill the browser window, leaving it where it is on the page
package com.gwtext.client.widgets;

public class Viewport extends Container {
	private final Panel panel;

	public Viewport(Panel panel) {
		this.panel = panel;
		panel.addStyleName("x-viewport");
		panel.setWidth("100%");
		panel.getElement().getStyle().setProperty("height", "100vh");
	}

	public void doLayout() {
		panel.doLayout();
	}
}
