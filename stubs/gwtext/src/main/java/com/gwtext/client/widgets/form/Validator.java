// Stand-in for the GWT-Ext UI library: a check of a field's text
package com.gwtext.client.widgets.form;

public interface Validator {
	boolean validate(String value) throws ValidationException;
}
