// Stand-in for the GWT-Ext UI library: a store over in-memory rows of named string fields
package com.gwtext.client.data;

public class SimpleStore extends Store {
	public SimpleStore(String field, Object[] values) {
		this(new String[] { field }, rowsOf(values));
	}

	public SimpleStore(String[] fields, Object[][] rows) {
		super(new MemoryProxy(rows), new ArrayReader(defOf(fields)));
	}

	private static Object[][] rowsOf(Object[] values) {
		Object[][] rows = new Object[values.length][];
		for (int i = 0; i < values.length; i++)
			rows[i] = new Object[] { values[i] };
		return rows;
	}

	private static RecordDef defOf(String[] fields) {
		FieldDef[] defs = new FieldDef[fields.length];
		for (int i = 0; i < fields.length; i++)
			defs[i] = new StringFieldDef(fields[i]);
		return new RecordDef(defs);
	}
}
