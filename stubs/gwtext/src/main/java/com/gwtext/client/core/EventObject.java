// Stand-in for the GWT-Ext UI library: a browser event as handed to listeners (key code, position)
package com.gwtext.client.core;

import com.google.gwt.dom.client.NativeEvent;

public class EventObject {
	public static final int ENTER = 13;

	private final NativeEvent event;

	public EventObject(NativeEvent event) {
		this.event = event;
	}

	public NativeEvent getBrowserEvent() {
		return event;
	}

	public int getKey() {
		if (event == null)
			return 0;
		int key = event.getKeyCode();
		return key != 0 ? key : event.getCharCode();
	}

	public int[] getXY() {
		return event == null ? new int[] { 0, 0 } : new int[] { event.getClientX(), event.getClientY() };
	}
}
