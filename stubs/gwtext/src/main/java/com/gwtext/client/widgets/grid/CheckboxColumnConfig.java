// Stand-in for the GWT-Ext UI library: the selection check box column of a CheckboxSelectionModel
package com.gwtext.client.widgets.grid;

public class CheckboxColumnConfig extends BaseColumnConfig {
	public CheckboxColumnConfig(CheckboxSelectionModel selectionModel) {
		id = "checker";
		width = 20;
	}
}
