// Stand-in for the GWT-Ext UI library: a panel showing a tree of nodes on a GWT Tree
package com.gwtext.client.widgets.tree;

import com.google.gwt.user.client.ui.Tree;
import com.gwtext.client.data.Node;
import com.gwtext.client.widgets.Panel;

public class TreePanel extends Panel {
	private final Tree tree = new Tree();
	private final TreeSelectionModel selectionModel = new TreeSelectionModel(tree);
	private TreeNode root;
	private boolean rootVisible = true;

	public TreePanel() {
		addStyleName("x-tree");
		add(tree);
	}

	Tree getTree() {
		return tree;
	}

	/** Takes effect with the next setRootNode. */
	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	public void setRootNode(TreeNode root) {
		this.root = root;
		tree.clear();
		if (rootVisible) {
			tree.addItem(root.item);
			return;
		}
		root.hiddenRootOf = this;
		for (Node child : root.getChildNodes())
			if (child instanceof TreeNode)
				tree.addItem(((TreeNode) child).item);
	}

	public TreeNode getRootNode() {
		return root;
	}

	public TreeSelectionModel getSelectionModel() {
		return selectionModel;
	}
}
