// Stand-in for the GWT-Ext UI library: upload dialog events with permissive defaults
package com.gwtextux.client.widgets.upload;

import com.google.gwt.core.client.JavaScriptObject;

public class UploadDialogListenerAdapter {
	public boolean onBeforeAdd(UploadDialog source, String filename) {
		return true;
	}

	public void onFileAdd(UploadDialog source, String filename) {
	}

	/**
	 * The stub's dialog never calls onFileRemove, onResetQueue or onUploadStop. The library's
	 * dialog fires these from its file queue.
	 */
	public void onFileRemove(UploadDialog source, String filename) {
	}

	public void onResetQueue(UploadDialog source) {
	}

	public void onUploadStart(UploadDialog source) {
	}

	public void onFileUploadStart(UploadDialog source, String filename) {
	}

	public void onUploadSuccess(UploadDialog source, String filename, JavaScriptObject data) {
	}

	public void onUploadFailed(UploadDialog source, String filename) {
	}

	public void onUploadError(UploadDialog source, String filename, JavaScriptObject data) {
	}

	public void onUploadComplete(UploadDialog source) {
	}

	public void onUploadStop(UploadDialog source) {
	}
}
