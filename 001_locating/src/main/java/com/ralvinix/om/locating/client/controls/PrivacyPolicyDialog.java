/*
 * Modal, resizable window that shows the given text in a text area without a label, with one
 * button that hides the window.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.Util;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextArea;
import com.gwtext.client.widgets.layout.AnchorLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;

public class PrivacyPolicyDialog extends Window {
	public PrivacyPolicyDialog(String text) {
		
		setTitle(Util.getConstants().privacyPolicyDialog_Title());
		setWidth(400);
		setHeight(500);
		setResizable(true);
		setLayout(new FitLayout());
		setPaddings(5);
		setButtonAlign(Position.RIGHT);

		Button okButton = new Button(Util.getConstants().global_Close());
		addButton(okButton);

		okButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				hide();
			}
		});

		// Closing from the header hides the window the same way the Close button does, instead of
		// destroying it.
		setCloseAction(Window.HIDE);
		setPlain(false);
		setModal(true);
		// Index 0 is the only button added, the Close button.
		setDefaultButton(0);
		
		FormPanel formPanel = new FormPanel();
        formPanel.setBaseCls("x-plain");
        
		TextArea textArea = new TextArea();
        textArea.setHideLabel(true);
		textArea.setValue(text);
		// The anchor makes the text area fill the form panel's full width and height.
		formPanel.add(textArea, new AnchorLayoutData("100% 100%"));
		formPanel.setHeight("300px");
		add(formPanel);
	}
}
