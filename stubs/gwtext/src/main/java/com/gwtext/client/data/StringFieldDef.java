// Stand-in for the GWT-Ext UI library: a record field kept as given
package com.gwtext.client.data;

/**
 * Values stay as given, null too; Ext's string field yields strings, with null as empty.
 */
public class StringFieldDef extends FieldDef {
	public StringFieldDef(String name) {
		super(name);
	}
}
