package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.DetailInfo;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.layout.FitLayout;

/**
 * Base of the screens shown as tabs. The view is requested from getViewPanel when the tab is
 * first shown, never in the constructor (subclass fields are not set yet there), and again on
 * every later activation, followed by activateContent. onDeactivate runs when the tab is left,
 * once the view exists.
 */
public abstract class MainPanel extends Panel {

	/**
	 * Listener notified when the detail view has to be updated.
	 */
	public interface DetailListener {
		public void updateDetailView(DetailInfo info);
	}

	/**
	 * Static, so one listener serves every tab; it stays null until setDetailListener is called.
	 */
	protected static DetailListener detailListener = null;

	public static void setDetailListener(DetailListener detailListener) {
		MainPanel.detailListener = detailListener;
	}

	protected Panel panel;

	/**
	 * Set once, on the first activation, so the view is never added twice.
	 */
	private boolean viewAdded = false;

	public MainPanel() {
		setLayout(new FitLayout());
		setClosable(true);
		addListener(new PanelListenerAdapter() {
			public void onActivate(Panel p) {
				// Called on every activation, but only the first returned panel is added; a
				// different panel returned later is never shown.
				Panel view = getViewPanel();
				if (!viewAdded) {
					viewAdded = true;
					add(view);
					// A child added to an already rendered panel needs a new layout before it
					// appears.
					doLayout();
				}
				activateContent();
			}

			public void onDeactivate(Panel p) {
				// A deactivation before the tab was ever shown is ignored, so subclasses can rely
				// on their view existing.
				if (viewAdded) {
					MainPanel.this.onDeactivate();
				}
			}
		});
	}

	protected abstract Panel getViewPanel();

	protected void activateContent() {
	}

	protected void onDeactivate() {
	}
}
