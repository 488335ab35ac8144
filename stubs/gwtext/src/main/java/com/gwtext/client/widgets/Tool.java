// Stand-in for the GWT-Ext UI library: a small icon button in a panel header
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Function;

public class Tool {
	public static final String CLOSE = "close";
	public static final String GEAR = "gear";

	private final String type;
	private final Function handler;

	public Tool(String type, Function handler) {
		this.type = type;
		this.handler = handler;
	}

	Widget createWidget() {
		Label w = new Label();
		w.setStyleName("x-tool");
		w.addStyleName("x-tool-" + type);
		w.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// not a click on the header
				event.stopPropagation();
				handler.execute();
			}
		});
		return w;
	}
}
