// Stand-in for the GWT-Ext UI library: a text input that takes only numbers
package com.gwtext.client.widgets.form;

/**
 * Unlike Ext, keystrokes pass unfiltered.
 */
public class NumberField extends TextField {
	private boolean allowDecimals = true;

	public NumberField() {
		addStyleName("x-form-num-field");
	}

	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}

	public void setValue(Number value) {
		setValue(value == null ? "" : value.toString());
	}

	String checkValue(String value) {
		return value.matches(allowDecimals ? "-?\\d*\\.?\\d+" : "-?\\d+") ? null : value + " is not a valid number";
	}
}
