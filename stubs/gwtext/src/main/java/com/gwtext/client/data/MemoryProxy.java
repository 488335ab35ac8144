// Stand-in for the GWT-Ext UI library: rows held in memory, all handed over at once
package com.gwtext.client.data;

import com.gwtext.client.core.UrlParam;

public class MemoryProxy extends DataProxy {
	private final Object[][] rows;

	public MemoryProxy(Object[][] rows) {
		this.rows = rows;
	}

	@Override
	protected void request(int start, int limit, String sort, String dir, UrlParam[] params) {
		deliver(rows, rows.length);
	}
}
