// Stand-in for the GWT-Ext UI library: proxy whose subclass fetches a page by RPC in load(...) and answers with loadResponse(...)
package com.gwtextux.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.DataProxy;

public abstract class GWTProxy extends DataProxy {
	/** Called by the store; the token o is only handed back to loadResponse. */
	public abstract void load(int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams);

	@Override
	protected void request(int start, int limit, String sort, String dir, UrlParam[] params) {
		load(start, limit, sort, dir, null, params);
	}

	public void loadResponse(JavaScriptObject o, boolean success, int totalRecords, String[][] data) {
		deliver(data, totalRecords);
	}

	public void loadResponse(JavaScriptObject o, boolean success, int totalRecords, Object[][] data) {
		deliver(data, totalRecords);
	}

	/** Rows as a JavaScript array are not used by the callers: a JavaScriptObject answer keeps the rows and only ends the load. */
	public void loadResponse(JavaScriptObject o, boolean success, int totalRecords, JavaScriptObject data) {
		deliver(null, totalRecords);
	}
}
