// Stand-in for the GWT-Ext UI library: base of all widgets, a GWT Composite with an automatic id, CSS hooks and render hooks
package com.gwtext.client.widgets;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Function;

public class Component extends Composite {
	private static int nextId;

	protected String id;
	/** The container holding this component, or null. */
	Container ownerCt;
	private String iconCls;
	private boolean disabled;
	boolean hidden;
	private boolean rendered;
	private List<Function> renderFunctions = new ArrayList<Function>();

	public Component() {
		this(new FlowPanel());
	}

	protected Component(Widget root) {
		initWidget(root);
		addStyleName("gx-component");
		setId("gx-comp-" + (++nextId));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		getElement().setId(id);
	}

	public void addClass(String cls) {
		addStyleName(cls);
	}

	public void removeClass(String cls) {
		removeStyleName(cls);
	}

	public void setCls(String cls) {
		addStyleName(cls);
	}

	/**
	 * Goes on this component's own element; Ext puts ctCls on its container element.
	 */
	public void setCtCls(String cls) {
		addStyleName(cls);
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
		updateIcon(iconCls);
	}

	/** Shows the icon class; subclasses with an icon place override this. */
	protected void updateIcon(String iconCls) {
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		setStyleName("x-item-disabled", disabled);
		updateDisabled(disabled);
	}

	/** Applies the disabled state to inputs; subclasses override this. */
	protected void updateDisabled(boolean disabled) {
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void disable() {
		setDisabled(true);
	}

	public void enable() {
		setDisabled(false);
	}

	public void show() {
		hidden = false;
		setVisible(true);
	}

	public void hide() {
		hidden = true;
		setVisible(false);
	}

	public boolean isHidden() {
		return hidden;
	}

	/** Removes this component, or the composite that wraps it, from the page. */
	public void destroy() {
		Widget w = this;
		while (w.getParent() != null && !(w.getParent() instanceof HasWidgets))
			w = w.getParent();
		w.removeFromParent();
	}

	/**
	 * Does nothing; Ext's focus puts the focus on the rendered element.
	 */
	public void focus() {
	}

	public void setWidth(int width) {
		if (width >= 0)
			setWidth(width + "px");
	}

	public void setHeight(int height) {
		setHeight(height < 0 ? "auto" : height + "px");
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public void setAutoHeight(boolean autoHeight) {
		if (autoHeight)
			setHeight("auto");
	}

	public void resumeEvents() {
	}

	/** Fires a named event ("click" on buttons). */
	public void fireEvent(String event) {
	}

	public boolean isRendered() {
		return rendered;
	}

	/** Runs the function once the component is on the page (at once if it already was). */
	public void doOnRender(Function function) {
		if (rendered)
			function.execute();
		else
			renderFunctions.add(function);
	}

	/** Called once, after the component was first put on the page. */
	protected void afterRender() {
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if (rendered)
			return;
		rendered = true;
		afterRender();
		for (Function f : renderFunctions)
			f.execute();
		renderFunctions.clear();
		fireRender();
	}

	/** Tells render listeners; Panel overrides this. */
	protected void fireRender() {
	}
}
