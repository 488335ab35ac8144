// Stand-in for the GWT-Ext UI library: button events
package com.gwtext.client.widgets.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Button;

public interface ButtonListener {
	void onClick(Button button, EventObject e);

	void onToggle(Button button, boolean pressed);
}
