// Stand-in for the GWT-Ext UI library: a panel showing a store as an HTML table (renderers, selection, sortable headers, row bodies, cell actions)
package com.gwtext.client.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.event.GridColumnListener;
import com.gwtext.client.widgets.grid.event.GridListenerAdapter;
import com.gwtext.client.widgets.grid.event.GridRowListenerAdapter;

public class GridPanel extends Panel implements Store.View {
	/** What a plugin can do: set itself up, put HTML before a cell's content, handle a click on an element with data-action there. */
	public interface Plugin {
		void init(GridPanel grid);

		default String cellPrefix(ColumnConfig column, Record record) {
			return "";
		}

		default void onAction(ColumnConfig column, Record record, int action, int rowIndex, int colIndex) {
		}
	}

	private final com.google.gwt.user.client.ui.FocusPanel focus = new com.google.gwt.user.client.ui.FocusPanel();
	private final HTML table = new HTML();
	private final List<GridRowListenerAdapter> rowListeners = new ArrayList<GridRowListenerAdapter>();
	private final List<GridListenerAdapter> gridListeners = new ArrayList<GridListenerAdapter>();
	private final List<GridColumnListener> columnListeners = new ArrayList<GridColumnListener>();
	private Store store;
	private ColumnModel columnModel;
	private RowSelectionModel selectionModel;
	private GridView view;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private String autoExpandColumn;
	private boolean loadMask;
	private boolean stripeRows;
	private boolean refreshPending;

	public GridPanel() {
		addStyleName("x-grid-panel");
		focus.setWidget(table);
		focus.setStyleName("x-grid3");
		add(focus);
		setSelectionModel(new RowSelectionModel());
		setView(new GridView());
		focus.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				onTableClick(event.getNativeEvent());
			}
		});
		// the second click of a double click: the first one may have drawn the rows anew, and then the browser sends no dblclick
		focus.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				int row = clickCount(event.getNativeEvent()) == 2 ? attr(event.getNativeEvent(), "data-row") : -1;
				if (row >= 0)
					for (GridRowListenerAdapter l : new ArrayList<GridRowListenerAdapter>(rowListeners))
						l.onRowDblClick(GridPanel.this, row, new EventObject(event.getNativeEvent()));
			}
		});
		focus.addDomHandler(new ContextMenuHandler() {
			public void onContextMenu(ContextMenuEvent event) {
				int hd = attr(event.getNativeEvent(), "data-hd");
				if (hd >= 0 && !(columnModel.getColumnConfigs()[hd] instanceof CheckboxColumnConfig)) {
					event.preventDefault();
					// Opens a menu on a right click on a header that only moves columns and shows
					// or hides them. In GWT-Ext the header menu opens from a button on the header
					// and also offers sorting.
					columnMenu(hd, event.getNativeEvent().getClientX(), event.getNativeEvent().getClientY());
				}
			}
		}, ContextMenuEvent.getType());
		focus.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				for (GridListenerAdapter l : new ArrayList<GridListenerAdapter>(gridListeners))
					l.onKeyPress(new EventObject(event.getNativeEvent()));
			}
		});
	}

	public GridPanel(Store store, ColumnModel columnModel) {
		this();
		setStore(store);
		setColumnModel(columnModel);
	}

	public void setStore(Store store) {
		if (this.store != null)
			this.store.removeView(this);
		this.store = store;
		store.addView(this);
		refresh();
	}

	public Store getStore() {
		return store;
	}

	public void setColumnModel(ColumnModel columnModel) {
		this.columnModel = columnModel;
		refresh();
	}

	public ColumnModel getColumnModel() {
		return columnModel;
	}

	public void setSelectionModel(RowSelectionModel selectionModel) {
		if (this.selectionModel != null)
			this.selectionModel.grid = null;
		this.selectionModel = selectionModel;
		selectionModel.grid = this;
		refresh();
	}

	public RowSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void setView(GridView view) {
		this.view = view;
		view.grid = this;
		refresh();
	}

	public GridView getView() {
		return view;
	}

	/** The column with this id (or data index) takes the width the others leave. */
	public void setAutoExpandColumn(String id) {
		autoExpandColumn = id;
		refresh();
	}

	/** Shows a loading line while the store waits for its proxy. */
	public void setLoadMask(boolean loadMask) {
		this.loadMask = loadMask;
	}

	public void setStripeRows(boolean stripeRows) {
		this.stripeRows = stripeRows;
	}

	public void addPlugin(Object plugin) {
		plugins.add((Plugin) plugin);
		((Plugin) plugin).init(this);
	}

	public void addGridRowListener(GridRowListenerAdapter listener) {
		rowListeners.add(listener);
	}

	public void addGridListener(GridListenerAdapter listener) {
		gridListeners.add(listener);
	}

	/** The table offers no column drag or resize, so these listeners are kept but never called. */
	public void addGridColumnListener(GridColumnListener listener) {
		columnListeners.add(listener);
	}

	public void onStoreChange(Store store, Record record) {
		if (record == null)
			selectionModel.prune();
		// Every store change redraws the whole table, even when only one record was updated.
		// GWT-Ext's view redraws just the changed row on a record update.
		refresh();
	}

	/** Renders the table once the current event is handled, however many changes it brought. */
	void refresh() {
		if (refreshPending)
			return;
		refreshPending = true;
		// Because drawing waits for scheduleFinally, code that reads the table right after a
		// change still finds the old rows. GWT-Ext's view redraws during the store event.
		Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
			public void execute() {
				refreshPending = false;
				render();
			}
		});
	}

	private void render() {
		if (store == null || columnModel == null)
			return;
		BaseColumnConfig[] columns = columnModel.getColumnConfigs();
		Record[] records = store.getRecords();
		int shown = 0;
		StringBuilder sb = new StringBuilder();
		if (loadMask && store.isLoading())
			sb.append("<div class=\"x-mask-loading\">Loading...</div>");
		sb.append("<table class=\"x-grid3-table\" cellspacing=\"0\"><tr class=\"x-grid3-hd-row\">");
		for (int c = 0; c < columns.length; c++) {
			BaseColumnConfig col = columns[c];
			if (col.hidden)
				continue;
			shown++;
			String cls = "x-grid3-hd";
			String content = col.header == null ? "" : col.header;
			if (col instanceof CheckboxColumnConfig) {
				cls += " x-grid3-hd-checker";
				boolean all = records.length > 0 && selectionModel.getSelections().length == records.length;
				content = "<input type=\"checkbox\" tabindex=\"-1\"" + (all ? " checked" : "") + ">";
			} else if (col.sortable) {
				cls += " x-grid3-hd-sortable";
				if (col.dataIndex.equals(store.getSortField())) {
					boolean desc = "DESC".equalsIgnoreCase(store.getSortDir());
					cls += desc ? " sort-desc" : " sort-asc";
					content += desc ? " &#9660;" : " &#9650;";
				}
			}
			String id = columnModel.getColumnId(c);
			String width = id.equals(autoExpandColumn) ? "" : " style=\"width:" + col.width + "px\"";
			sb.append("<td class=\"").append(cls).append("\" data-hd=\"").append(c).append("\"").append(width).append(">")
					.append(content).append("</td>");
		}
		sb.append("</tr>");
		for (int r = 0; r < records.length; r++) {
			Record record = records[r];
			RowParams params = new RowParams();
			String rowCls = view.getRowClass(record, r, params, store);
			boolean selected = selectionModel.isSelected(record);
			sb.append("<tr class=\"x-grid3-row").append(stripeRows && r % 2 == 1 ? " x-grid3-row-alt" : "")
					.append(selected ? " x-grid3-row-selected" : "").append(rowCls == null ? "" : " " + rowCls)
					.append("\" data-row=\"").append(r).append("\">");
			for (int c = 0; c < columns.length; c++) {
				if (!columns[c].hidden)
					renderCell(sb, columns[c], record, r, c, selected);
			}
			sb.append("</tr>");
			if (view.enableRowBody && params.getBody() != null) {
				boolean collapsed = rowCls != null && rowCls.contains("x-grid3-row-collapsed");
				sb.append("<tr class=\"x-grid3-row-body-tr\" data-row=\"").append(r).append("\"")
						.append(collapsed ? " style=\"display:none\"" : "").append("><td colspan=\"").append(shown)
						.append("\" class=\"x-grid3-row-body\">").append(params.getBody()).append("</td></tr>");
			}
		}
		sb.append("</table>");
		table.setHTML(sb.toString());
		showTips(table.getElement());
	}

	private void renderCell(StringBuilder sb, BaseColumnConfig col, Record record, int r, int c, boolean selected) {
		sb.append("<td data-col=\"").append(c).append("\" class=\"x-grid3-col");
		if (col instanceof CheckboxColumnConfig) {
			sb.append(" x-grid3-td-checker\"><input type=\"checkbox\" tabindex=\"-1\"").append(selected ? " checked" : "")
					.append("></td>");
			return;
		}
		Object value = record.getAsObject(col.dataIndex);
		CellMetadata meta = new CellMetadata();
		String html = col.renderer != null ? col.renderer.render(value, meta, record, r, c, store)
				: value == null ? "" : String.valueOf(value);
		StringBuilder icons = new StringBuilder();
		for (Plugin p : plugins)
			icons.append(p.cellPrefix((ColumnConfig) col, record));
		sb.append(" ").append(meta.getCssClass()).append("\" ").append(meta.getHtmlAttribute()).append(">").append(icons)
				.append(html == null ? "" : html).append("</td>");
	}

	/** Turns the ext:qtip/ext:qtitle attributes (tip HTML) into plain title attributes. */
	private static void showTips(Element root) {
		NodeList<Element> all = root.getElementsByTagName("*");
		TextAreaElement decoder = Document.get().createTextAreaElement();
		for (int i = 0; i < all.getLength(); i++) {
			Element e = all.getItem(i);
			if (!e.hasAttribute("ext:qtip"))
				continue;
			String tip = e.getAttribute("ext:qtip");
			if (e.hasAttribute("ext:qtitle"))
				tip = e.getAttribute("ext:qtitle") + "\n" + tip;
			// Tags are dropped and line breaks are kept, so tips show as plain text. GWT-Ext's
			// quick tips render the tip HTML.
			decoder.setInnerHTML(tip.replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", ""));
			e.setTitle(decoder.getValue());
		}
	}

	private static Element target(NativeEvent event, String attribute) {
		Element e = Element.as(event.getEventTarget());
		while (e != null && !e.hasAttribute(attribute))
			e = e.getParentElement();
		return e;
	}

	private static native int clickCount(NativeEvent event) /*-{
		return event.detail;
	}-*/;

	private static int attr(NativeEvent event, String attribute) {
		Element e = target(event, attribute);
		return e == null ? -1 : Integer.parseInt(e.getAttribute(attribute));
	}

	/** Header menu (right click): move the column one place left or right; show or hide each column. */
	private void columnMenu(final int c, int x, int y) {
		final PopupPanel menu = new PopupPanel(true);
		menu.setStyleName("x-menu");
		FlowPanel items = new FlowPanel();
		BaseColumnConfig[] columns = columnModel.getColumnConfigs();
		for (final int to : new int[] { c - 1, c + 1 })
			if (to >= 0 && to < columns.length && !(columns[to] instanceof CheckboxColumnConfig))
				items.add(new Button(to < c ? "Move left" : "Move right", new ClickHandler() {
					public void onClick(ClickEvent event) {
						menu.hide();
						columnModel.move(c, to);
						refresh();
					}
				}));
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] instanceof CheckboxColumnConfig)
				continue;
			final int col = i;
			CheckBox box = new CheckBox(columns[i].header, true);
			box.setValue(!columns[i].hidden);
			box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
				public void onValueChange(ValueChangeEvent<Boolean> event) {
					columnModel.setHidden(col, !event.getValue());
					refresh();
				}
			});
			items.add(box);
		}
		menu.setWidget(items);
		menu.setPopupPosition(x, y);
		menu.show();
	}

	private void onTableClick(NativeEvent event) {
		BaseColumnConfig[] columns = columnModel.getColumnConfigs();
		int hd = attr(event, "data-hd");
		if (hd >= 0) {
			BaseColumnConfig col = columns[hd];
			if (col instanceof CheckboxColumnConfig) {
				if (selectionModel.getSelections().length == store.getCount())
					selectionModel.clearSelections();
				else
					selectionModel.selectAll();
			} else if (col.sortable) {
				boolean asc = !col.dataIndex.equals(store.getSortField()) || "DESC".equalsIgnoreCase(store.getSortDir());
				store.sort(col.dataIndex, asc ? "ASC" : "DESC");
			}
			return;
		}
		int row = attr(event, "data-row");
		int c = attr(event, "data-col");
		if (row < 0)
			return;
		int action = attr(event, "data-action");
		if (action >= 0 && c >= 0) {
			for (Plugin p : plugins)
				p.onAction((ColumnConfig) columns[c], store.getAt(row), action, row, c);
		} else if (c >= 0 && columns[c] instanceof CheckboxColumnConfig) {
			selectionModel.toggle(row);
		} else {
			selectionModel.click(row, event.getCtrlKey() || event.getMetaKey(), event.getShiftKey());
		}
	}
}
