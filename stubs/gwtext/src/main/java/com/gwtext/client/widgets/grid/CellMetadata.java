// Stand-in for the GWT-Ext UI library: extra CSS class and raw HTML attributes a renderer sets on its cell
package com.gwtext.client.widgets.grid;

public class CellMetadata {
	private String cssClass = "";
	private String htmlAttribute = "";

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass == null ? "" : cssClass;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setHtmlAttribute(String htmlAttribute) {
		this.htmlAttribute = htmlAttribute == null ? "" : htmlAttribute;
	}

	public String getHtmlAttribute() {
		return htmlAttribute;
	}
}
