// Stand-in for the GWT-Ext UI library: a floating, draggable, optionally modal panel shown in a GWT popup
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Function;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.event.WindowListenerAdapter;

public class Window extends Panel {
	public static final String HIDE = "hide";
	public static final String CLOSE = "close";

	private static int zIndex = 9000;

	private PopupPanel popup;
	private boolean modal;
	private int defaultButton = -1;
	private boolean dragging;
	private int dragX, dragY;

	public Window() {
		addStyleName("x-window");
		hidden = true;
		setClosable(true);
		final Widget header = getHeaderWidget();
		header.addDomHandler(new MouseDownHandler() {
			public void onMouseDown(MouseDownEvent e) {
				if (popup == null)
					return;
				dragging = true;
				dragX = e.getClientX() - popup.getPopupLeft();
				dragY = e.getClientY() - popup.getPopupTop();
				DOM.setCapture(header.getElement());
				e.preventDefault();
			}
		}, MouseDownEvent.getType());
		header.addDomHandler(new MouseMoveHandler() {
			public void onMouseMove(MouseMoveEvent e) {
				// Left and top are never allowed below 0 here, whereas GWT-Ext lets an
				// unconstrained window be dragged partly off the page.
				if (dragging)
					popup.setPopupPosition(Math.max(0, e.getClientX() - dragX), Math.max(0, e.getClientY() - dragY));
			}
		}, MouseMoveEvent.getType());
		header.addDomHandler(new MouseUpHandler() {
			public void onMouseUp(MouseUpEvent e) {
				dragging = false;
				DOM.releaseCapture(header.getElement());
			}
		}, MouseUpEvent.getType());
		addDomHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent e) {
				NativeEvent ne = e.getNativeEvent();
				String tag = com.google.gwt.dom.client.Element.as(ne.getEventTarget()).getTagName();
				Button b = getFooterButton(defaultButton);
				if (e.getNativeKeyCode() == KeyCodes.KEY_ENTER && b != null && !"TEXTAREA".equalsIgnoreCase(tag))
					b.fireEvent(b.getClickEvent());
			}
		}, KeyDownEvent.getType());
	}

	/**
	 * The resizable argument is ignored in this stub, unlike GWT-Ext, where a resizable window can
	 * be sized by dragging its edges.
	 */
	public Window(String title, int width, int height, boolean modal, boolean resizable) {
		this();
		setTitle(title);
		setWidth(width);
		setHeight(height);
		setModal(modal);
	}

	public void addListener(WindowListenerAdapter listener) {
		super.addListener(listener);
	}

	public void setClosable(boolean closable) {
		super.setClosable(closable);
		setTools(closable ? new Tool[] { new Tool(Tool.CLOSE, new Function() {
			public void execute() {
				close();
			}
		}) } : new Tool[0]);
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * Empty in this stub, so a window can never be resized by the user.
	 */
	public void setResizable(boolean resizable) {
	}

	public void setPlain(boolean plain) {
		setStyleName("x-window-plain", plain);
	}

	/** Windows are only hidden when closed, so they can be shown again. */
	public void setCloseAction(String action) {
	}

	/** Enter in the window clicks the n-th footer button. */
	public void setDefaultButton(int index) {
		defaultButton = index;
	}

	public void show() {
		if (popup == null) {
			popup = new PopupPanel(false, modal);
			popup.setGlassEnabled(modal);
			popup.setStyleName("x-window-popup");
		}
		popup.setWidget(this);
		hidden = false;
		setVisible(true);
		if (!WindowMgr.shown.contains(this))
			WindowMgr.shown.add(this);
		popup.center();
		setActive();
	}

	/** Shows the window; the animation target is not used. */
	public void show(String animateTarget) {
		show();
	}

	/** Brings the window to the front. */
	public void setActive() {
		if (popup != null)
			popup.getElement().getStyle().setZIndex(++zIndex);
	}

	/** Moves the window to a page position (after show). */
	public void setPagePosition(int x, int y) {
		if (popup != null)
			popup.setPopupPosition(x, y);
	}

	public void hide() {
		if (!WindowMgr.shown.remove(this))
			return;
		hidden = true;
		popup.hide();
		for (PanelListenerAdapter l : getListeners())
			l.onDeactivate(this);
	}

	public void close() {
		hide();
	}
}
