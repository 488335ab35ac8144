/*
 * Small modal window showing the logging-in title and a loader image; setClosable(false) leaves
 * the user no close tool.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.Util;
import com.google.gwt.user.client.ui.Image;
import com.gwtext.client.widgets.Window;

public class LoginProgressWindow extends Window {
	public LoginProgressWindow() {
		super(Util.getConstants().LoggingInTitle(), 100, -1, true, false);
		setModal(true);
		setClosable(false);
		setWidth(234);
		setHeight(64);

		Image image = new Image("images/ajax-bar-loader.gif");
		add(image);
	}

}
