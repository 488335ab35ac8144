// Stand-in for the GWT-Ext UI library: field events with empty defaults
package com.gwtext.client.widgets.form.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.form.Field;

public class FieldListenerAdapter {
	/** Enter, Tab, Escape, arrows and page keys. */
	public void onSpecialKey(Field field, EventObject e) {
	}

	/** On leaving the field after its value changed. */
	public void onChange(Field field, Object newVal, Object oldVal) {
	}

	public void onBlur(Field field) {
	}
}
