// Stand-in for the GWT-Ext UI library: sort direction ("ASC"/"DESC")
package com.gwtext.client.core;

public class SortDir {
	public static final SortDir ASC = new SortDir("ASC");
	public static final SortDir DESC = new SortDir("DESC");

	private final String direction;

	private SortDir(String direction) {
		this.direction = direction;
	}

	public String getDirection() {
		return direction;
	}
}
