package com.ralvinix.om.locating.client.controls;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Function;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Container;
import com.gwtext.client.widgets.FocusPanel;
import com.gwtext.client.widgets.FocusPanelListenerAdapter;

/**
 * Panel that fires the click event of a button (or runs a function) when the
 * Enter key is pressed, so the button's own click logic takes over.
 */
public class EnterKeyFocusPanel extends FocusPanel {
	/**
	 * Argument-order overloads: all constructors end in the Container/Function constructor.
	 */
	public EnterKeyFocusPanel(Button button, Container innerWidget) {
		this(innerWidget, button);
	}

	@SuppressWarnings("deprecation")
	public EnterKeyFocusPanel(Container innerWidget, final Button button) {
		this(innerWidget, new Function() {
			public void execute() {
				// Firing the click event runs the button's click listeners as if it had been
				// clicked.
				button.fireEvent(button.getClickEvent());
			}
		});
	}

	public EnterKeyFocusPanel(Function function, Container innerWidget) {
		this(innerWidget, function);
	}

	public EnterKeyFocusPanel(Container innerWidget, final Function function) {
		super();
		setBorder(false);
		setAutoHeight(true);

		this.addListener(new FocusPanelListenerAdapter() {
			public void onKeyDown(FocusPanel panel, EventObject e) {
				// Only Enter triggers the function, and only while this panel has focus and
				// receives the key event.
				if (e.getKey() == EventObject.ENTER) {
					function.execute();
				}
			}
		});

		this.add(innerWidget);
	}
}
