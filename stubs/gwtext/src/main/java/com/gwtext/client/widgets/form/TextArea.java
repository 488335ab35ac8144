// Stand-in for the GWT-Ext UI library: a multi-line text input
package com.gwtext.client.widgets.form;

public class TextArea extends TextField {
	public TextArea() {
		this(null, null);
	}

	public TextArea(String fieldLabel, String name) {
		super(fieldLabel, name, -1, new com.google.gwt.user.client.ui.TextArea());
		addStyleName("x-form-textarea");
	}

	public void setMaxLength(int maxLength) {
		// The browser stops typing past this limit, whereas GWT-Ext only marks longer text as
		// invalid.
		getTextBox().getElement().setAttribute("maxlength", String.valueOf(maxLength));
	}

	public void setPreventScrollbars(boolean prevent) {
		getTextBox().getElement().getStyle().setProperty("overflow", prevent ? "hidden" : "auto");
	}
}
