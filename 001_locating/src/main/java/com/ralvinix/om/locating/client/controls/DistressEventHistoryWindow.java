/*
 * Modal window that shows the change history of one distress event in a paged grid, optionally
 * showing each entry's comment as an expanded row body. The constructor builds the grid over an
 * empty in-memory paging proxy and then calls updateHistory. Its asynchronous callback swaps in a
 * proxy over the returned rows and reloads the first page. The paging toolbar's refresh button,
 * the print button and the comments toggle all act on the same store and view. The showComment
 * flag is shared between the toggle button and the view's row-class callback.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.DistressEventHistoryParams;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Function;
import com.gwtext.client.core.Position;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.GridView;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowParams;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.layout.VerticalLayout;
import com.gwtextux.client.data.PagingMemoryProxy;

public class DistressEventHistoryWindow extends Window {

	private final int gridWidth = 700;

	/**
	 * The array reader maps each row's entries to these fields by position, so the order must
	 * match the columns of the returned rows; comment_field has no grid column and appears only as
	 * the row body.
	 */
	private FieldDef[] fieldDefs = new FieldDef[] {
			new StringFieldDef("sender_field"),
			new StringFieldDef("time_field"),
			new StringFieldDef("type_field"),
			new StringFieldDef("assignee_field"),
			new StringFieldDef("state_field"),
			new StringFieldDef("comment_field") };
	private RecordDef recordDef = new RecordDef(fieldDefs);
	/**
	 * Kept in a field so the constructor can attach the renderer that turns the numeric state code
	 * into text.
	 */
	private ColumnConfig columnConfigState = new ColumnConfig(Util
			.getConstants().diseventGrid_StateCol(), "state_field", 80, false);

	@SuppressWarnings("deprecation")
	private ColumnConfig[] columns = new ColumnConfig[] {
			new ColumnConfig(Util.getConstants().diseventGrid_SenderCol(),
					"sender_field", 80, false, null, "sender_field"),
			new ColumnConfig(Util.getConstants().diseventGrid_DateCol(),
					"time_field", 100, true),
			new ColumnConfig(Util.getConstants().diseventGrid_AssigneeCol(),
					"assignee_field", 60, false), columnConfigState, };

	private ColumnModel columnModel = new ColumnModel(columns);
	private PagingMemoryProxy proxy = null;
	private ArrayReader reader = null;
	private Store store = null;
	private GridPanel gridPanel = null;

	private PagingToolbar pagingToolbar = null;
	private ToolbarButton btnPrint = null;
	private Button btnOk = null;

	@SuppressWarnings("unused")
	private class GetDistressEventHistoryCallback extends
			RpcCallbackAdapter<StringItemList> {
		@Override
		public void OnSuccess(StringItemList result) {
			// A null or empty result leaves the current proxy and rows unchanged.
			if (result != null && result.itemList != null
					&& result.itemList.length > 0) {
				proxy = new PagingMemoryProxy(result.itemList);
				// refresh source
				store.setDataProxy(proxy);
				// Reloads from offset 0 with the current page size, e.g. rows 1 to 20 with the
				// default size.
				store.load(0, pagingToolbar.getPageSize());
			}
		}
	}

	private boolean showComment = true;
	private int eventId;

	@SuppressWarnings("deprecation")
	public DistressEventHistoryWindow(final int Id, String creaDate, int type,
			String typeInfo) {

		eventId = Id;

		setTitle(Util.getMessages().diseventHistoryTitle(String.valueOf(eventId),
				creaDate, Util.getEventTypeString(type) + " " + typeInfo));

		setWidth(gridWidth);
		setHeight(-1);
		setResizable(false);
		VerticalLayout vl = new VerticalLayout(5);
		setLayout(vl);
		setPaddings(5);
		setButtonAlign(Position.RIGHT);

		columnConfigState.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// state_field must hold an integer string, because Integer.parseInt throws on
				// anything else.
				return Util.getDistressEventStateString(Integer.parseInt(record
						.getAsString("state_field")));
			}
		});

		btnOk = new Button(Util.getConstants().global_buttonOk());
		btnOk.setTooltip(Util.getConstants().msgDlg_bttnOkTooltip());
		btnOk.setDisabled(false);
		btnOk.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				hide();
			}
		});

		addButton(btnOk);

		this.setCloseAction(Window.HIDE);
		this.setPlain(false);
		this.setModal(true);
		this.setDefaultButton(0);

		// Empty proxy, so the store and grid can be built before the server answers.
		proxy = new PagingMemoryProxy(new Object[][] {});
		reader = new ArrayReader(recordDef);
		store = new Store(proxy, reader);

		gridPanel = new GridPanel(store, columnModel);
		gridPanel.setBorder(false);
		gridPanel.setBodyBorder(false);
		gridPanel.setAutoExpandColumn("sender_field");
		gridPanel.setWidth(gridWidth - 20);
		gridPanel.setAutoHeight(true);

		// A row gets a body only while showComment is on and its comment is non-empty. The comment
		// is HTML-encoded, so markup in it is shown literally. The returned class (expanded or
		// collapsed) decides whether that body is visible.
		GridView view = new GridView() {
			public String getRowClass(Record record, int index,
					RowParams rowParams, Store store) {
				if (showComment) {
					String comment = record.getAsString("comment_field");
					if (comment != null && (!comment.isEmpty())) {
						rowParams.setBody(Format.format("<p>{0}</p>",
								Format.htmlEncode(comment)));
						return "x-grid3-row-expanded";
					}
				}

				return "x-grid3-row-collapsed";
			}
		};
		view.setForceFit(true);
		// Without row bodies enabled, the setBody call in getRowClass would show nothing.
		view.setEnableRowBody(true);

		gridPanel.setView(view);

		Toolbar topToolbar = new Toolbar();

		btnPrint = new ToolbarButton(Util.getConstants().global_buttonPrint());
		btnPrint.setDisabled(false);
		btnPrint.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				Util.printWindow();
			}
		});
		topToolbar.addButton(btnPrint);
		gridPanel.setTopToolbar(topToolbar);

		pagingToolbar = new PagingToolbar(store);
		pagingToolbar.setPageSize(20);
		pagingToolbar.setDisplayInfo(true);

		NumberField pageSizeField = new NumberField();
		pageSizeField.setWidth(40);
		pageSizeField.setSelectOnFocus(true);
		pageSizeField.addListener(new FieldListenerAdapter() {
			@Override
			public void onSpecialKey(Field field, EventObject e) {
				// The typed number is truncated, e.g. 15.7 gives a page size of 15. Negative
				// values are ignored, and the field is cleared in either case.
				if (e.getKey() == EventObject.ENTER) {
					String strPageSize = field.getValueAsString();
					Double fPageSize = Double.parseDouble(strPageSize);
					int iPageSize = fPageSize.intValue();
					if (iPageSize >= 0) {
						pagingToolbar.setPageSize(iPageSize);
					}
					((NumberField) field).setValue((Number) null); // set empty
				}
			}
		});
		ToolTip toolTip = new ToolTip(Util.getConstants()
				.GridPageSizeTooltip());
		toolTip.applyTo(pageSizeField);
		pagingToolbar.addField(pageSizeField);
		pagingToolbar.addSeparator();

		ToolbarButton toolbarButton = new ToolbarButton(Util.getConstants()
				.diseventGrid_buttonShowComments());
		// Starts pressed to match the initial true value of showComment.
		toolbarButton.setPressed(showComment);
		toolbarButton.setEnableToggle(true);
		toolbarButton.setCls("x-btn-text details");
		toolbarButton.addListener(new ButtonListenerAdapter() {
			public void onToggle(Button button, boolean pressed) {
				toggleComments(pressed);
			}
		});

		pagingToolbar.addButton(toolbarButton);
		gridPanel.setBottomToolbar(pagingToolbar);
		gridPanel.setSelectionModel(new RowSelectionModel(true));

		// the refresh button is only available once the toolbar is rendered
		pagingToolbar.doOnRender(new Function() {
			public void execute() {
				// The added listener re-requests the history from the server, so refresh picks up
				// new entries rather than only reloading the in-memory copy.
				pagingToolbar.getRefreshButton().addListener(
						new ButtonListenerAdapter() {
							public void onClick(Button button, EventObject e) {
								updateHistory();
							}
						});
			}
		});

		// Loads the empty proxy, giving the grid an empty first page until the history arrives.
		store.load(0, pagingToolbar.getPageSize());

		gridPanel.getView().setAutoFill(true);
		gridPanel.getView().setForceFit(true);
		
		this.add((Component) gridPanel);

		// Starts the asynchronous fetch; the window can be shown before it returns.
		updateHistory();

	}

	/**
	 * Stores the flag that getRowClass reads, then refreshes the view so every row's class and
	 * body are recomputed.
	 */
	private void toggleComments(boolean pressed) {
		showComment = pressed;
		gridPanel.getView().refresh();
	}

	/**
	 * Each call sends a new request for eventId with a new callback; a non-empty answer replaces
	 * the store's proxy.
	 */
	private void updateHistory() {
		GetDistressEventHistoryCallback cb = new GetDistressEventHistoryCallback();
		DistressEventHistoryParams params = new DistressEventHistoryParams(
				eventId);
		LocatingServiceHelper.getDistressEventHistory(params, cb);
	}
}
