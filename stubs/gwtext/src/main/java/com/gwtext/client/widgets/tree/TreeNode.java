// Stand-in for the GWT-Ext UI library: a node of a tree panel, shown as a GWT tree item with text and icon
package com.gwtext.client.widgets.tree;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.TreeItem;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Node;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.tree.event.TreeNodeListenerAdapter;

public class TreeNode extends Node {
	private final HTML label = new HTML();
	final TreeItem item = new TreeItem(label);
	private final List<TreeNodeListenerAdapter> listeners = new ArrayList<TreeNodeListenerAdapter>();
	private String text;
	/** Set on the root node of a panel that hides its root. */
	TreePanel hiddenRootOf;

	public TreeNode() {
		label.setStyleName("x-tree-node");
		label.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				select();
				for (TreeNodeListenerAdapter l : new ArrayList<TreeNodeListenerAdapter>(listeners))
					l.onClick(TreeNode.this, new EventObject(event.getNativeEvent()));
			}
		});
	}

	public void setText(String text) {
		this.text = text;
		label.setHTML(Format.htmlEncode(text));
	}

	public String getText() {
		return text;
	}

	public void setIconCls(String iconCls) {
		label.setStyleName("x-tree-node");
		label.addStyleName("x-icon");
		label.addStyleName(iconCls);
	}

	public void appendChild(Node child) {
		super.appendChild(child);
		if (!(child instanceof TreeNode))
			return;
		TreeItem childItem = ((TreeNode) child).item;
		if (hiddenRootOf != null)
			hiddenRootOf.getTree().addItem(childItem);
		else
			item.addItem(childItem);
	}

	public void addListener(TreeNodeListenerAdapter listener) {
		listeners.add(listener);
	}

	/** Highlights the node. */
	public void select() {
		if (item.getTree() != null)
			item.getTree().setSelectedItem(item, false);
	}
}
