/*
 * Hosts a MessageTaskViewPanel in a fit-layout panel that is built once, activates it when the
 * content becomes active and detaches its event listener on deactivation.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.controls.MessageTaskViewPanel;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.FitLayout;

/**
 * The Displaymessage panel for showing and changing dynamic messages and schedules
 */
public class MessageTaskPanel extends MainPanel {
	private MessageTaskViewPanel taskView = null;

	public MessageTaskPanel() {
	}

	@Override
	protected Panel getViewPanel() {
		// Built lazily on first request, so taskView stays null until then.
		if (panel == null) {
			panel = new Panel();
			panel.setLayout(new FitLayout());
				taskView = new MessageTaskViewPanel();
				panel.add(taskView);
		}
		return panel;
	}

	@Override
	protected void activateContent(){
		// Guards against activation before getViewPanel has created the view.
		if(taskView != null){
			taskView.activate();
		}
		
	}

	@Override
	protected void onDeactivate() {
		// Same guard for deactivation; no listener is removed if the view was never built.
		if(taskView != null){
			taskView.removeEventListener();
		}
		
	}

}
