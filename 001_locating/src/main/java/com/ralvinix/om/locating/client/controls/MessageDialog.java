/*
 * Builds a modal gwt-ext message window with these parts: an optional handset combo box fed by a
 * paged remote store, a priority combo filled from the license status, a confirmation-type combo,
 * a text area of up to 1000 characters and a hint label. Inner listeners and a validator share the
 * widget fields. On its own event, each one re-checks part of the rule that a handset must be
 * entered when the list is shown and that text is required unless the locating-alert priority is
 * selected. Construction starts several asynchronous requests whose answers fill widgets later.
 * Callers attach their OK handler with addOkButtonListener and read the choices through the
 * getters.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.DistressEventListFilter;
import com.ralvinix.om.locating.client.beans.DistressEventListParams;
import com.ralvinix.om.locating.client.beans.LicenseInfo;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.xml.client.XMLParser;
import com.gwtext.client.core.Position;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.IntegerFieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListener;
import com.gwtext.client.widgets.form.ComboBox;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextArea;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.form.ValidationException;
import com.gwtext.client.widgets.form.Validator;
import com.gwtext.client.widgets.form.event.ComboBoxListenerAdapter;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.form.event.TextFieldListenerAdapter;
import com.gwtext.client.widgets.layout.VerticalLayout;
import com.gwtextux.client.data.GWTProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Message dialog (popup window) 
 */
public class MessageDialog extends Window {

	// Fields of the phone-proxy store	
	private final FieldDef fieldDefs[] = 
		new FieldDef[] {					// list of columns returned by the server
			new StringFieldDef("id"),				// 0
			new StringFieldDef("name_field"),		// 1
			new StringFieldDef("callno_field"),		// 2
			new StringFieldDef("tracking_field"),   // 3
			new StringFieldDef("date_field"),    	// 4
			new StringFieldDef("delta_field"), 		// 5
			new StringFieldDef("location_field"), 	// 6
			new StringFieldDef("mac"),				// 7
			new StringFieldDef("hierarchy1"),		// 8
			new StringFieldDef("hierarchy2"),		// 9
			new StringFieldDef("capabilities")		// 10
		};
	
	/**
	 * Column layout for rows of storeDistress. ArrayReader maps each row array by position, so
	 * this order must match the server's columns, and only id_field is typed as an integer.
	 */
	private final FieldDef fieldDistressDefs[] =
		new FieldDef[] {
			new IntegerFieldDef("id_field"),		// 0
			new StringFieldDef("assignee_field"),   // 1
			new StringFieldDef("location_field"),   // 2
			new StringFieldDef("date_field"),   	// 3
			new StringFieldDef("creadate_field"),   // 4
			new StringFieldDef("type_field"),   	// 5
			new StringFieldDef("type_info"),   		// 6
			new StringFieldDef("sender_field"),   	// 7 
			new StringFieldDef("sender_callno_field"), // 8  
			new StringFieldDef("recipient_field"),   // 9
			new StringFieldDef("state_field"),   	// 10
			new StringFieldDef("mac_field"),   		// 11
			new StringFieldDef("capabilities")		// 12
		}; 
	
    private final RecordDef recordDistressDef = new RecordDef(fieldDistressDefs);
    
    private final GWTDistressProxyImpl storeDistressProxy = new GWTDistressProxyImpl();
	
	/**
	 * Proxy behind storeDistress: loading that store sends a message-parse request, and the text
	 * it returns goes into taMsg.
	 */
	private final GWTMessageParseProxyImpl storeMessageParseProxy = new GWTMessageParseProxyImpl();		
	
    /**
     * State filter value sent with every message-parse request as a FILTER_TYPE_STATES filter; it
     * is read when each request is built.
     */
    protected int evtStates = 2;

	/**
	 * Backed by the message-parse proxy, so init's load(0, 1) fetches parsed message text rather
	 * than distress rows; sorting is left to the server.
	 */
	final Store storeDistress = new Store(storeMessageParseProxy, new ArrayReader(recordDistressDef), true);
	
	/**
	 * Row layout for the handset store. GWTProxyImpl reads column 10 (capabilities) of the raw
	 * server rows by index, so reordering these fields must be mirrored there.
	 */
	private final RecordDef recordDef = new RecordDef(fieldDefs);
    private final GWTProxyImpl storeProxy = new GWTProxyImpl();
    
    /**
     * Remote-sorted store behind cbPPList; the combo box pages through it via storeProxy, and
     * onSelect and getSelectedPPName look records up in it by call number.
     */
    private final Store store = new Store(storeProxy, new ArrayReader(recordDef), true);	
    
	/**
	 * Loads one page of handsets and keeps only those whose capabilities mark them as messageable
	 * and not detached. Being a static class, it reaches the dialog only through the static
	 * cbPPList and defCallno.
	 */
	public static class GWTProxyImpl extends GWTProxy {
		private int start = 0;
		private int limit = 0;
		private JavaScriptObject jso = null;		
		private String baseParams[][] = null;
		/**
		 * Fixed sort: load ignores the sort and direction passed by the store and always asks for
		 * call numbers in ascending order.
		 */
		private final String ourSort = "callno_field";
		private final String ourDirection = "ASC";
		
		private class GetPPDisplayListCallback extends RpcCallbackAdapter<StringItemList> {
			private JavaScriptObject o = null;
			
			GetPPDisplayListCallback(JavaScriptObject o) {
				this.o = o;
			}
			
			@Override
			public void OnSuccess(StringItemList result) {
				try {
					List<String[]> itemList = new ArrayList<String[]>();
	
					// The query-result contains capabilities with all devices => filter phone-proxies only
					if (result == null || result.itemList == null) {
						Log.trace("GetPPDisplayListCallback.OnSuccess(): result was null!");
						GWTProxyImpl.this.loadResponse(o, false, 0, (JavaScriptObject)null);
					}
					else {
						// Column 10 holds the capabilities as a decimal string. A value that is
						// not a number throws NumberFormatException, which fails the whole page
						// rather than skipping that row.
						int cap = 0;
						for (int i = 0; i < result.itemList.length; i++) {
							cap = Integer.parseInt(result.itemList[i][10]);
							if (Util.isPPMessageable(cap) && !Util.isPPDetached(cap)) {
								itemList.add(result.itemList[i]);
								Log.debug("GetPPDisplayListCallback.OnSuccess(): adding " + result.itemList[i][2] + "/" + result.itemList[i][1]);
							}
						}
						
						// The total handed to the pager is the server's unfiltered count, so a
						// page where 3 of 10 rows were dropped still reports, say, 25 in all while
						// holding only 7 rows.
						StringItemList response = new StringItemList(itemList.toArray(new String[0][]), result.totalRecords);
						GWTProxyImpl.this.loadResponse(o, true, response.totalRecords, response.itemList);
						// pre-select the default call number
						if (!defCallno.isEmpty()) {
							// Runs after every successful page load, so paging or reloading
							// selects defCallno again as well.
							cbPPList.setValue(defCallno);
						}
					}
				} catch (NullPointerException e) {
					// A NullPointerException or NumberFormatException raised while filtering ends
					// in OnFailure, so the store gets an unsuccessful, empty response.
					OnFailure(e);					
				} catch (NumberFormatException e) {
					OnFailure(e);
				}
			}
			
			@Override
			public void OnFailure(Throwable caught) {
				// Reports an unsuccessful load with zero records to the store through the request
				// object saved at construction.
				GWTProxyImpl.this.loadResponse(o, false, 0, (JavaScriptObject)null);
			}
		}

        /**
         * Called by the store for each page request. It saves the paging and base parameters so
         * reload can repeat the same call, and turns each UrlParam into a {name, value} pair for
         * the RPC.
         */
        public void load(int start, int limit, String sort, String direction, JavaScriptObject o, UrlParam[] baseParams) {
			this.start = start;
			this.limit = limit;
			this.jso = o;
			this.baseParams = new String[baseParams.length][];
			for (int i = 0; i < baseParams.length; i++) {
				this.baseParams[i] = new String[] {baseParams[i].getName(), baseParams[i].getValue()};
			}
			GetPPDisplayListCallback listener = new GetPPDisplayListCallback(o);
			LocatingServiceHelper.getPPDisplayList(
					this.start, this.limit, this.ourSort, this.ourDirection, this.baseParams, listener);
		}
        
        /**
         * Repeats the last request made by load with its saved start, limit, parameters and
         * request object, so load must have run first.
         */
        public void reload() {
			GetPPDisplayListCallback listener = new GetPPDisplayListCallback(this.jso); 
			LocatingServiceHelper.getPPDisplayList(
					this.start, this.limit, this.ourSort, this.ourDirection, this.baseParams, listener);
        }
	}
	
	/**
	 * Receives the license status and builds the priority choices from its messaging permission.
	 * Until this returns, prioStore is null and cbPrio has no store.
	 */
	private class GetMessagePriorityListCallback extends RpcCallbackAdapter<LicenseInfo> {
		@Override
		public void OnSuccess(LicenseInfo result) {
			// Each row is {val, prio}: the numeric priority and its display text. getSelectedPrio
			// maps the text back to val.
			prioStore = new SimpleStore(new String[] {"val", "prio"}, Util.getLicensedMessagePriorities(result.getMessagingPermission()));            	
			prioStore.load();
			cbPrio.setStore(prioStore);            	
		}
	}
	
	public class GWTDistressProxyImpl extends GWTProxy {

		private final int start = 0;
		private final int limit = 0;
		private final String sort = null;
		private final String dir = null;
		private final JavaScriptObject jso = null;		
		private final String baseParams[][] = null;
		
		private class GetDistressEventDisplayListCallback 
			extends RpcCallbackAdapter<StringItemList> {
			
			private JavaScriptObject o=null;
			private boolean selectNewest = false;
			
			GetDistressEventDisplayListCallback(JavaScriptObject o, boolean selectNewest){
				this.o=o;
				this.selectNewest = selectNewest;
			}
	
			@Override
			public void OnSuccess(StringItemList result) {
				// append most recent distress event info to message (unless priority 4 is selected)
				if ( (result.itemList != null) && 
					 (!cbPrio.getValue().equalsIgnoreCase(Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)))	) {
					String pasteText = "";
					pasteText += "#" + result.itemList[0][0] + " ";
					pasteText += Util.getConstants().diseventGrid_SenderCol() + ": ";
					pasteText += result.itemList[0][7] + " " + result.itemList[0][8] + "\r\n";
					pasteText += Util.getConstants().diseventGrid_LocationCol() + ": ";
					pasteText += result.itemList[0][2] + "\r\n";
					pasteText += Util.getConstants().diseventGrid_TypeCol() + ": ";
					pasteText += Util.getEventTypeString(Integer.parseInt(result.itemList[0][5])) + 
									" " + result.itemList[0][6] + "\r\n";
					pasteText += Util.getConstants().diseventGrid_DateCol() + ": ";
					pasteText += result.itemList[0][4] + "\r\n";
					pasteText += Util.getConstants().diseventGrid_AssigneeCol() + ": ";
					pasteText += result.itemList[0][1] + "\r\n";
					taMsg.setValue(pasteText);
					cbPrio.setValue(Util.getConstants().msgDlg_PrioEmergency());
				}
			}
	
			@Override
			public void OnFailure(Throwable caught) {
				Log.error("MessageDialog::GWTDistressProxyImpl::GetDistressEventDisplayListCallback::OnFailure: " + caught.getMessage());
				GWTDistressProxyImpl.this.loadResponse(o, false, 0, (JavaScriptObject)null);
			}
		}
	
		@Override
		public void load(int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams) {
		}
	
	}
	
	/**
	 * Proxy for storeDistress that does not return rows. It asks the server for message text for
	 * distress events filtered by evtStates, paged and sorted as the store requests, and writes
	 * that text into taMsg.
	 */
	public class GWTMessageParseProxyImpl extends GWTProxy {

		private int start = 0;
		private int limit = 0;
		private String sort = null;
		private String dir = null;
		private JavaScriptObject jso = null;		
		private String baseParams[][] = null;	
		
		private class GetMessageParseCallback 
			extends RpcCallbackAdapter<String> {
			
			private JavaScriptObject o=null;
			private boolean selectNewest = false;
			
			GetMessageParseCallback(JavaScriptObject o, boolean selectNewest){
				this.o=o;
				this.selectNewest = selectNewest;
			}
	
			@Override
			public void OnSuccess(String result) {
				// Replaces the whole message, so anything already typed is overwritten;
				// resumeEvents lets the text area fire events again.
				taMsg.setValue(result.intern());
				taMsg.resumeEvents();
				// A parsed message turns the priority to emergency unless priority 4 is selected.
				if (!cbPrio.getValue().equalsIgnoreCase(Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT))) {
					cbPrio.setValue(Util.getConstants().msgDlg_PrioEmergency());
				}
			}
		}		
		
		/**
		 * Saves the paging request, fills in id_field DESC when no sort is given and sends one
		 * GetMessageParseText call. For example, load(0, 1) without sort information yields start
		 * 0, limit 1, id_field, DESC.
		 */
		@Override
		public void load(int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams) {
            // set our default values	    
			this.start = start;
			this.limit = limit;
			this.sort = sort;
			this.dir = dir;			
			this.jso = o;
			this.baseParams = new String[baseParams.length][];
			for (int i=0; i<baseParams.length; i++) {
				this.baseParams[i] = new String[] {baseParams[i].getName(), baseParams[i].getValue()};
			}

			// A missing or empty sort or direction falls back to id_field descending, so higher
			// ids come first.
			if (sort == null || sort.isEmpty()) {
				this.sort = "id_field";
			}
			if (dir == null || dir.isEmpty()) {
				this.dir = "DESC";
			} 

			GetMessageParseCallback listener = new GetMessageParseCallback(o, false);
				
			DistressEventListFilter filter = 
				new DistressEventListFilter(DistressEventListFilter.FILTER_TYPE_STATES, evtStates);
			
			DistressEventListParams params = 
				new DistressEventListParams(this.start, this.limit, this.sort, this.dir, this.baseParams, filter);
			
			LocatingServiceHelper.GetMessageParseText(params, listener);
		}
	
	}	

	private final boolean addBtnCancel = false;
	private boolean addPPList = false;    
	/**
	 * Static, so all MessageDialog instances share this combo box. Constructing a dialog with the
	 * list replaces it, and a dialog built without the list keeps the last one created.
	 */
	private static ComboBox cbPPList = null;
	private final boolean bUsePPComboBox = true;
	private TextField tfPP = null; 
	/**
	 * Page size for the handset combo box and for its first load.
	 */
	private final int ppListPageSize = 10;
	private FormPanel formPanel = null;

	private Button btnOk	= null;
	private Button btnCancel	= null;
	private TextArea taMsg	= null;
	/**
	 * Upper limit for the message text, set on the text area and checked again in
	 * MyTextAreaKeyListener.
	 */
	private final int MAX_MSG_LEN = 1000;
	private ComboBox cbPrio = null;
	private ComboBox cbConfirm = null;
	private Label lblPrioHint = null;
	/**
	 * Priority chosen at construction; 4 opens the dialog with OK enabled and the alert hint
	 * shown.
	 */
	private int defPrio = 1;
	/**
	 * Static and read by the static GWTProxyImpl callback to preselect a handset; each constructor
	 * call overwrites it for all instances.
	 */
	private static String defCallno = "";
	protected Store prioStore = null;
	protected Store confirmStore = null;
	
	/**
	 * addPPList, defPrio and defCallno must be set before init, which reads all three. defCallno
	 * must not be null, because init and the handset callback call isEmpty on it.
	 */
	public MessageDialog(String title, boolean addPPList, String defCallno, int defPrio) {
		super();
		this.addPPList = addPPList;
		this.defPrio = defPrio;
		MessageDialog.defCallno = defCallno;
		this.init(title);
	}
	
	/**
	 * Creates every widget field, so the listeners and getters depend on init having run; it also
	 * starts the asynchronous loads.
	 */
	private void init(String title) {
		
		this.setTitle(title);
        this.setWidth(340);
        this.setHeight(379);
        this.setResizable(false);
        this.setLayout(new VerticalLayout(5));
        this.setPaddings(5);
        this.setButtonAlign(Position.RIGHT);

        // Asynchronous: cbPrio is built below without a store and gets one when the license answer
        // arrives.
        GetMessagePriorityListCallback listener = new GetMessagePriorityListCallback();
    	LocatingServiceHelper.getLicenseStatus(listener);
        // Confirmation types come from a local list, so their store is filled at once.
        confirmStore = new SimpleStore(new String[] {"val", "confirm"}, Util.getConfirmTypes());            	
        confirmStore.load();
             		
        this.btnOk = new Button(Util.getConstants().global_buttonOk());
        this.btnOk.setTooltip(Util.getConstants().msgDlg_bttnOkTooltip());
        // With the alert priority as default no text is required, so OK starts enabled. Any other
        // default waits for text, and for a handset when the list is shown.
        if (defPrio != 4) {
        	btnOk.setDisabled(true);
        }
        else {
        	btnOk.setDisabled(false);
        }

        this.addButton(btnOk);
        
        // Closing hides the window instead of destroying it, so the same dialog and its widgets
        // can be shown again.
        this.setCloseAction(Window.HIDE);

        this.setPlain(false);
        this.setModal(true);
        // Index 0 is btnOk, the only button added.
        this.setDefaultButton(0);
        
        
        formPanel = new FormPanel();
        formPanel.setBaseCls("x-plain");    
        formPanel.setLabelWidth(100);
        
        
		if (addPPList) {
			
	        cbPPList = new ComboBox();
	        cbPPList.setMinChars(1);
	        cbPPList.setFieldLabel(Util.getConstants().msgDlg_handsetLabel());
	        cbPPList.setStore(store);
	        cbPPList.setDisplayField("callno_field");
	        // Remote mode makes typing and paging call store.load, which goes through
	        // GWTProxyImpl.load.
	        cbPPList.setMode(ComboBox.REMOTE);
	        cbPPList.setTriggerAction(ComboBox.ALL);
	        cbPPList.setEmptyText(Util.getConstants().msgDlg_EnterCallNo());
	        cbPPList.setTypeAhead(true);
	        cbPPList.setSelectOnFocus(true);
	        cbPPList.setWidth(170);
	        cbPPList.setPageSize(ppListPageSize);
	        // load immediately if we have set a default callno
	        if (!defCallno.isEmpty()) {
				// Loading the first page here lets the handset callback select defCallno without
				// the user opening the list.
				store.load(0, ppListPageSize);
	        }
	        
	        // Disables OK when the field is cleared, and updates the title and OK state on
	        // selection.
	        MyComboBoxListener a = new MyComboBoxListener(); 
			cbPPList.addListener(a);
	        formPanel.add(cbPPList);
		}
		
		
        // No store is set here. setValue shows the default priority's text until the license
        // callback supplies the choices, and getSelectedPrio later maps this text back to a
        // number.
        cbPrio = new ComboBox(Util.getConstants().msgDlg_priority(), "prio_field", 170);
        cbPrio.setForceSelection(true);
        cbPrio.setDisplayField("prio");
        cbPrio.setMode(ComboBox.LOCAL);
        cbPrio.setTriggerAction(ComboBox.ALL);
        cbPrio.setSelectOnFocus(true);
        cbPrio.setHideTrigger(false);
        cbPrio.setReadOnly(true);
        cbPrio.setValue(Util.getMsgPrioString(defPrio));
        
        MyPrioComboBoxListener l = new MyPrioComboBoxListener();
        cbPrio.addListener(l);

        
        formPanel.add(cbPrio);
        
        
        cbConfirm = new ComboBox(Util.getConstants().msgDlg_confirm(), "confirm_field", 170);
        cbConfirm.setForceSelection(true);
        cbConfirm.setStore(confirmStore);
        cbConfirm.setDisplayField("confirm");
        cbConfirm.setMode(ComboBox.LOCAL);
        cbConfirm.setTriggerAction(ComboBox.ALL);
        cbConfirm.setSelectOnFocus(true);
        cbConfirm.setHideTrigger(false);
        cbConfirm.setReadOnly(true);
        // Starts on the read-confirmation text; getSelectedConfimType maps the shown text through
        // confirmStore.
        cbConfirm.setValue(Util.getConstants().msgDlg_TypeRead());

        
        formPanel.add(cbConfirm);
        
        
        taMsg = new TextArea();
        taMsg.setHideLabel(true);
        taMsg.setMaxLength(MAX_MSG_LEN);
        taMsg.setPreventScrollbars(true);
        // The validator also switches OK on, while the change listener only switches it off.
        taMsg.setValidator(new MyTextAreaValidator());
        taMsg.addListener(new MyTextAreaKeyListener());
        taMsg.setSize("316px", "178px");
        formPanel.add(taMsg);
        
        SimplePanel simplePanel = new SimplePanel();
        simplePanel.setStyleName("x-panel");
        simplePanel.setHeight("100px");
        formPanel.add(simplePanel);
        
        lblPrioHint = new Label("", true);
        lblPrioHint.setStyleName("x-form-item label");
        simplePanel.setWidget(lblPrioHint);
        // Matches the OK rule above: the hint is shown at opening only when the default priority
        // is 4.
        if (defPrio == 4) {
            lblPrioHint.setText(Util.getConstants().msgDlg_alertHint());        	
        }

        formPanel.setSize("321px", "298px");        
        
        this.add((Component) formPanel);

		// Fetches customerRecord.xml relative to the page. The response is parsed and printed, and
		// the parsed document is not stored.
		RequestBuilder requestBuilder = 
			new RequestBuilder(RequestBuilder.GET, "customerRecord.xml");

		try {
			Request request = requestBuilder.sendRequest(null, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					XMLParser.parse(response.getText());
					System.out.println(response.getText());
				}

				public void onError(Request request, Throwable exception) {
				}
			});
		} catch (RequestException ex) {
			requestFailed(ex);
		}		
		
		// Requests a single record. When the answer arrives, the message-parse proxy fills taMsg
		// and switches cbPrio to emergency unless the alert priority is set.
		storeDistress.load(0, 1);
	}
	
    private void requestFailed(RequestException ex) {
	}	
	
	private class MyTextFieldListener extends TextFieldListenerAdapter {
		public void onChange(Field field, Object newVal, Object oldVal) {
			String v = (String)newVal;

			// phone-proxy is mandatory
			if (v != null && v.isEmpty()) {
				btnOk.setDisabled(true);
			}
			// message-text is mandatory
			else if (!taMsg.getText().isEmpty() ||
					 cbPrio.getValue().equalsIgnoreCase(
	        				Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT))) {
				btnOk.setDisabled(false);
			}
		}
	}
	
	/**
	 * Only ever disables OK. It does so for a null, empty or too-long value (for example 1001
	 * characters) while a priority other than the locating alert is set. Enabling is left to
	 * MyTextAreaValidator and the combo listeners.
	 */
	private class MyTextAreaKeyListener extends FieldListenerAdapter {
		public void onChange(Field field, Object newVal, Object oldVal) {
			String v = (String)newVal;

			// priority 4 messages don't require message-text => treat it as optional, otherwise make it mandatory
			if ( v == null || v.isEmpty() || v.length() > MAX_MSG_LEN ) {
				if (!cbPrio.getValue().equalsIgnoreCase(
	        				Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)) ) {
					btnOk.setDisabled(true);
				}
			}
		}
	}
	
	/**
	 * Validation is also where OK is turned on for typed text. Empty text fails only when the
	 * priority is not the locating alert. Otherwise it passes, and OK is enabled when no handset
	 * list is shown or when a real call number, not the prompt text, is entered.
	 */
	private class MyTextAreaValidator implements Validator {
		public boolean validate(String value)
				throws ValidationException {
			if ( value.isEmpty() && !cbPrio.getValue().equalsIgnoreCase(
	        				Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)) ) {
				btnOk.setDisabled(true);
				return false;
			}
			else {
				// With a handset list but no call number, OK is left as it was rather than
				// disabled.
				if (addPPList) {
					// enable OK-button only if a handset has been entered
					if (cbPPList.getValue() == null || 
						cbPPList.getValue().equalsIgnoreCase(Util.getConstants().msgDlg_EnterCallNo())
						) {
					}
					else {
						btnOk.setDisabled(false);				
					}
				}
				else {
					btnOk.setDisabled(false);			
				}
			}
			return true;
		}
	}	
	
	/**
	 * Re-evaluates OK after each priority choice. The alert priority shows the hint and enables OK
	 * once a handset is present. Other priorities clear the hint and disable OK for empty text.
	 */
	private class MyPrioComboBoxListener extends ComboBoxListenerAdapter {
		public void onSelect(ComboBox comboBox, Record record, int index) {          
            // priority 4 selected: show the alert hint
            if (record.getAsString("prio").equalsIgnoreCase(Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)) ) {
	            lblPrioHint.setText(Util.getConstants().msgDlg_alertHint());
                
                if (addPPList) {
					if (cbPPList.getValue() == null || 
						cbPPList.getValue().equalsIgnoreCase(Util.getConstants().msgDlg_EnterCallNo()) ) {
					}
					else {
						btnOk.setDisabled(false);				
					}
				}
				else {
					btnOk.setDisabled(false);			
				}
            }
            else {
	            lblPrioHint.setText("");
				if (taMsg.getText().isEmpty()) {
	                	btnOk.setDisabled(true);
	            }
				// without a selected handset the OK-button is disabled
				else if (addPPList) {
					String value = "";
					value = cbPPList.getValue();
					if (value == null || value.isEmpty()) {
							btnOk.setDisabled(true);				
					}
				}
				else {
						btnOk.setDisabled(false);			
				}
	        }

		}	
	}
	
	/**
	 * Keeps OK and the window title in step with the handset combo box.
	 */
	private class MyComboBoxListener extends ComboBoxListenerAdapter {
		@Override		
		public void onBlur(Field field) {
			String val = field.getValueAsString();
			Log.trace("MessageDialog.MyComboBoxListener.onBlur: newVal = <" + val + ">");
			
			// Leaving the field empty disables OK; a non-empty value does not enable it here.
			if (val == null || val.isEmpty()) {
				btnOk.setDisabled(true);
			}
		}
		
		@Override		
		public void onChange(Field field, Object newVal, Object oldVal) {
			String val = (String)newVal;
			Log.trace("MessageDialog.MyComboBoxListener.onChange: newVal = <" + val + ">");
			
			if (val == null || val.isEmpty()) {
				btnOk.setDisabled(true);
			}
		}
		
		/**
		 * Looks up the chosen call number in store to build the title: base title, " - ", the
		 * name, " / " and the number, dropping separators for missing parts. For example, name
		 * Ward A with number 1234 gives "title - Ward A / 1234", a number alone gives "title -
		 * 1234", and neither leaves the base title.
		 */
		@Override
		public void onSelect(ComboBox comboBox, Record record, int index) {
			String title = Util.getConstants().msgsgrid_dlgTitle();
			String n = "";
			String no = "";
			
			Record[] recs = store.query("callno_field", cbPPList.getValue());
			if (recs.length > 0) {
				n = recs[0].getAsString("name_field");
				if (n == null)
					n = "";
				no = recs[0].getAsString("callno_field");
				if (no == null)
					no = "";
			}
			
			Log.debug("cbPPList.onSelect(): n=" + n + ", no=" + no);
			if (n != null && !n.isEmpty()) {
				title += " - ";
			}
			else if (!no.isEmpty()) {
				title += " - ";
			}
			if (n != null && !n.isEmpty()) {
				title += n;
				if (!no.isEmpty()) {
					title += " / ";
				}
			}
			if (!no.isEmpty()) {
				title += no;
			}	
			
			setTitle(title);
			
			// OK rule after a selection: the prompt text disables, empty text disables unless the
			// priority is the locating alert, and anything else enables.
			if (cbPPList.getValue() != null &&
				cbPPList.getValue().equalsIgnoreCase(
						Util.getConstants().msgDlg_EnterCallNo()) ) { 
				btnOk.setDisabled(true);
			}
			else if (taMsg.getText().isEmpty()
					&& !cbPrio.getValue().equalsIgnoreCase(
							Util.getMsgPrioString(Util.MSG_PRIO_LOCATINGALERT)) ) {
				btnOk.setDisabled(true);
			}
			else {
				btnOk.setDisabled(false);				
			}
		}		
	}
	
	/**
	 * Registers the caller's handler on OK; btnOk is created in init, so this works any time after
	 * construction.
	 */
	public void addOkButtonListener(ButtonListener listener) {
		if (btnOk != null)
			btnOk.addListener(listener);
	}
	
	public String getMsg() {
		return taMsg.getValueAsString();
	}
	
	public void setMsg(String msg) {
		taMsg.setValue(msg);
	}
	
	/**
	 * Maps the displayed priority text back to its numeric val through prioStore, and text not
	 * found yields 1. prioStore exists only after the license callback has returned.
	 */
	public int getSelectedPrio() {
		String s = cbPrio.getValue();
		
		// map String to int
		Record[] recs = prioStore.query("prio", s);
		if (recs.length > 0) {
			return recs[0].getAsInteger("val");
		}
		else {
			return 1;
		}
			
	}
	
	/**
	 * Same lookup against confirmStore: text that is not found yields 1.
	 */
	public int getSelectedConfimType() {
		String s = cbConfirm.getValue();
		
		Record[] recs = confirmStore.query("confirm", s);
		if (recs.length > 0) {
			return recs[0].getAsInteger("val");
		}
		else {
			return 1;
		}
			
	}	
	
	/**
	 * Name of the handset whose call number is in cbPPList. It is an empty string when there is no
	 * list, no match or no name.
	 */
	public String getSelectedPPName() {
		String r = "";
		if (addPPList) {
			Record[] recs = store.query("callno_field", cbPPList.getValue());
			if (recs.length > 0) {
				r = recs[0].getAsString("name_field");
				if (r == null)
					r = "";
			}
		}
		return r;
	}
	
	/**
	 * Returns whatever the combo box holds, which may be a call number typed by the user; returns
	 * an empty string when the dialog has no list.
	 */
	public String getSelectedPPCallno() {
		if (addPPList) {
			return cbPPList.getValue();
		}
		else {
			return "";
		}
	}

}
