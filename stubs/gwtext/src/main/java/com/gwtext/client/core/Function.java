// Stand-in for the GWT-Ext UI library: callback without arguments
package com.gwtext.client.core;

public interface Function {
	void execute();
}
