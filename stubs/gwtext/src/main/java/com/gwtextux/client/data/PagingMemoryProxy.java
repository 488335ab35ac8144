// Stand-in for the GWT-Ext UI library: rows held in memory, handed over page by page
package com.gwtextux.client.data;

import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.DataProxy;

public class PagingMemoryProxy extends DataProxy {
	private final Object[][] rows;

	public PagingMemoryProxy(Object[][] rows) {
		this.rows = rows;
	}

	/**
	 * sort and dir are ignored here; the library's paging memory proxy sorts the rows before
	 * cutting the page.
	 */
	@Override
	protected void request(int start, int limit, String sort, String dir, UrlParam[] params) {
		int from = Math.min(Math.max(start, 0), rows.length);
		int to = limit > 0 ? Math.min(from + limit, rows.length) : rows.length;
		Object[][] page = new Object[to - from][];
		System.arraycopy(rows, from, page, 0, page.length);
		deliver(page, rows.length);
	}
}
