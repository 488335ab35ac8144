// Stand-in for the GWT-Ext UI library: button events with empty defaults
package com.gwtext.client.widgets.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Button;

public class ButtonListenerAdapter implements ButtonListener {
	public void onClick(Button button, EventObject e) {
	}

	public void onToggle(Button button, boolean pressed) {
	}
}
