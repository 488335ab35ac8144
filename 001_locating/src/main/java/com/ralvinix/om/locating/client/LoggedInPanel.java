package com.ralvinix.om.locating.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtextux.client.data.GWTProxy;

/**
 * Panel to display the current logged in users (by name) in the portal GUI.
 * 
 *
 */
public class LoggedInPanel extends Panel implements LocatingEventDispatcher.LoginEventListener {
	
	/**
	 * Created in the constructor only after the store and column model exist.
	 */
	GridPanel loggedInGridPanel = null;

	//-- Logged-in User Panel -----
	// Connect Table 
	private GWTProxyImpl storeProxy = new GWTProxyImpl();
		
	/**
	 * One string field, connect_field, which the column config and the logout search both refer to
	 * by name.
	 */
	RecordDef recDef = new RecordDef(
			new FieldDef[] { 
					new StringFieldDef("connect_field")
					});
			
	//create the Store
	private Store loggedInUserStore = new Store(storeProxy, new ArrayReader(recDef), false);

	//create the ColumnModel config
	private ColumnModel loggedInUserColumnModel = null;			

	/**
	 * Constructor for the logged in panel.
	 */
	public LoggedInPanel(){
		// The id set here is what attachToServer registers with the event dispatcher below.
		setId("side-log");
		setTitle("User");
		setLayout(new FitLayout());
		setCollapsible(false);
		setWidth(180);
		setHeight(100);

		// LEFT Panel
		loggedInUserColumnModel = createColModel();
		// sign-up for the Event Dispatcher
		Portal.eventDispatcher.attachToServer(this.id);
		// Login and logout events arrive through newLoginEvent once this listener is registered.
		Portal.eventDispatcher.addLoginEventListener(this);		
		
		loggedInGridPanel = new GridPanel(loggedInUserStore, loggedInUserColumnModel);
		
		// Loading the store makes the proxy issue the logged-in-users RPC; rows are added when the
		// reply arrives.
		loggedInUserStore.load();

		// add the connect table	
		add(loggedInGridPanel);
	}

	private ColumnConfig[] loggedInColumns = null;
	
	private ColumnModel createColModel() {
		// The column uses connect_field for both its data index and its id, so it shows the user
		// name held in each record.
		loggedInColumns = new ColumnConfig[] {
				new ColumnConfig("Connect", "connect_field", 155, true, null, "connect_field")
		};        
		return new ColumnModel(loggedInColumns);
	}
	
	public static void createLoginTable(String[] userName) {

	}

	// GWT Proxy to load Store information
	public class GWTProxyImpl extends GWTProxy {
		public GWTProxyImpl() {}

		@Override
		public void load(int start, int limit, String sort, String dir,
				JavaScriptObject o, UrlParam[] baseParams) {
			// The JavaScript object o is kept so the failure path can hand it back to
			// loadResponse.
			GetUserLoggedIListCallback listener = new GetUserLoggedIListCallback(o, false);
			LocatingServiceHelper.getUserLoggedIList(listener);
		}              
		
		/**
		 * AsyncCallbackListener:   used to listen to the callback on RPC request ...
		 */		
		private class GetUserLoggedIListCallback extends RpcCallbackAdapter<String []> {
			private JavaScriptObject o = null;

			public GetUserLoggedIListCallback(JavaScriptObject o, boolean reload) {
				this.o = o;
			}
			
			/**
			 * Successfull service call so update the data passed, in this case the LoggedIn User List 
			 */
			@Override
			public void OnSuccess(String[] result) {
				Record rec = null;

				// Build DataList && Insert into Data Store
				for(int i=0; i < result.length; i++) {
					// Each user name becomes a one-field record in recDef's layout.
					rec = recDef.createRecord(new Object[] { result[i] });
					loggedInUserStore.add(rec);
				}
				//Load the Store with all current users logged in
				loggedInUserStore.commitChanges();
			}

			@Override
			public void OnFailure(Throwable caught) {
				Log.error("GetUserLoggedIListCallback::GWTProxyImpl:OnFailure: " + caught.getMessage());
				// On failure the store is told that the load ended with zero records.
				loadResponse(o, false, 0, (JavaScriptObject) null);
			}
		}
	

		public void reload(boolean b) {
		}
	}
	
	@Override
	public void newLoginEvent(String userName, boolean login) {
		Record rec = null;
		// A login appends the name without checking for duplicates, so the same name logged in
		// twice appears twice.
		if(login) {
			rec = recDef.createRecord(new Object[] { userName });
			loggedInUserStore.add(rec);
		} else {
			// search for the user
			String rec_user_string = null;
			for(int i=0; i < loggedInUserStore.getCount(); i++) {
				rec = loggedInUserStore.getAt(i);
				rec_user_string = rec.getAsString("connect_field");

				// Matching ignores case, so a logout removes every stored entry whose name differs
				// only in case.
				if ( userName.equalsIgnoreCase(rec_user_string) ) {
					loggedInUserStore.remove(rec);
				}
			}			
		}
		// Commit runs on both the login and logout branches.
		loggedInUserStore.commitChanges();

		return;
	}

	@Override
	public void onServerError() {
	}
}
