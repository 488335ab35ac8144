// Stand-in for the GWT-Ext UI library: a button in a toolbar
package com.gwtext.client.widgets;

public class ToolbarButton extends Button {
	public ToolbarButton() {
		this(null);
	}

	public ToolbarButton(String text) {
		super(text);
		addStyleName("x-toolbar-btn");
	}
}
