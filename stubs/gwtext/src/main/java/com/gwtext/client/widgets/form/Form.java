// Stand-in for the GWT-Ext UI library: the fields of a form panel, copied from and to a record by field name
package com.gwtext.client.widgets.form;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.Container;

public class Form {
	private final Container panel;

	Form(Container panel) {
		this.panel = panel;
	}

	private static void collect(Widget w, List<Field> fields) {
		if (w instanceof Field)
			fields.add((Field) w);
		else if (w instanceof Container)
			for (Widget c : ((Container) w).getItems())
				collect(c, fields);
		else if (w instanceof HasWidgets)
			for (Widget c : (HasWidgets) w)
				collect(c, fields);
	}

	private List<Field> getFields() {
		List<Field> fields = new ArrayList<Field>();
		for (Widget w : panel.getItems())
			collect(w, fields);
		return fields;
	}

	public void loadRecord(Record record) {
		for (Field f : getFields()) {
			Object value = f.getName() == null ? null : record.getAsObject(f.getName());
			if (value == null)
				continue;
			// Only text fields and check boxes get values here, and other field kinds are skipped.
			// GWT-Ext sets the value of any matching field.
			if (f instanceof TextField)
				((TextField) f).setValue(String.valueOf(value));
			else if (f instanceof Checkbox)
				((Checkbox) f).setChecked(Boolean.parseBoolean(String.valueOf(value)));
		}
	}

	public void updateRecord(Record record) {
		for (Field f : getFields())
			if (f.getName() != null)
				record.set(f.getName(), f.getValueAsString());
	}
}
