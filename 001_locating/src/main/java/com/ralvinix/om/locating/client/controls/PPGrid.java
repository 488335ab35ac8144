/*
 * Presents PP entries in a paged GWT-Ext grid. The inner GWTProxyImpl fetches the rows through
 * LocatingServiceHelper and reworks each server row before the store receives it: it adds tooltip
 * columns, applies capability suffixes and encodes the location. Toolbar buttons and clickable
 * cell icons send tracking, update and message requests for the selected rows, and their callbacks
 * or incoming PpEvents rewrite the matching records in place through the updateRow overloads. The
 * selection listener enables buttons from each selected row's capability bits and refreshes the
 * detail view, which is cleared at once and filled later by a location-history callback. A static
 * name filter set by setNameFilter narrows fetches until activate clears it, and column order and
 * hidden flags are saved to per-user cookies and restored whenever the column model is built.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.PpDetailInfo;
import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.om.locating.client.beans.PpTrackingState;
import com.ralvinix.om.locating.client.beans.StringItemList;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.PpVisibilityEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Cookies;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.Button;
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
import com.gwtext.client.widgets.grid.CheckboxColumnConfig;
import com.gwtext.client.widgets.grid.CheckboxSelectionModel;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.ColumnModelListener;
import com.gwtext.client.widgets.grid.event.GridColumnListener;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtextux.client.data.GWTProxy;
import com.gwtextux.client.widgets.grid.plugins.ColumnWithCellActionsConfig;
import com.gwtextux.client.widgets.grid.plugins.GridCellAction;
import com.gwtextux.client.widgets.grid.plugins.GridCellActionListener;
import com.gwtextux.client.widgets.grid.plugins.GridCellActionsPlugin;
import com.gwtextux.client.widgets.grid.plugins.GridSearchPlugin;

import java.util.Date;

/**
 * Subscribes itself to the portal event dispatcher, both in the constructor and on each activate,
 * and receives pushed PpEvents through newPpEvent.
 */
public class PPGrid extends LocatingGrid implements LocatingEventDispatcher.PpEventListener {

    /**
     * Shared by all instances: each constructor replaces it, and the update cell action opens it
     * for the clicked row.
     */
    public static VisibilityDetailWindow visibilityDetailWindow = null;
    /**
     * Static and shared by all grids; load narrows every request to this name while it is
     * non-empty, and activate resets it to null after using it.
     */
    private static String nameFilter = null;

    /**
     * Column layout of each row array handed to the ArrayReader by position; the server supplies
     * indexes 0 to 10 and the load callback fills 11 and 12, so this order must stay in step with
     * the index constants in GetPPDisplayListCallback.
     */
    FieldDef[] fieldDefs = {
            new StringFieldDef("id"), // 0
            new StringFieldDef("name_field"), // 1
            new StringFieldDef("callno_field"), // 2
            new StringFieldDef("tracking_field"), // 3
            new StringFieldDef("date_field"), // 4
            new StringFieldDef("delta_field"), // 5
            new StringFieldDef("location_field"), // 6
            new StringFieldDef("mac"), // 7
            new StringFieldDef("hierarchy1"), // 8
            new StringFieldDef("hierarchy2"), // 9
            new StringFieldDef("capabilities"), // 10
            new StringFieldDef("delta_tooltip"), // 11
            new StringFieldDef("tracking_tooltip") // 12
    };

    RecordDef recordDef = new RecordDef(fieldDefs);

    /**
     * Data proxy for the store: the store calls load for each page, and load remembers the paging,
     * sort and JavaScript callback object so that reload can fetch again with a new name filter
     * without going through the store.
     */
    public class GWTProxyImpl extends GWTProxy {

        /**
         * These hold the arguments of the most recent load call, so reload repeats that page size,
         * sort and callback object.
         */
        private int start = 0;
        private int limit = 0;
        private String sort = null;
        private String dir = null;
        private JavaScriptObject jso = null;
        private String[][] baseParams = null;

        /**
         * Converts the server's StringItemList into the array form the store expects and passes it
         * to loadResponse with the JavaScript callback object captured when the request was made;
         * failures produce an empty, unsuccessful load.
         */
        private class GetPPDisplayListCallback
                extends
                RpcCallbackAdapter<StringItemList> {
            private JavaScriptObject o = null;
            /**
             * Snapshot of the filter at request time; it shadows the outer static field, which
             * activate has already reset to null by the time the asynchronous response arrives.
             */
            private String nameFilter = null;

            GetPPDisplayListCallback(JavaScriptObject o, String nameFilter) {
                this.o = o;
                this.nameFilter = nameFilter;
            }

            public void OnSuccess(StringItemList result) {
                try {
                    // A null result or a null item list is treated like a failure and loads zero
                    // rows.
                    if (result != null && result.itemList != null) {

                        StringItemList response = result;
                        Integer itemListLength = 0;

                        if (response.itemList != null) {
                            itemListLength = response.itemList.length;
                        }

                        // extend array, add placeholders for the tooltips
                        String[][] itemList = new String[itemListLength][13];
                        // Copies only columns 0 to 10 into rows 13 wide; columns 11 and 12 start
                        // as null and are filled by the two loops below.
                        for (int j = 0; j < itemListLength; j++) {
                            for (int k = 0; k < 11; k++) {
                                itemList[j][k] = response.itemList[j][k];
                            }
                        }
                        // The widened rows replace the list in place so that loadResponse receives
                        // them.
                        response.itemList = itemList;

                        // add tooltip for the distance
                        for (int i = 0; i < itemListLength; i++) {
                            // Column 10 holds the capability bits as a decimal string; a
                            // non-numeric value throws NumberFormatException, which ends
                            // processing and loads an empty page through OnFailure.
                            int cap = Integer
                                    .parseInt(response.itemList[i][10]);
                            // The tooltip is built from the raw status before the suffix below is
                            // appended, so it sees for example status-2 rather than status-2-na.
                            response.itemList[i][11] = getLocationTooltip(
                                    response.itemList[i][5], cap);
                            // A row gets the -na suffix unless it is both enhanced-locatable and
                            // locatable, e.g. status-1 becomes status-1-na; the suffixed value no
                            // longer equals any of the status keys registered with the cell
                            // actions plugin in the constructor.
                            if (!Util.isPPEnhLocatable(cap)
                                    || !Util.isPPLocatable(cap)) {
                                response.itemList[i][5] += "-na";
                            }
                            // Encoded here because the location column's renderer returns the
                            // value unchanged, which lets the detached marker added below keep its
                            // markup.
                            response.itemList[i][6] = Format
                                    .htmlEncode(response.itemList[i][6]);
                            if (!Util.isPPLocatable(cap)) {
                                // Non-locatable rows show only a dash in place of the encoded
                                // text.
                                response.itemList[i][6] = "-";
                            }
                            // The detached marker is prepended after the dash check, so a
                            // detached, non-locatable row shows the marker followed by a dash.
                            if (Util.isPPDetached(cap)) {
                                response.itemList[i][6] = "<font color=\"#FF0000\">"
                                        + Util.getConstants()
                                                .ppGrid_PhoneDetached()
                                        + "</font color> "
                                        + response.itemList[i][6];
                            }
                        }

                        // add tooltip for the tracking state
                        for (int i = 0; i < itemListLength; i++) {
                            // The tracking state in column 3 selects the tooltip text; see
                            // getTrackingTooltip.
                            response.itemList[i][12] = getTrackingTooltip(response.itemList[i][3]);
                        }

                        // The server's total count goes to the store together with this page's
                        // rows.
                        loadResponse(o, true, response.totalRecords,
                                (Object[][]) response.itemList);

                        // select first record in grid
                        if (nameFilter != null && !nameFilter.isEmpty()) {
                            // Only a filtered request selects its first row; that selection fires
                            // the selection listener, which sets the buttons and refreshes the
                            // detail view.
                            gridPanel.getSelectionModel().selectFirstRow();
                        }

                    } else {
                        loadResponse(o, false, 0, (Object[][]) new String[0][0]);
                    }
                } catch (NullPointerException e) {
                    // Both caught exception types map to the same empty failure response; any
                    // other runtime exception propagates out of OnSuccess.
                    OnFailure(e);
                } catch (NumberFormatException e) {
                    OnFailure(e);
                }
            }

            public void OnFailure(Throwable caught) {
                // Completes the store's pending request with an empty, failed result.
                loadResponse(o, false, 0, (Object[][]) new String[0][0]);
            }
        }

        /**
         * The store calls this for each page. The base parameters are copied into name/value pairs
         * and then replaced outright when the static filter is non-empty, so the store's own
         * search parameters are ignored while a filter is pending.
         */
        public void load(int start, int limit, String sort, String dir,
                JavaScriptObject o, UrlParam[] baseParams) {

            this.start = start;
            this.limit = limit;
            this.sort = sort;
            this.dir = dir;
            this.jso = o;
            this.baseParams = new String[baseParams.length][];

            for (int i = 0; i < baseParams.length; i++) {
                this.baseParams[i] = new String[] { baseParams[i].getName(),
                        baseParams[i].getValue() };
            }

            // This reads the outer static filter; e.g. filter "desk" sends fields=name_field and
            // query=desk.
            if (nameFilter != null && !nameFilter.isEmpty()) {
                // just search for Name
                this.baseParams = new String[2][];
                this.baseParams[0] = new String[] { "fields", "name_field" };
                this.baseParams[1] = new String[] { "query", nameFilter };
            }

            // The callback receives the static filter value as it is now, so it can select the
            // first row when the response arrives.
            GetPPDisplayListCallback listener = new GetPPDisplayListCallback(o,
                    nameFilter);
            LocatingServiceHelper.getPPDisplayList(start, limit, sort, dir,
                    this.baseParams, listener);
        }

        /**
         * Repeats the last request with a new filter, bypassing the store. A null or empty filter
         * sends only an empty query and keeps the saved start offset, while a real filter restarts
         * at offset 0; e.g. after a load with start 50, reload("") fetches from 50 and
         * reload("desk") fetches from 0.
         */
        public void reload(String nameFilter) {

            if (nameFilter == null || nameFilter.isEmpty()) {
                this.baseParams = new String[1][];
                this.baseParams[0] = new String[] { "query", "" };
            } else {

                // just search for Name
                this.baseParams = new String[2][];
                this.baseParams[0] = new String[] { "fields", "name_field" };
                this.baseParams[1] = new String[] { "query", nameFilter };
            }

            // Uses the JavaScript callback object saved by load, so the response is delivered as
            // the answer to the store's last request.
            GetPPDisplayListCallback listener = new GetPPDisplayListCallback(
                    jso, nameFilter);
            LocatingServiceHelper.getPPDisplayList(
                    (nameFilter == null || nameFilter.isEmpty()) ? start : 0,
                    limit, sort, dir, baseParams, listener);
        }

    }

    /**
     * Kept as a field so activate can call reload on it directly.
     */
    private final GWTProxyImpl storeProxy = new GWTProxyImpl();
    /**
     * The ArrayReader maps each row array onto recordDef by position.
     */
    final Store store = new Store(storeProxy, new ArrayReader(recordDef), true);

    /**
     * Shared by the checkbox column and the grid panel, so ticking a box and selecting a row are
     * one and the same selection.
     */
    final CheckboxSelectionModel cbSelectionModel = new CheckboxSelectionModel();

    private GridPanel gridPanel = null;
    private ToolbarButton buttonTracking = null;
    private ToolbarButton buttonUpdate = null;
    private ToolbarButton buttonNewMsg = null;
    private GridSearchPlugin gridSearch = null;

    /**
     * Any value other than tracking-off or tracking-on, such as the status-loading placeholder set
     * while a request is pending, gets the third tooltip; state must be non-null.
     */
    String getTrackingTooltip(String state) {
        if (state.equalsIgnoreCase("tracking-off"))
            return Util.getConstants().ppGrid_tooltipTracking1();
        else if (state.equalsIgnoreCase("tracking-on"))
            return Util.getConstants().ppGrid_tooltipTracking2();
        else
            return Util.getConstants().ppGrid_tooltipTracking3();

    }

    /**
     * Builds the text from two parts. The update status picks the base text, and the capability
     * bits pick a suffix: the fourth update text when both the enhanced-locatable and locatable
     * bits are set, otherwise the not-available text.
     */
    String getLocationTooltip(String status, int cap) {
        String strRet = null;
        if (status.equalsIgnoreCase("status-1"))
            strRet = Util.getConstants().ppGrid_tooltipUpdate1();
        else if (status.equalsIgnoreCase("status-2"))
            strRet = Util.getConstants().ppGrid_tooltipUpdate2();
        else if (status.equalsIgnoreCase("status-3"))
            strRet = Util.getConstants().ppGrid_tooltipUpdate3();
        else if (status.equalsIgnoreCase("status-bt"))
            strRet = Util.getConstants().ppGrid_tooltipUpdateBT();

        if (Util.isPPEnhLocatable(cap) && Util.isPPLocatable(cap)) {
            if (!Util.isPPLocatable(cap))
                strRet = Util.getConstants().ppGrid_tooltipUpdateNANA();
            else
                strRet += Util.getConstants().ppGrid_tooltipUpdate4();
        } else {
            strRet += Util.getConstants().ppGrid_tooltipUpdateNA();
        }

        return strRet;
    }

    /**
     * Builds the column model, applies the saved column order and hidden flags from per-user
     * cookies, and marks every column after the first as sortable.
     */
    ColumnModel createColModel() {

        // Renders only a space because the cell actions plugin draws the tracking icon.
        Renderer trackingRenderer = new Renderer() {
            public String render(Object value, CellMetadata cellMetadata,
                    Record record, int rowIndex, int colNum, Store store) {
                return "&nbsp;";
            }
        };

        // Returns the value unescaped; location_field is HTML-encoded before it is stored (in the
        // load callback and in updateRow), so markup such as the detached marker renders.
        Renderer updateRenderer = new Renderer() {
            public String render(Object value, CellMetadata cellMetadata,
                    Record record, int rowIndex, int colNum, Store store) {
                return (String) value;
            }
        };

        // Escapes free text such as names and call numbers; a null value shows as empty.
        Renderer textRenderer = new Renderer() {
            public String render(Object value, CellMetadata cellMetadata,
                    Record record, int rowIndex, int colNum, Store store) {
                return value == null ? "" : Format.htmlEncode(value.toString());
            }
        };

        // The icon comes from the row's tracking_field and the tooltip from tracking_tooltip, so
        // writing those fields changes what the cell shows.
        GridCellAction trackingCellAction = new GridCellAction();
        trackingCellAction.setIconIndex("tracking_field");
        trackingCellAction.setTooltipIndex("tracking_tooltip");
        trackingCellAction
                .setGridCellActionListener(new GridCellActionListener() {
                    public boolean execute(GridPanel grid, Record record,
                            String action, Object value, String dataIndex,
                            final int rowIndex, int colIndex) {
                        return true; // cancel default processing
                    }
                });

        // The icon comes from delta_field and the tooltip from delta_tooltip; setting delta_field
        // to status-loading switches this icon while a request runs.
        GridCellAction locationCellAction = new GridCellAction();
        locationCellAction.setIconIndex("delta_field");
        locationCellAction.setTooltipIndex("delta_tooltip");
        locationCellAction
                .setGridCellActionListener(new GridCellActionListener() {
                    public boolean execute(GridPanel grid, Record record,
                            String action, Object value, String dataIndex,
                            final int rowIndex, int colIndex) {
                        return true; // cancel default processing
                    }
                });

        // build columns
        ColumnWithCellActionsConfig trackingColumnConfig = new ColumnWithCellActionsConfig(
                Util.getConstants().ppGrid_ColTracking(), "tracking_field", 25,
                true, trackingRenderer);
        trackingColumnConfig.setCellActions(new GridCellAction[] { trackingCellAction });

        ColumnWithCellActionsConfig locationColumnConfig = new ColumnWithCellActionsConfig(
                Util.getConstants().ppGrid_ColLocation(), "location_field", 150,
                true, updateRenderer);
        locationColumnConfig.setCellActions(new GridCellAction[] { locationCellAction });

        // A null or empty hierarchy value shows the global not-available text instead of a blank
        // cell.
        ColumnConfig columnConfigHierarchy1 = new ColumnConfig(Util
                .getConstants().ppGrid_ColHierarchy1(), "hierarchy1", 60);
        columnConfigHierarchy1.setRenderer(new Renderer() {
            @Override
            public String render(Object value, CellMetadata cellMetadata,
                    Record record, int rowIndex, int colNum, Store store) {
                String s = Util.getConstants().global_NA();
                String v = record.getAsString("hierarchy1");

                if (v != null && !v.isEmpty()) {
                    s = Format.htmlEncode(v);
                }
                return s;
            }
        });
        // Uses the same fallback as the first hierarchy column.
        ColumnConfig columnConfigHierarchy2 = new ColumnConfig(Util
                .getConstants().ppGrid_ColHierarchy2(), "hierarchy2", 60);
        columnConfigHierarchy2.setRenderer(new Renderer() {
            @Override
            public String render(Object value, CellMetadata cellMetadata,
                    Record record, int rowIndex, int colNum, Store store) {
                String s = Util.getConstants().global_NA();
                String v = record.getAsString("hierarchy2");

                if (v != null && !v.isEmpty()) {
                    s = Format.htmlEncode(v);
                }
                return s;
            }
        });

        // Default order is checkbox, name, call number, tracking, date, location, hierarchy 1 and
        // hierarchy 2; the cookie restore and the sortable loop both assume the checkbox stays at
        // index 0.
        BaseColumnConfig[] columns_base = { new CheckboxColumnConfig(
                cbSelectionModel),
                new ColumnConfig(Util.getConstants().ppGrid_ColName(),
                        "name_field", 80, true, textRenderer),
                new ColumnConfig(Util.getConstants().ppGrid_ColCallno(),
                        "callno_field", 40, true, textRenderer), trackingColumnConfig,
                new ColumnConfig(Util.getConstants().ppGrid_ColDate(),
                        "date_field", 80, true), locationColumnConfig,
                columnConfigHierarchy1, columnConfigHierarchy2 };

        // Starts as a copy of the default order. The restore overwrites this array from position 1
        // on while reading from columns_base, so each lookup still sees the default order.
        BaseColumnConfig[] columns = new BaseColumnConfig[columns_base.length];
        for (int n = 0; n < columns_base.length; n++)
            columns[n] = (BaseColumnConfig) columns_base[n];

        // restore column order
        String cookieName1 = ((Portal.loggedInUser != null) ? Portal.loggedInUser
                .getUser() : "<UNK>") + "/PPGridColumn";
        // The cookie name is the logged-in user's name plus /PPGridColumn, or a fixed placeholder
        // when nobody is logged in; the value is a semicolon-separated list of data indexes
        // written by onColumnMoved.
        String cookieValue1 = Cookies.getCookie(cookieName1);
        if ((cookieValue1 != null)) {
            String columnOrderLst[] = cookieValue1.split(";");
            Log.debug(Cookies.getCookie(cookieName1));

            // Each matched entry of the cookie puts the column with that data index at the next
            // position from 1 on, so position 0 keeps the checkbox column. The checkbox column's
            // data index is not matched, so if the cookie lists fewer entries than there are
            // columns, the remaining positions keep their default columns and a column can then
            // appear twice.
            int pos = 1;
            for (int m = 0; m < columnOrderLst.length; m++) {

                // Matching is case-insensitive; e.g. the cookie "name_field;location_field" puts
                // name at 1 and location at 2, while positions 3 to 7 keep their defaults.
                for (int n = 1; n < columns.length; n++) {
                    String id = ((ColumnConfig) columns_base[n])
                            .getDataIndex();
                    if (id != null)
                        if (id.equalsIgnoreCase(columnOrderLst[m]))
                            columns[pos++] = columns_base[n];
                }
            }
        }
        ColumnModel colModel = new ColumnModel(columns);

        // restore hidden flag for all columns
        String cookieName = ((Portal.loggedInUser != null) ? Portal.loggedInUser
                .getUser() : "<UNK>") + "/PPGridHidden";
        // Hidden flags use the sibling cookie ending in /PPGridHidden, a semicolon-separated list
        // of data indexes written by onHiddenChange; each entry hides every column whose data
        // index matches it ignoring case.
        String cookieValue = Cookies.getCookie(cookieName);

        if ((cookieValue != null)) {
            String hiddenLst[] = cookieValue.split(";");
            Log.debug(Cookies.getCookie(cookieName));

            if (hiddenLst != null) {
                for (int n = 0; n < hiddenLst.length; n++) {

                    for (int m = 0; m < colModel.getColumnCount(); m++) {

                        // skip the checkbox column
                        BaseColumnConfig col = colModel.getColumnConfigs()[m];

                        if (col.getClass() != CheckboxColumnConfig.class) {

                            String id = ((ColumnConfig) col).getDataIndex();
                            if (id != null)
                                if (id.equalsIgnoreCase(hiddenLst[n]))
                                    ((ColumnConfig) colModel
                                            .getColumnConfigs()[m])
                                            .setHidden(true);
                        }
                    }
                }
            }
        }

        // Starts at 1 so the checkbox column stays unsortable.
        for (int i = 1; i < colModel.getColumnConfigs().length; i++) {
            ((ColumnConfig) colModel.getColumnConfigs()[i]).setSortable(true);
        }
        return colModel;
    }

    /**
     * Builds the grid, both toolbars and their listeners, starts the first page load and registers
     * for PpEvents; initWidget makes the panel this widget's content.
     */
    public PPGrid() {
        // Replaces the shared window, so the most recently constructed grid's window is the one
        // every instance's update action opens.
        visibilityDetailWindow = new VisibilityDetailWindow();
        gridPanel = new GridPanel(store, createColModel());
        gridPanel.setBorder(false);
        gridPanel.setBodyBorder(false);
        gridPanel.setLoadMask(true);

        // The checkbox model allows several rows at once, and its selection changes drive the
        // listener below.
        gridPanel.setSelectionModel(cbSelectionModel);

        // The location column takes up any spare width.
        gridPanel.setAutoExpandColumn("location_field");

        Toolbar topToolbar = new Toolbar();

        // Tracking and update start disabled until the selection listener finds selected rows
        // whose capabilities allow them.
        buttonTracking = new ToolbarButton(Util.getConstants()
                .ppGrid_buttonTracking());
        buttonTracking.setDisabled(true);
        buttonTracking.addListener(new TrackingButtonListener());
        buttonTracking.setMinWidth(65);
        buttonTracking.setIconCls("tracking");
        topToolbar.addButton(buttonTracking);

        topToolbar.addSeparator();

        buttonUpdate = new ToolbarButton(Util.getConstants()
                .ppGrid_buttonUpdate());
        buttonUpdate.setDisabled(true);
        buttonUpdate.addListener(new UpdateButtonListener());
        buttonUpdate.setMinWidth(65);
        buttonUpdate.setIconCls("update");
        topToolbar.addButton(buttonUpdate);

        topToolbar.addSeparator();

        // callback for the new message button
        buttonNewMsg = new ToolbarButton(Util.getConstants()
                .msgsgrid_bttnNewMsg());
        buttonNewMsg.setMinWidth(65);
        buttonNewMsg.setTooltip(Util.getConstants()
                .msgsgrid_bttnNewMsgTooltip());
        buttonNewMsg
                .addListener(new ButtonListenerAdapter() {
                    @Override
                    public void onClick(final Button button,
                            EventObject e) {
                        MsgsHelper helper = new MsgsHelper("name_field",
                                "callno_field", gridPanel, false);
                        helper.displayMsgDialog(buttonNewMsg.getId());
                    }
                });

        topToolbar.addButton(buttonNewMsg);

        topToolbar.addFill();
        gridPanel.setTopToolbar(topToolbar);

        // Remote mode passes the search text to the store, which reaches GWTProxyImpl.load as base
        // parameters; a pending name filter replaces them there.
        gridSearch = new GridSearchPlugin(GridSearchPlugin.TOP);
        gridSearch.setMode(GridSearchPlugin.REMOTE);
        gridPanel.addPlugin(gridSearch);

        // Global listeners are keyed by the icon values. Every status value opens the detail
        // window and requests an update. Tracking-on asks to switch tracking off, and tracking-off
        // asks to switch it on.
        GridCellActionsPlugin cellActionsPlugin = new GridCellActionsPlugin(
                "left", null);
        cellActionsPlugin
                .addGlobalGridCellListener("status-1",
                        new UpdateCellActionListener());
        cellActionsPlugin
                .addGlobalGridCellListener("status-2",
                        new UpdateCellActionListener());
        cellActionsPlugin
                .addGlobalGridCellListener("status-3",
                        new UpdateCellActionListener());
        cellActionsPlugin.addGlobalGridCellListener("status-bt",
                new UpdateCellActionListener());
        cellActionsPlugin.addGlobalGridCellListener("tracking-on",
                new TrackingCellActionListener(false));
        cellActionsPlugin.addGlobalGridCellListener("tracking-off",
                new TrackingCellActionListener(true));
        gridPanel.addPlugin(cellActionsPlugin);

        // Default page size is 25; the number field added below changes it.
        PagingToolbar pagingToolbar = new PagingToolbar(store);
        pagingToolbar.setPageSize(25);
        pagingToolbar.setDisplayInfo(true);
        final NumberField pageSizeField = new NumberField();
        pageSizeField.setWidth(40);
        pageSizeField.setSelectOnFocus(true);
        pageSizeField.setAllowDecimals(false);
        pageSizeField
                .addListener(new FieldListenerAdapter() {
                    public void onSpecialKey(
                            Field field,
                            EventObject e) {
                        // Only Enter applies the size. The text is parsed as a double, truncated
                        // and raised to at least 1, e.g. 0 becomes 1 and 30 stays 30.
                        if (e.getKey() == EventObject.ENTER) {
                            String strPageSize = field.getValueAsString();
                            Double fPageSize = Double
                                    .parseDouble(strPageSize);
                            int iPageSize = fPageSize.intValue();
                            if (iPageSize < 1) {
                                iPageSize = 1;
                            }
                            pagingToolbar.setPageSize(iPageSize);
                        }
                    }

                });
        ToolTip toolTip = new ToolTip(Util.getConstants().GridPageSizeTooltip());
        toolTip.applyTo(pageSizeField);
        pagingToolbar.addField(pageSizeField);
        pagingToolbar.setEmptyMsg(Util.getConstants().ppGrid_emptyMessage());
        gridPanel.setBottomToolbar(pagingToolbar);

        // first fetch first page of data from server
        store.setRemoteSort(false);
        // Remote sorting was turned off just above, so column sorting reorders only the current
        // page's rows; this first request asks GWTProxyImpl for rows from 0 up to the page size.
        store.load(0, pagingToolbar.getPageSize());

        gridPanel.getSelectionModel().addListener(
                new RowSelectionListenerAdapter() {
                    // Recomputes all three buttons from the capability bits of every selected row.
                    // With none selected, tracking and update are disabled and messaging is
                    // enabled. With rows selected, each button needs every row to allow it, so one
                    // failing row disables it for the whole selection.
                    public void onSelectionChange(RowSelectionModel sm) {
                        Record[] records = sm.getSelections();

                        // init the buttons with default values
                        if (records.length == 0) {
                            buttonTracking.setDisabled(true);
                            buttonUpdate.setDisabled(true);
                            buttonNewMsg.setDisabled(false);
                        }
                        if (records.length > 0) {
                            // determine if message is allowed to send to
                            // all selected records
                            boolean allPPMessageable = true;

                            // The multi-row loop and the single-row branch apply the same test:
                            // messaging needs the messageable bit and no detached bit.
                            if (records.length != 1) {
                                for (Record r : records) {
                                    int cap = r.getAsInteger("capabilities");

                                    if (!Util.isPPMessageable(cap)
                                            || Util.isPPDetached(cap)) {
                                        allPPMessageable = false;
                                        break;
                                    }
                                }

                                if (allPPMessageable) {
                                    buttonNewMsg.setDisabled(false);
                                } else {
                                    buttonNewMsg.setDisabled(true);
                                }

                            } else {
                                int cap = records[0]
                                        .getAsInteger("capabilities");

                                if ((Util.isPPMessageable(cap)
                                        && !Util.isPPDetached(cap))) {
                                    buttonNewMsg.setDisabled(false);
                                } else {
                                    buttonNewMsg.setDisabled(true);
                                }
                            }

                            // next determine if tracking is allowed
                            boolean allSelPPTrackable = true;
                            // Tracking needs the trackable bit on every selected row.
                            if (records.length != 1) {
                                for (Record r : records) {
                                    int cap = r.getAsInteger("capabilities");

                                    if (!Util.isPPTrackable(cap)) {
                                        allSelPPTrackable = false;
                                        break;
                                    }
                                }
                                if (allSelPPTrackable) {
                                    buttonTracking.setDisabled(false);
                                } else {
                                    buttonTracking.setDisabled(true);
                                }
                            } else {
                                int cap = records[0]
                                        .getAsInteger("capabilities");
                                if (Util.isPPTrackable(cap)) {
                                    buttonTracking.setDisabled(false);
                                } else {
                                    buttonTracking.setDisabled(true);
                                }
                            }

                            // Update is offered for one to five selected rows only, e.g. selecting
                            // six locatable rows still disables it.
                            if (records.length < 6) {
                                // determine if update is allowed
                                boolean allSelPPUpdateable = true;
                                if (records.length != 1) {
                                    for (Record r : records) {
                                        int cap = r
                                                .getAsInteger("capabilities");

                                        if (!Util.isPPLocatable(cap)) {
                                            allSelPPUpdateable = false;
                                            break;
                                        }
                                    }
                                    if (allSelPPUpdateable) {
                                        buttonUpdate.setDisabled(false);
                                    } else {
                                        buttonUpdate.setDisabled(true);
                                    }
                                } else {
                                    int cap = records[0]
                                            .getAsInteger("capabilities");
                                    if (Util.isPPLocatable(cap)) {
                                        buttonUpdate.setDisabled(false);
                                    } else {
                                        buttonUpdate.setDisabled(true);
                                    }
                                }
                            } else {
                                buttonUpdate.setDisabled(true);
                            }
                        }
                        // Runs on every selection change, including when the selection becomes
                        // empty.
                        updateDetailView();
                    }
                });
        gridPanel.getView().setAutoFill(true);
        gridPanel.getView().setForceFit(true);

        // Only traces moves and resizes; the column model listener below does the saving.
        gridPanel.addGridColumnListener(new GridColumnListener() {

            public void onColumnMove(GridPanel grid, int oldIndex, int newIndex) {
                String id = grid.getColumnModel().getColumnId(newIndex);
                Log.trace("PPGrid::onColumnMove: " + oldIndex + ", " + newIndex
                        + " ," + grid.getColumnModel().getColumnId(oldIndex)
                        + " ," + id + " ,"
                        + grid.getColumnModel().getColumnHeader(id));
            }

            public void onColumnResize(GridPanel grid, int colIndex, int newSize) {
                Log.trace("PPGrid::onColumnResize: " + colIndex + " , ,"
                        + grid.getColumnModel().getColumnHeader(colIndex));
            }
        });

        gridPanel
                .getColumnModel()
                .addListener(
                        new ColumnModelListener() {

                            public void onColumnLockChange(ColumnModel cm,
                                    int colIndex, boolean locked) {
                            }

                            // Saves the whole current order, checkbox column included, as data
                            // indexes each followed by a semicolon; createColModel reads this back
                            // the next time the grid is built.
                            public void onColumnMoved(ColumnModel cm,
                                    int oldIndex, int newIndex) {
                                Log.trace("PPGrid::onColumnMove " + oldIndex
                                        + " -> " + newIndex + " "
                                        + cm.getColumnHeader(newIndex));
                                // store current layout into cookie
                                String columnLst = new String();
                                for (int n = 0; n < cm.getColumnCount(); n++) {
                                    String columnId = cm.getColumnId(n);
                                    columnLst += cm.getDataIndex(n) + ";";
                                    Log.trace(n
                                            + " "
                                            + columnId
                                            + " "
                                            + cm.isHidden(columnId)
                                            + " "
                                            + cm.getColumnWidth(columnId)
                                            + " "
                                            + cm.getColumnHeader(n)
                                            + " " + cm.getDataIndex(n));
                                }

                                // valid for one year
                                Date d = new Date(
                                        System.currentTimeMillis()
                                                + (365L * 24 * 60 * 60 * 1000));
                                // Uses the same per-user name that createColModel reads.
                                String cookieName = ((Portal.loggedInUser != null) ? Portal.loggedInUser
                                        .getUser() : "<UNK>")
                                        + "/PPGridColumn";
                                Cookies.setCookie(cookieName, columnLst, d);

                            }

                            public void onHeaderChange(ColumnModel cm,
                                    int columnIndex, String newText) {
                            }

                            // Rewrites the full list of currently hidden columns on each change,
                            // so unhiding a column drops it from the cookie; when no column is
                            // hidden an empty value is stored.
                            public void onHiddenChange(ColumnModel cm,
                                    int colIndex, boolean hidden) {
                                // store current hidden settings into cookie
                                String hiddenLst = new String();
                                for (int n = 0; n < cm.getColumnCount(); n++) {
                                    String columnId = cm.getColumnId(n);
                                    if (cm.isHidden(columnId)) {
                                        hiddenLst += cm.getDataIndex(columnId)
                                                + ";";
                                    }
                                }
                                // valid for one year
                                Date d = new Date(
                                        System.currentTimeMillis()
                                                + (365L * 24 * 60 * 60 * 1000));
                                String cookieName = ((Portal.loggedInUser != null) ? Portal.loggedInUser
                                        .getUser() : "<UNK>")
                                        + "/PPGridHidden";
                                Cookies.setCookie(cookieName, hiddenLst, d);

                                Log.trace("PPGrid::onHiddenChange " + colIndex
                                        + " " + cm.getColumnHeader(colIndex));

                            }

                            public void onWidthChange(ColumnModel cm,
                                    int colIndex, int newWidth) {
                            }

                        });
        initWidget(gridPanel);

        // set callback for publish-subscribe
        setEventListener();
    }

    /**
     * Passes the fetched history to updateDetailView(StringItemList); failures get the adapter's
     * default handling.
     */
    private class GetPPLocationHistoryListCallback extends
            RpcCallbackAdapter<StringItemList> {

        @Override
        public void OnSuccess(StringItemList result) {
            updateDetailView(result);
        }

    }

    /**
     * Wraps the history in a PpDetailInfo and forwards it to the detail listener when one is set.
     */
    public void updateDetailView(StringItemList locationHistory) {
        PpDetailInfo info = new PpDetailInfo(locationHistory);
        if (detailListener != null)
            detailListener.updateDetailView(info);
    }

    /**
     * The constructor registers true for the tracking-off icon and false for tracking-on, so a
     * click requests the opposite of the state shown.
     */
    private class TrackingCellActionListener implements
            GridCellActionListener {

        private Boolean state = false;

        TrackingCellActionListener(Boolean state) {
            this.state = state;
        }

        public boolean execute(GridPanel grid, Record record, String action,
                Object value, String dataIndex, int rowIndex, int colIndex) {
            // Shows the loading icon until SetPpTrackingCallback rewrites the row from the
            // server's PpInfo.
            record.beginEdit();
            record.set("tracking_field", "status-loading");
            record.endEdit();
            LocatingServiceHelper.setPpTracking(record.getAsString("id"),
                    state, new SetPpTrackingCallback());
            return false; // cancel default processing
        }
    }

    /**
     * A click on a status icon marks the row loading, opens the visibility window for it, and
     * starts both an update request and a location-history request.
     */
    private class UpdateCellActionListener implements
            GridCellActionListener {
        public boolean execute(GridPanel grid, Record record, String action,
                Object value, String dataIndex, int rowIndex, int colIndex) {
            record.beginEdit();
            record.set("delta_field", "status-loading");
            record.endEdit();
            visibilityDetailWindow.open(grid.getId(), record.getAsString("id"));
            LocatingServiceHelper.updatePpInfo(record.getAsString("id"),
                    new UpdatePpInfoCallback());

            LocatingServiceHelper.getPPLocationHistoryList(
                    record.getAsString("id"),
                    new GetPPLocationHistoryListCallback());

            return false; // cancel default processing
        }
    }

    /**
     * Adds nothing to the adapter, so the update result does not change the grid here; the loading
     * icon stays until something rewrites delta_field, such as updateRow on a PpEvent.
     */
    private class UpdatePpInfoCallback extends RpcCallbackAdapter<Void> {
    }

    /**
     * Sends one update request per selected row, each with its own callback; with five rows
     * selected that is five calls.
     */
    private class UpdateButtonListener extends ButtonListenerAdapter {
        public void onClick(Button button,
                EventObject e) {
            Record[] records = gridPanel.getSelectionModel().getSelections();
            for (int i = 0; i < records.length; i++) {
                String id = records[i].getAsString("id");
                records[i].beginEdit();
                records[i].set("delta_field", "status-loading");
                records[i].endEdit();
                LocatingServiceHelper.updatePpInfo(id,
                        new UpdatePpInfoCallback());
            }
        }
    }

    private class SetPpTrackingCallback extends RpcCallbackAdapter<PpInfo> {

        @Override
        public void OnSuccess(PpInfo result) {
            updateRow(result);
        }
    }

    /**
     * Rewrites each returned row by id, so the order of the result array does not matter.
     */
    private class SetMultiPpTrackingCallback extends
            RpcCallbackAdapter<PpInfo[]> {

        @Override
        public void OnSuccess(PpInfo[] result) {
            for (int i = 0; i < result.length; i++) {
                updateRow(result[i]);
            }
        }

    }

    /**
     * Toggles each selected row separately: a row showing tracking-off asks for on, and any other
     * value asks for off, so a mixed selection flips every row. All rows go in one batched
     * request.
     */
    private class TrackingButtonListener extends ButtonListenerAdapter {
        public void onClick(Button button,
                EventObject e) {
            Record[] records = gridPanel.getSelectionModel().getSelections();

            PpTrackingState ppState[] = new PpTrackingState[records.length];
            for (int i = 0; i < records.length; i++) {
                ppState[i] = new PpTrackingState();
                ppState[i].id = records[i].getAsString("id");
                String state = records[i].getAsString("tracking_field");
                ppState[i].state = state.equalsIgnoreCase("tracking-off");
                records[i].beginEdit();
                records[i].set("tracking_field", "status-loading");
                records[i].endEdit();
            }

            LocatingServiceHelper.setPpTracking(ppState,
                    new SetMultiPpTrackingCallback());
        }
    }

    /**
     * Applies a pushed PpEvent to each record whose id equals pE.pPId ignoring case; the loop
     * re-checks each record the store query returns. Unlike updateRow(PpInfo), it takes
     * capabilities from the event and does not commit the store. Any exception is logged and the
     * remaining records are skipped.
     */
    public void updateRow(PpEvent pE) {
        try {
            if (pE == null)
                return;

            Log.trace("PPGrid::updateRow(PpEvent pE): querying for pPId "
                    + pE.pPId + ".");
            Record[] rec = store.query("id", pE.pPId);
            for (int i = 0; i < rec.length; i++) {
                if (pE.pPId.equalsIgnoreCase(rec[i].getAsString("id"))) {
                    Log.trace("   Begin edit...");
                    rec[i].beginEdit();
                    rec[i].set("name_field", pE.userName);
                    rec[i].set("callno_field", pE.phoneNumber);
                    rec[i].set("tracking_field", pE.trackingState);
                    rec[i].set("date_field", pE.updateDate);
                    rec[i].set("capabilities", pE.capabilities);
                    // Applies the same suffix rule as the load callback, e.g. status-3 with the
                    // enhanced bit unset becomes status-3-na.
                    if (Util.isPPEnhLocatable(pE.capabilities)
                            && Util.isPPLocatable(pE.capabilities)) {
                        rec[i].set("delta_field", pE.updateDelta);
                    } else {
                        rec[i].set("delta_field", pE.updateDelta + "-na");
                    }
                    if (Util.isPPDetached(pE.capabilities)) {
                        rec[i].set("location_field",
                                "<font color=\"#FF0000\">"
                                        + Util.getConstants()
                                                .ppGrid_PhoneDetached()
                                        + "</font color> "
                                        + Format.htmlEncode(pE.lastKnownPosition));
                    } else {
                        rec[i].set("location_field",
                                Format.htmlEncode(pE.lastKnownPosition));
                    }
                    rec[i].set("mac", pE.rfpAddress);
                    // The tooltip is built from the raw delta, without the suffix.
                    rec[i].set(
                            "delta_tooltip",
                            getLocationTooltip(pE.updateDelta,
                                    pE.capabilities.intValue()));
                    rec[i].set("tracking_tooltip",
                            getTrackingTooltip(pE.trackingState));
                    rec[i].set("hierarchy1", pE.description1);
                    rec[i].set("hierarchy2", pE.description2);
                    rec[i].endEdit();
                    Log.trace("... done.");
                }
            }
        } catch (Exception e) {
            Log.debug("... failed " + e.getMessage());
        }
    }

    /**
     * Applies a server PpInfo to the matching rows: trackingState 0 becomes tracking-off and any
     * other number becomes tracking-on. Each record is edited between beginEdit and endEdit, and
     * any exception is logged.
     */
    public void updateRow(PpInfo ppInfo) {
        if (ppInfo != null) {
            try {
                Record[] rec = store.query("id", ppInfo.pPId.toString());
                for (int i = 0; i < rec.length; i++) {
                    if (ppInfo.pPId.toString().equalsIgnoreCase(
                            rec[i].getAsString("id"))) {
                        int cap = rec[i].getAsInteger("capabilities");
                        rec[i].beginEdit();
                        rec[i].set("name_field", ppInfo.userName);
                        rec[i].set("callno_field", ppInfo.phoneNumber);
                        rec[i].set(
                                "tracking_field",
                                ppInfo.trackingState == 0 ? "tracking-off"
                                        : "tracking-on");
                        rec[i].set("date_field", ppInfo.updateDate);
                        rec[i].set("capabilities", ppInfo.capabilities);
                        if (Util.isPPEnhLocatable(cap)
                                && Util.isPPLocatable(cap)) {
                            rec[i].set("delta_field", ppInfo.updateDelta);
                        } else {
                            rec[i].set("delta_field", ppInfo.updateDelta
                                    + "-na");
                        }
                        if (Util.isPPDetached(cap)) {
                            rec[i].set("location_field",
                                    "<font color=\"#FF0000\">"
                                            + Util.getConstants()
                                                    .ppGrid_PhoneDetached()
                                            + " </font color>"
                                            + Format.htmlEncode(ppInfo.lastKnownPosition));
                        } else {
                            rec[i].set("location_field",
                                    Format.htmlEncode(ppInfo.lastKnownPosition));
                        }
                        rec[i].set("mac", ppInfo.rfpAdress);
                        rec[i].set("delta_tooltip",
                                getLocationTooltip(ppInfo.updateDelta, cap));
                        rec[i].set(
                                "tracking_tooltip",
                                getTrackingTooltip(ppInfo.trackingState == 0 ? "tracking-off"
                                        : "tracking-on"));
                        rec[i].set("hierarchy1", ppInfo.description1);
                        rec[i].set("hierarchy2", ppInfo.description2);
                        rec[i].endEdit();
                    }
                }
                // A single commit after all matches marks the edited records as unmodified.
                store.commitChanges();
            } catch (Exception e) {
                Log.error("PPGrid::updateRow(PpInfo): ... failed "
                        + e.getMessage());
            }
        }
    }

    /**
     * Batch variant: it sets the displayed fields without beginEdit, the -na suffix, the detached
     * marker or the tooltips, then commits once; an exception on any entry stops the remaining
     * entries.
     */
    public void updateMultiRow(PpInfo[] ppInfo) {
        if (ppInfo != null) {
            try {
                for (int i = 0; i < ppInfo.length; i++) {
                    Record[] rec = store.query("id", ppInfo[i].pPId.toString());
                    for (int j = 0; j < rec.length; j++) {
                        if (ppInfo[i].pPId.toString().equalsIgnoreCase(
                                rec[j].getAsString("id"))) {
                            rec[j].set("name_field", ppInfo[i].userName);
                            rec[j].set("callno_field", ppInfo[i].phoneNumber);
                            rec[j].set(
                                    "tracking_field",
                                    ppInfo[i].trackingState == 0 ? "tracking-off"
                                            : "tracking-on");
                            rec[j].set("date_field", ppInfo[i].updateDate);
                            rec[j].set("capabilities", ppInfo[i].capabilities);
                            rec[j].set("delta_field", ppInfo[i].updateDelta);
                            rec[j].set("location_field",
                                    Format.htmlEncode(ppInfo[i].lastKnownPosition));
                            rec[j].set("mac", ppInfo[i].rfpAdress);
                            rec[j].set("hierarchy1", ppInfo[i].description1);
                            rec[j].set("hierarchy2", ppInfo[i].description2);
                        }
                    }
                }
                store.commitChanges();
            } catch (Exception e) {
                Log.error("PPGrid::updateRow(PpInfo): ... failed "
                        + e.getMessage());
            }
        }
    }

    /**
     * A pPId of -1 clears the filter to empty and reloads the whole list through activate. Any
     * other id updates that row and, when it is the only selected row and the event is not a
     * PpVisibilityEvent, refreshes the detail view.
     */
    @Override
    public void newPpEvent(PpEvent pe) {
        Log.trace("PPGrid: received newPpEvent.");
        if (pe.pPId.equals("-1")) {
            setNameFilter("");
            activate();
        } else {
            updateRow(pe);
            // update detail view if selected pp produced update
            try {

                // get selected record
                Record[] records = gridPanel.getSelectionModel()
                        .getSelections();

                if (records.length == 1
                        && pe.pPId.compareTo(records[0].getAsString("id")) == 0
                        && !(pe instanceof PpVisibilityEvent)) {
                    // request position history and update detailView
                    updateDetailView();
                }
            } catch (Exception e) {
                Log.error("PPGrid::newPpEvent: " + e.getMessage());
            }
        }

    }

    /**
     * Requests the location history only when exactly one locatable row is selected, then clears
     * the detail view at once with null; the history callback fills it later through
     * updateDetailView(StringItemList). With zero or several rows selected the view is only
     * cleared.
     */
    public void updateDetailView() {
        // get selected record
        Record[] records = gridPanel.getSelectionModel().getSelections();

        if (records.length == 1) {
            // request position history if the pp is locatable
            int cap = records[0].getAsInteger("capabilities");
            if (Util.isPPLocatable(cap)) {
                LocatingServiceHelper.getPPLocationHistoryList(
                        records[0].getAsString("id"),
                        new GetPPLocationHistoryListCallback());
            }
        }
        detailListener.updateDetailView(null);
    }

    // subscriber interface
    public void setEventListener() {
        // Called from the constructor and again on each activate; removeEventListener undoes it.
        Portal.eventDispatcher.addPpEventListener(this);
    }

    public void removeEventListener() {
        Portal.eventDispatcher.removePpEventListener(this);
    }

    /**
     * Copies the value into the static field shared by all grids; the next load or activate uses
     * it.
     */
    public static void setNameFilter(String nameFilter) {
        PPGrid.nameFilter = new String(nameFilter);
    }

    public static String getNameFilter() {
        return nameFilter;
    }

    /**
     * Reloads with the pending filter, or with an empty search when none is set, and shows the
     * same text in the search field. It then clears the filter, re-registers for events, clears
     * the selection and refreshes the detail view; an exception from the reload is logged and
     * these steps still run.
     */
    public void activate() {
        try {
            if (nameFilter != null) {
                // filter for a specific PP
                setSearchField(gridSearch.getJsObj(), nameFilter);
                this.storeProxy.reload(nameFilter);
            } else {
                // reset all records
                setSearchField(gridSearch.getJsObj(), "");
                this.storeProxy.reload("");
            }
        } catch (Exception e) {
            Log.error(e.getMessage());
        }
        // Cleared only after reload has been given the value, since reload takes it as an argument
        // rather than reading the field; later paging then uses the store's own parameters.
        nameFilter = null;
        setEventListener();
        gridPanel.getSelectionModel().clearSelections();
        updateDetailView();
    }

    /**
     * Writes directly into the search plugin's JavaScript field so the visible search box matches
     * the filter used for the reload.
     */
    private native static void setSearchField(
            JavaScriptObject gridSearchJsObj, String searchValue)
    /*-{
        var field = gridSearchJsObj.searchField;
        field.setValue(searchValue);
    }-*/;
}
