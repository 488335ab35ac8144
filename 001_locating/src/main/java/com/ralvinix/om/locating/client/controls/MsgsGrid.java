/*
 * Shows a paged, remotely sorted and searchable grid of messages for one user filter. The grid is
 * fed by a GWT RPC proxy that turns store load requests into message list calls. GWTProxyImpl
 * remembers the paging, sort and parameters of each load, so updateGrid can repeat the same query
 * later. Row selection sets whether the new and delete buttons are enabled, and pushes a
 * MsgDetailInfo, or null, to the inherited detail listener. Deletions remove the matching row
 * locally once the server confirms them. Message events from the dispatcher patch rows in place,
 * and fall back to a full reload when no loaded row matches.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.MsgDetailInfo;
import com.ralvinix.om.locating.client.beans.MsgListFilter;
import com.ralvinix.om.locating.client.beans.MsgListParams;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.SortDir;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.MessageBox;
import com.gwtext.client.widgets.MessageBoxConfig;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.grid.BaseColumnConfig;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtextux.client.data.GWTProxy;
import com.gwtextux.client.widgets.grid.plugins.ColumnWithCellActionsConfig;
import com.gwtextux.client.widgets.grid.plugins.GridSearchPlugin;

public class MsgsGrid extends LocatingGrid implements LocatingEventDispatcher.MsgEventListener {
	
	/**
	 * Field order matters: the ArrayReader maps each position of a row array from the server to
	 * the field at the same index here, so list items must follow this order. All values are read
	 * as strings, and numeric ones are converted with getAsInteger where needed.
	 */
	FieldDef[] fieldDefs = new FieldDef[] {
			new StringFieldDef("id"),
			new StringFieldDef("fromname_field"),
			new StringFieldDef("fromaddr_field"),
			new StringFieldDef("name_field"),
			new StringFieldDef("callno_field"),
			new StringFieldDef("msg_field"),
			new StringFieldDef("statustext_field"),
			new StringFieldDef("prio_field"),
			new StringFieldDef("status_field"),
			new StringFieldDef("date_field"),
			new StringFieldDef("capabilities"),
	};
	RecordDef recordDef = new RecordDef(fieldDefs);

	private final GWTProxyImpl storeProxy = new GWTProxyImpl();
	final Store store = new Store(storeProxy, new ArrayReader(recordDef), true);
	
	private GridPanel gridPanel = null;
	private ToolbarButton buttonNewMsg = null;
	private ToolbarButton buttonDelMsg = null;
	private PagingToolbar pagingToolbar = null;
	
	/**
	 * Filter value sent with every list request; the constructor replaces this default before the
	 * first load.
	 */
	protected int filterValue = MsgListFilter.FILTER_TYPE_USER_USER;
	
	/**
	 * Proxy the store calls for each page, sort or parameter change; it keeps the last request so
	 * that request can be replayed.
	 */
	public class GWTProxyImpl extends GWTProxy {

		private int start = 0;
		private int limit = 0;
		private String sort = null;
		private String dir = null;
		JavaScriptObject jso = null;
		String [][] baseParams = null;

		private class GetMsgsListCallback extends RpcCallbackAdapter<StringItemList> {
			
			private JavaScriptObject o = null;
			
			GetMsgsListCallback(JavaScriptObject o) {
				super();
				this.o = o;
			}
			
			@Override
			public void OnSuccess(StringItemList result) {
				// Hands the rows and the total count back with the store's request object, so the
				// pending load completes and the paging toolbar can compute page numbers.
				loadResponse(o, true, result.totalRecords, result.itemList);
			}

			@Override
			public void OnFailure(Throwable caught) {
				// A failed call still answers the store's pending request, reporting no success
				// and no rows.
				loadResponse(o, false, 0, (JavaScriptObject) null);
			}
		}
				
		/**
		 * Saves every argument before sending, because reload rebuilds the same request from these
		 * fields. A missing sort or direction defaults to id descending, so a first load with sort
		 * null becomes (0, 25, "id", "DESC"). The UrlParam array of extra store parameters is
		 * copied into name/value string pairs for the RPC bean.
		 */
		public void load(int start, int limit, String sort, String dir, JavaScriptObject o, UrlParam[] baseParams) {
			this.start = start;
			this.limit = limit;
			this.sort = sort;
			this.dir = dir;
			this.jso = o;

			this.baseParams = new String[baseParams.length][];
			if( sort == null || sort.isEmpty()) { this.sort = "id"; }
			if( dir == null || dir.isEmpty()) { this.dir = "DESC"; }
			for( int i=0; i<baseParams.length; i++) {
				this.baseParams[i] = new String[] {baseParams[i].getName(), baseParams[i].getValue()};
			} 

			GetMsgsListCallback listener = new GetMsgsListCallback(o);		
			MsgListParams params = new MsgListParams(this.start, this.limit, this.sort, this.dir, this.baseParams);
			MsgListFilter filter = new MsgListFilter(MsgListFilter.FILTER_TYPE_USER, filterValue);
			params.setFilter(filter);
			LocatingServiceHelper.getMsgsDisplayList(params, listener);
		}

		/**
		 * Repeats the last load with the saved paging, sort, parameters and request object, so it
		 * relies on load having run at least once. The filter is built again here, so it uses the
		 * current filterValue.
		 */
		public void reload(boolean selectNewest)
		{
			GetMsgsListCallback listener = new GetMsgsListCallback(this.jso);
			MsgListParams params = new MsgListParams(this.start, this.limit, this.sort, this.dir, this.baseParams);
			MsgListFilter filter = new MsgListFilter(MsgListFilter.FILTER_TYPE_USER, filterValue);
			params.setFilter(filter);
			LocatingServiceHelper.getMsgsDisplayList(params, listener);
		}
	};

	/**
	 * Builds the columns in display order; each dataIndex must name a field from fieldDefs.
	 */
	ColumnModel createColModel() {
		
        //Priority column with internationalization
		ColumnConfig columnConfigPrio = new ColumnConfig(Util.getConstants().msgsgrid_PriorityCol(),
				"prio_field", 40, true);
		columnConfigPrio.setRenderer(new Renderer() {
            public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, 
                    				int colNum, Store store) {
                // prio_field must hold a decimal integer string; parseInt throws on anything else,
                // including null.
                int prio = Integer.parseInt((String)value);
            	return Util.getMsgPrioString(prio);
            }
        });
  
        //Message status column with internationalization
        ColumnConfig columnConfigStatus = Util.getStatusColumnConfig("status_field", 30);

        //Message column with quicktip
        ColumnConfig columnConfigMsg = new ColumnConfig(Util.getConstants().msgsgrid_MessageCol(),
				"msg_field", 120, true);
		columnConfigMsg.setRenderer(new Renderer() {
			public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, 
                    				int colNum, Store store) {
                // Builds a short tooltip from the text. Words are appended space-separated until
                // one is longer than 20 characters; that word is cut to its first 10 characters
                // plus "..." and ends the tip. For example, "check ABCDEFGHIJKLMNOPQRSTUVW" gives
                // " check ABCDEFGHIJ...".
                String v = (String) value;
                String qtip = "";
                
                // Empty or null text gets no tooltip and is returned unchanged.
                if( v == null || v.isEmpty())
                	return v;
                
                String[] st = v.split("\\s+?");
                for( String s : st) {
                	qtip += " ";
                	if( s.length() > 20) {
                		/* shorten long words and stop */
                		qtip += s.substring(0, 10) + "...";
                		break;
                	} else {
                		qtip += s;
                	}
                }
                /* encode for the tip markup and keep quotes from ending the attribute */
                qtip = Format.htmlEncode(Format.htmlEncode(qtip));
                cellMetadata.setHtmlAttribute("ext:qtitle=\"" + Util.getConstants().msgsgrid_MessageCol() + "\" ext:qtip=\"" + qtip + "\"");
                // The cell shows the full text, encoded once so message content is displayed as
                // text rather than markup.
                return Format.htmlEncode(v);
            }
        }); 
        
        //Date column with cell action menu
        ColumnWithCellActionsConfig columnConfigDate = new ColumnWithCellActionsConfig(
        		Util.getConstants().msgsgrid_DateCol(), "date_field", 50, true);
        
		BaseColumnConfig[] columns = new BaseColumnConfig[] {
	            new ColumnConfig(Util.getConstants().msgsgrid_SenderNameCol(), "fromname_field", 60, true),
	            new ColumnConfig(Util.getConstants().msgsgrid_SenderCallnoCol(), "fromaddr_field", 60, true),
	            new ColumnConfig(Util.getConstants().msgsgrid_RecipientNameCol(), "name_field", 60, true),
	            new ColumnConfig(Util.getConstants().msgsgrid_RecipientCallnoCol(), "callno_field", 70, true),
	            columnConfigMsg,
	            columnConfigPrio,
	            columnConfigStatus,
	            columnConfigDate 
	    };
		
	    ColumnModel colModel = new ColumnModel(columns);
	    
	    /* enable sorting */
	    for( int i=1; i<colModel.getColumnConfigs().length; i++) {
	       ((ColumnConfig)colModel.getColumnConfigs()[i]).setSortable(true);
	    }
	    
	    return colModel;
	}
	
	/**
	 * Wires the grid, toolbars, search plugin and selection handling, then starts the first load
	 * of 25 rows sorted by id descending; that store.load is what first calls GWTProxyImpl.load.
	 */
	public MsgsGrid(int filterValue) {
		super();
		
		this.filterValue = filterValue;
		
		gridPanel = new GridPanel(store, createColModel());
	    gridPanel.setBorder(false);
	    gridPanel.setBodyBorder(false);
	    gridPanel.setLoadMask(true);
	    
	    //top toolbar
	    Toolbar topToolbar = new Toolbar();
	    buttonNewMsg = new ToolbarButton(Util.getConstants().msgsgrid_bttnNewMsg());
	    buttonNewMsg.setMinWidth(65);
	    buttonNewMsg.setTooltip(Util.getConstants().msgsgrid_bttnNewMsgTooltip());
	    buttonNewMsg.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				MsgsHelper helper = new MsgsHelper("name_field", "callno_field", gridPanel, true);
				helper.displayMsgDialog(buttonNewMsg.getId());
			}
		});
	   
	    topToolbar.addButton(buttonNewMsg);
	    
	    topToolbar.addSeparator();
	    
	    buttonDelMsg = new ToolbarButton(Util.getConstants().msgsgrid_bttnDelMsg());
	    buttonDelMsg.setMinWidth(65);
	    buttonDelMsg.setTooltip(Util.getConstants().msgsgrid_bttnDelMsgTooltip());
	    // Stays disabled until at least one row is selected; the selection listener below toggles
	    // it.
	    buttonDelMsg.setDisabled(true);
	    buttonDelMsg.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button,EventObject e) {
				MessageBox.show(new MessageBoxConfig() {
					{
						setTitle(Util.getConstants().msgsgrid_DeleteMsgsTitle());
						setMsg(Util.getConstants().msgsgrid_PromptConfirmMsg());
						setButtons(MessageBox.YESNO);
						setCallback(new MessageBox.PromptCallback() {
							public void execute(String btnID, String text) {
								// Only an explicit yes deletes anything. Each selected record gets
								// its own RPC and callback, which carries the name, call number
								// and id used in the failure toast.
								if (btnID.equalsIgnoreCase("yes")) {
					                Record[] records = gridPanel.getSelectionModel().getSelections();
					                for( Record r : records) {
					                	int id = r.getAsInteger("id");
					                	String to = r.getAsString("name_field");
					                	String toAddr = r.getAsString("callno_field");
					                	DeleteMsgCallback listener = new DeleteMsgCallback(id, to, toAddr);
					            		Log.debug(Format.format("Delete msg, id=<{0}>, to=<{1} - {2}>", String.valueOf(id), to, toAddr));
					            		LocatingServiceHelper.deleteMessage(id, listener);
					                }
									LocatingServiceHelper.deleteMessage(0,null);
								}
							}
						});
					}
				});
			}
		});
	    topToolbar.addButton(buttonDelMsg);
	    
	    topToolbar.addFill();
	    gridPanel.setTopToolbar(topToolbar);

	    //enable search functionality
	    GridSearchPlugin gridSearch = new GridSearchPlugin(GridSearchPlugin.TOP);
	    gridSearch.setMode(GridSearchPlugin.REMOTE);
	    gridPanel.addPlugin(gridSearch);
	    
	    //bottom toolbar
	    pagingToolbar = new PagingToolbar(store);
	    // Initial page size, also used as the limit of the first load below.
	    pagingToolbar.setPageSize(25);
	    pagingToolbar.setDisplayInfo(true);	    

	    //allow modification of page size by user
	    NumberField pageSizeField = new NumberField();
	    pageSizeField.setWidth(40);
	    pageSizeField.setSelectOnFocus(true);
	    pageSizeField.setAllowDecimals(false);
	    pageSizeField.addListener(new FieldListenerAdapter() {
	        public void onSpecialKey(Field field, EventObject e) {
	            // On Enter the typed value is parsed as a double and truncated, so "30" or "30.0"
	            // gives 30; an empty or non-numeric field makes parseDouble throw.
	            if(e.getKey() == EventObject.ENTER) {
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
	    gridPanel.setBottomToolbar(pagingToolbar);
	    
	    store.setRemoteSort(true);
	    // These defaults match the proxy's fallback of sorting by id descending.
	    store.setDefaultSort("id", SortDir.DESC);
	    store.load(0, pagingToolbar.getPageSize());
	    
	    gridPanel.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
			public void onSelectionChange(RowSelectionModel sm) {
	            Record[] records = sm.getSelections();
	            // With no selection, new message stays available and delete is disabled. With
	            // several rows, new message is enabled only if every row's capabilities pass
	            // Util.isPPMessageable, and the first failing row disables it. A single row gets
	            // the same check on its own. Delete is enabled whenever anything is selected.
	            if( records.length == 0) {
	            	buttonNewMsg.setDisabled(false);
	            	buttonDelMsg.setDisabled(true);
	            } else if ( records.length != 1 ) {
	            	// Checking if all selected records have capabilities to be PPMessageable
	            	boolean allPPMessageable = true;
		            for (Record r: records){
		            	if ( !Util.isPPMessageable(r.getAsInteger("capabilities")) ){
		            		allPPMessageable = false;
		            		break;
		            	}
	            	}
		            
		            if(allPPMessageable)
		            	buttonNewMsg.setDisabled(false);
		            else
		            	buttonNewMsg.setDisabled(true);
		            
	            	buttonDelMsg.setDisabled(false);
	            } else {
		            if (Util.isPPMessageable(records[0].getAsInteger("capabilities")))
		            	buttonNewMsg.setDisabled(false);
		            else
		            	buttonNewMsg.setDisabled(true);
		            
	            	buttonDelMsg.setDisabled(false);
	            }
	            // Runs on every selection change, including clearing, so the detail view is
	            // emptied whenever exactly one row is not selected.
	            updateDetailView();
	        }
		});

	    gridPanel.getView().setAutoFill(true);
	    gridPanel.getView().setForceFit(true);
	    
	    initWidget(gridPanel);
	}
	
	/**
	 * Reloads the current page from the server with the last used paging, sort and parameters.
	 */
	public void updateGrid() {
		storeProxy.reload(false);
	}
	
	/**
	 * Sends details only when exactly one row is selected; with zero or several rows the listener
	 * receives null. A missing status text becomes an empty string, while prio_field and
	 * status_field are read as integers. Nothing is sent when no listener is set.
	 */
	public void updateDetailView() {
	    Record[] records = gridPanel.getSelectionModel().getSelections();
	    if( records.length == 1) {
	    	String fromName  = records[0].getAsString("fromname_field");
	    	String fromAddr = records[0].getAsString("fromaddr_field");
	    	String recName  = records[0].getAsString("name_field");
	    	String recAddr = records[0].getAsString("callno_field");
	    	String msg = records[0].getAsString("msg_field");
	    	String date = records[0].getAsString("date_field");
	    	int prio = records[0].getAsInteger("prio_field");
	    	int status = records[0].getAsInteger("status_field");
	    	String statusText = records[0].getAsString("statustext_field");
	    	if( statusText == null) { statusText = ""; }
	    	MsgDetailInfo info = new MsgDetailInfo(fromName, fromAddr, recName, recAddr, msg, date, prio, status, statusText);
    		if( detailListener != null) {
    			detailListener.updateDetailView(info);
    			return;
    		}
	    }
	    if( detailListener != null) {
	    	detailListener.updateDetailView(null);
	    }
	}
	
	/**
	 * Result of deleting one message; the fields identify it for the local row removal and for the
	 * failure toast.
	 */
	private class DeleteMsgCallback extends RpcCallbackAdapter<Boolean> {
		
		int id = -1;
		String to = "";
		String toAddr = "";
		
		public DeleteMsgCallback(int id, String to, String toAddr) {
			super();
			this.id = id;
			this.to = to;
			this.toAddr = toAddr;
		}
		
		@Override
		public void OnSuccess(Boolean result) {
			// A result of false means the server did not delete the message, so the row stays and
			// a toast reports the recipient and id.
			if( result == false) {
				Util.showToast(Util.getConstants().msgsgrid_DeleteMsgsTitle(),
						Util.getMessages().deleteMsgFailure(to, toAddr, Integer.toString(id)),result);
			} else {
				try {
					// On success the row is removed from the loaded page only, without a server
					// reload, and the toolbar's count text is refreshed. Errors here are logged,
					// not shown.
					Record[] recs = store.query("id", Integer.toString(id));
					if( recs.length > 0) {
						Log.trace("Record count=" + store.getRecords().length);
						Log.trace("Delete record, id=" + recs[0].getAsString("id")
								+ ", to=" + recs[0].getAsString("callno_field"));
						synchronized(store) {
							store.remove(recs[0]);
							store.commitChanges();	
						}
						pagingToolbar.updateInfo();			
					}
				} catch(Exception e) {
					Log.error("MsgsGrid::DeleteMsgCallback:OnSuccess: Error " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Dispatcher entry point for message events; it is called only while the grid is registered
	 * through setEventListener.
	 */
	@Override
	public void updateMsgInfo(MsgEvent me) {
		updateRow(me);
	}
	
	/**
	 * Registers with the shared dispatcher; pair it with removeEventListener so a discarded grid
	 * stops receiving events.
	 */
	public void setEventListener() {
		Portal.eventDispatcher.addMsgEventListener(this);
	}
	
	public void removeEventListener() {
		Portal.eventDispatcher.removeMsgEventListener(this);
	}

	/**
	 * Applies a status event to the loaded row with the same id.
	 */
	public void updateRow(MsgEvent mE) {
			
		boolean done = false;
		
		try {
			if (mE !=null && mE.msgId != null) {
				 Log.trace("MsgGrid::updateRow(MsgEvent me): querying for msgId " + mE.msgId + ".");
				 // store.query can match ids that only begin with msgId, so "12" also finds "123".
				 // Each hit is therefore compared exactly before editing.
				 Record[] rec = store.query("id", mE.msgId);
				 for( int i=0; i<rec.length; i++) {

					if(mE.msgId.equalsIgnoreCase( rec[i].getAsString("id")) ) {
						Log.trace("   Begin edit...");
						// beginEdit and endEdit group the field changes into one update. The
						// status is kept when the event carries none, while the date and status
						// text are always overwritten.
						rec[i].beginEdit();
						if (mE.status != null)
							rec[i].set("status_field", mE.status);
						rec[i].set("date_field", mE.date);
						rec[i].set("statustext_field", mE.statusText);
						rec[i].endEdit();
						done = true;
						Log.trace("... done.");
					}
				}
			}
		}
		catch (Exception e) {
			Log.debug("... failed " + e.getMessage());
		}
		
		// If no row was updated, because the message is not on the loaded page or an exception
		// stopped the update, the grid reloads from the server instead.
		if (done)
			store.commitChanges();
		else
			updateGrid();
	}
}
