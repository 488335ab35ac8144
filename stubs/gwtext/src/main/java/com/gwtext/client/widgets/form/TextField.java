// Stand-in for the GWT-Ext UI library: a one-line text input (also password)
package com.gwtext.client.widgets.form;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.gwtext.client.core.EventCallback;
import com.gwtext.client.core.EventObject;

public class TextField extends Field {
	public TextField() {
		this(null, null, -1);
	}

	public TextField(String fieldLabel, String name, int width) {
		this(fieldLabel, name, width, new TextBox());
	}

	TextField(String fieldLabel, String name, int width, TextBoxBase box) {
		super(fieldLabel, name, box);
		if (width > 0)
			box.setWidth(width + "px");
	}

	TextBoxBase getTextBox() {
		return (TextBoxBase) getInput();
	}

	public String getText() {
		return getTextBox().getText();
	}

	public void setValue(String value) {
		getTextBox().setText(value == null ? "" : value);
	}

	/** "password" hides the typed text. */
	public void setInputType(String type) {
		getTextBox().getElement().setAttribute("type", type);
	}

	public void setEmptyText(String text) {
		// This stub uses a browser placeholder, unlike GWT-Ext, which writes the hint into the
		// input as grey text and clears it on focus.
		getTextBox().getElement().setAttribute("placeholder", text);
	}

	public void addKeyPressListener(final EventCallback callback) {
		getTextBox().addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				callback.execute(new EventObject(event.getNativeEvent()));
			}
		});
	}
}
