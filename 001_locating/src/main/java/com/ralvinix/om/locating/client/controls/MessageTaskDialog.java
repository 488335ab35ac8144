package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.LicenseInfo;
import com.ralvinix.om.locating.client.beans.MessageTask;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.ComboBox;
import com.gwtext.client.widgets.form.Form;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextArea;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.grid.BaseColumnConfig;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.CheckboxColumnConfig;
import com.gwtext.client.widgets.grid.CheckboxSelectionModel;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.layout.AnchorLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.layout.LayoutData;
import com.gwtext.client.widgets.layout.RowLayout;
import com.gwtext.client.widgets.layout.RowLayoutData;
import com.gwtextux.client.data.GWTProxy;

public class MessageTaskDialog extends Window
{

	private MessageTaskDialog thisInstance = null;

	private Record configuration = null;

  /* structure of the proxy store */
  private final FieldDef fieldDefs[] = new FieldDef[] {
      new StringFieldDef("id"),
      new StringFieldDef("name_field"),
      new StringFieldDef("callno_field"),
      new StringFieldDef("tracking_field"), 
      new StringFieldDef("date_field"),
      new StringFieldDef("delta_field"),
      new StringFieldDef("location_field"),
      new StringFieldDef("mac"),
      new StringFieldDef("hierarchy1"),
      new StringFieldDef("hierarchy2"),
      new StringFieldDef("capabilities"),
      new StringFieldDef("delta_tooltip"),
      new StringFieldDef("tracking_tooltip"),
  };

  
  private final MessageTaskManager taskManager;
  
  /* data store for the columns of the grid model */
  private final RecordDef recordDef = new RecordDef(fieldDefs);

  /* define our proxy */
  private final GWTProxyImpl storeProxy = new GWTProxyImpl();

  /* backing field for the grid */
  private final Store ppStore = new Store(storeProxy, new ArrayReader(recordDef), true);

  /* the select-box on the left side of the pp grid */
  private final CheckboxSelectionModel cbSelectionModel = new CheckboxSelectionModel();

  /* gwt-ext component */
  private GridPanel ppGrid = null;
  
  private FormPanel formPanel = null;
  private TextField textField = null;

  private ComboBox cbPrio = null;
  private Store cbPrioStore = null;
  private ComboBox cbConfirm = null;
  private Store cbConfirmStore = null;
  
  
	/**
	 * The proxy implementation which is used read the PP list. This proxy enables to use paging of the grid together with
	 * an ajax call. As a result it will continue to ask the proxy for new data whenever a user selects another page of
	 * the grid.
	 * 
	 */
	public class GWTProxyImpl extends GWTProxy
	{

		/* holds the current page the user wants to see */
		private int start = 0;

		/* holds the number of items per page */
		private int limit = 0;

		/* the field the user defined to sort the grid */
		private String sort = null;

		/* whether the user wants to sort ascending or descending */
		private String dir = null;

		/* cached jso */
		private JavaScriptObject jso = null;

		/* holds the search parameter */
		private String baseParams[][] = null;

		/**
		 * Callback of the PP list request. It loads the received list into the grid and preselects all PPs that are
		 * not detached.
		 */
		private class GetPPDisplayListCallback extends RpcCallbackAdapter<StringItemList>
		{

			/* we need a variable to be able to store the calling parameter */
			private JavaScriptObject o = null;

			GetPPDisplayListCallback(JavaScriptObject o)
			{
				super();
				this.o = o;
			}

			public void OnSuccess(StringItemList result)
			{
				try
				{
					if (result != null && result.itemList != null)
					{

						// The item count is passed as the total, so the grid sees exactly one page
						// holding every returned PP.
						loadResponse(o, true, result.itemList.length, result.itemList);

						/*
						 * select all rows first, then deselect the detached ones
						 */
						final RowSelectionModel selMod = ppGrid.getSelectionModel();
						// Everything is selected first so that only the detached PPs need to be
						// deselected afterwards.
						selMod.selectAll();

						Record rr[] = selMod.getSelections();
						int row = 0;
						
						// Selection order is assumed to match row order, so the running row index
						// is used to deselect each detached PP.
						for(Record r  : rr)
						{
							// The capabilities field is a string; a non-numeric value throws
							// NumberFormatException and the whole load is reported as failed.
							int capabilities = r.getAsInteger("capabilities");
							if(Util.isPPDetached(capabilities))
							{
								// deselect PPs that are Detached from the System Controller - no messaging !
								selMod.deselectRow(row);
							}
							++row;
						}
					}
					else
					{
						// A null result or list is reported to the grid as an unsuccessful load
						// with zero rows.
						loadResponse(o, false, 0, (JavaScriptObject) null);
					}
				}
				catch (NullPointerException e)
				{
					// Failures raised while loading are routed into the same empty, unsuccessful
					// response as an RPC failure.
					OnFailure(e);
				}
				catch (NumberFormatException e)
				{
					OnFailure(e);
				}

			}

			public void OnFailure(Throwable caught)
			{

				loadResponse(o, false, 0, (JavaScriptObject) null);

			}

		}

		@Override
		public void load(int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams)
		{

			/*
			 * this method is being called by the UI if new paging has to be performed by the grid or if the user has
			 * selected another page
			 * 
			 * So this is the location where we can trigger our job via RPC.
			 */
			this.start = start;
			this.limit = limit;
			this.sort = sort;
			this.dir = dir;
			this.jso = o;

			// Copies the grid's URL parameters into name/value pairs; this copy is overwritten
			// just below.
			this.baseParams = new String[baseParams.length][];
			for (int i = 0; i < baseParams.length; i++)
			{

				this.baseParams[i] = new String[] {baseParams[i].getName(), baseParams[i].getValue()};
			}

			// The copied baseParams are replaced here, so paging always sends the configured task
			// filter, whatever the grid passed in.
			this.baseParams = new String[][] {{"fields", "[\"hierarchy1\",\"hierarchy2\"]"}, { "query", configuration.getAsString("task-filter-string") }};
			
			GetPPDisplayListCallback listener = new GetPPDisplayListCallback(o);

			LocatingServiceHelper.getPPDisplayList(start, limit, sort, dir, this.baseParams, listener);
		}

		/**
		 * Re-runs the last page request with the cached paging values and jso; it must only be
		 * called after load has run once.
		 */
		public void reload(String nameFilter)
		{

			// Any non-empty nameFilter sends the configured task filter, not the nameFilter text
			// itself.
			if (nameFilter != null && !nameFilter.isEmpty())
			{
				/*
				 * we provide a filter string that is evaluated on the server side to find out if an item will be
				 * delivered to the caller or not (this is not related to the paging functionality)
				 */
				baseParams = new String[][] {{ "fields", "[\"hierarchy1\",\"hierarchy2\"]" }, { "query", configuration.getAsString("task-filter-string") } };
			}
			else
			{
				/*
				 * user has removed the filter so don't provide any filter string
				 */

				baseParams = new String[][] { { "query", "" } };
			}

			GetPPDisplayListCallback listener = new GetPPDisplayListCallback(jso);

			LocatingServiceHelper.getPPDisplayList(start, limit, sort, dir, baseParams, listener);
		}
	}

	/**
	 * Fills the priority combo with only the priorities the license allows, once the license
	 * status arrives.
	 */
	private class GetMessagePriorityListCallback extends RpcCallbackAdapter<LicenseInfo>
	{
		@Override
		public void OnSuccess(LicenseInfo result)
		{
			// Replaces the store asynchronously; until this runs, cbPrioStore is null and
			// getFormData would fail.
			cbPrioStore = new SimpleStore(new String[] { "val", "task-priority" }, Util.getLicensedMessagePriorities(result
					.getMessagingPermission()));
			cbPrioStore.load();
			cbPrio.setStore(cbPrioStore);
		}
	}

	/**
	 * Builds a modal dialog for one task configuration; config must supply task-name,
	 * task-tile-title-color, task-filter-string, task-priority, task-confirmation and
	 * message-text-prefix.
	 */
	public MessageTaskDialog(MessageTaskManager manager, Record config)
	{
		this.taskManager = manager;
		this.thisInstance = this;
		this.configuration = config;

		setTitle(Util.getMessages().newMessageTaskDialogTitle(configuration.getAsString("task-tile-title-color"), configuration.getAsString("task-name")));
		setWidth(340);
		setHeight(436);
		setResizable(false);
		setPlain(true);
		setPaddings(0, 0, 1, 1);

		setLayout(new FitLayout());
		setButtonAlign(Position.RIGHT);
		setModal(true);

		Panel wrapperPanel = new Panel();
		wrapperPanel.setLayout(new RowLayout());
		wrapperPanel.setBaseCls("x-plain");

		Panel topPanel = new Panel();
		topPanel.setLayout(new FitLayout());
		topPanel.setBaseCls("x-plain");
		topPanel.setPaddings(5);
		topPanel.add(getFormPanel(config));

		// Fixed heights of 130 and 236 pixels fill the 436 pixel window, leaving room for the
		// title and button bar.
		wrapperPanel.add(topPanel, new RowLayoutData("130px"));
		wrapperPanel.add(getPpGrid(), new RowLayoutData("236px"));

		add(wrapperPanel);

		Button btnOk = new Button(Util.getConstants().global_buttonOk());
		btnOk.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button btn, EventObject e)
			{
				createNewTask();
			}
		});
		
		Button btnCancel = new Button(Util.getConstants().global_buttonCancel(), new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				thisInstance.close();
			}
		});

		addButton(btnOk);
		addButton(btnCancel);
	}

	private FormPanel getFormPanel(Record configuration)
	{
		formPanel = new FormPanel();
		formPanel.setBaseCls("x-plain");
		formPanel.setLabelWidth(100);

		TextArea textArea = new TextArea(Util.getConstants().msgTask_newMsgTaskDlg_messageText(), "message_text_field");
		textArea.setEmptyText(Util.getConstants().msgTask_newMsgTaskDlg_messageEmptyText());
		textArea.setValue(configuration.getAsString("message-text-prefix"));
		// Anchor "100% - 53" leaves 53 pixels below the text area for the two combo boxes.
		formPanel.add(textArea, new AnchorLayoutData("100% - 53"));

		GetMessagePriorityListCallback listener = new GetMessagePriorityListCallback();
		// The priority store arrives later by RPC, so cbPrio starts with no store and shows only
		// the preset value.
		LocatingServiceHelper.getLicenseStatus(listener);

		cbPrio = new ComboBox(Util.getConstants().msgDlg_priority(), "task-priority", 170);
		cbPrio.setForceSelection(true);
		cbPrio.setDisplayField("task-priority");
		cbPrio.setMode(ComboBox.LOCAL);
		cbPrio.setTriggerAction(ComboBox.ALL);
		cbPrio.setSelectOnFocus(true);
		cbPrio.setHideTrigger(false);
		cbPrio.setReadOnly(true);
		cbPrio.setValue(Util.getMsgPrioString(configuration.getAsInteger("task-priority")));
		formPanel.add(cbPrio);

		cbConfirmStore = new SimpleStore(new String[] { "val", "task-confirmation" }, Util.getConfirmTypes());
		cbConfirmStore.load();
		
		cbConfirm = new ComboBox(Util.getConstants().msgDlg_confirm(), "task-confirmation", 170);
		cbConfirm.setForceSelection(true);
		cbConfirm.setStore(cbConfirmStore);
		cbConfirm.setDisplayField("task-confirmation");
		cbConfirm.setMode(ComboBox.LOCAL);
		cbConfirm.setTriggerAction(ComboBox.ALL);
		cbConfirm.setSelectOnFocus(true);
		cbConfirm.setHideTrigger(false);
		cbConfirm.setReadOnly(true);
		cbConfirm.setValue(getMessageConfirmationString(configuration.getAsInteger("task-confirmation")));
		formPanel.add(cbConfirm);

		return formPanel;
	}
	
	/**
	 * Maps confirmation codes 1 to 3 to labels; any other code gives an empty string. A null
	 * argument throws on unboxing.
	 */
	private String getMessageConfirmationString(Integer confirmation)
	{
		switch( confirmation ) {
		case 1: return Util.getConstants().msgDlg_TypeRead();
		case 2: return Util.getConstants().msgDlg_TypeOrder();
		case 3: return Util.getConstants().msgDlg_TypeComplete();
		default: return "";
		}
	}


	ColumnConfig getPpStatusColumnConfig()
	{
		ColumnConfig columnConfigStatus = new ColumnConfig(Util.getConstants().msgsgrid_StatusCol(), "capabilities", 40, true);
		columnConfigStatus.setRenderer(new Renderer()
		{
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store)
			{
				String cls = "", toolTip = "";

				// Status values come in as strings and are parsed here; a non-numeric value
				// throws.
				if (Util.isPPDetached(Integer.parseInt((String) value)))
				{
					cls = "message-task-pp-detached";
					toolTip = Util.getConstants().msgTask_newMsgTaskDlg_ppDetached();
				}
				else
				{
					cls = "message-task-pp-attached";
					toolTip = Util.getConstants().msgTask_newMsgTaskDlg_ppAttached();
				}

				cellMetadata.setCssClass(cls);
				cellMetadata.setHtmlAttribute("ext:qtip=\"" + toolTip + "\"");
				// The cell shows no text; the status is shown only by the CSS class and the
				// tooltip.
				return "";
			}
		});
		return columnConfigStatus;
	}

	ColumnModel createColModel()
	{
		BaseColumnConfig columns[] = new BaseColumnConfig[] { new CheckboxColumnConfig(cbSelectionModel),
				new ColumnConfig(Util.getConstants().ppGrid_ColName(), "name_field", 100, true, null, "name_filed_id"),
				new ColumnConfig(Util.getConstants().ppGrid_ColCallno(), "callno_field", 70, true),
				getPpStatusColumnConfig()
		};

		ColumnModel colModel = new ColumnModel(columns);

		return colModel;

	}

	private GridPanel getPpGrid()
	{

		ppGrid = new GridPanel(ppStore, createColModel());

		ppGrid.setBorder(true);
		ppGrid.setFrame(false);
		ppGrid.setStripeRows(true);

		ppGrid.setSelectionModel(cbSelectionModel);

		ppGrid.setAutoExpandColumn("name_field_id");

		ppGrid.getView().setAutoFill(true);
		ppGrid.getView().setForceFit(true);

		// The first load asks for rows 0 to 99.
		ppStore.load(0, 100);
		return ppGrid;
	}

	/**
	 * Maps the displayed combo text back to its numeric "val"; when no store row matches, 3 is
	 * returned.
	 */
	private Integer getCbValue(ComboBox cb, Store cbStore, String field)
	{
		Record[] recs = cbStore.query(field, cb.getValue());
		if (recs.length > 0)
		{
			return recs[0].getAsInteger("val");
		}
		else
		{
			return 3;
		}
	}

	/**
	 * Collects the form values and the task configuration into a new record.
	 */
	public Record getFormData()
	{
		Record record = MessageTask.getEmptyRecord();
		Form form = formPanel.getForm();
		form.updateRecord(record);
		record.set("task-name", configuration.getAsString("task-name"));

		record.set("task-priority", getCbValue(cbPrio, cbPrioStore, "task-priority"));
		record.set("task-confirmation", getCbValue(cbConfirm, cbConfirmStore, "task-confirmation"));
		record.set("task-tile-title-color", configuration.getAsString("task-tile-title-color"));

		return record;
	}
	

	/**
	 * Triggered when pressing OK.
	 * 
	 * Creates a task from the form data and the PPs selected in the grid and passes it to
	 * {@link MessageTaskManager#newTask(MessageTask)}.
	 */
	public void createNewTask()
	{
		Record[] selectedPps = ppGrid.getSelectionModel().getSelections();
		
		// With no PP selected, no task is created, but the dialog still closes.
		if (selectedPps.length > 0)
		{
			MessageTask mt = MessageTask.createTask(this.taskManager, getFormData(), selectedPps );
			taskManager.newTask(mt);
		}
		
		thisInstance.close();
	}


  
}
