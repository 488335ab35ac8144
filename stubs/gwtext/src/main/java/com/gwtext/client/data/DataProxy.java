// Stand-in for the GWT-Ext UI library: source of rows for a store; answers a request through deliver
package com.gwtext.client.data;

import com.gwtext.client.core.UrlParam;

public abstract class DataProxy {
	Store store;

	/** Asks for the rows start..start+limit (limit 0: all); sort/dir are null unless the store sorts remotely. */
	protected abstract void request(int start, int limit, String sort, String dir, UrlParam[] params);

	/** Hands rows (as the store's reader reads them, null: keep the rows) and the total row count to the bound store. */
	protected void deliver(Object rows, int total) {
		if (store != null)
			store.loaded(rows, total);
	}
}
