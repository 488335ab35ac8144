// Stand-in for the GWT-Ext UI library: a panel of labelled fields and other widgets, with footer buttons
package com.gwtext.client.widgets.form;

import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.LayoutData;

public class FormPanel extends Panel {
	private final Form form = new Form(this);
	private int labelWidth = 100;

	public FormPanel() {
		addStyleName("x-form");
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
		for (Widget w : getItems())
			if (w instanceof Field)
				((Field) w).setLabelWidth(labelWidth);
	}

	public void add(Widget widget, LayoutData data) {
		super.add(widget, data);
		if (widget instanceof Field)
			((Field) widget).setLabelWidth(labelWidth);
	}

	public Form getForm() {
		return form;
	}
}
