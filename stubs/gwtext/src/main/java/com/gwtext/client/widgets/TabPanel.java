// Stand-in for the GWT-Ext UI library: a tab strip over a deck of panels, with before-change, change and remove events
package com.gwtext.client.widgets;

import java.util.HashMap;
import java.util.Map;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.event.TabPanelListenerAdapter;
import com.gwtext.client.widgets.layout.FitLayout;

/**
 * Keeps one tab per child panel in a strip above the body and shows only the active panel.
 */
public class TabPanel extends Panel {
	private final FlowPanel strip = new FlowPanel();
	private final Map<Panel, FlowPanel> tabs = new HashMap<Panel, FlowPanel>();
	private Panel active;
	private int initialTab = -1;

	public TabPanel() {
		addStyleName("x-tab-panel");
		strip.setStyleName("x-tab-strip");
		FlowPanel root = (FlowPanel) getWidget();
		root.insert(strip, root.getWidgetIndex(getBody()));
		setLayout(new FitLayout());
		// the tab strip takes the place of the header
		setHeader(false);
	}

	public void addListener(TabPanelListenerAdapter listener) {
		super.addListener(listener);
	}

	void insertChild(Widget widget) {
		super.insertChild(widget);
		if (!(widget instanceof Panel))
			return;
		final Panel panel = (Panel) widget;
		panel.setHeader(false);
		panel.setVisible(false);
		FlowPanel tab = new FlowPanel();
		tab.setStyleName("x-tab");
		tab.addDomHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				activate(panel);
			}
		}, ClickEvent.getType());
		tabs.put(panel, tab);
		strip.add(tab);
		updateTab(panel);
		if (active == null && initialTab >= 0 && getItems().length > initialTab)
			activate(initialTab);
	}

	/** Shows the panel's title, icon and close box on its tab. */
	void updateTab(final Panel panel) {
		FlowPanel tab = tabs.get(panel);
		if (tab == null)
			return;
		tab.clear();
		HTML text = new HTML(panel.getTitle() == null ? "&#160;" : panel.getTitle());
		text.setStyleName("x-tab-text");
		if (panel.getIconCls() != null) {
			text.addStyleName("x-icon");
			text.addStyleName(panel.getIconCls());
		}
		tab.add(text);
		if (panel.isClosable()) {
			Label close = new Label();
			close.setStyleName("x-tab-close");
			close.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					event.stopPropagation();
					remove(panel);
				}
			});
			tab.add(close);
		}
	}

	public void remove(Widget widget) {
		if (!getChildWidgets().contains(widget))
			return;
		for (PanelListenerAdapter l : getListeners())
			if (l instanceof TabPanelListenerAdapter && !((TabPanelListenerAdapter) l).doBeforeRemove(this, (Component) widget))
				return;
		FlowPanel tab = tabs.remove(widget);
		if (tab != null)
			tab.removeFromParent();
		super.remove(widget);
		// Goes to the last tab when the active one is removed; Ext goes back to the previously
		// active tab.
		if (widget == active) {
			active = null;
			Component[] items = getItems();
			if (items.length > 0)
				activate(items.length - 1);
		}
		for (PanelListenerAdapter l : getListeners())
			if (l instanceof TabPanelListenerAdapter)
				((TabPanelListenerAdapter) l).onRemove(this, (Component) widget);
	}

	public void activate(String id) {
		for (Component c : getItems())
			if (c.getId().equals(id))
				activate((Panel) c);
	}

	public void activate(int index) {
		Component[] items = getItems();
		if (index >= 0 && index < items.length)
			activate((Panel) items[index]);
	}

	public void setActiveTab(int index) {
		initialTab = index;
		activate(index);
	}

	/**
	 * Switches to the panel: before-change (may veto), deactivate the old panel, activate the new one, change.
	 * Nothing happens for the panel that is already active.
	 */
	private void activate(Panel panel) {
		if (panel == active)
			return;
		Panel old = active;
		for (PanelListenerAdapter l : getListeners())
			if (l instanceof TabPanelListenerAdapter && !((TabPanelListenerAdapter) l).doBeforeTabChange(this, panel, old))
				return;
		if (old != null) {
			old.setVisible(false);
			tabs.get(old).removeStyleName("x-tab-active");
			for (PanelListenerAdapter l : old.getListeners())
				l.onDeactivate(old);
		}
		active = panel;
		panel.show();
		tabs.get(panel).addStyleName("x-tab-active");
		for (PanelListenerAdapter l : panel.getListeners())
			l.onActivate(panel);
		for (PanelListenerAdapter l : getListeners())
			if (l instanceof TabPanelListenerAdapter)
				((TabPanelListenerAdapter) l).onTabChange(this, panel);
	}

	public Panel getActiveTab() {
		return active;
	}

	public boolean hasItem(String id) {
		for (Component c : getItems())
			if (c.getId().equals(id))
				return true;
		return false;
	}

	/** All tabs stay in view (the strip wraps). */
	public void scrollToTab(Panel panel, boolean animate) {
	}

	/** Removed panels are never destroyed here. */
	public void setAutoDestroy(boolean autoDestroy) {
	}

	/**
	 * Does nothing; Ext adds scroll buttons when tabs overflow the strip.
	 */
	public void setEnableTabScroll(boolean enableTabScroll) {
	}

	/**
	 * Does nothing; Ext lays out a tab's items when it is activated.
	 */
	public void setLayoutOnTabChange(boolean layoutOnTabChange) {
	}
}
