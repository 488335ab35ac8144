/*
 * Hosts a PPGrid in a fit-layout panel built on first request, calling the grid's activate on
 * activation and removing its event listener on deactivation.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.controls.PPGrid;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.FitLayout;

/**
 * Panel hosting the PP grid.
 */
public class PpGridPanel extends MainPanel {

    private PPGrid ppGrid = null;

    public PpGridPanel() {
    }

    @Override
    public Panel getViewPanel() {
        if (this.panel == null) {
            this.panel = new Panel();
            this.panel.setLayout(new FitLayout());
            ppGrid = new PPGrid();
            this.panel.add(ppGrid);
        }
        return this.panel;
    }

    @Override
    protected void activateContent(){
        // Both hooks check for null because ppGrid exists only after getViewPanel has run at least
        // once.
        if (ppGrid != null){
            ppGrid.activate();
        }
    }

    @Override
    protected void onDeactivate() {
        if (ppGrid != null){
            ppGrid.removeEventListener();
        }    
    }

}
