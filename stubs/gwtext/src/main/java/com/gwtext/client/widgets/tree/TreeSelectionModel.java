// Stand-in for the GWT-Ext UI library: the selection of a tree panel
package com.gwtext.client.widgets.tree;

import com.google.gwt.user.client.ui.Tree;

public class TreeSelectionModel {
	private final Tree tree;

	TreeSelectionModel(Tree tree) {
		this.tree = tree;
	}

	public void clearSelections() {
		tree.setSelectedItem(null, false);
	}
}
