// Stand-in for the GWT-Ext UI library: region, size and margins of a border layout child
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Margins;
import com.gwtext.client.core.RegionPosition;

public class BorderLayoutData extends LayoutData {
	private final RegionPosition region;
	private Margins margins;
	private int minSize = -1;

	public BorderLayoutData(RegionPosition region) {
		this.region = region;
	}

	public void setMargins(Margins margins) {
		this.margins = margins;
	}

	/** Margins of the collapsed region; there is no collapsed region here. */
	public void setCMargins(Margins margins) {
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public void setMaxSize(int maxSize) {
	}

	/**
	 * split is ignored here; in GWT-Ext it adds a bar the user drags to resize the region.
	 */
	public void setSplit(boolean split) {
	}

	public void applyTo(Widget child) {
		Style s = child.getElement().getStyle();
		String r = region.getPosition();
		s.setProperty("gridArea", r);
		child.addStyleName("gx-region-" + r);
		if (margins != null)
			s.setProperty("margin", margins.toCss());
		if (minSize > 0 && (r.equals("west") || r.equals("east")))
			s.setProperty("width", minSize + "px");
	}
}
