// Stand-in for the GWT-Ext UI library: margins (top, left, right, bottom) in pixels
package com.gwtext.client.core;

public class Margins {
	private final int top, left, right, bottom;

	public Margins(int top, int left, int right, int bottom) {
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
	}

	/** CSS value for margin/padding. */
	public String toCss() {
		return top + "px " + right + "px " + bottom + "px " + left + "px";
	}
}
