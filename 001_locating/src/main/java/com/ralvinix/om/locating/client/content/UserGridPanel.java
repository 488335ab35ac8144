/*
 * Shows a UserGrid in a fit-layout panel that is created once and reused, with the user list
 * reloaded on every request for the view.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.controls.UserGrid;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.FitLayout;

public class UserGridPanel extends MainPanel {

    private UserGrid userGrid = null;

    @Override
    public Panel getViewPanel() {
        // Only the first call builds the panel and grid; later calls reuse them.
        if (this.panel == null) {
            this.panel = new Panel();
            this.panel.setLayout(new FitLayout());
            userGrid = new UserGrid();
            this.panel.add(userGrid);
        }
        userGrid.updateUserList(); // refresh the user list every time the view is requested
        
        return this.panel;
    }
}
