// Stand-in for the GWT-Ext UI library: a dialog that posts a chosen file as multipart form data and tells the JSON reply
package com.gwtextux.client.widgets.upload;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;

public class UploadDialog extends Window {
	private final FormPanel form = new FormPanel();
	private final FileUpload file = new FileUpload();
	private final HTML note = new HTML();
	private final Button upload = new Button("Upload");
	private final Button close = new Button("Close");
	private final List<UploadDialogListenerAdapter> listeners = new ArrayList<UploadDialogListenerAdapter>();
	private final JavaScriptObject config;
	private JavaScriptObject i18n;
	private String filename;

	public UploadDialog() {
		this(JavaScriptObject.createObject());
	}

	public UploadDialog(JavaScriptObject config) {
		this.config = config;
		addStyleName("x-upload-dialog");
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);
		file.setName("file");
		form.setWidget(file);
		add(form);
		add(note);
		upload.setDisabled(true);
		addButton(upload);
		addButton(close);
		file.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				fileChosen();
			}
		});
		upload.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				startUpload();
			}
		});
		close.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				hide();
			}
		});
		form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
				uploaded(event.getResults());
			}
		});
	}

	public UploadDialog(String title) {
		this();
		setTitle(title);
	}

	public UploadDialog(String title, int width, int height) {
		this(title);
		setWidth(width);
		setHeight(height);
	}

	/**
	 * The resizable argument is ignored here and in the five-argument constructor. The library's
	 * dialog passes resizable on to its window config.
	 */
	public UploadDialog(String title, boolean modal, boolean resizable) {
		this(title);
		setModal(modal);
	}

	public UploadDialog(String title, int width, int height, boolean modal, boolean resizable) {
		this(title, width, height);
		setModal(modal);
	}

	/** Builds the native object of the dialog; subclasses put an "i18n" caption table on it. */
	protected JavaScriptObject create(JavaScriptObject config) {
		return JavaScriptObject.createObject();
	}

	/** There is no native prototype here. */
	protected JavaScriptObject getConfigPrototype() {
		return null;
	}

	public void setUrl(String url) {
		form.setAction(url);
	}

	public void addListener(UploadDialogListenerAdapter listener) {
		listeners.add(listener);
	}

	public void show() {
		if (i18n == null) {
			i18n = property(create(config), "i18n");
			upload.setText(text("upload_btn_start_text", "Upload"));
			upload.setTooltip(text("upload_btn_tip", null));
			close.setText(text("close_btn_text", "Close"));
			close.setTooltip(text("close_btn_tip", null));
		}
		super.show();
	}

	private String text(String key, String fallback) {
		String s = i18n == null ? null : stringProperty(i18n, key);
		return s != null ? s : fallback;
	}

	/**
	 * This stub holds a single file, so a new choice replaces the previous one. The library's
	 * dialog instead keeps a queue of several files that are listed, removed and uploaded
	 * together.
	 */
	private void fileChosen() {
		String name = file.getFilename();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		boolean ok = !name.isEmpty();
		for (UploadDialogListenerAdapter l : listeners)
			ok &= l.onBeforeAdd(this, name);
		if (!ok) {
			filename = null;
			form.reset();
			upload.setDisabled(true);
			return;
		}
		filename = name;
		note.setText(name + ": " + text("note_queued_to_upload", "queued"));
		for (UploadDialogListenerAdapter l : listeners)
			l.onFileAdd(this, name);
		upload.setDisabled(false);
	}

	private void startUpload() {
		if (filename == null)
			return;
		upload.setDisabled(true);
		note.setText(filename + ": " + text("progress_uploading_text", "uploading..."));
		for (UploadDialogListenerAdapter l : listeners)
			l.onUploadStart(this);
		for (UploadDialogListenerAdapter l : listeners)
			l.onFileUploadStart(this, filename);
		form.submit();
	}

	/** The reply is JSON {"success":..., "error":"..."}, possibly wrapped in markup by the browser. */
	private void uploaded(String results) {
		Element div = DOM.createDiv();
		div.setInnerHTML(results == null ? "" : results);
		String json = div.getInnerText().trim();
		JavaScriptObject data = JsonUtils.safeToEval(json) && json.startsWith("{") ? JsonUtils.safeEval(json) : null;
		if (data == null) {
			note.setText(filename + ": " + text("note_upload_error", "upload error"));
			for (UploadDialogListenerAdapter l : listeners)
				l.onUploadError(this, filename, null);
		} else if (isSuccess(data)) {
			note.setText(filename + ": " + text("note_upload_success", "uploaded"));
			for (UploadDialogListenerAdapter l : listeners)
				l.onUploadSuccess(this, filename, data);
		} else {
			String error = stringProperty(data, "error");
			note.setText(filename + ": " + text("note_upload_failed", "upload failed") + (error != null ? " (" + error + ")" : ""));
			for (UploadDialogListenerAdapter l : listeners)
				l.onUploadFailed(this, filename);
		}
		for (UploadDialogListenerAdapter l : listeners)
			l.onUploadComplete(this);
		filename = null;
		form.reset();
	}

	private static native boolean isSuccess(JavaScriptObject o) /*-{
		return o.success === true || o.success === "true";
	}-*/;

	private static native JavaScriptObject property(JavaScriptObject o, String key) /*-{
		return o == null ? null : (o[key] || null);
	}-*/;

	private static native String stringProperty(JavaScriptObject o, String key) /*-{
		var v = o[key];
		return v == null ? null : String(v);
	}-*/;
}
