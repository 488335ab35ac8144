// Stand-in for the GWT-Ext UI library: a failed check, its message shown on the field
package com.gwtext.client.widgets.form;

public class ValidationException extends Exception {
	public ValidationException() {
	}

	public ValidationException(String message) {
		super(message);
	}
}
