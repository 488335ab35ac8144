// Stand-in for the GWT-Ext UI library: the records of a grid or list, loaded through a proxy and reader, with paging, sort, filter and change notices to bound views
package com.gwtext.client.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.gwtext.client.core.SortDir;
import com.gwtext.client.core.UrlParam;

public class Store {
	/** A widget showing the store: record null means rows, paging or loading state changed, else only that record's values. */
	public interface View {
		void onStoreChange(Store store, Record record);
	}

	private DataProxy proxy;
	private final Reader reader;
	private boolean remoteSort;
	private final List<Record> data = new ArrayList<Record>();
	private List<Record> shown = data;
	private final List<View> views = new ArrayList<View>();
	private UrlParam[] baseParams = new UrlParam[0];
	private String sortField;
	private String sortDir = "ASC";
	private String[] filterFields;
	private String filterText;
	private int offset;
	private int limit;
	private int total;
	private boolean loading;

	public Store(Reader reader) {
		this(null, reader, false);
	}

	public Store(DataProxy proxy, Reader reader) {
		this(proxy, reader, false);
	}

	public Store(DataProxy proxy, Reader reader, boolean remoteSort) {
		this.reader = reader;
		this.remoteSort = remoteSort;
		setDataProxy(proxy);
	}

	public void setDataProxy(DataProxy proxy) {
		if (this.proxy != null)
			this.proxy.store = null;
		this.proxy = proxy;
		if (proxy != null)
			proxy.store = this;
	}

	public void setRemoteSort(boolean remoteSort) {
		this.remoteSort = remoteSort;
	}

	public void setDefaultSort(String field, SortDir dir) {
		sortField = field;
		sortDir = dir.getDirection();
	}

	public String getSortField() {
		return sortField;
	}

	public String getSortDir() {
		return sortDir;
	}

	/** Parameters sent with every later load (the search box's fields/query). */
	public void setBaseParams(UrlParam[] params) {
		baseParams = params == null ? new UrlParam[0] : params;
	}

	public void addView(View view) {
		views.add(view);
	}

	public void removeView(View view) {
		views.remove(view);
	}

	public void load() {
		load(0, 0);
	}

	public void load(int start, int limit) {
		offset = start;
		this.limit = limit;
		if (proxy == null)
			return;
		loading = true;
		fireChange(null);
		proxy.request(start, limit, remoteSort ? sortField : null, remoteSort && sortField != null ? sortDir : null, baseParams);
	}

	public void reload() {
		load(offset, limit);
	}

	void loaded(Object rows, int total) {
		loading = false;
		if (rows != null) {
			for (Record r : data)
				r.store = null;
			data.clear();
			add(reader.read(rows));
			this.total = total;
			if (!remoteSort)
				sortLocal();
		}
		refilter();
	}

	public void loadXmlData(String xml, boolean append) {
		if (!append)
			data.clear();
		add(reader.read(xml));
		total = data.size();
		refilter();
	}

	public boolean isLoading() {
		return loading;
	}

	public int getOffset() {
		return offset;
	}

	/** Page size of the last load (0: all rows). */
	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return total;
	}

	/** Header click: a remote-sorting store loads the first page anew, otherwise the loaded rows are sorted. */
	public void sort(String field, String dir) {
		sortField = field;
		sortDir = dir;
		if (remoteSort && proxy != null) {
			load(0, limit);
		} else {
			sortLocal();
			refilter();
		}
	}

	private void sortLocal() {
		if (sortField == null)
			return;
		final String field = sortField;
		final int sign = "DESC".equalsIgnoreCase(sortDir) ? -1 : 1;
		Collections.sort(data, new Comparator<Record>() {
			public int compare(Record a, Record b) {
				String x = a.getAsString(field), y = b.getAsString(field);
				if (x == null || y == null)
					return sign * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
				try {
					return sign * Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					return sign * x.compareToIgnoreCase(y);
				}
			}
		});
	}

	/** Shows only the loaded records whose value in one of the fields contains the text (any case); empty text shows all. */
	public void filter(String[] fields, String text) {
		// This stub matches the text anywhere in any of several fields, unlike GWT-Ext's filter,
		// which by default matches only the start of one field's value.
		filterFields = fields;
		filterText = text == null || text.isEmpty() ? null : text.toLowerCase();
		refilter();
	}

	private void refilter() {
		if (filterText == null) {
			shown = data;
		} else {
			shown = new ArrayList<Record>();
			for (Record r : data)
				for (String f : filterFields) {
					String v = r.getAsString(f);
					if (v != null && v.toLowerCase().contains(filterText)) {
						shown.add(r);
						break;
					}
				}
		}
		fireChange(null);
	}

	private void add(Record[] records) {
		for (Record r : records) {
			r.store = this;
			data.add(r);
		}
	}

	public void add(Record record) {
		add(new Record[] { record });
		total++;
		refilter();
	}

	public void remove(Record record) {
		if (data.remove(record)) {
			record.store = null;
			total--;
		}
		refilter();
	}

	public void removeAll() {
		for (Record r : data)
			r.store = null;
		data.clear();
		total = 0;
		refilter();
	}

	/**
	 * This stub only repaints the views, unlike GWT-Ext, where commitChanges commits each modified
	 * record.
	 */
	public void commitChanges() {
		fireChange(null);
	}

	public Record[] getRecords() {
		return shown.toArray(new Record[0]);
	}

	public Record getAt(int index) {
		return index >= 0 && index < shown.size() ? shown.get(index) : null;
	}

	public int getCount() {
		return shown.size();
	}

	/** Records whose field value equals the given text exactly. */
	public Record[] query(String field, String value) {
		// This stub tests exact equality over all loaded rows, unlike GWT-Ext's query, which by
		// default matches values that start with the text.
		List<Record> found = new ArrayList<Record>();
		for (Record r : data)
			if (value != null && value.equals(r.getAsString(field)))
				found.add(r);
		return found.toArray(new Record[0]);
	}

	public int find(String field, String value, int start, boolean anyMatch, boolean caseSensitive) {
		String want = caseSensitive ? value : value.toLowerCase();
		for (int i = Math.max(start, 0); i < shown.size(); i++) {
			String v = shown.get(i).getAsString(field);
			if (v == null)
				continue;
			if (!caseSensitive)
				v = v.toLowerCase();
			if (anyMatch ? v.contains(want) : v.equals(want))
				return i;
		}
		return -1;
	}

	void fireChange(Record record) {
		for (View v : new ArrayList<View>(views))
			v.onStoreChange(this, record);
	}
}
