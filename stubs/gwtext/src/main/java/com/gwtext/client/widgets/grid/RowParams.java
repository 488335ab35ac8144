// Stand-in for the GWT-Ext UI library: the row body HTML GridView.getRowClass may set
package com.gwtext.client.widgets.grid;

public class RowParams {
	private String body;

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
