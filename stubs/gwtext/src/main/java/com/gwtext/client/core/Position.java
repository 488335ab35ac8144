// Stand-in for the GWT-Ext UI library: horizontal alignment of footer buttons
package com.gwtext.client.core;

public class Position {
	public static final Position LEFT = new Position("left");
	public static final Position CENTER = new Position("center");
	public static final Position RIGHT = new Position("right");

	private final String position;

	private Position(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}
}
