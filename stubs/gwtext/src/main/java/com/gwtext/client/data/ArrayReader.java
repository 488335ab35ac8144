// Stand-in for the GWT-Ext UI library: reads row arrays into records, values by field position
package com.gwtext.client.data;

public class ArrayReader extends Reader {
	public ArrayReader(RecordDef recordDef) {
		super(recordDef);
	}

	/** The id column is not needed: records are found by their field values. */
	public ArrayReader(int idIndex, RecordDef recordDef) {
		// Ignores idIndex, which GWT-Ext uses as record id.
		super(recordDef);
	}

	@Override
	Record[] read(Object data) {
		Object[][] rows = data instanceof Object[][] ? (Object[][]) data : new Object[0][];
		Record[] records = new Record[rows.length];
		for (int i = 0; i < rows.length; i++)
			records[i] = recordDef.createRecord(rows[i]);
		return records;
	}
}
