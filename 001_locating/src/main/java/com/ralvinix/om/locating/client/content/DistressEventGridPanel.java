/*
 * Shared base for the distress-event grid views. Activating the content activates the grid, and
 * deactivating removes the grid's event listener. Both are skipped while no subclass has built a
 * grid yet.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.controls.DistressEventGrid;

public abstract class DistressEventGridPanel extends MainPanel {

	protected DistressEventGrid grid = null;

	@Override
	protected void activateContent() {
		if (grid != null) {
			grid.activate();
		}
	}

	@Override
	protected void onDeactivate() {
		if (grid != null) {
			grid.removeEventListener();
		}
	}
}
