// Stand-in for the GWT-Ext UI library: container with header (title, icon, tools), toolbars, body and footer buttons
package com.gwtext.client.widgets;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Position;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.layout.AccordionLayout;

/**
 * Lays out header, top toolbar, body, bottom toolbar and footer in one root panel; the header,
 * toolbars and footer stay hidden until they are given content.
 */
public class Panel extends Container {
	private final FlowPanel header = new FlowPanel();
	private final HTML headerText = new HTML();
	private final FlowPanel tools = new FlowPanel();
	private final SimplePanel tbar = new SimplePanel();
	private final SimplePanel bbar = new SimplePanel();
	private final FlowPanel footer = new FlowPanel();
	private final List<PanelListenerAdapter> listeners = new ArrayList<PanelListenerAdapter>();
	private String title;
	private boolean headerOn = true;
	private boolean collapsible;
	private boolean collapsed;
	private boolean closable;

	public Panel() {
		super(new FlowPanel(), new FlowPanel());
		FlowPanel root = (FlowPanel) getWidget();
		addStyleName("x-panel");
		header.setStyleName("x-panel-header");
		headerText.setStyleName("x-panel-header-text");
		tools.setStyleName("x-tools");
		header.add(tools);
		header.add(headerText);
		tbar.setStyleName("x-panel-tbar");
		bbar.setStyleName("x-panel-bbar");
		footer.setStyleName("x-panel-footer");
		getBody().addStyleName("x-panel-body");
		root.insert(header, 0);
		root.insert(tbar, 1);
		root.add(bbar);
		root.add(footer);
		header.setVisible(false);
		tbar.setVisible(false);
		bbar.setVisible(false);
		footer.setVisible(false);
		// Any header click toggles a collapsible panel; Ext adds a toggle tool instead and
		// collapses on a title click only when titleCollapse is set.
		header.addDomHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (collapsible)
					setCollapsed(!collapsed);
			}
		}, ClickEvent.getType());
	}

	Widget getHeaderWidget() {
		return header;
	}

	public void setTitle(String title) {
		this.title = title;
		headerText.setHTML(title == null ? "" : title);
		updateHeader();
		if (ownerCt instanceof TabPanel)
			((TabPanel) ownerCt).updateTab(this);
	}

	public String getTitle() {
		return title;
	}

	protected void updateIcon(String iconCls) {
		headerText.setStyleName("x-panel-header-text");
		if (iconCls != null) {
			headerText.addStyleName("x-icon");
			headerText.addStyleName(iconCls);
		}
		if (ownerCt instanceof TabPanel)
			((TabPanel) ownerCt).updateTab(this);
	}

	public void setHeader(boolean header) {
		headerOn = header;
		updateHeader();
	}

	private void updateHeader() {
		header.setVisible(headerOn && title != null);
	}

	public void setTools(Tool[] list) {
		tools.clear();
		for (Tool t : list)
			tools.add(t.createWidget());
	}

	public void setTopToolbar(Toolbar toolbar) {
		tbar.setWidget(toolbar);
		tbar.setVisible(true);
	}

	public Toolbar getTopToolbar() {
		return (Toolbar) tbar.getWidget();
	}

	public void setBottomToolbar(Toolbar toolbar) {
		bbar.setWidget(toolbar);
		bbar.setVisible(true);
	}

	public Toolbar getBottomToolbar() {
		return (Toolbar) bbar.getWidget();
	}

	public void addButton(Button button) {
		footer.add(button);
		footer.setVisible(true);
	}

	/** The n-th footer button, or null. */
	Button getFooterButton(int n) {
		return n >= 0 && n < footer.getWidgetCount() ? (Button) footer.getWidget(n) : null;
	}

	public void setButtonAlign(Position align) {
		footer.getElement().getStyle().setProperty("textAlign", align.getPosition());
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		header.setStyleName("x-panel-collapsible", collapsible);
	}

	/**
	 * No collapse or expand events fire here, unlike Ext's Panel.
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		setStyleName("x-panel-collapsed", collapsed);
		if (!collapsed && ownerCt != null && ownerCt.getLayout() instanceof AccordionLayout)
			for (Component c : ownerCt.getItems())
				if (c != this && c instanceof Panel)
					((Panel) c).setCollapsed(true);
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * animate is ignored; the panel opens at once.
	 */
	public void expand(boolean animate) {
		setCollapsed(false);
	}

	public void collapse() {
		setCollapsed(true);
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	public boolean isClosable() {
		return closable;
	}

	public void setAutoScroll(boolean autoScroll) {
		getBody().setStyleName("gx-autoscroll", autoScroll);
	}

	public void setBaseCls(String cls) {
		addStyleName(cls);
	}

	public void setBorder(boolean border) {
		setStyleName("x-panel-noborder", !border);
	}

	public void setBodyBorder(boolean border) {
		getBody().setStyleName("x-panel-body-noborder", !border);
	}

	/**
	 * Only adds a class, where Ext builds extra rounded-frame markup.
	 */
	public void setFrame(boolean frame) {
		setStyleName("x-panel-frame", frame);
	}

	public void setPaddings(int padding) {
		setPaddings(padding, padding, padding, padding);
	}

	public void setPaddings(int top, int left, int right, int bottom) {
		getBody().getElement().getStyle().setProperty("padding", top + "px " + right + "px " + bottom + "px " + left + "px");
	}

	public void addListener(PanelListenerAdapter listener) {
		listeners.add(listener);
	}

	List<PanelListenerAdapter> getListeners() {
		return listeners;
	}

	protected void fireRender() {
		for (PanelListenerAdapter l : new ArrayList<PanelListenerAdapter>(listeners))
			l.onRender(this);
	}
}
