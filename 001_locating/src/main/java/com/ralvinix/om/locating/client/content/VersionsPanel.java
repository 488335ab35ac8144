/*
 * Builds a static information page of two grids, filled from in-memory arrays and created once on
 * first request. The first lists the server component with its version and a link to the licence
 * text. The second lists bundled libraries and icon sets, each next to its licence, as link panels
 * built from the label and link constants below.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.Util;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.MemoryProxy;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;

/**
 * 
 * Versions panel content for main panel.
 * 
 */
public class VersionsPanel extends MainPanel {
    /**
     * Label and link pairs read only by getData and getLicenceData. Each display string is paired
     * with a matching _LINK field.
     */
    private static String OM_LOCATING_SERVER_COMP = "OM Locating Server";
    private static String OM_LOCATING_COMP_GWT = "gwt V2.6.1";
    private static String OM_LOCATING_COMP_GWT_LINK = "http://www.gwtproject.org/index.html";
    private static String OM_LOCATING_COMP_GWT_EXT = "gwt-ext V2.0.6";
    private static String OM_LOCATING_COMP_GWT_EXT_LINK = "http://code.google.com/p/gwt-ext/";
    private static String OM_LOCATING_COMP_GWT_VOICES = "gwt-voices V3.3.2";
    private static String OM_LOCATING_COMP_GWT_VOICES_LINK = "http://code.google.com/p/gwt-voices/";
    private static String OM_LOCATING_COMP_GWT_LOG = "gwt-log V3.1.8";
    private static String OM_LOCATING_COMP_GWT_LOG_LINK = "http://code.google.com/p/gwt-log/";
    private static String OM_LOCATING_COMP_GWT_EVENTSERVICE = "gwteventservice V1.2.1";
    private static String OM_LOCATING_COMP_GWT_EVENTSERVICE_LINK = "http://code.google.com/p/gwteventservice/";
    private static String OM_LOCATING_COMP_HSQLDB = "hsqldb V1.8.0.10";
    private static String OM_LOCATING_COMP_HSQLDB_LINK = "http://hsqldb.org/";
    private static String OM_LOCATING_COMP_AXIALIS = "Axialis Icon Pack";
    private static String OM_LOCATING_COMP_AXIALIS_LINK = "http://www.axialis.com/free/icons";
    private static String OM_LOCATING_COMP_LED = "LED24 Icon Pack";
    private static String OM_LOCATING_COMP_LED_LINK = "http://led24.de/iconset";

    private static String OM_LOCATING_LICENCE_APL20 = "Apache 2.0";
    private static String OM_LOCATING_LICENCE_APL20_LINK = "http://www.apache.org/licenses/";
    private static String OM_LOCATING_LICENCE_LGPL = "LGPL";
    private static String OM_LOCATING_LICENCE_LGPL_LINK = "http://www.gnu.org/licenses/lgpl.html";
    private static String OM_LOCATING_LICENCE_CREATIVECOMMONS = "Creative Commons 2.5";
    private static String OM_LOCATING_LICENCE_CREATIVECOMMONS_LINK = "http://creativecommons.org/licenses/by/2.5/";
    private static String OM_LOCATING_LICENCE_LED = "Free for use and modifications.";
    private static String OM_LOCATING_LICENCE_LED_LINK = "http://led24.de/iconset";
    private static String OM_LOCATING_LICENCE_HYPERSONIC = "Hypersonic";
    private static String OM_LOCATING_LICENCE_HYPERSONIC_LINK = "http://hsqldb.org/web/hsqlLicense.html";
    
    
    @Override
    public Panel getViewPanel() {
        if (this.panel == null) {
            this.panel = new Panel();
            // The "descCol" id is set on the version column, and setAutoExpandColumn refers to
            // that id. Fixed widths are 120 + 40 + 140 = 300 of the 400-pixel grid, so the version
            // column takes the remaining space.
            ColumnConfig col_1_column = new ColumnConfig(Util.getConstants().versionsPanel_Number(), "version", 40, true);
            col_1_column.setId("descCol");
            ColumnConfig col_2_column = new ColumnConfig(Util.getConstants().versionsPanel_Licence(), "licence", 140, true);
            col_2_column.setId("licCol");
            ColumnConfig[] columns = { new ColumnConfig(Util.getConstants().versionsPanel_Component(),"component", 120, true), col_1_column, col_2_column };
            // Field names must match the dataIndex values of the columns ("component", "version",
            // "licence"). ArrayReader maps each row's array positions to these fields in this
            // order.
            RecordDef recordDef = new RecordDef(new FieldDef[] { new StringFieldDef("component"), new StringFieldDef("version"), new StringFieldDef("licence")});
            ArrayReader reader = new ArrayReader(recordDef);
            MemoryProxy proxy = new MemoryProxy(getData());
            Store store = new Store(proxy, reader);
            // Loads the in-memory rows into the store; without this call the grid shows no
            // records.
            store.load();
            GridPanel grid = new GridPanel();
            grid.setColumnModel(new ColumnModel(columns));
            grid.setStore(store);
            grid.setHeight(150);
            grid.setWidth(400);
            grid.setTitle(Util.getConstants().versionsPanel_Versions());
            grid.setAutoExpandColumn("descCol");
            this.panel.add((Component) grid);         
            // The licence grid is added after the versions grid, so it appears below it.
            this.panel.add((Component) licenceGrid());
        }
        return this.panel;
    }

    /**
     * A single row: the server label, the version from the constants, and a link panel to
     * "eula.txt" labelled with the EULA constant, which fills the licence column.
     */
    private static Object[][] getData() {
        return new Object[][] { { OM_LOCATING_SERVER_COMP, Util.getConstants().LocatingServerVersion(), Util.createURLPanel("eula.txt",Util.getConstants().EULA(),true) } };
    }
    
    /**
     * Built the same way as the versions grid, but with two columns.
     */
    private GridPanel licenceGrid() {
        // Widths 180 + 220 equal the grid width of 400, and "compCol" is the auto-expanded column.
        ColumnConfig col_1_column = new ColumnConfig(Util.getConstants().versionsPanel_Component(), "component", 180, true);
        col_1_column.setId("compCol");
        ColumnConfig col_2_column = new ColumnConfig(Util.getConstants().versionsPanel_Licence(), "licence", 220, true);
        col_2_column.setId("licenceCol");
        ColumnConfig[] columns = { col_1_column, col_2_column };
        RecordDef recordDef = new RecordDef(new FieldDef[] { new StringFieldDef("component"), new StringFieldDef("licence")});
        ArrayReader reader = new ArrayReader(recordDef);
        MemoryProxy proxy = new MemoryProxy(getLicenceData());
        Store store = new Store(proxy, reader);
        store.load();
        GridPanel grid = new GridPanel();
        grid.setColumnModel(new ColumnModel(columns));
        grid.setStore(store);
        grid.setHeight(220);
        grid.setWidth(400);
        grid.setTitle(Util.getConstants().versionsPanel_LicenceTitle());
        grid.setAutoExpandColumn("compCol");
        return grid;
    }
    
    /**
     * Eight rows, each a pair of link panels: the component label linked to its site, and the
     * licence label linked to the licence text. Rows sharing a licence reuse the same constants.
     */
    private static Object[][] getLicenceData() {
    	return new Object[][] { { Util.createURLPanel(OM_LOCATING_COMP_GWT_LINK,OM_LOCATING_COMP_GWT,true), Util.createURLPanel(OM_LOCATING_LICENCE_APL20_LINK,OM_LOCATING_LICENCE_APL20, true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_GWT_EXT_LINK,OM_LOCATING_COMP_GWT_EXT,true), Util.createURLPanel(OM_LOCATING_LICENCE_LGPL_LINK,OM_LOCATING_LICENCE_LGPL,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_GWT_EVENTSERVICE_LINK,OM_LOCATING_COMP_GWT_EVENTSERVICE,true), Util.createURLPanel(OM_LOCATING_LICENCE_LGPL_LINK,OM_LOCATING_LICENCE_LGPL,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_GWT_VOICES_LINK,OM_LOCATING_COMP_GWT_VOICES,true), Util.createURLPanel(OM_LOCATING_LICENCE_APL20_LINK,OM_LOCATING_LICENCE_APL20,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_GWT_LOG_LINK,OM_LOCATING_COMP_GWT_LOG,true), Util.createURLPanel(OM_LOCATING_LICENCE_APL20_LINK,OM_LOCATING_LICENCE_APL20,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_HSQLDB_LINK,OM_LOCATING_COMP_HSQLDB,true), Util.createURLPanel(OM_LOCATING_LICENCE_HYPERSONIC_LINK,OM_LOCATING_LICENCE_HYPERSONIC,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_AXIALIS_LINK,OM_LOCATING_COMP_AXIALIS,true), Util.createURLPanel(OM_LOCATING_LICENCE_CREATIVECOMMONS_LINK,OM_LOCATING_LICENCE_CREATIVECOMMONS,true)},
    	                     {Util.createURLPanel(OM_LOCATING_COMP_LED_LINK,OM_LOCATING_COMP_LED,true), Util.createURLPanel(OM_LOCATING_LICENCE_LED_LINK,OM_LOCATING_LICENCE_LED,true)}};

    }
    
}
