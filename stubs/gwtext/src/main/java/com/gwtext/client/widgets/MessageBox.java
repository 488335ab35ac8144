// Stand-in for the GWT-Ext UI library: modal alert/confirm dialogs that call back with the pressed button's id
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;

/**
 * Each call builds its own modal dialog, so two calls stack two boxes, unlike Ext's MessageBox,
 * one shared dialog that a new call reconfigures.
 */
public class MessageBox {
	public static final String OK = "ok";
	public static final String OKCANCEL = "ok,cancel";
	public static final String YESNO = "yes,no";
	public static final String YESNOCANCEL = "yes,no,cancel";

	public interface ConfirmCallback {
		void execute(String btnID);
	}

	public interface PromptCallback {
		void execute(String btnID, String text);
	}

	public static void alert(String title, String msg) {
		open(title, msg, OK, null);
	}

	public static void confirm(String title, String msg, final ConfirmCallback callback) {
		open(title, msg, YESNO, new PromptCallback() {
			public void execute(String btnID, String text) {
				callback.execute(btnID);
			}
		});
	}

	public static void show(MessageBoxConfig config) {
		open(config.title, config.msg, config.buttons, config.callback);
	}

	private static void open(String title, String msg, String buttons, final PromptCallback callback) {
		final DialogBox box = new DialogBox(false, true);
		box.setGlassEnabled(true);
		box.addStyleName("x-msg-box");
		box.setHTML(title == null ? "" : title);
		FlowPanel content = new FlowPanel();
		content.add(new HTML(msg == null ? "" : msg));
		FlowPanel bar = new FlowPanel();
		bar.setStyleName("x-panel-footer");
		for (final String id : buttons.split(",")) {
			String caption = id.equals("ok") ? "OK" : id.substring(0, 1).toUpperCase() + id.substring(1);
			bar.add(new com.google.gwt.user.client.ui.Button(caption, new ClickHandler() {
				public void onClick(ClickEvent event) {
					box.hide();
					if (callback != null)
						callback.execute(id, null);
				}
			}));
		}
		content.add(bar);
		box.setWidget(content);
		box.center();
	}
}
