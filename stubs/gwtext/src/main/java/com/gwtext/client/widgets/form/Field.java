// Stand-in for the GWT-Ext UI library: base of the form inputs (label, GWT input, validation, focus/blur/change/key events)
package com.gwtext.client.widgets.form;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;

public class Field extends Component {
	private final FlowPanel root;
	private final Label label = new Label();
	private final FocusWidget input;
	private final List<FieldListenerAdapter> listeners = new ArrayList<FieldListenerAdapter>();
	private String name;
	private String fieldLabel;
	private boolean hideLabel;
	private Validator validator;
	private boolean allowBlank = true;
	private boolean validateOnBlur = true;
	private boolean selectOnFocus;
	private String invalidText = "The value in this field is invalid";
	private String startValue;

	protected Field(String fieldLabel, String name, FocusWidget input) {
		root = (FlowPanel) getWidget();
		this.input = input;
		this.name = name;
		addStyleName("x-form-item");
		label.setStyleName("x-form-item-label");
		input.addStyleName("x-form-field");
		root.add(label);
		root.add(input);
		setFieldLabel(fieldLabel);
		input.addFocusHandler(new FocusHandler() {
			public void onFocus(FocusEvent event) {
				startValue = getValueAsString();
				if (selectOnFocus && Field.this.input instanceof TextBoxBase)
					((TextBoxBase) Field.this.input).selectAll();
			}
		});
		input.addBlurHandler(new BlurHandler() {
			public void onBlur(BlurEvent event) {
				fieldBlurred();
			}
		});
		input.addKeyDownHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent event) {
				int k = event.getNativeKeyCode();
				if (k == 9 || k == 13 || k == 27 || (k >= 33 && k <= 40))
					for (FieldListenerAdapter l : getListeners())
						l.onSpecialKey(Field.this, new EventObject(event.getNativeEvent()));
			}
		});
		input.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				// The field is validated at once on each key release, while GWT-Ext waits for its
				// validation delay (250 ms by default).
				validate();
			}
		});
	}

	FocusWidget getInput() {
		return input;
	}

	FlowPanel getRoot() {
		return root;
	}

	/** Validates (if wanted), tells a change since the focus came, then the blur. */
	void fieldBlurred() {
		if (validateOnBlur)
			validate();
		String value = getValueAsString();
		if (startValue != null && !startValue.equals(value))
			for (FieldListenerAdapter l : getListeners())
				l.onChange(this, value, startValue);
		startValue = null;
		for (FieldListenerAdapter l : getListeners())
			l.onBlur(this);
	}

	List<FieldListenerAdapter> getListeners() {
		return new ArrayList<FieldListenerAdapter>(listeners);
	}

	public void addListener(FieldListenerAdapter listener) {
		listeners.add(listener);
	}

	public String getName() {
		return name;
	}

	public String getValueAsString() {
		return input instanceof TextBoxBase ? ((TextBoxBase) input).getText() : "";
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
		label.setText(fieldLabel == null ? "" : fieldLabel + ":");
		label.setVisible(fieldLabel != null && !hideLabel);
	}

	public void setHideLabel(boolean hideLabel) {
		this.hideLabel = hideLabel;
		setFieldLabel(fieldLabel);
	}

	void setLabelWidth(int width) {
		label.setWidth(width + "px");
	}

	public void setReadOnly(boolean readOnly) {
		if (input instanceof TextBoxBase)
			((TextBoxBase) input).setReadOnly(readOnly);
	}

	protected void updateDisabled(boolean disabled) {
		input.setEnabled(!disabled);
	}

	public void setSelectOnFocus(boolean selectOnFocus) {
		this.selectOnFocus = selectOnFocus;
	}

	public void focus() {
		input.setFocus(true);
	}

	public void focus(boolean selectText) {
		focus();
		if (selectText && input instanceof TextBoxBase)
			((TextBoxBase) input).selectAll();
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	public void setAllowBlank(boolean allowBlank) {
		this.allowBlank = allowBlank;
	}

	public void setValidateOnBlur(boolean validateOnBlur) {
		this.validateOnBlur = validateOnBlur;
	}

	public void setInvalidText(String invalidText) {
		this.invalidText = invalidText;
	}

	public String getInvalidText() {
		return invalidText;
	}

	/** Checks the value (blank, validator, subclass rule) and marks the field; true when valid. */
	public boolean isValid() {
		return validate();
	}

	boolean validate() {
		String value = getValueAsString();
		String error = null;
		if (value.isEmpty()) {
			if (!allowBlank)
				error = "This field is required";
		} else {
			error = checkValue(value);
		}
		if (error == null && validator != null) {
			try {
				if (!validator.validate(value))
					error = invalidText;
			} catch (ValidationException e) {
				error = e.getMessage() != null ? e.getMessage() : invalidText;
			}
		}
		if (error != null)
			markInvalid(error);
		else
			clearInvalid();
		return error == null;
	}

	/** The error text for a value of the wrong form, or null. */
	String checkValue(String value) {
		return null;
	}

	public void markInvalid(String msg) {
		input.addStyleName("x-form-invalid");
		// The error shows only as the input's hover title in this stub. GWT-Ext shows it at the
		// field's message target, which is a quick tip by default.
		input.setTitle(msg == null ? invalidText : msg);
	}

	public void clearInvalid() {
		input.removeStyleName("x-form-invalid");
		input.setTitle("");
	}
}
