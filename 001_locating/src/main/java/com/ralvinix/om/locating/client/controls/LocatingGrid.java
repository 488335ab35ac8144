package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.beans.DetailInfo;
import com.google.gwt.user.client.ui.Composite;

/**
 * Base class for the locating grids.
 *
 */
public abstract class LocatingGrid extends Composite {
	
	/**
	 * Called when the grid is activated
	 */
	public void onActivate() {}
	
	/**
	 * Called when the grid is deactivated
	 */
	public void onDeactivate() {}
	
	/**
	 * Listener notified when the detail view has to be updated.
	 */
	public interface DetailListener {
		public void updateDetailView(DetailInfo updateDetailView);
	}
	
	/**
	 * Static, so one listener is shared by all grids. Setting a new one replaces the previous one
	 * for every grid.
	 */
	protected static DetailListener detailListener = null;
	
	public static void setDetailListener(DetailListener detailListener) {
		LocatingGrid.detailListener = detailListener;
	}
	
}
