// Stand-in for the GWT-Ext UI library: multi-row selection through a check box per row
package com.gwtext.client.widgets.grid;

public class CheckboxSelectionModel extends RowSelectionModel {
	public CheckboxSelectionModel() {
		super(false);
	}
}
