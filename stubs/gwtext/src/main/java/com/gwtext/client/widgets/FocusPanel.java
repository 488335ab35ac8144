// Stand-in for the GWT-Ext UI library: a panel that can take the focus and tells key presses
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.gwtext.client.core.EventObject;

public class FocusPanel extends Panel {
	public FocusPanel() {
		getElement().setTabIndex(0);
	}

	public void addListener(final FocusPanelListenerAdapter listener) {
		addDomHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent event) {
				listener.onKeyDown(FocusPanel.this, new EventObject(event.getNativeEvent()));
			}
		}, KeyDownEvent.getType());
	}
}
