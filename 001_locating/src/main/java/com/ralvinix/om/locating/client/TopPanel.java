/*
 * Draws the application header as a two-row table and shows the server connection state in it. The
 * User constructor fills row 0 with the company image, a divider, the application title and a
 * logout link. Row 1 holds an empty menu bar and two icon cells, which visualizeConnectedStatus
 * later fills from a status code. The logout link appears only when a user is given, and clicking
 * it notifies the registered TopPanelListener.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.client.controls.CustomWidgets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.gwtext.client.widgets.ToolTip;

public class TopPanel extends Composite {
	private final String IMG_SUBDIR_NAME = "images/";
	private final String IMG_FILENAME_CONNECTED = "connected.png";
	private final String IMG_FILENAME_NOT_CONNECTED = "disconnected.png";
	private final String IMG_FILENAME_LOGIN_FAILED = "connection-failed.png";
	private final String IMG_FILENAME_LICENSE_INVALID = "no-license.png";
	private final String IMG_FILENAME_NO_PERMISSION = "no-permission.png";
	private final String IMG_FILENAME_LOAD_DATA = "load-data.gif";
	private final String IMG_FILENAME_AXI_VERSION_INVALID = "error.png";
	
	/**
	 * Set through setListener. While it is null, clicking logout only follows the link's 'logout'
	 * history token.
	 */
	private TopPanelListener listener = null;
	private FlexTable flexTable = null;

	public void setListener(TopPanelListener l) {
		listener = l;
	}

	/**
	 * Leaves flexTable null, so visualizeConnectedStatus needs a panel built with the User
	 * constructor.
	 */
	public TopPanel() { }
	
	public TopPanel(User user) {

		FlowPanel flowPanel = new FlowPanel();
		flowPanel.setSize("", "");
		
		flexTable = new FlexTable();
		flowPanel.add(flexTable);
		flexTable.setSize("100%", "56px");
		flexTable.setBorderWidth(0);
		flexTable.setCellSpacing(0);

		Image companyImage = new Image(IMG_SUBDIR_NAME+"company.png");
		flexTable.setWidget(0, 0, companyImage);
		flexTable.getCellFormatter().setStylePrimaryName(0, 0, "topbar-left");

		HTML html = new HTML("|");
		flexTable.setWidget(0, 1, html);
		flexTable.getCellFormatter().setStylePrimaryName(0, 1, "menubar-divider");

		String logoutText = Util.getConstants().Logout();
		if (user != null) {
			logoutText += " | " + user.getUser();
		}
		
		// The link carries the 'logout' history token and a fixed DOM id, 'my-logout-id'.
		final Hyperlink hyperlink = new Hyperlink(logoutText, false, "logout");
		DOM.setElementAttribute(hyperlink.getElement(), "id", "my-logout-id");
		flexTable.setWidget(0, 3, hyperlink);

		// Without a user, the logout cell and both status icon cells in row 1 are hidden.
		boolean showLogoutLink = user != null;
		flexTable.getCellFormatter().setVisible(0, 3, showLogoutLink);
		flexTable.getCellFormatter().setVisible(1, 1, showLogoutLink);
		flexTable.getCellFormatter().setVisible(1, 2, showLogoutLink);

		flexTable.getCellFormatter().setStylePrimaryName(0, 3, "topbar-right");

		hyperlink.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (listener != null) {
					listener.SetLoggedOut();
				}
			}
		});
		hyperlink.setText(logoutText);
		flexTable.getCellFormatter().setHorizontalAlignment(0, 3,  HasHorizontalAlignment.ALIGN_RIGHT);
		
		flexTable.getCellFormatter().setHorizontalAlignment(0, 2,  HasHorizontalAlignment.ALIGN_LEFT);
		flexTable.getCellFormatter().setHorizontalAlignment(1, 0,  HasHorizontalAlignment.ALIGN_LEFT);
		
		// The logout cell spans two columns and the menu bar cell spans three. FlexTable indexes
		// cells per row, so (1,1) and (1,2) are the second and third cells of row 1.
		flexTable.getFlexCellFormatter().setColSpan(0, 3, 2);
		flexTable.getFlexCellFormatter().setColSpan(1, 0, 3);
		
		Label lblOpenmobilityLocating = new Label(Util.getConstants().OMLocating());
		flexTable.setWidget(0, 2, lblOpenmobilityLocating);
		lblOpenmobilityLocating.setStyleName("menubar-middle");
		
		Label lbl = new Label("");
		flexTable.setWidget(1, 0, lbl);
		lbl.setStyleName("menubar");
		
		flexTable.getCellFormatter().setHorizontalAlignment(1, 1,  HasHorizontalAlignment.ALIGN_RIGHT);
		flexTable.getCellFormatter().setStylePrimaryName(1, 1, "menubar-right");
		flexTable.getCellFormatter().setHorizontalAlignment(1, 2,  HasHorizontalAlignment.ALIGN_RIGHT);
		flexTable.getCellFormatter().setWidth(1, 2, "25px");

		// Row 1 shows the disconnected icon until the first status arrives.
		Image disconnectedImage = new Image(IMG_SUBDIR_NAME+IMG_FILENAME_NOT_CONNECTED);
		flexTable.setWidget(1, 2, disconnectedImage);
		flexTable.getCellFormatter().setStylePrimaryName(1, 2, "menubar-right");
		
		initWidget(flowPanel);
	}
	
	/**
	 * These fields are declared after the constructors but are initialised before either
	 * constructor body runs. Every status update reuses them: image and toolTip for the connection
	 * icon, image2 and toolTip2 for the version warning.
	 */
	private Image image = new com.google.gwt.user.client.ui.Image();
	private Image image2 = new com.google.gwt.user.client.ui.Image();
	private ToolTip toolTip = new ToolTip();
	private ToolTip toolTip2 = new ToolTip();

	/**
	 * The status holds a code in its low bits plus the flag 0x100. For example 0x101 (257) shows
	 * the version warning beside the connected icon, and 0x104 shows the warning with the
	 * login-failed icon.
	 */
	void visualizeConnectedStatus(int status, String ommAdress)
	{
		String imageUrl;
		String toolTipText;
		int nStatus;
		
		// leftmost axiparser icon (bit 0x100 flags an incompatible AXI version)
		if ( (status & 0x100) == 256 ) {
			// Every call with the flag set repeats the sound, the jump to the OMM configuration
			// screen and the centred alert.
			image2.setUrl(IMG_SUBDIR_NAME+IMG_FILENAME_AXI_VERSION_INVALID);
			toolTip2.setHtml(Util.getConstants().topPanel_toolTipAxiVersionInvalid());
			toolTip2.applyTo(image2.getElement());
			flexTable.setWidget(1, 1, image2);

			// inform the user about the problem of the AXI version
			Util.playSound("audio/msg-failed.mp3");
			Portal.selectNode(Util.getConstants().screenManager_OMMConfiguration());
			CustomWidgets.alertWidget(Util.getConstants().topPanel_headerAxiVersionInvalid(),
					Util.getConstants().topPanel_msgAxiVersionInvalid()).center();
		}
		else {
			// Clears the warning cell when the flag is off.
			flexTable.setWidget(1, 1, null);
		}

		// right-most connect icon
		nStatus = status & ~0x100;
		// With 0x100 removed, codes 2 and 4 select the login-failed icon, 5 the no-license icon, 6
		// the loading image, 7 no permission, and 1 the connected icon with the address added to
		// the tooltip. Any other code shows disconnected.
		switch(nStatus){
		case 2:
		case 4:
			imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_LOGIN_FAILED;
			toolTipText = Util.getConstants().topPanel_toolTipLoginFailed();
			break;
		case 5:
			imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_LICENSE_INVALID;
			toolTipText = Util.getConstants().topPanel_toolTipLicenseInvalid();
			break;
			
		case 6:
			imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_LOAD_DATA;
			toolTipText = Util.getConstants().topPanel_toolTipLicenseInvalid();
			break;

		case 7:
			imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_NO_PERMISSION;
			toolTipText = Util.getConstants().topPanel_toolTipNoPermission();
			break;

		case 256:
			imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_AXI_VERSION_INVALID;
			toolTipText = Util.getConstants().topPanel_toolTipAxiVersionInvalid();
			break;

			case 1:
				imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_CONNECTED;
				toolTipText = Util.getConstants().topPanel_toolTipConnected() + " " + ommAdress;
				break;
			default:
				imageUrl = IMG_SUBDIR_NAME+IMG_FILENAME_NOT_CONNECTED;
				toolTipText = Util.getConstants().topPanel_toolTipDisconnected();
				break;
		}
		image.setUrl(imageUrl);
		toolTip.setHtml(toolTipText);
		toolTip.applyTo(image.getElement());
		flexTable.setWidget(1, 2, image);
	}

	public interface TopPanelListener
	{
		void SetLoggedOut();
	}

}
