// Stand-in for the GWT-Ext UI library: common base of grid column descriptions
package com.gwtext.client.widgets.grid;

public abstract class BaseColumnConfig {
	String header = "";
	String dataIndex = "";
	String id;
	int width = 100;
	boolean sortable;
	boolean hidden;
	Renderer renderer;
}
