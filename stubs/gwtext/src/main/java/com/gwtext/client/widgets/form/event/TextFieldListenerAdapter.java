// Stand-in for the GWT-Ext UI library: text field events with empty defaults
package com.gwtext.client.widgets.form.event;

public class TextFieldListenerAdapter extends FieldListenerAdapter {
}
