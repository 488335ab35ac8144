// Stand-in for the GWT-Ext UI library: the windows on screen
package com.gwtext.client.widgets;

import java.util.ArrayList;
import java.util.List;

public class WindowMgr {
	static final List<Window> shown = new ArrayList<Window>();

	public static void hideAll() {
		for (Window w : new ArrayList<Window>(shown))
			w.hide();
	}
}
