// Stand-in for the GWT-Ext UI library: a record field holding any object
package com.gwtext.client.data;

public class ObjectFieldDef extends FieldDef {
	public ObjectFieldDef(String name) {
		super(name);
	}
}
