// Stand-in for the GWT-Ext UI library: a horizontal bar of buttons, separators, fields and a filler
package com.gwtext.client.widgets;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.form.Field;

public class Toolbar extends Component {
	private final FlowPanel bar;

	public Toolbar() {
		bar = (FlowPanel) getWidget();
		addStyleName("x-toolbar");
	}

	/** Appends any widget. */
	public void addItem(Widget widget) {
		bar.add(widget);
	}

	public void addButton(ToolbarButton button) {
		addItem(button);
	}

	public void addField(Field field) {
		addItem(field);
	}

	public void addSeparator() {
		addItem(spacer("x-toolbar-separator"));
	}

	/** Pushes what follows to the right. */
	public void addFill() {
		addItem(spacer("x-toolbar-fill"));
	}

	/** Appends text. */
	public void addText(String text) {
		Label l = new Label(text);
		l.setStyleName("x-toolbar-text");
		addItem(l);
	}

	private static Widget spacer(String cls) {
		Label l = new Label();
		l.setStyleName(cls);
		return l;
	}
}
