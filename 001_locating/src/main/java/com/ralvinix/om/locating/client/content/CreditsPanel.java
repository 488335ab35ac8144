/*
 * Shows a fixed credits table: a grid with a component column and an authors column. It is filled
 * from an in-memory array on the first call to getViewPanel and reused on later calls.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.Util;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.MemoryProxy;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;

public class CreditsPanel extends MainPanel {

	public CreditsPanel() {
	}

	public Panel getViewPanel() {
		if (panel == null) {
			panel = new Panel();
			// The authors column gets an id so it can be named as the auto-expand column and take
			// the grid's spare width beyond its starting width of 40.
			ColumnConfig descCol = new ColumnConfig(Util.getConstants().creditsPanel_Authors(), "description", 40, true);
			descCol.setId("descCol");
			ColumnConfig[] columnConfigs = {
					new ColumnConfig(Util.getConstants().creditsPanel_Component(), "name", 120, true),
					descCol
			};

			// The field order must match the position of values in each row of getData: the
			// ArrayReader maps position 0 to name and position 1 to description.
			RecordDef recordDef = new RecordDef(
					new FieldDef[] {new StringFieldDef("name"),
							new StringFieldDef("description") });
			ArrayReader reader = new ArrayReader(recordDef);
			MemoryProxy proxy = new MemoryProxy(getData());
			Store store = new Store(proxy, reader);
			// The proxy holds the rows in memory, so load fills the store without a server
			// request.
			store.load();
			GridPanel grid = new GridPanel();
			grid.setColumnModel(new ColumnModel(columnConfigs));
			grid.setStore(store);
			grid.setHeight(150);
			grid.setWidth(400);
			grid.setTitle(Util.getConstants().creditsPanel_Credits());
			//Automatically expand the description
			grid.setAutoExpandColumn("descCol");
			panel.add((Component) grid);
		}
		return panel;
	}

	/**
	 * Each row is a two-element array holding a component name and its authors, read by position.
	 */
	private static Object[][] getData() {
		return new Object[][] {
				new Object[] { "OM UI",
						"Alex Turner, Sam Porter"},
				new Object[] { "OM Server",
						"Chris Miller"},
				new Object[] { "OMI Lib",
						"Jordan Lee, Taylor Brooks"},
		};
	}
}
