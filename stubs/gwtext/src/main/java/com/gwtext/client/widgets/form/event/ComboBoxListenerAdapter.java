// Stand-in for the GWT-Ext UI library: combo box events with empty defaults
package com.gwtext.client.widgets.form.event;

import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.form.ComboBox;

public class ComboBoxListenerAdapter extends FieldListenerAdapter {
	/** When an entry of the list is picked. */
	public void onSelect(ComboBox comboBox, Record record, int index) {
	}
}
