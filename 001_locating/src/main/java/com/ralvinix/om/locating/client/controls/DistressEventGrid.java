/*
 * Shows distress events in a paged, sortable, remotely searchable GWT-Ext grid, and lets the user
 * accept, forward, close, comment on and view the history of the selected events. The store pulls
 * each page through GWTProxyImpl, which sends the current paging, sort, search parameters and the
 * evtStates filter to LocatingServiceHelper and feeds the reply back to the store. Toolbar
 * buttons, the 'A' key and double-clicks open a CommentDialog. Its OK handler sends one
 * state-change request per selected record, and SetEventStateCallback patches or reloads the grid.
 * Selection changes run updateButtons, which enables buttons by the rows' state and capabilities
 * and pushes detail info to detailListener. The grid also registers with Portal.eventDispatcher,
 * so pushed events patch a row or trigger a full reload.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.DistressEventDetailInfo;
import com.ralvinix.om.locating.client.beans.DistressEventInfo;
import com.ralvinix.om.locating.client.beans.DistressEventListFilter;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.DistressEventSetParams;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.event.DistressEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.IntegerFieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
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
import com.gwtext.client.widgets.grid.event.GridListenerAdapter;
import com.gwtext.client.widgets.grid.event.GridRowListenerAdapter;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtextux.client.data.GWTProxy;
import com.gwtextux.client.widgets.grid.plugins.ColumnWithCellActionsConfig;
import com.gwtextux.client.widgets.grid.plugins.GridCellAction;
import com.gwtextux.client.widgets.grid.plugins.GridCellActionListener;
import com.gwtextux.client.widgets.grid.plugins.GridCellActionsPlugin;
import com.gwtextux.client.widgets.grid.plugins.GridSearchPlugin;

public class DistressEventGrid extends LocatingGrid implements LocatingEventDispatcher.DistressEventListener {
	private final boolean emphasizeNewEventRow = false;
	/**
	 * Checked against the key code of each grid key press in addKeyListener; both letter cases are
	 * accepted, so Caps Lock makes no difference.
	 */
	private final int ACCEPT_KEYCODE_UPPER_CASE = 0x41; // 'A'
	private final int ACCEPT_KEYCODE_LOWER_CASE = 0x61; // 'a'
	/**
	 * The state filter sent with every list request from load and reload; the constructor sets it
	 * before the first store load.
	 */
	protected int evtStates = 0;

	/**
	 * Holds the most recently opened comment dialog; OkButtonListener reads its values, and
	 * newDistressEvent skips row updates while it is visible.
	 */
	private CommentDialog dlgComment = null;
	private DistressEventHistoryWindow wndHistory = null;
	
	/**
	 * ArrayReader maps each row array to these fields by position, so this order must match the
	 * order of values in the items the service returns; the renderers and handlers look fields up
	 * by these names.
	 */
	private final FieldDef[] fieldDefs = {
			new IntegerFieldDef("id_field"),
			new StringFieldDef("assignee_field"),
			new StringFieldDef("location_field"),
			new StringFieldDef("date_field"),
			new StringFieldDef("creadate_field"),
			new StringFieldDef("type_field"),
			new StringFieldDef("type_info"),
			new StringFieldDef("sender_field"),
			new StringFieldDef("sender_callno_field"),
			new StringFieldDef("recipient_field"),
			new StringFieldDef("state_field"),
			new StringFieldDef("mac_field"),
			new StringFieldDef("capabilities"),
			new StringFieldDef("btstate_field"),
			new StringFieldDef("cameranumber_field"),
			new StringFieldDef("cameraid_field"),
			new StringFieldDef("cameraname_field")
	};

	// create the RecordDef
	private final RecordDef recordDef = new RecordDef(fieldDefs);
	/**
	 * Kept as a field, not only handed to the store, so updateGrid can call reload with the last
	 * saved paging, sort and search parameters.
	 */
	private final GWTProxyImpl storeProxy = new GWTProxyImpl();

	// create the Store
	final Store store = new Store(storeProxy, new ArrayReader(recordDef), true);

	/**
	 * The store's data source. load records the request parameters and fetches a page; reload
	 * repeats the last request, optionally selecting the newest row when the reply arrives.
	 */
	public class GWTProxyImpl extends GWTProxy {
		/**
		 * Last request parameters saved by load; reload reuses them, so reload gives a useful
		 * result only after at least one load has run.
		 */
		private int start = 0;
		private int limit = 0;
		private String sort = null;
		private String dir = null;
		private JavaScriptObject jso = null;
		private String[][] baseParams = null;

		/**
		 * Passes the service reply back to the store through loadResponse, using the JavaScript
		 * callback object the store handed to load.
		 */
		private class GetDistressEventDisplayListCallback extends RpcCallbackAdapter<StringItemList> {
			private JavaScriptObject o = null;
			private boolean selectNewest = false;

			GetDistressEventDisplayListCallback(JavaScriptObject o, boolean selectNewest) {
				super();
				this.o = o;
				this.selectNewest = selectNewest;
			}

			@Override
			public void OnSuccess (StringItemList result) {
				// A null item list counts as a failed load: the store is emptied and the reply
				// reports zero records.
				if (result.itemList != null) {
					loadResponse(o, true, result.totalRecords, result.itemList);
				}else{
					store.removeAll();
					loadResponse(o, false, 0, (JavaScriptObject) null);
				}
				// The newest row is the one with the highest id on the current page, e.g. ids 12,
				// 17 and 15 select 17; selecting it fires the selection listener and so
				// updateButtons.
				if (selectNewest) {
					//select most recent item
					try {
						gridPanel.getSelectionModel().clearSelections();
						Record[] recs = store.getRecords();
						Record recNewest = null;
						for (Record r : recs) {
							if (recNewest == null) {
								recNewest = r;
							} else if (r.getAsInteger("id_field") > recNewest.getAsInteger("id_field")) {
								recNewest = r;
							}
						}
						if (recNewest != null) gridPanel.getSelectionModel().selectRecords(recNewest);
					}catch(Exception e) {
						Log.error("DistressEventGrid::GWTProxyImpl::GetDistressEventDisplayListCallback::OnSuccess: " + e.getMessage());
					}
				}
			}

			@Override
			public void OnFailure (Throwable caught) {
				Log.error("DistressEventGrid::GWTProxyImpl::GetDistressEventDisplayListCallback::OnFailure: " + caught.getMessage());
				// Answers the store even on failure, so its load request is not left open.
				loadResponse(o, false, 0, (JavaScriptObject) null);
			}
		}

		/**
		 * The store calls this for every page change, sort and search; the sort and direction
		 * arrive from the store because it was created with remote sorting.
		 */
		public void load (int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams) {
			this.start = start;
			this.limit = limit;
			this.sort = sort;
			this.dir = dir;
			this.jso = o;
			// Turns each UrlParam into a two-element name/value array for the RPC parameters; the
			// copy is kept for reload.
			this.baseParams = new String[baseParams.length][];
			for (int i=0; i<baseParams.length; i++) {
				this.baseParams[i] = new String[]{baseParams[i].getName(), baseParams[i].getValue()}; 
			}
			// With no sort column given, the list is ordered by id descending, so the highest id
			// comes first.
			if (sort == null || sort.isEmpty()) this. sort = "id_field";
			if (dir == null || dir.isEmpty()) this.dir = "DESC";

			// Ordinary loads never change the selection; only reload can ask for the newest row.
			GetDistressEventDisplayListCallback listener = new GetDistressEventDisplayListCallback(o,false);
			DistressEventListFilter filter = new DistressEventListFilter(DistressEventListFilter.FILTER_TYPE_STATES, evtStates);
			DistressEventListParams params = new DistressEventListParams(this.start, this.limit, this.sort, this.dir, this.baseParams, filter);
			LocatingServiceHelper.getDistressEventDisplayList(params, listener);
		}

		/**
		 * 
		 * @param selectNewest true --> select newest item, false --> no selection
		 */
		public void reload (boolean selectNewest) {
			// Reuses the callback object from the last load, so the reply goes back to the same
			// store request.
			GetDistressEventDisplayListCallback listener = new GetDistressEventDisplayListCallback(jso,selectNewest);
			DistressEventListFilter filter = new DistressEventListFilter(DistressEventListFilter.FILTER_TYPE_STATES, evtStates);
			DistressEventListParams params = new DistressEventListParams(this.start, this.limit, this.sort, this.dir, this.baseParams, filter);
			LocatingServiceHelper.getDistressEventDisplayList(params, listener);
		}
	}

	private GridPanel gridPanel = null;
	private ToolbarButton buttonAccept    = null;
	private ToolbarButton buttonForwReq   = null;
	private ToolbarButton buttonClose     = null;
	private ToolbarButton buttonNewMsg    = null;
	private ToolbarButton buttonAddcomment= null;
	private ToolbarButton buttonHistory   = null;

	/**
	 * Replaces '&' first so the entities added by the later replaces are not escaped again, e.g.
	 * "a<b" becomes "a&lt;b"; null yields an empty string.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Shared renderer for plain text columns; it escapes cell values before they go into the
	 * grid's HTML.
	 */
	private final Renderer textRenderer = new Renderer() {
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			return value == null ? "" : escapeHtml(value.toString());
		}
	};

	/**
	 * Called once to create Column Model
	 * 
	 * @return Column Model
	 */
	private ColumnModel createColModel() {
		// The type cell shows only an icon through its CSS class and returns empty text. Types 1
		// and 2 map to their own classes, type 4 maps to distress-type-3, and any other number
		// falls back to distress-type-1. A null or non-numeric value makes parseInt throw.
		ColumnWithCellActionsConfig columnConfigType = new ColumnWithCellActionsConfig(Util.getConstants().diseventGrid_TypeCol(),"type_field", 40);
		columnConfigType.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
				String v = (String) value;
				int iType = Integer.parseInt(v);
				String cls = "distress-type-1"; 
				switch (iType) {
				case 1:
					cls = "distress-type-1";
					break;
				case 2:
					cls = "distress-type-2";
					break;
				case 4:
					cls = "distress-type-3";
					break;
				default:
					break;
				}
				// A missing type_info becomes an empty string, so the tooltip never contains
				// "null".
				String typeInfo = (String)record.getAsString("type_info") == null?"":(String)record.getAsString("type_info");
				String title = Util.getEventTypeString(iType);
				cellMetadata.setCssClass(cls);
				String tip = title + " " + escapeHtml(typeInfo);
				// The title and tip are escaped because they sit inside double-quoted attribute
				// values read by the Ext quick-tip support.
				cellMetadata.setHtmlAttribute("ext:qtitle=\"" + escapeHtml(Util.getConstants().diseventGrid_TypeCol()) + "\" ext:qtip=\""+ escapeHtml(tip) + "\"");
				return "";
			}
		});
		// Clicking the sender icon sets the portable-parts grid's name filter to this row's sender
		// and switches to that tab.
		GridCellAction senderCellAction = new GridCellAction();
		senderCellAction.setTooltip(Util.getConstants().diseventGrid_tooltipSwitchToPP());
		senderCellAction.setIconCls("portable-part");
		senderCellAction.setGridCellActionListener(new GridCellActionListener() {
			public boolean execute(GridPanel grid, Record record, String action, Object value, String dataIndex, int rowIndex, int colIndex) {
				PPGrid.setNameFilter((String)value);
				Portal.selectApplicationTab(Util.getConstants().screenManager_PortableParts());
				return true;
			}
		});
		ColumnWithCellActionsConfig senderColumnConfig = new ColumnWithCellActionsConfig(Util.getConstants().diseventGrid_SenderCol(),"sender_field");
		senderColumnConfig.setCellActions(new GridCellAction[] {senderCellAction});
		senderColumnConfig.setRenderer(textRenderer);
		
		// States 1 and 16 get a left padding and a highlight class; the label comes from
		// Util.getDistressEventStateString.
		ColumnConfig columnConfigState = new ColumnConfig(Util.getConstants().diseventGrid_StateCol(),"state_field",60);
		columnConfigState.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
				if(record.getAsInteger("state_field")==1) {
				cellMetadata.setHtmlAttribute("style=\"padding-left:20px;\"");
				cellMetadata.setCssClass("newevent");
				}
				if(record.getAsInteger("state_field")==16) {
					cellMetadata.setHtmlAttribute("style=\"padding-left:20px;\"");
					cellMetadata.setCssClass("escalatedevent");
					}
				return Util.getDistressEventStateString(Integer.parseInt(record.getAsString("state_field")));
			}
		});

		// Builds a MsgsHelper over this grid's sender and sender call-number fields and opens its
		// dialog; the extra argument 4 is all that sets it apart from the New Message button's
		// helper.
		GridCellAction locationCellAction = new GridCellAction();
		locationCellAction.setTooltip(Util.getConstants().diseventGrid_tooltipLocatingAlert());
		locationCellAction.setIconCls("locating-alert");
		locationCellAction.setGridCellActionListener(new GridCellActionListener() {
			public boolean execute(GridPanel grid, Record record, String action, Object value, String dataIndex, int rowIndex, int colIndex) {
				MsgsHelper helper = new MsgsHelper("sender_field", "sender_callno_field", gridPanel, false, 4);
				helper.displayMsgDialog("");
				return true;
			}
		});
		ColumnWithCellActionsConfig columnConfigLocation = new ColumnWithCellActionsConfig(Util.getConstants().diseventGrid_LocationCol(),"location_field",140);
		columnConfigLocation.setCellActions(new GridCellAction[] {locationCellAction});
		// Shows "-" instead of the stored location when the row's capabilities say the sender
		// cannot be located.
		columnConfigLocation.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
				String loc = record.getAsString("location_field");
				if (!Util.isPPLocatable(record.getAsInteger("capabilities"))) loc = "-";
				return escapeHtml(loc);
			}
		});
		
		ColumnConfig columnConfigAssignee = new ColumnConfig(Util.getConstants().diseventGrid_AssigneeCol(),"assignee_field",60);
		columnConfigAssignee.setRenderer(textRenderer);
		ColumnConfig columnConfigDate = new ColumnConfig(Util.getConstants().diseventGrid_DateCol(),"date_field",70);
		columnConfigDate.setRenderer(textRenderer);
		ColumnConfig columnConfigRecipient = new ColumnConfig(Util.getConstants().diseventGrid_RecipientCol(),"recipient_field");
		columnConfigRecipient.setRenderer(textRenderer);

		// Create the ColumnModel
		ColumnModel colModel = new ColumnModel(new ColumnConfig[] {
				// "#" column that displays the event id
				new ColumnConfig("#", "id_field", 30, true),
				columnConfigState,
				columnConfigAssignee,
				columnConfigLocation, 
				columnConfigDate,
				columnConfigType,
				senderColumnConfig,
				columnConfigRecipient,
		});
		// make all columns sortable
		for (int i=0; i<colModel.getColumnConfigs().length; i++) {
			((ColumnConfig) colModel.getColumnConfigs()[i]).setSortable(true);
		}
		// the location column is not sortable
		columnConfigLocation.setSortable(false);
		return colModel;
	}

	/**
	 * Handles the reply to one state change. False shows a failure toast naming the sender, id and
	 * target state. True patches the row in place, or reloads the grid if the event is not on the
	 * current page.
	 */
	private class SetEventStateCallback extends RpcCallbackAdapter<Boolean> {
		int evtId = -1;
		String sender = "";
		String recipient = "";
		int evtState = 0;

		public SetEventStateCallback(int evtId, String sender, String recipient, int newState) {
			super();
			this.sender = sender;
			this.evtId = evtId;
			this.evtState = newState;
			this.recipient = recipient;
		}
		@Override
		public void OnSuccess (Boolean result) {
			if (!result) {
				Util.showToast(Util.getConstants().diseventGrid_SetStateTitle(), 
						Util.getMessages().setEventStateFailure(sender, String.valueOf(evtId), Util.getDistressEventStateString(evtState)), 
						result);
			}else {
				// update store & view
				try {
					// Looks the id up on the current page only; -1 means the row is not loaded.
					int idx = store.find("id_field", String.valueOf(evtId), 0, false, true);
					if (idx != -1) {
						Record r = store.getAt(idx); 
						r.beginEdit();
						r.set("state_field", String.valueOf(evtState));
						r.set("recipient_field", recipient);
						// The assignee is set to the logged-in user on the client side; the value
						// is not taken from the server reply.
						r.set("assignee_field", Portal.loggedInUser.getUser());
						r.endEdit();
						// Committing clears the record's modified marker. The buttons are then
						// refreshed, because the new state changes which actions are allowed.
						store.commitChanges();
						updateButtons();
					}
					else {
						//the event is not available in the store yet --> complete update of grid
						updateGrid(true);
					}
				}catch(Exception e) {
					Log.error("DistressEventGrid::SetEventStateCallback::OnSuccess: " + e.getMessage());
				}
			}
		}
	}

	// a different view to set the row css class wrt event state
	private class MyGridView extends GridView {
		public String getRowClass(Record record, int index, RowParams rowParams, Store store) {
			int state = record.getAsInteger("state_field");
			if (state==1)
				return "newevent";
			if (state==16)
				return "escalatedevent";
			return "";
		}
	}

	/**
	 * constructor
	 * 
	 */
	public DistressEventGrid(int evtStates, boolean singleSelect) {
		// The shared minimum width for every toolbar button created below.
		int bttnMinWidth = 50;

		this.evtStates = evtStates;
		Log.debug("DistressEventGrid: evtStates=" + evtStates);

		// create the Grid
		gridPanel = new GridPanel(store, createColModel());
		gridPanel.setBorder(false);
		gridPanel.setBodyBorder(false);
		gridPanel.setLoadMask(true);

		// Single-row selection is used only when asked for; otherwise the grid's default model
		// allows selecting several rows, which updateButtons and OkButtonListener both handle.
		if (singleSelect) {
			RowSelectionModel singleRowSelModel = new RowSelectionModel(true);
			gridPanel.setSelectionModel(singleRowSelModel);
		}
		// set the toolbar
		Toolbar topToolbar = new Toolbar();
		// Accept opens the comment dialog for target state 2 without a user list; it stays
		// disabled until updateButtons enables it.
		this.buttonAccept = new ToolbarButton(Util.getConstants().diseventGrid_buttonAccept());
		buttonAccept.setMinWidth(bttnMinWidth);
		buttonAccept.setDisabled(true);
		buttonAccept.setTooltip(Util.getConstants().diseventGrid_buttonAcceptTooltip()); 
		buttonAccept.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				displayCommentDialog(2, false);
			}
		});
		topToolbar.addButton(buttonAccept);
		topToolbar.addSeparator();

		// Forward opens the dialog for target state 4 and is the only action that shows the user
		// list, from which the recipient is taken.
		this.buttonForwReq = new ToolbarButton(Util.getConstants().diseventGrid_buttonForwReq());
		buttonForwReq.setMinWidth(bttnMinWidth);
		buttonForwReq.setDisabled(true);
		buttonForwReq.setTooltip(Util.getConstants().diseventGrid_buttonForwReqTooltip());
		buttonForwReq.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				displayCommentDialog(4, true);
			}
		});
		topToolbar.addButton(buttonForwReq);
		topToolbar.addSeparator();

		// Close opens the dialog for target state 8.
		this.buttonClose = new ToolbarButton(Util.getConstants().diseventGrid_buttonCloseEvt());
		buttonClose.setMinWidth(bttnMinWidth);
		buttonClose.setDisabled(true);
		buttonClose.setTooltip(Util.getConstants().diseventGrid_buttonCloseEvtTooltip());
		buttonClose.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				displayCommentDialog(8, false);
			}
		});
		topToolbar.addButton(buttonClose);
		
		topToolbar.addSeparator();
		
		// Add Comment opens the dialog with the first selected row's current state, so OK resends
		// that same state together with the comment; the title then carries no action suffix.
		this.buttonAddcomment = new ToolbarButton(Util.getConstants().diseventGrid_buttonAddComment());
		buttonAddcomment.setMinWidth(bttnMinWidth);
		buttonAddcomment.setDisabled(true);
		buttonAddcomment.setTooltip(Util.getConstants().diseventGrid_buttonAddCommentTooltip());
		buttonAddcomment.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				Record[] records = gridPanel.getSelectionModel().getSelections();
				if((records != null) && (records.length > 0)) {
					int state = records[0].getAsInteger("state_field");
					displayCommentDialog(state, false);
				}
			}
		});
		topToolbar.addButton(buttonAddcomment);
		
		topToolbar.addSeparator();
		
		// Opens the history of the first selected row only.
		this.buttonHistory = new ToolbarButton(Util.getConstants().diseventGrid_buttonHistory());
		buttonHistory.setMinWidth(bttnMinWidth);
		buttonHistory.setDisabled(true);
		buttonHistory.setTooltip(Util.getConstants().diseventGrid_buttonHistoryTooltip());
		buttonHistory.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				Record[] records = gridPanel.getSelectionModel().getSelections();
				if ((records!=null) && (records.length>0)){
					displayHistoryWindow(records[0]);
				}
			}
		});
		topToolbar.addButton(buttonHistory);
		
		// export button for ADMIN users
		if (Portal.loggedInUser.getGroupRights().intValue() == Util.UserGroup.ADMIN.ordinal()) {
			topToolbar.addSeparator();
			ToolbarButton buttonExport = new ToolbarButton(Util.getConstants().diseventGrid_buttonExport());
			buttonExport.setMinWidth(bttnMinWidth);
			buttonExport.setTooltip(Util.getConstants().diseventGrid_buttonExportTooltip());
			buttonExport.addListener(new ButtonListenerAdapter() {
				@Override
				public void onClick(Button button, EventObject e) {
					// open the export service in a new window
					Window.open(GWT.getHostPageBaseURL() + "OML/ExportService", "_blank", "");
				}
			});
			topToolbar.addButton(buttonExport);
		}

		topToolbar.addSeparator();
		// New Message starts enabled because no row is selected yet; updateButtons later enables
		// or disables it by the selected rows' capabilities.
		this.buttonNewMsg = new ToolbarButton(Util.getConstants().msgsgrid_bttnNewMsg());
		buttonNewMsg.setMinWidth(bttnMinWidth);
		buttonNewMsg.setDisabled(false);
		buttonNewMsg.setTooltip(Util.getConstants().msgsgrid_bttnNewMsgTooltip());
		buttonNewMsg.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				MsgsHelper helper = new MsgsHelper("sender_field", "sender_callno_field", gridPanel, false);
				helper.displayMsgDialog(buttonNewMsg.getId());
			}
		});
		topToolbar.addButton(buttonNewMsg);
		
		topToolbar.addFill();

		gridPanel.setTopToolbar(topToolbar);

		// double click actions and button update on row selection change
		gridPanel.addGridRowListener(new MyGridRowListener());
		// Every selection change runs updateButtons, which also refreshes the detail view.
		gridPanel.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel sm) {
				updateButtons();
			}
		});

		// add listener for keys
		addKeyListener();

		//use the store for search bar:
		GridSearchPlugin gridSearch = new GridSearchPlugin(GridSearchPlugin.TOP);
		// In remote mode the search is sent through the store's load, and so through
		// GWTProxyImpl.load, instead of filtering the loaded rows.
		gridSearch.setMode(GridSearchPlugin.REMOTE);

		gridPanel.addPlugin(gridSearch);

		//Grid-Cell Action Plugin
		GridCellActionsPlugin cellActionsPlugin = new GridCellActionsPlugin("left",null);
		gridPanel.addPlugin(cellActionsPlugin);

		//---------------------------------
		// PagingToolbar at the bottom
		PagingToolbar pagingToolbar = new PagingToolbar(store);
		// Starting page size; the number field below lets the user change it.
		pagingToolbar.setPageSize(25);
		pagingToolbar.setDisplayInfo(true);

		NumberField pageSizeField = new NumberField();
		pageSizeField.setWidth(40);
		pageSizeField.setSelectOnFocus(true);
		pageSizeField.setAllowDecimals(false);
		// On Enter the text is parsed as a double and truncated, e.g. "30" becomes 30.0 and then
		// 30. Empty or non-numeric text makes parseDouble throw, and the page size is then not
		// changed.
		pageSizeField.addListener(new FieldListenerAdapter() {
			@Override
			public void onSpecialKey(Field field, EventObject e) {
				if (e.getKey() == EventObject.ENTER) {
					String strPageSize = field.getValueAsString();
					Double fPageSize = Double.parseDouble(strPageSize);
					int iPageSize = fPageSize.intValue();
					pagingToolbar.setPageSize(iPageSize);
				}
			}
		});
		ToolTip toolTip = new ToolTip(Util.getConstants().GridPageSizeTooltip());
		toolTip.applyTo(pageSizeField);
		pagingToolbar.addField(pageSizeField);

		// set as bottom Toolbar
		gridPanel.setBottomToolbar(pagingToolbar);
		// The first load runs here, after the paging toolbar exists, so it uses that toolbar's
		// page size; it is also what gives GWTProxyImpl its saved parameters.
		store.load(0, pagingToolbar.getPageSize());
		//---------------------------------

		// fill view
		gridPanel.getView().setAutoFill(true);
		gridPanel.getView().setForceFit(true);

		// add the grid Panel
		initWidget(gridPanel);

		// Registering last means pushed events arrive only once the grid and store are fully
		// built.
		setEventListener();
	}

	/**
	 * Enables actions by selection. With one row, buttons follow its state and capabilities. With
	 * zero or several rows, Add Comment and History are off, New Message needs every row to be
	 * messageable, and the state buttons act only when all rows share one state. For example,
	 * states 2 and 2 enable Forward and Close, while states 1 and 2 disable all three.
	 */
	private void updateButtons() {
		RowSelectionModel sm = gridPanel.getSelectionModel();
		Record[] records = sm.getSelections();

		// With nothing selected the multi-row branch below still runs: the empty loop leaves New
		// Message enabled and the reference state at 0, so all three state buttons end up
		// disabled.
		if(records.length == 0) {
			buttonAccept.setDisabled(true);
			buttonForwReq.setDisabled(true);
			buttonClose.setDisabled(true);
			buttonAddcomment.setDisabled(true);
			buttonHistory.setDisabled(true);
			buttonNewMsg.setDisabled(false);	// enable button in the case of multi select...see below
		}

		if(records.length != 1) {
			buttonAddcomment.setDisabled(true);
			buttonHistory.setDisabled(true);
			// new message for a multi selection only if all selected PPs are messageable
			boolean allPPMessageable = true;
			for (Record r : records) {
				int cap = r.getAsInteger("capabilities");
				if (!Util.isPPMessageable(cap)) {
					allPPMessageable = false;
					break;
				}
			}
			if (allPPMessageable) {
				buttonNewMsg.setDisabled(false);
			}else {
				buttonNewMsg.setDisabled(true);
			}
			
			// check if state of all columns equals
			boolean bAllBttnsDisabled = false;
			int state = 0;
			for (Record r: records) {
				int s = Integer.parseInt(r.getAsString("state_field"));
				if (state == 0) {
					// set reference (first record of selection)
					state = s;
				}
				if (s!= state) {
					bAllBttnsDisabled = true;
					buttonAccept.setDisabled(true);
					buttonForwReq.setDisabled(true);
					buttonClose.setDisabled(true);
					break;
				}
			}
			
			if (!bAllBttnsDisabled) {
				// multi selection, all states are equal
				if (state == 1 || state == 4 || state == 16){
					// only accept button enabled
					buttonAccept.setDisabled(false);
					buttonForwReq.setDisabled(true);	
					buttonClose.setDisabled(true);
				}else if (state == 2){
					// x2  enabled
					buttonAccept.setDisabled(true);
					buttonForwReq.setDisabled(false);
					buttonClose.setDisabled(false);
				}else {
					// all buttons disabled
					buttonAccept.setDisabled(true);
					buttonForwReq.setDisabled(true);
					buttonClose.setDisabled(true);
				}
			}
		}else {
			// single selection, update buttons wrt state of selected row

			// check capabilities
			int cap = records[0].getAsInteger("capabilities");
			if (Util.isPPMessageable(cap)) {
				buttonNewMsg.setDisabled(false);
			}else {
				buttonNewMsg.setDisabled(true);
			}
			
			buttonHistory.setDisabled(false);
			int state = records[0].getAsInteger("state_field");
			// enable add comment button only for other states than NEW and ESCALATED
			if (state != 1 && state != 16) {
				buttonAddcomment.setDisabled(false);
			}
			// Same mapping as the multi-row case; a state not listed here leaves the three buttons
			// as they were.
			switch(state) {
			case 1:
			case 4:
			case 16:
				buttonAccept.setDisabled(false);
				buttonForwReq.setDisabled(true);
				buttonClose.setDisabled(true);
				break;
			case 2:
				buttonAccept.setDisabled(true);
				buttonClose.setDisabled(false);
				buttonForwReq.setDisabled(false);
				break;
			case 8:
			case 0:
				buttonAccept.setDisabled(true);
				buttonForwReq.setDisabled(true);	
				buttonClose.setDisabled(true);
				// States 0 and 8 leave all three state buttons disabled; the detail view is still
				// updated for the selected row.
				break;

			}
		}
		// Runs for every selection outcome, so the detail view always follows the current
		// selection.
		updateDetailView();	//display IPDECT info
	}

	/**
	 * accept the selected event when the 'A' or 'a' key is pressed
	 */
	private void addKeyListener() {
		// The key only acts while Accept is enabled, so it follows the same state rules as the
		// button.
		gridPanel.addGridListener(new GridListenerAdapter() {
			public void onKeyPress(EventObject e) {
				if(buttonAccept.isDisabled() != true) {
					if ((e.getKey() == ACCEPT_KEYCODE_UPPER_CASE) || 
							(e.getKey() == ACCEPT_KEYCODE_LOWER_CASE))
						displayCommentDialog(2, false);
				}
			}
		});
	}

	private class SenderCellActionListener implements GridCellActionListener {
		@Override
		public boolean execute(GridPanel grid, Record record, String action, Object value, String dataIndex, int rowIndex, int colIndex) {
			Portal.selectApplicationTab(Util.getConstants().screenManager_PortableParts());
			return false;
		}
	}

	/**
	 * Sends detail info for exactly one selected row to detailListener; zero or several rows send
	 * null, which clears the view. Nothing happens when no listener is set.
	 */
	public void updateDetailView() {
		// construct ip/dect info in case a single row is selected
		Record[] records = gridPanel.getSelectionModel().getSelections();
		if (records.length == 1) {
			DistressEventDetailInfo info = new DistressEventDetailInfo(records[0].getAsString("id_field"), 
					records[0].getAsString("location_field"), 
					records[0].getAsString("mac_field"),
					records[0].getAsInteger("btstate_field"),
					0,
					records[0].getAsString("cameraid_field"),
					records[0].getAsString("cameraname_field"));
			if (detailListener != null) {
				detailListener.updateDetailView(info);
				return;
			}
		}
		if (detailListener != null) {
			detailListener.updateDetailView(null);
		}
	}

	/**
	 * Called from both the constructor and activate; removeEventListener undoes it.
	 */
	public void setEventListener () {
		Portal.eventDispatcher.addDistressEventListener(this);
	}

	/**
	 * Double-click default actions: states 1, 4 and 16 open the accept dialog and state 2 opens
	 * the close dialog, each only when the matching button is enabled. States 0, 8 and any
	 * unlisted state do nothing.
	 */
	private class MyGridRowListener extends GridRowListenerAdapter {
		public MyGridRowListener() { }
		@Override
		public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
			Record r = store.getAt(rowIndex);
			if (r != null) {
				switch (Integer.parseInt(r.getAsString("state_field"))) {
				case 0:
					// no default action
					return;
				case 1:
				case 16:
					if (buttonAccept.isDisabled() != true) {
						displayCommentDialog(2, false);
					}
					break;	
				case 2:
					if (buttonClose.isDisabled() != true) {
						displayCommentDialog(8, false);
					}
					break;	
				case 4:
					if (buttonAccept.isDisabled() != true) {
						displayCommentDialog(2, false);
					}
					break;	
				case 8:
					// no default action
					return;
				}
			}
		}
	}

	/**
	 * Reload grid data
	 * Called when a new distress event is received and by SetEventStateCallback
	 * 
	 * @param selectNewest true --> select newest item, false --> no selection
	 */
	public void updateGrid(boolean selectNewest) {
		// The reload is asynchronous. When selectNewest is false, the selection is cleared at once
		// instead of waiting for the reply.
		storeProxy.reload(selectNewest);
		if (!selectNewest) gridPanel.getSelectionModel().clearSelections();
	}

	/**
	 * New incoming alert --> update grid and buttons
	 */
	@Override
	public void newDistressEvent(DistressEvent event) {
		// Handles pushed events. With no info or id 0 the whole grid reloads and selects the
		// newest row. A known id has only its non-null fields copied onto the matching row before
		// a reload, and an id not on the page triggers a full reload.
		int idx = -1;
		Record r = null;
		DistressEventInfo info = null;

		if ((event.info == null) || 
				(event.info.getId().intValue() == 0)) {
			// no event id specified, we need a complete refresh
			Log.trace("DistressEventGrid.newDistressEvent(): new event received");
			updateGrid(true);
			return;
		}
		if (event.info != null && event.info.getId().intValue() != 0) {
			Integer id = event.info.getId();
			Log.debug("DistressEventGrid.newDistressEvent(): update for event id = " + id + " received");
			try {
				idx = store.find("id_field", Integer.toString(id.intValue()), 0, false, true);
				// While the comment dialog is shown the update is dropped here, so the selection
				// the OK handler will read is not replaced by a reload.
				if (dlgComment != null && !dlgComment.isHidden()) {
					Log.debug("CommentDialog active, omit grid update");
				}else if (idx != -1) {
					r = store.getAt(idx);
					if (r != null) {
						info = event.info;
						r.beginEdit();
						Log.trace(info.toString());
						// Only fields present in the event overwrite the row; capabilities,
						// creation date and camera fields are never changed here.
						if (info.getAssignee() != null) r.set("assignee_field", info.getAssignee());
						if (info.getLocation() != null) r.set("location_field", info.getLocation());
						if (info.getDate() != null) r.set("date_field", info.getDate());
						if (info.getType() != null) r.set("type_field", Integer.toString(info.getType().intValue()));
						if (info.getInfo() != null) r.set("type_info", info.getInfo());
						if (info.getSender() != null) r.set("sender_field", info.getSender());
						if (info.getSenderCallno() != null) r.set("sender_callno_field", info.getSenderCallno());
						if (info.getRecipient() != null) r.set("recipient_field", info.getRecipient());
						if (info.getState() != null) r.set("state_field", Integer.toString(info.getState().intValue()));
						if (info.getMac() != null) r.set("mac_field", info.getMac());
						if (info.getBTState() != null) r.set("btstate_field", info.getBTState().toString());
						r.endEdit();
						store.commitChanges();

						// reload to keep correct order
						store.reload();
					}else {
						Log.debug("DistressEventGrid.newDistressEvent(): record (id=" + id + ") not found in store!");
					}
				}else {
					// new alert...
					Log.debug("DistressEventGrid.newDistressEvent(): event (id=" + id + ") not yet in store, update!");
					// An id that is not on the current page is treated as a new alert: the grid
					// reloads and selects the highest id.
					updateGrid(true);
				}
			}catch(Exception e) {
				// Logs every shown field of the row being patched along with the event info, to
				// help trace the failed update.
				String recordString = "Record:assignee=<" + r.getAsString("assignee_field") +
						">, location=<" +  r.getAsString("location_field") +
						">, date=<" +  r.getAsString("date_field") + 
						">, type=<" +  r.getAsString("type_field") +
						">, sender=<" +  r.getAsString("sender_field") +
						">, sender_callno=<" +  r.getAsString("sender_callno_field") +
						">, recipient=<" + r.getAsString("recipient_field") +
						">, state=<" + r.getAsString("state_field") + 
						">, mac=<" + r.getAsString("mac_field") + ">";
				Log.error("... failed (id=" + id + ", idx=" + idx + ", " + recordString + ") / " + info.toString());
			}
		}
	}
	
	/**
	 * Opens a new history window for the row's id, creation date, type and type info; an empty
	 * string stands in for missing type info.
	 */
	private void displayHistoryWindow(Record record) {
		int id = record.getAsInteger("id_field");
		String creaDate = record.getAsString("creadate_field");
		int type = record.getAsInteger("type_field");
		String typeInfo = record.getAsString("type_info") == null?"":(String)record.getAsString("type_info");
		wndHistory = new DistressEventHistoryWindow(id, creaDate, type, typeInfo);
		wndHistory.show();
	}
	/**
	 * Creates a new dialog on every call and replaces dlgComment. The title gets an accept,
	 * forward or close suffix for states 2, 4 and 8 only. The OK listener is attached after the
	 * dialog is shown.
	 */
	private void displayCommentDialog(int state, boolean showUserList) {
		String title = Util.getConstants().diseventGrid_CommentDlgTitle() + " - ";
		switch (state) {
			case 2:
				title += Util.getConstants().diseventGrid_ActionAccept();
				break;
			case 4:
				title += Util.getConstants().diseventGrid_ActionForward();
				break;
			case 8:
				title += Util.getConstants().diseventGrid_ActionClose();
				break;
			}

		dlgComment = new CommentDialog(title, state, showUserList);
		dlgComment.show();

		OkButtonListener okButtonListener = new OkButtonListener();
		dlgComment.addOkButtonListener(okButtonListener);
	}
	
	/**
	 * Reads the comment, recipient and target state from the dialog, then sends one request per
	 * selected row. The same params object is given each row's id and sender before its call.
	 */
	private class OkButtonListener extends ButtonListenerAdapter {
		@Override
		public void onClick(Button button, EventObject e) {
			String comment = dlgComment.getComment();
			String recipient = dlgComment.getSelectedUser();
			dlgComment.hide();
			
			int newState = dlgComment.getState();
			DistressEventSetParams params = new DistressEventSetParams(0, newState, "", recipient, comment);
			Record[] records = gridPanel.getSelectionModel().getSelections();
			for (Record r:records) {
				int id = r.getAsInteger("id_field");
				params.setId(id);
				String sender = r.getAsString("sender_field");
				params.setSender(sender);
				SetEventStateCallback listener = new SetEventStateCallback(id, sender, recipient, newState);
				LocatingServiceHelper.setEventState(params, listener);
			}
			// Runs right after the requests are sent, without waiting for their callbacks; each
			// successful callback then patches its row or reloads again.
			updateGrid(false);
		}
	}
	/**
	 * activate the distress event grid (called from portal after selecting the appropriate screen)
	 */
	public void activate() {
		updateGrid(false);
		setEventListener();
		gridPanel.getSelectionModel().clearSelections();
		// update alert detail view
		updateDetailView();
	}

	/**
	 * Counterpart to setEventListener; after this call, pushed distress events no longer reach
	 * this grid.
	 */
	public void removeEventListener() {
		Portal.eventDispatcher.removeDistressEventListener(this);
	}
}
