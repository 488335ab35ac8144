// Stand-in for the GWT-Ext UI library: a node of a tree (id, ordered children)
package com.gwtext.client.data;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private String id;
	private final List<Node> children = new ArrayList<Node>();

	public void setId(String id) {
		this.id = id;
	}

	public void appendChild(Node child) {
		// The child is not taken from an earlier parent; Ext's appendChild moves it.
		children.add(child);
	}

	public Node[] getChildNodes() {
		return children.toArray(new Node[0]);
	}
}
