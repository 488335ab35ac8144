/*
 * Shows a MsgsGrid filtered by the value given at construction, inside a fit-layout panel created
 * on first request. Activation refreshes the detail view, attaches the grid's listener and reloads
 * the grid; deactivation detaches that listener.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.beans.MsgListFilter;
import com.ralvinix.om.locating.client.controls.MsgsGrid;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.FitLayout;

public class MsgsGridPanel extends MainPanel {
    private MsgsGrid msgsGrid = null;
    /**
     * The only constructor overwrites this default, so the initializer value is never the one
     * passed to the grid.
     */
    private int filterValue = MsgListFilter.FILTER_TYPE_USER_USER;

    public MsgsGridPanel(int filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public Panel getViewPanel() {
        if (this.panel == null) {
            this.panel = new Panel();
            panel.setLayout(new FitLayout());
            // The filter is fixed when the grid is created; changing filterValue later has no
            // effect on an existing grid.
            msgsGrid = new MsgsGrid(filterValue);
            this.panel.add(msgsGrid);
        }
        return this.panel;
    }

    @Override
    protected void activateContent(){
        // Skips activation until getViewPanel has built the grid.
        if (msgsGrid != null){
            msgsGrid.updateDetailView();
            msgsGrid.setEventListener();
            msgsGrid.updateGrid();
        }
    }
    
    @Override
    protected void onDeactivate() {
    	msgsGrid.removeEventListener();
        
    }

}
