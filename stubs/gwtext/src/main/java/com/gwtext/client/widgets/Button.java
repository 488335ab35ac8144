// Stand-in for the GWT-Ext UI library: a text button (optionally a toggle) telling its listeners
package com.gwtext.client.widgets;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.event.ButtonListener;

/**
 * Wraps a GWT button and tells listeners of toggles first, then of clicks.
 */
public class Button extends Component {
	private final com.google.gwt.user.client.ui.Button button;
	private final List<ButtonListener> listeners = new ArrayList<ButtonListener>();
	private String text;
	private boolean enableToggle;
	private boolean pressed;

	public Button() {
		this(null);
	}

	public Button(String text) {
		super(new com.google.gwt.user.client.ui.Button());
		button = (com.google.gwt.user.client.ui.Button) getWidget();
		addStyleName("x-btn");
		setText(text);
		button.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				click(new EventObject(event.getNativeEvent()));
			}
		});
	}

	public Button(String text, ButtonListener listener) {
		this(text);
		addListener(listener);
	}

	public void setText(String text) {
		this.text = text;
		button.setHTML(text == null ? "" : text);
	}

	public String getText() {
		return text;
	}

	public void addListener(ButtonListener listener) {
		listeners.add(listener);
	}

	public void setTooltip(String tooltip) {
		button.setTitle(tooltip);
	}

	public void setMinWidth(int width) {
		button.getElement().getStyle().setProperty("minWidth", width + "px");
	}

	protected void updateIcon(String iconCls) {
		if (iconCls != null) {
			button.addStyleName("x-icon");
			button.addStyleName(iconCls);
		}
	}

	protected void updateDisabled(boolean disabled) {
		button.setEnabled(!disabled);
	}

	public void setEnableToggle(boolean enableToggle) {
		this.enableToggle = enableToggle;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
		setStyleName("x-btn-pressed", pressed);
	}

	public boolean isPressed() {
		return pressed;
	}

	public void focus() {
		button.setFocus(true);
	}

	public String getClickEvent() {
		return "click";
	}

	/**
	 * Only "click" does anything here, and it runs the whole click path, toggling included; Ext's
	 * fireEvent fires any named event straight to its listeners.
	 */
	public void fireEvent(String event) {
		if ("click".equals(event))
			click(new EventObject(null));
	}

	private void click(EventObject e) {
		if (isDisabled())
			return;
		if (enableToggle) {
			setPressed(!pressed);
			for (ButtonListener l : new ArrayList<ButtonListener>(listeners))
				l.onToggle(this, pressed);
		}
		for (ButtonListener l : new ArrayList<ButtonListener>(listeners))
			l.onClick(this, e);
	}
}
