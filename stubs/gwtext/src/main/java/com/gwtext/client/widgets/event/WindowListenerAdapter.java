// Stand-in for the GWT-Ext UI library: window events with empty defaults (onDeactivate fires on hide and close)
package com.gwtext.client.widgets.event;

public class WindowListenerAdapter extends PanelListenerAdapter {
}
