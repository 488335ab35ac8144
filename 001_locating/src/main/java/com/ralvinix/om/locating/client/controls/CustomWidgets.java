package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.Util;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.VerticalPanel;

public class CustomWidgets {

	/**
	 * Modal alert with the header as caption, the message as HTML and an OK button; the caller
	 * shows it (e.g. with center()).
	 */
	public static DialogBox alertWidget(String header, String message) {
		// autoHide false and modal true: only the OK button closes it, and the page behind takes
		// no clicks.
		final DialogBox dialog = new DialogBox(false, true);
		dialog.setText(header);
		// The glass dims the page behind the dialog.
		dialog.setGlassEnabled(true);
		VerticalPanel content = new VerticalPanel();
		content.setSpacing(8);
		// The message is rendered as HTML, not as text, so markup in it takes effect.
		content.add(new HTML(message));
		content.add(new Button(Util.getConstants().global_OK(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				dialog.hide();
			}
		}));
		dialog.setWidget(content);
		return dialog;
	}
}
