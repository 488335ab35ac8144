// Stand-in for the GWT-Ext UI library: settings of a message box (title, text, buttons, callback)
package com.gwtext.client.widgets;

public class MessageBoxConfig {
	String title;
	String msg;
	String buttons = MessageBox.OK;
	MessageBox.PromptCallback callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setButtons(String buttons) {
		this.buttons = buttons;
	}

	public void setCallback(MessageBox.PromptCallback callback) {
		this.callback = callback;
	}
}
