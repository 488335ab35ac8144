// Stand-in for the GWT-Ext UI library: a named record field; subclasses convert raw values
package com.gwtext.client.data;

public abstract class FieldDef {
	private final String name;

	protected FieldDef(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	Object convert(Object value) {
		return value;
	}
}
