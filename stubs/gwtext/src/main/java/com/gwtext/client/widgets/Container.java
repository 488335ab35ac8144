// Stand-in for the GWT-Ext UI library: a component holding GWT widgets, placed by a layout
package com.gwtext.client.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.layout.ContainerLayout;
import com.gwtext.client.widgets.layout.LayoutData;

/**
 * Holds child widgets in a body panel and hands each to its layout or its layout data.
 */
public class Container extends Component {
	private final FlowPanel body;
	private final List<Widget> items = new ArrayList<Widget>();
	private final Map<Widget, LayoutData> layoutData = new HashMap<Widget, LayoutData>();
	private ContainerLayout layout;

	public Container() {
		this(new FlowPanel());
	}

	private Container(FlowPanel root) {
		this(root, root);
	}

	/** Root widget and the panel inside it that holds the children. */
	Container(FlowPanel root, FlowPanel body) {
		super(root);
		this.body = body;
		if (root != body)
			root.add(body);
		body.addStyleName("gx-body");
	}

	FlowPanel getBody() {
		return body;
	}

	public void setLayout(ContainerLayout layout) {
		if (this.layout != null)
			body.removeStyleName(this.layout.getBodyCls());
		this.layout = layout;
		body.addStyleName(layout.getBodyCls());
		for (Widget w : items)
			layout.layoutChild(w, layoutData.get(w));
	}

	ContainerLayout getLayout() {
		return layout;
	}

	public void add(Widget widget) {
		add(widget, null);
	}

	public void add(Widget widget, LayoutData data) {
		if (widget instanceof Component && ((Component) widget).ownerCt != null)
			((Component) widget).ownerCt.remove(widget);
		items.add(widget);
		layoutData.put(widget, data);
		if (widget instanceof Component)
			((Component) widget).ownerCt = this;
		insertChild(widget);
		if (layout != null)
			layout.layoutChild(widget, data);
		else if (data != null)
			data.applyTo(widget);
	}

	/** Puts a new child on the page; TabPanel overrides this. */
	void insertChild(Widget widget) {
		body.add(widget);
	}

	/**
	 * Only detaches the widget, unlike Ext, which fires remove events and by default destroys the
	 * component.
	 */
	public void remove(Widget widget) {
		if (!items.remove(widget))
			return;
		layoutData.remove(widget);
		if (widget instanceof Component)
			((Component) widget).ownerCt = null;
		widget.removeFromParent();
	}

	public void clear() {
		for (Widget w : new ArrayList<Widget>(items))
			remove(w);
	}

	List<Widget> getChildWidgets() {
		return items;
	}

	public Component[] getItems() {
		List<Component> list = new ArrayList<Component>();
		for (Widget w : items)
			if (w instanceof Component)
				list.add((Component) w);
		return list.toArray(new Component[list.size()]);
	}

	public Component[] getComponents() {
		return getItems();
	}

	/** The descendant component with this id, or null. */
	public Component findByID(String id) {
		for (Widget w : items) {
			if (w instanceof Component && id.equals(((Component) w).getId()))
				return (Component) w;
			if (w instanceof Container) {
				Component c = ((Container) w).findByID(id);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/** Sizes come from CSS, so re-applying the layout data is all there is to do. */
	public void doLayout() {
		for (Widget w : items) {
			LayoutData d = layoutData.get(w);
			if (layout != null)
				layout.layoutChild(w, d);
			else if (d != null)
				d.applyTo(w);
			if (w instanceof Container)
				((Container) w).doLayout();
		}
	}
}
