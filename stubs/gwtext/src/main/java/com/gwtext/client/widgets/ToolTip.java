// Stand-in for the GWT-Ext UI library: a hover text, shown as the title of an element or component
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;

public class ToolTip extends Component {
	private String text;

	public ToolTip() {
	}

	public ToolTip(String text) {
		this.text = text;
	}

	/** The text of the markup is shown. */
	public void setHtml(String html) {
		Element div = DOM.createDiv();
		div.setInnerHTML(html);
		text = div.getInnerText();
	}

	public void applyTo(Element element) {
		element.setTitle(text);
	}

	public void applyTo(Component component) {
		applyTo(component.getElement());
	}
}
