/*
 * Shows a DistressEventGrid that fills the panel. It is built on the first call with 0x10000008
 * and false, and DistressEventGridPanel handles its activation and deactivation.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.controls.DistressEventGrid;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.FitLayout;

public class DistressEventGridAllClosedPanel extends DistressEventGridPanel {
	
	@Override
	public Panel getViewPanel() {
		if(panel == null) {
			panel = new Panel();
			panel.setLayout(new FitLayout());
			grid = new DistressEventGrid(0x10000008, false);
			panel.add(grid);
		}
		return panel;
	}
}
