// Stand-in for the GWT-Ext UI library: the field list of a record type; builds records by position
package com.gwtext.client.data;

public class RecordDef {
	private final FieldDef[] fields;

	public RecordDef(FieldDef[] fields) {
		this.fields = fields;
	}

	public FieldDef[] getFields() {
		return fields;
	}

	public Record createRecord(Object[] values) {
		Record record = new Record();
		for (int i = 0; i < fields.length; i++)
			record.values.put(fields[i].getName(), fields[i].convert(values != null && i < values.length ? values[i] : null));
		return record;
	}
}
