// Stand-in for the GWT-Ext UI library: search box in a grid's top toolbar; filters the loaded rows (LOCAL) or reloads with fields/query parameters (REMOTE)
package com.gwtextux.client.widgets.grid.plugins;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.TextBox;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.grid.CheckboxColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;

public class GridSearchPlugin implements GridPanel.Plugin {
	public static final String TOP = "top";
	public static final String LOCAL = "local";
	public static final String REMOTE = "remote";

	private final TextBox field = new TextBox();
	private String mode = REMOTE;
	private GridPanel grid;
	private String lastText = "";
	private JavaScriptObject jsObj;
	private final Timer timer = new Timer() {
		public void run() {
			search();
		}
	};

	/** The box always goes into the top toolbar. */
	public GridSearchPlugin(String position) {
		field.setStyleName("x-grid-search");
		field.getElement().setAttribute("placeholder", "Search");
		field.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				timer.cancel();
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
					search();
				else
					timer.schedule(500);
			}
		});
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void init(GridPanel grid) {
		this.grid = grid;
		Toolbar toolbar = grid.getTopToolbar();
		if (toolbar == null) {
			toolbar = new Toolbar();
			grid.setTopToolbar(toolbar);
		}
		toolbar.addItem(field);
	}

	/** Script object whose searchField.setValue(text) puts a text into the box (and its parameters into the store) without searching. */
	public JavaScriptObject getJsObj() {
		if (jsObj == null)
			jsObj = createJsObj();
		return jsObj;
	}

	private native JavaScriptObject createJsObj() /*-{
		var plugin = this;
		return { searchField: { setValue: $entry(function(v) {
			plugin.@com.gwtextux.client.widgets.grid.plugins.GridSearchPlugin::setText(Ljava/lang/String;)(v == null ? "" : String(v));
		}) } };
	}-*/;

	private void setText(String text) {
		field.setText(text);
		lastText = text.trim();
		if (REMOTE.equals(mode) && grid != null)
			grid.getStore().setBaseParams(params(lastText));
	}

	private void search() {
		String text = field.getText().trim();
		if (grid == null || text.equals(lastText))
			return;
		lastText = text;
		Store store = grid.getStore();
		if (LOCAL.equals(mode)) {
			store.filter(fields(), text);
		} else {
			store.setBaseParams(params(text));
			store.load(0, store.getLimit());
		}
	}

	/** The server filters on exactly ["fields", JSON array of data indexes] then ["query", text]; no parameters: no filter. */
	private UrlParam[] params(String text) {
		if (text.isEmpty())
			return new UrlParam[0];
		StringBuilder json = new StringBuilder("[");
		for (String f : fields())
			json.append(json.length() > 1 ? "," : "").append('"').append(f).append('"');
		return new UrlParam[] { new UrlParam("fields", json.append("]").toString()), new UrlParam("query", text) };
	}

	/** Data indexes of the shown text columns. */
	private String[] fields() {
		ColumnModel cm = grid.getColumnModel();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			String dataIndex = cm.getDataIndex(i);
			if (!(cm.getColumnConfigs()[i] instanceof CheckboxColumnConfig) && dataIndex != null && !dataIndex.isEmpty()
					&& !cm.isHidden(cm.getColumnId(i)))
				list.add(dataIndex);
		}
		return list.toArray(new String[0]);
	}
}
