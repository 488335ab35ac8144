// Stand-in for the GWT-Ext UI library: one data row, values by field name; changes re-render its row
package com.gwtext.client.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	Store store;
	private boolean editing;

	static Integer toInteger(Object value) {
		if (value == null || value instanceof Integer)
			return (Integer) value;
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Object getAsObject(String name) {
		return values.get(name);
	}

	public String getAsString(String name) {
		Object value = values.get(name);
		return value == null ? null : String.valueOf(value);
	}

	public Integer getAsInteger(String name) {
		return toInteger(values.get(name));
	}

	/**
	 * This stub fires a change even for an unchanged value and keeps no dirty state, unlike
	 * GWT-Ext, which skips equal values and marks records modified.
	 */
	public void set(String name, Object value) {
		values.put(name, value);
		if (!editing)
			changed();
	}

	public void beginEdit() {
		editing = true;
	}

	public void endEdit() {
		editing = false;
		changed();
	}

	private void changed() {
		if (store != null)
			store.fireChange(this);
	}
}
