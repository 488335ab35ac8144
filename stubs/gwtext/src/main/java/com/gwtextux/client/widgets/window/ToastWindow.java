// Stand-in for the GWT-Ext UI library: a small notice at the bottom right that hides itself after a few seconds
package com.gwtextux.client.widgets.window;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.HTML;
import com.gwtext.client.widgets.Window;

public class ToastWindow extends Window {
	private static final List<ToastWindow> showing = new ArrayList<ToastWindow>();

	private final HTML message = new HTML();

	public ToastWindow() {
		addStyleName("x-toast");
		setWidth(250);
		add(message);
	}

	/** The message may hold markup. */
	public void setMessage(String html) {
		message.setHTML(html);
	}

	public void show() {
		super.show();
		int bottom = com.google.gwt.user.client.Window.getClientHeight() - 10;
		for (ToastWindow t : showing)
			bottom -= t.getOffsetHeight() + 5;
		showing.add(this);
		setPagePosition(com.google.gwt.user.client.Window.getClientWidth() - getOffsetWidth() - 10,
				Math.max(0, bottom - getOffsetHeight()));
		new Timer() {
			public void run() {
				hide();
			}
		}.schedule(4000);
	}

	public void hide() {
		showing.remove(this);
		super.hide();
	}
}
