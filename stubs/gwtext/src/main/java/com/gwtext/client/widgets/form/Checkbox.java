// Stand-in for the GWT-Ext UI library: a check box field
package com.gwtext.client.widgets.form;

import com.google.gwt.user.client.ui.CheckBox;

public class Checkbox extends Field {
	public Checkbox(String fieldLabel) {
		super(fieldLabel, null, new CheckBox());
	}

	public void setChecked(boolean checked) {
		((CheckBox) getInput()).setValue(checked);
	}

	public boolean getValue() {
		return ((CheckBox) getInput()).getValue();
	}

	public String getValueAsString() {
		return String.valueOf(getValue());
	}
}
