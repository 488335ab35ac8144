// Stand-in for the GWT-Ext UI library: turns raw data into records of a RecordDef
package com.gwtext.client.data;

public abstract class Reader {
	protected final RecordDef recordDef;

	protected Reader(RecordDef recordDef) {
		this.recordDef = recordDef;
	}

	abstract Record[] read(Object data);
}
