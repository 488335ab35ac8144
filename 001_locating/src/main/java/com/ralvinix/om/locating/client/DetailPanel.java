/*
 * Fills a collapsible side panel with detail for whatever item is reported to it, picking one of
 * three sub-panels by the runtime type of the DetailInfo passed to updateDetailView. The
 * handportable sub-panel shows an overview image and a zoom image with an animated marker, plus a
 * history grid whose row selection repoints those images. The distress event sub-panel shows only
 * the two images and the marker. The message sub-panel rebuilds a label and value table on each
 * update. Each sub-panel is built on first use and then kept, so later updates only change image
 * URLs, store records or table contents, and every swap ends with doLayout so the new child gets
 * sized.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.DetailInfo;
import com.ralvinix.om.locating.client.beans.DistressEventDetailInfo;
import com.ralvinix.om.locating.client.beans.MsgDetailInfo;
import com.ralvinix.om.locating.client.beans.PpDetailInfo;
import com.ralvinix.om.locating.client.content.CreditsPanel;
import com.ralvinix.om.locating.client.content.VersionsPanel;
import com.ralvinix.om.locating.client.controls.DistressEventGrid;
import com.ralvinix.om.locating.client.controls.LocatingGrid;
import com.ralvinix.om.locating.client.controls.PPGrid;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.util.Format;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.GridView;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowParams;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtext.client.widgets.layout.AbsoluteLayout;
import com.gwtext.client.widgets.layout.AbsoluteLayoutData;
import com.gwtext.client.widgets.layout.AnchorLayout;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.layout.RowLayout;
import com.gwtext.client.widgets.layout.RowLayoutData;

import java.util.ArrayList;

/**
 * Shows only one child at a time, either a sub-panel or the no-details label, because
 * updateDetailView clears the panel before adding the new content.
 */
public class DetailPanel extends Panel implements MainPanel.DetailListener, LocatingGrid.DetailListener {
    // ------------------------------
    //  Inner class: PpDetailPanel
    // ------------------------------
    private class PpDetailPanel extends Panel
    {
        /**
         * Set by createColModel and kept for the lifetime of the sub-panel; the grid's column
         * model is built from this array.
         */
        private ColumnConfig[]          historyColumns = null;

        /**
         * Animated marker layered on the zoom image; its URL switches between the normal,
         * bluetooth and unknown variants.
         */
        private Image                   overlayImage = null;
        private AbsoluteLayoutData      overlayImageData = null;

        private Panel                   historyOverviewImagePanel = null;
        private Panel                   historyZoomImagePanel = null;
        
        private Image                   historyOverviewImage = null;
        private AbsoluteLayoutData      historyOverviewImageData = null;
        private Image                   historyZoomImage = null;
        private AbsoluteLayoutData      historyZoomImageData = null;

        /**
         * Backs the history grid. updatePpDetail empties it and refills it with four-field
         * records, so rows carry mac, date_field and type_field as well as the field named here.
         */
        private final Store             historyStore = new SimpleStore("location_field", new Object[0]);
        private ColumnModel             historyColumnModel = null;
        private GridPanel               historyGridPanel = null;

        // ----------------
        //  Constructor
        // ----------------
        PpDetailPanel()
        {
            setBorder(false);
            // Stacks three rows: the overview image panel and the zoom image panel at a fixed 256
            // pixels each, then the history grid.
            setLayout(new RowLayout());
            
            //  Create images for overlay to mark current location
            overlayImage = new Image("images/location-animation.gif");
            // Places the marker 115 pixels right of and below the top-left corner of the zoom
            // image panel.
            overlayImageData = new AbsoluteLayoutData(115, 115);
            
            historyOverviewImagePanel = new Panel();
            historyOverviewImagePanel.setLayout(new AbsoluteLayout());
            Log.trace("Created historyOverviewImagePanel.");
            historyOverviewImage = new Image();
            historyOverviewImageData = new AbsoluteLayoutData(0, 0);
            historyOverviewImagePanel.add(historyOverviewImage, historyOverviewImageData);

            add(historyOverviewImagePanel, new RowLayoutData(256));
            
            historyZoomImagePanel = new Panel();
            historyZoomImagePanel.setLayout(new AbsoluteLayout());
            historyZoomImage = new Image();
            historyZoomImageData = new AbsoluteLayoutData(0, 0);
            historyZoomImagePanel.add(historyZoomImage, historyZoomImageData);
            // Marker shares the zoom panel's absolute layout with the zoom image, so it is drawn
            // over the image at the offset above.
            historyZoomImagePanel.add(overlayImage, overlayImageData);

            add(historyZoomImagePanel, new RowLayoutData(256));
            
            historyColumnModel = createColModel();
            historyGridPanel = new GridPanel(historyStore, historyColumnModel);
            historyGridPanel.setBorder(false);
            historyGridPanel.setBodyBorder(false);
            // The date column takes up whatever width the fixed-width type column leaves free.
            historyGridPanel.setAutoExpandColumn("date_field");

            // Puts each record's location_field in bold as a body line under its row. Returning
            // x-grid3-row-expanded keeps that body shown, and setEnableRowBody below is needed for
            // setBody to have any effect.
            final GridView view = new GridView(){
                public String getRowClass(Record record, int index, RowParams rowParams, Store store){
                    rowParams.setBody(Format.format("<p><b>&nbsp;&nbsp;{0}</b></p>", record.getAsString("location_field")));
                    return "x-grid3-row-expanded";
                }
            };
            view.setForceFit(true);
            view.setAutoFill(true);
            view.setEnableRowBody(true);
            historyGridPanel.setView(view);

            // Empty selections are ignored and selections of more than one row change nothing. A
            // single row switches the marker to the bluetooth animation if its type contains
            // bluetooth, and to the plain one otherwise.
            historyGridPanel.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
 	            @Override
 	            public void onSelectionChange(RowSelectionModel sm)
 	            {
 	                Record[] records = sm.getSelections();
 	                if (records.length == 0)
 	                {
 	                    return;
 	                }
 	                if (records.length == 1)
 	                {
 	                	String location = records[0].getAsString("mac");
 	                	String type = records[0].getAsString("type_field");
 	                	
 	                	if (type.contains("bluetooth"))
 	                	{
 	                		overlayImage.setUrl("images/location-bt-animation.gif");
 	                	}
 	                	else
 	                	{
 	                		overlayImage.setUrl("images/location-animation.gif");
 	                	}
 	                    // Images are named from the row's mac field, the same column 1 value that
 	                    // updatePpDetail uses for the current location.
 	                    updateLocationDetail(location);
 	                }
 	            }
            });
            add(historyGridPanel);
        }

        private ColumnModel createColModel()
        {
            // Type column is 35 pixels wide and shows no text; its renderer below turns the type
            // string into a CSS class.
            final ColumnConfig typeColConfig = new ColumnConfig(Util.getConstants().detailPanel_ColType(), "type_field", 35, false, null, "type_field");
            typeColConfig.setRenderer(new Renderer()
            {
                public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store)
                {
                    String v = (String) value;
                    String cls = "locationUpdate-type-1";

                    // Tests run in order and the first match wins: a value containing both "Call
                    // at" and "bluetooth" gets locationUpdate-type-4, and a value matching none
                    // keeps locationUpdate-type-1. A null value makes contains throw, which the
                    // catch turns into locationUpdate-type-unknown.
                    try
                    {
                    	if (v.contains("Call at"))
                    	{
                            cls = "locationUpdate-type-4";
                    	}
                    	else if (v.contains("Location registration at"))
                    	{
                            cls = "locationUpdate-type-5";
                    	}
                    	else if (v.contains("EventPositionInfo"))
                    	{
                            cls = "locationUpdate-type-3";
                    	}
                    	else if (v.contains("PPHistoryEvent"))
                    	{
                            cls = "locationUpdate-type-1";
                    	}
                    	else if (v.contains("Handover to"))
                    	{
                            cls = "locationUpdate-type-2";
                    	}
                    	else if (v.contains("bluetooth"))
                    	{
                            cls = "locationUpdate-bt";
                    	}
                    	else if (v.contains("detached"))
                    	{
                            cls = "locationUpdate-type-6";
                    	}
                    }
                    catch (Exception e)
                    {
                        Log.error(e.getMessage());
                        cls = "locationUpdate-type-unknown";
                    }
                    cellMetadata.setCssClass(cls);
                    // The full type string becomes the cell's tooltip, so hovering is the only way
                    // to read it.
                    cellMetadata.setHtmlAttribute("ext:qtip=\"" + v +"\"");

                    // This renderer does not render the text in the cell.
                    return "";
                }
            });
            
            // Date column starts at 114 pixels. With force fit and auto fill on, the grid scales
            // column widths to fit its own width.
            historyColumns = new ColumnConfig[]{ 
                    new ColumnConfig(Util.getConstants().detailPanel_ColLocationUpdate(), "date_field", 114, false, null, "date_field"),
                    typeColConfig
                    };
            return new ColumnModel(historyColumns);
        }

        /**
         * Update the location images for the selected location.
         *
         * @param aLocation The location whose overview and zoom images are shown
         */
        public void updateLocationDetail(String aLocation)
        {
            // For a location "abc" this loads images/locations/abc.png and
            // images/locations/abc-zoom.png; the marker's URL is left unchanged.
            String imgUrl = "images/locations/" + aLocation + ".png";
            historyOverviewImage.setUrl(imgUrl);
            imgUrl = "images/locations/" + aLocation + "-zoom.png";
            historyZoomImage.setUrl(imgUrl);
        }

        /**
         * Row 0 of locationHistory is taken as the current location: column 1 names the images and
         * column 3 picks the marker. Each row's columns 0 to 3 then become location_field, mac,
         * date_field and type_field in the store.
         */
        private void updatePpDetail(PpDetailInfo aPpDetailInfo)
        {
            try
            {
                String imgUrl = "";
                // An empty first row shows the unknown images. The record loop below then reads
                // [0][0], which throws, so control ends in the catch and the store is left empty.
                if (aPpDetailInfo.locationHistory[0].length == 0)
                {
                    imgUrl = "images/locations/unknown.png";
                    historyOverviewImage.setUrl(imgUrl);
                    imgUrl = "images/locations/unknown-zoom.png";
                    historyZoomImage.setUrl(imgUrl);
                    imgUrl = "images/location-animation-unknown.gif";
                    overlayImage.setUrl(imgUrl);
                }
                else if (aPpDetailInfo.locationHistory[0][1].equalsIgnoreCase("000000000000"))
                {
                    imgUrl = "images/locations/unknown.png";
                    historyOverviewImage.setUrl(imgUrl);
                    imgUrl = "images/locations/unknown-zoom.png";
                    historyZoomImage.setUrl(imgUrl);
                    imgUrl = "images/location-animation-unknown.gif";
                    overlayImage.setUrl(imgUrl);
                }
                else
                {
                    imgUrl = "images/locations/" + aPpDetailInfo.locationHistory[0][1] + ".png";
                    historyOverviewImage.setUrl(imgUrl);
                    imgUrl = "images/locations/" + aPpDetailInfo.locationHistory[0][1] + "-zoom.png";
                    historyZoomImage.setUrl(imgUrl);
                
                	imgUrl = "images/location-animation.gif";
                	// The bluetooth marker is chosen by a substring test on the type text, the
                	// same rule the selection listener applies.
                	if (aPpDetailInfo.locationHistory[0][3].contains("bluetooth"))
                	{
                		overlayImage.setUrl("images/location-bt-animation.gif");
                	}
                	else
                	{
                		overlayImage.setUrl(imgUrl);
                	}
                }
                
                RecordDef recDef = new RecordDef(
                        new FieldDef[] {
                            new StringFieldDef("location_field"),
                            new StringFieldDef("mac"),
                            new StringFieldDef("date_field"),
                            new StringFieldDef("type_field"),
                        }
                );
                Record rec = null;
                
                // add location history of selected handportable to history list
                historyStore.removeAll();
                for (int i = 0; i < aPpDetailInfo.locationHistory.length; i++)
                {
                    rec = recDef.createRecord(
                        new Object[]{
                            aPpDetailInfo.locationHistory[i][0],
                            aPpDetailInfo.locationHistory[i][1],
                            aPpDetailInfo.locationHistory[i][2],
                            (aPpDetailInfo.locationHistory[i][3].length() > 0 ? aPpDetailInfo.locationHistory[i][3] : "???")
                        });
                    historyStore.add(rec);
                }
                // Commits the added records so the store holds them as unmodified.
                historyStore.commitChanges();

            }
            catch (Exception e)
            {
                // Any exception, such as an out-of-range index on an empty history, a row with
                // fewer than four columns or a null cell, resets to the unknown images and an
                // empty grid.
                String imgUrl = "images/locations/unknown.png";
                historyOverviewImage.setUrl(imgUrl);
                imgUrl = "images/locations/unknown-zoom.png";
                historyZoomImage.setUrl(imgUrl);
                imgUrl = "images/location-animation-unknown.gif";
                overlayImage.setUrl(imgUrl);
                historyStore.removeAll();
                historyStore.commitChanges();
            }
        }
    }

    /**
     * Holds the same image pair and marker as the handportable panel but has no history grid. The
     * two 256 by 256 panels sit in an anchor layout inside an inner panel.
     */
    private class DistressEventDetailPanel extends Panel
    {
        private Image                   overlayImage = null;
        private AbsoluteLayoutData      overlayImageData = null;

        private Panel                   historyOverviewImagePanel = null;
        private Panel                   historyZoomImagePanel = null;
        private Panel					panel = null;
        
        private Image                   historyOverviewImage = null;
        private AbsoluteLayoutData      historyOverviewImageData = null;
        private Image                   historyZoomImage = null;
        private AbsoluteLayoutData      historyZoomImageData = null;
        
        DistressEventDetailPanel()
        {
            setBorder(false);
            
            //  Create images for overlay to mark current location
            overlayImage = new Image("images/location-animation.gif");
            overlayImageData = new AbsoluteLayoutData(115, 115);
            
            panel = new Panel();
            panel.setLayout(new AnchorLayout());
            panel.setBorder(false);
            panel.setBodyBorder(false);

            add(panel);
            
            historyOverviewImagePanel = new Panel();
            historyOverviewImagePanel.setLayout(new AbsoluteLayout());
            historyOverviewImagePanel.setSize(256, 256);
            
            historyOverviewImage = new Image();
            historyOverviewImageData = new AbsoluteLayoutData(0, 0);
            historyOverviewImagePanel.add(historyOverviewImage, historyOverviewImageData);

            panel.add(historyOverviewImagePanel);
            
            historyZoomImagePanel = new Panel();
            historyZoomImagePanel.setLayout(new AbsoluteLayout());
            historyZoomImagePanel.setSize(256, 256);
            
            historyZoomImage = new Image();
            historyZoomImageData = new AbsoluteLayoutData(0, 0);
            historyZoomImagePanel.add(historyZoomImage, historyZoomImageData);
            historyZoomImagePanel.add(overlayImage, overlayImageData);

            panel.add(historyZoomImagePanel);
        }

        private void updateDistressEventDetail(DistressEventDetailInfo distressEventDetailInfo)
        {
            String imgUrl = "";
            
            // A location containing "unknown" shows the unknown images. Otherwise the images are
            // named by mac, for example mac "abc" loads images/locations/abc.png. A btState of 0
            // selects the plain marker and any other value selects the bluetooth one.
            if (distressEventDetailInfo.location.contains("unknown"))
            {
            	imgUrl = "images/locations/unknown.png";
            	historyOverviewImage.setUrl(imgUrl);
            	imgUrl = "images/locations/unknown-zoom.png";
            	historyZoomImage.setUrl(imgUrl);
            	imgUrl = "images/location-animation-unknown.gif";
            	overlayImage.setUrl(imgUrl);
            }
            else
            {
            	imgUrl = "images/locations/" + distressEventDetailInfo.mac + ".png";
            	historyOverviewImage.setUrl(imgUrl);
            	imgUrl = "images/locations/" + distressEventDetailInfo.mac + "-zoom.png";
            	historyZoomImage.setUrl(imgUrl);
            	
            	if (distressEventDetailInfo.btState == 0)
            	{
            		imgUrl = "images/location-animation.gif";
            	}
            	else
            	{
            		imgUrl = "images/location-bt-animation.gif";
            	}
            	overlayImage.setUrl(imgUrl);
            }
        }
    }

    /**
     * Builds a new FlexTable on each update instead of changing the cells of an existing one.
     */
    private class MsgDetailPanel extends Panel
    {
        /**
         * Longest run of characters kept without a space before the message text is broken up.
         */
        private final int MSG_WRAP_LEN = 20;

        MsgDetailPanel()
        {
            // 	nothing special to do so far...
        }

        private void updateMsgDetail(MsgDetailInfo aMsgDetailInfo)
        {
            //  Remove all widgets from the panel
            clear();
            
            if (aMsgDetailInfo != null)
            {
            	int row = 0;
        		String fromName = aMsgDetailInfo.fromName;
        		String fromAddr = aMsgDetailInfo.fromAddr;
        		String recName = aMsgDetailInfo.recName;
        		String recAddr = aMsgDetailInfo.recAddr;
            	String date = aMsgDetailInfo.date;
            	String msg = aMsgDetailInfo.msg;
            	
            	// Sender and receiver fields that are null, empty or the literal text "null" show
            	// the localized not-available text. The date and message below treat only null and
            	// "null" as missing, and become empty strings.
            	if ((fromName == null) || fromName.isEmpty() || fromName.equalsIgnoreCase("null"))
            	{
            		fromName = Util.getConstants().msgDetailPanel_NA();
            	}
            	if ((fromAddr == null) || fromAddr.isEmpty() || fromAddr.equalsIgnoreCase("null"))
            	{
            		fromAddr = Util.getConstants().msgDetailPanel_NA();
            	}
            	if ((recName == null) || recName.isEmpty() || recName.equalsIgnoreCase("null"))
            	{
            		recName = Util.getConstants().msgDetailPanel_NA();
            	}
            	if ((recAddr == null) || recAddr.isEmpty() || recAddr.equalsIgnoreCase("null"))
            	{
            		recAddr = Util.getConstants().msgDetailPanel_NA();
            	}
            	if ((date == null) || date.equalsIgnoreCase("null"))
            	{
            		date = "";
            	}
            	if ((msg == null) || msg.equalsIgnoreCase("null"))
            	{
            		msg = "";
            	}
            	
            	FlexTable t = new FlexTable();
            	FlexTable.FlexCellFormatter formatter = t.getFlexCellFormatter();
            	
            	t.setHTML(row, 0, Util.getConstants().msgDetailPanel_From());
            	// Labels are set as HTML and values with setText, so values are shown as plain
            	// text. The row++ after each value cell moves on to the next row.
            	t.setText(row++, 1, fromName + " - " + fromAddr);

            	t.setHTML(row, 0, Util.getConstants().msgDetailPanel_To());
            	t.setText(row++, 1, recName + " - " + recAddr);
            	
            	t.setHTML(row, 0, Util.getConstants().msgDetailPanel_Priority());
            	t.setHTML(row++, 1, Util.getMsgPrioString(aMsgDetailInfo.prio));

            	t.setHTML(row, 0, Util.getConstants().msgDetailPanel_Status());
            	t.setHTML(row++, 1, Util.getMsgStatusString(aMsgDetailInfo.status));

            	// Optional status text row with a blank label; when present it shifts every later
            	// row down by one.
            	if ((aMsgDetailInfo.statusText != null) && !aMsgDetailInfo.statusText.isEmpty())
            	{
            		t.setHTML(row, 0, "");
            		t.setText(row, 1, aMsgDetailInfo.statusText);
            		formatter.setWordWrap(row++, 1, true);
            	}

            	t.setHTML(row, 0, Util.getConstants().msgsgrid_DateCol());
            	t.setText(row++, 1, date);
            	
            	String newMsg = "";

                //  Split words longer than MSG_WRAP_LEN so the message text can wrap
                int idx = msg.indexOf(' ');
                while(msg.length() > 0)
                {
                    // A word of exactly 20 characters (idx 20) is kept whole, while 21 or more, or
                    // no remaining space, cuts off 20 characters. A leading space (idx 0) adds
                    // just one space.
                    if ((idx > MSG_WRAP_LEN) || (idx == -1))
                    {
                        int end = (msg.length() >= MSG_WRAP_LEN ? MSG_WRAP_LEN : msg.length());
                        newMsg += msg.substring(0, end) + " ";
                        msg = msg.substring(end, msg.length());
                    }
                    else
                    {
                        newMsg += msg.substring(0, idx) + " ";
                        msg = msg.substring(idx + 1, msg.length());
                    }
                    idx = msg.indexOf(' ');
                }
            	t.setHTML(row, 0, Util.getConstants().msgDetailPanel_Msg());
            	t.setText(row, 1, newMsg);

            	formatter.setAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_TOP);
            	formatter.setWordWrap(row, 1, true);
            	
            	// row is not incremented after the message row, so row + 1 covers every row: 6
            	// rows, or 7 with status text.
            	for (int i = 0; i < (row + 1); i++)
            	{
                	formatter.setWidth(i, 0, "80px");
            		formatter.setStyleName(i, 0, "msg-detail-label");
            		formatter.setStyleName(i, 1, "msg-detail");
            	}

            	//  Add table widget to panel
            	add(t);
            }
            //  Recalculate the contained elements 
            doLayout();
        }
    }

    /**
     * Built lazily by updateDetailView and reused, so the handportable panel's grid and store last
     * across updates.
     */
    private PpDetailPanel ppDetailPanel = null;
    private DistressEventDetailPanel deDetailPanel = null;
    private MsgDetailPanel msgDetailPanel = null;

    /**
     * JSNI call to window.open on the host page window ($wnd), returning the opened window object.
     */
    public native static JavaScriptObject open(String url, String target, String features)
    /*-{
        return $wnd.open(url, target, features);
    }-*/;

    // ----------------
    //  Constructor
    // ----------------
    DetailPanel()
    {
        //  Add this Detail panel to the detail listener hooks
        PPGrid.setDetailListener(this);
        DistressEventGrid.setDetailListener(this);
        VersionsPanel.setDetailListener(this);
        CreditsPanel.setDetailListener(this);
        
        setTitle(Util.getConstants().detailPanel_title());
        setLayout(new FitLayout());
        setCollapsible(true);
        // Starts collapsed and shows the no-details label until the first update arrives.
        setCollapsed(true);
        setWidth(258);

        //  Initially show the "no details" label
        add(new Label(Util.getConstants().detailPanel_lblNoDetails()));
    }

    /**
     * Returns the entries from index 4 onward, so six entries give the last two. Four or fewer
     * entries give null, not an empty array.
     */
    public String[] extractCameraInfo(String[] strings)
    {
        if (strings.length > 4)
        {
            ArrayList<String> camInfo = new ArrayList<String>();
            for (Integer i = 4 ; i < strings.length ; ++i)
            {
                camInfo.add(strings[i]);
            }
            return camInfo.toArray(new String[0]);
        }
        return null;
    }

    @Override
    public void updateDetailView(DetailInfo aDetailInfo)
    {
        //  Show the detail information
        clear();
        
        // The sub-panel is chosen by runtime type. instanceof is false for null, so a null
        // argument or an unhandled DetailInfo subtype shows the no-details label.
        if (aDetailInfo instanceof PpDetailInfo)
        {
            // Created only once; later calls reuse the same instance and only refresh its
            // contents.
            if (ppDetailPanel == null)
            {
                Log.trace("New PpDetailPanel()");
                ppDetailPanel = new PpDetailPanel();
            }
            
            ppDetailPanel.updatePpDetail((PpDetailInfo)aDetailInfo);
            add(ppDetailPanel);
        }
        else if (aDetailInfo instanceof DistressEventDetailInfo)
        {
            if (deDetailPanel == null)
            {
            	deDetailPanel = new DistressEventDetailPanel();
            }
            
            deDetailPanel.updateDistressEventDetail((DistressEventDetailInfo)aDetailInfo);
            add(deDetailPanel);
        }
        else if (aDetailInfo instanceof MsgDetailInfo)
        {
        	if (msgDetailPanel == null)
        	{
        		msgDetailPanel = new MsgDetailPanel();
        	}
        	msgDetailPanel.updateMsgDetail((MsgDetailInfo)aDetailInfo);
        	add(msgDetailPanel);
        }
        else
        {
            add(new Label(Util.getConstants().detailPanel_lblNoDetails()));
        }
        //  Recalculate the contained elements 
        doLayout();
    }
}
