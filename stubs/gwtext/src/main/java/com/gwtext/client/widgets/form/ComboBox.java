// Stand-in for the GWT-Ext UI library: a text input with a drop-down list of store records (local list or remote, paged)
package com.gwtext.client.widgets.form;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.form.event.ComboBoxListenerAdapter;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;

public class ComboBox extends TextField {
	public static final String LOCAL = "local";
	public static final String REMOTE = "remote";
	public static final String ALL = "all";
	public static final String QUERY = "query";

	private final Label trigger = new Label();
	private final PopupPanel popup = new PopupPanel(true);
	private final FlowPanel list = new FlowPanel();
	private final FlowPanel popupContent = new FlowPanel();
	private final Store.View view = new Store.View() {
		public void onStoreChange(Store s, Record record) {
			if (record == null && (popup.isShowing() || awaitingLoad) && !s.isLoading()) {
				awaitingLoad = false;
				showList(mode.equals(REMOTE) ? null : filter);
			}
		}
	};
	private Store store;
	private String displayField;
	private String mode = REMOTE;
	private String triggerAction = QUERY;
	/**
	 * This stub always starts at 4, while GWT-Ext uses 4 only for remote mode and 0 for local
	 * mode.
	 */
	private int minChars = 4;
	private int pageSize;
	private boolean forceSelection;
	private String loadingText = "Loading...";
	private String filter;
	private boolean awaitingLoad;
	private PagingToolbar pager;
	private final Timer query = new Timer() {
		public void run() {
			doQuery(getText());
		}
	};

	public ComboBox() {
		this(null, null, -1);
	}

	public ComboBox(String fieldLabel, String name, int width) {
		super(fieldLabel, name, width, new TextBox());
		addStyleName("x-form-combo");
		trigger.setStyleName("x-form-trigger");
		getRoot().add(trigger);
		trigger.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				triggerClicked();
			}
		});
		getTextBox().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (getTextBox().isReadOnly())
					triggerClicked();
			}
		});
		getTextBox().addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				int k = event.getNativeKeyCode();
				// Arrow keys and Enter only return early here. In GWT-Ext, up and down move the
				// highlight through the open list and Enter picks the highlighted entry.
				if (getTextBox().isReadOnly() || k == 9 || k == 13 || k == 27 || (k >= 33 && k <= 40))
					return;
				// The delay is a fixed 300 ms here, unlike GWT-Ext's query delay, which is 500 ms
				// for remote lists and 10 ms for local ones.
				if (getText().length() >= minChars)
					query.schedule(300);
				else
					popup.hide();
			}
		});
		popup.setStyleName("x-combo-list");
		// clicks on the trigger and the input toggle the list themselves
		popup.addAutoHidePartner(trigger.getElement());
		popup.addAutoHidePartner(getTextBox().getElement());
		popupContent.add(list);
		popup.setWidget(popupContent);
		// a click in the list must not take the focus from the input
		popup.addDomHandler(new MouseDownHandler() {
			public void onMouseDown(MouseDownEvent event) {
				event.preventDefault();
			}
		}, MouseDownEvent.getType());
	}

	public void setStore(Store store) {
		if (this.store != null)
			this.store.removeView(view);
		this.store = store;
		if (store != null)
			store.addView(view);
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setTriggerAction(String triggerAction) {
		this.triggerAction = triggerAction;
	}

	public void setMinChars(int minChars) {
		this.minChars = minChars;
	}

	/** Remote lists are loaded this many records at a time, with a paging bar. */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setForceSelection(boolean forceSelection) {
		this.forceSelection = forceSelection;
	}

	/**
	 * Ignored in this stub. In GWT-Ext, type-ahead fills in the rest of the first matching entry
	 * and selects the added part.
	 */
	public void setTypeAhead(boolean typeAhead) {
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	public void setHideTrigger(boolean hide) {
		trigger.setVisible(!hide);
	}

	/** The shown text. */
	public String getValue() {
		return getText();
	}

	private void triggerClicked() {
		if (isDisabled())
			return;
		if (popup.isShowing()) {
			popup.hide();
			return;
		}
		focus();
		doQuery(triggerAction.equals(ALL) ? "" : getText());
	}

	/** Local lists are filtered by the text at once; remote ones load the first page with the fields/query parameters. */
	private void doQuery(String text) {
		if (store == null)
			return;
		filter = text;
		if (mode.equals(LOCAL)) {
			showList(text);
			return;
		}
		store.setBaseParams(text.isEmpty() ? new UrlParam[0]
				: new UrlParam[] { new UrlParam("fields", "[\"" + displayField + "\"]"), new UrlParam("query", text) });
		awaitingLoad = true;
		list.clear();
		list.add(new Label(loadingText));
		showPopup();
		store.load(0, pageSize);
	}

	/** Lists the records whose display text starts with the prefix (all for null or ""). */
	private void showList(String prefix) {
		list.clear();
		Record[] records = store.getRecords();
		for (int i = 0; i < records.length; i++) {
			final Record r = records[i];
			final int index = i;
			final String text = r.getAsString(displayField);
			if (prefix != null && !prefix.isEmpty() && (text == null || !text.toLowerCase().startsWith(prefix.toLowerCase())))
				continue;
			Label item = new Label(text);
			item.setStyleName("x-combo-list-item");
			item.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					select(r, index);
				}
			});
			list.add(item);
		}
		if (mode.equals(REMOTE) && pageSize > 0 && pager == null) {
			pager = new PagingToolbar(store);
			pager.setPageSize(pageSize);
			popupContent.add(pager);
		}
		if (list.getWidgetCount() == 0)
			popup.hide();
		else
			showPopup();
	}

	private void showPopup() {
		popup.setPopupPosition(getTextBox().getAbsoluteLeft(), getTextBox().getAbsoluteTop() + getTextBox().getOffsetHeight());
		popup.getElement().getStyle().setProperty("minWidth", getTextBox().getOffsetWidth() + "px");
		popup.getElement().getStyle().setZIndex(20000);
		popup.show();
	}

	private void select(Record record, int index) {
		popup.hide();
		setValue(record.getAsString(displayField));
		clearInvalid();
		for (FieldListenerAdapter l : getListeners())
			if (l instanceof ComboBoxListenerAdapter)
				((ComboBoxListenerAdapter) l).onSelect(this, record, index);
	}

	/** A typed text that is not in the list is taken back when only list entries are allowed. */
	void fieldBlurred() {
		query.cancel();
		if (forceSelection && store != null && !getText().isEmpty() && store.query(displayField, getText()).length == 0
				&& !getTextBox().isReadOnly())
			setValue("");
		super.fieldBlurred();
	}

}
