// Stand-in for the GWT-Ext UI library: a record field read as Integer (numeric strings parsed)
package com.gwtext.client.data;

public class IntegerFieldDef extends FieldDef {
	public IntegerFieldDef(String name) {
		super(name);
	}

	@Override
	Object convert(Object value) {
		return Record.toInteger(value);
	}
}
