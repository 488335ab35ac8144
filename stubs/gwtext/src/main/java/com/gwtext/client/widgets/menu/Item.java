// Stand-in for the GWT-Ext UI library: a text entry of a pop-up menu
package com.gwtext.client.widgets.menu;

public class Item extends BaseItem {
	public Item(String text) {
		label.setText(text);
	}
}
