// Stand-in for the GWT-Ext UI library: tree node events with empty defaults
package com.gwtext.client.widgets.tree.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Node;

public class TreeNodeListenerAdapter {
	public void onClick(Node node, EventObject e) {
	}
}
