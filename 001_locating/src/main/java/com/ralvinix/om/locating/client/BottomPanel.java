/*
 * Builds a footer widget: a one-row, bordered table in a flow panel styled "loginForm", with a
 * fixed "Status" caption in the first cell and a changeable status text, "OK" at first, in the
 * second.
 */
package com.ralvinix.om.locating.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;

public class BottomPanel extends Composite
{
  private Label label = null;
  private Label status = null;

  public BottomPanel()
  {
    FlowPanel flowPanel = new FlowPanel();
    flowPanel.setStylePrimaryName("loginForm");
    
    FlexTable flexTable = new FlexTable();
    flexTable.setCellPadding(1);
    flexTable.setCellSpacing(1);
    flexTable.setBorderWidth(1);
    flowPanel.add(flexTable);
    flexTable.setWidth("180px");

    // Set the table column alignments.
    flexTable.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    flexTable.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT);
    // Only the caption column gets a width, 80 of the table's 180 pixels, so the status column
    // gets what is left.
    flexTable.getCellFormatter().setWidth(0, 0, "80px");
    
    // Add status labels
    label = new Label("Status");
    status = new Label("OK");
    flexTable.setWidget(0, 0, label);
    flexTable.setWidget(0, 1, status);

    initWidget(flowPanel);
  }

  /**
   * Replaces only the status cell's text; the caption label is not touched.
   */
  public void setStatusText(String t)
  {
    status.setText(t);
  }
}
