/*
 * Wraps the gwt-ext upload dialog so that its labels come from the application's localized
 * constants and its add-files button is switched to multi-selection wording. create builds the
 * underlying object, attaches the label map under "i18n" and caches the config prototype in
 * jsProto. afterRender and setActive both pass that prototype to setMultipleSelect before the base
 * behaviour runs; a flag it sets makes every call after the first a no-op. onInit detaches a
 * configured progress bar and hides its target elements.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.Util;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Element;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.gwtext.client.util.JavaScriptObjectHelper;
import com.gwtextux.client.widgets.upload.UploadDialog;

public class LocUploadDialog extends UploadDialog {

  private JavaScriptObject jsProto;
  private String aaa;
  Element el;

  @Override
  protected void afterRender() {
    // Runs before the base render so the button text is already adjusted when the dialog first
    // appears.
    setMultipleSelect(getConfigPrototype());
    super.afterRender();
  }

  @Override
  public void show() {
    super.show();
  }

  @Override
  public void setActive() {
    // Repeats the adjustment on activation in case the file list did not yet exist at render time;
    // setMultipleSelect returns early once its flag is set.
    setMultipleSelect(getConfigPrototype());
    super.setActive();
  }

  public LocUploadDialog() {
    super();
  }

  public LocUploadDialog(JavaScriptObject jsObj) {
    super(jsObj);
  }

  public LocUploadDialog(String title, boolean modal, boolean resizable) {
    super(title, modal, resizable);
  }

  public LocUploadDialog(String title, int width, int height, boolean modal, boolean resizable) {
    super(title, width, height, modal, resizable);
  }

  public LocUploadDialog(String title, int width, int height) {
    super(title, width, height);
  }

  public LocUploadDialog(String title) {
    super(title);
  }

  @Override
  protected JavaScriptObject create(JavaScriptObject config) {
    JSONObject langArrary = new JSONObject();
    langArrary.put("state_col_title", new JSONString(Util.getConstants().locUploadDialog_state_col_title()));
    langArrary.put("filename_col_title", new JSONString(Util.getConstants().locUploadDialog_filename_col_title()));
    langArrary.put("note_col_title", new JSONString(Util.getConstants().locUploadDialog_note_col_title()));
    // The one numeric entry: a column width in pixels rather than a text, so it is wrapped as a
    // JSONNumber.
    langArrary.put("note_col_width", new JSONNumber(125));
    langArrary.put("add_btn_text", new JSONString(Util.getConstants().locUploadDialog_add_btn_text()));
    langArrary.put("add_btn_tip", new JSONString(Util.getConstants().locUploadDialog_add_btn_tip()));
    langArrary.put("remove_btn_text", new JSONString(Util.getConstants().locUploadDialog_remove_btn_text()));
    langArrary.put("remove_btn_tip", new JSONString(Util.getConstants().locUploadDialog_remove_btn_tip()));
    langArrary.put("reset_btn_text", new JSONString(Util.getConstants().locUploadDialog_reset_btn_text()));
    langArrary.put("reset_btn_tip", new JSONString(Util.getConstants().locUploadDialog_reset_btn_tip()));
    langArrary.put("upload_btn_start_text", new JSONString(Util.getConstants().locUploadDialog_upload_btn_start_text()));
    langArrary.put("upload_btn_stop_text", new JSONString(Util.getConstants().locUploadDialog_upload_btn_stop_text()));
    langArrary.put("upload_btn_tip", new JSONString(Util.getConstants().locUploadDialog_upload_btn_tip()));
    langArrary.put("close_btn_text", new JSONString(Util.getConstants().locUploadDialog_close_btn_text()));
    langArrary.put("close_btn_tip", new JSONString(Util.getConstants().locUploadDialog_close_btn_tip()));
    langArrary.put("progress_waiting_text", new JSONString(Util.getConstants().locUploadDialog_progress_waiting_text()));
    langArrary.put("progress_uploading_text", new JSONString(Util.getConstants().locUploadDialog_progress_uploading_text()));
    langArrary.put("error_msgbox_title", new JSONString(Util.getConstants().locUploadDialog_error_msgbox_title()));
    langArrary.put("permitted_extensions_join_str", new JSONString(Util.getConstants().locUploadDialog_permitted_extensions_join_str()));
    langArrary.put("err_file_type_not_permitted", new JSONString(Util.getConstants().locUploadDialog_err_file_type_not_permitted()));
    langArrary.put("note_queued_to_upload", new JSONString(Util.getConstants().locUploadDialog_note_queued_to_upload()));
    langArrary.put("note_processing", new JSONString(Util.getConstants().locUploadDialog_note_processing()));
    langArrary.put("note_upload_failed", new JSONString(Util.getConstants().locUploadDialog_note_upload_failed()));
    langArrary.put("note_upload_success", new JSONString(Util.getConstants().locUploadDialog_note_upload_success()));
    langArrary.put("note_upload_error", new JSONString(Util.getConstants().locUploadDialog_note_upload_error()));
    langArrary.put("note_aborted", new JSONString(Util.getConstants().locUploadDialog_note_aborted()));

    JavaScriptObject jso = super.create(config);
    JavaScriptObjectHelper.setAttribute(jso, "i18n", langArrary.getJavaScriptObject());
    // Stored after creation so the prototype reflects the object just built.
    jsProto = getConfigPrototype();
    return jso;
  }

  /**
   * Does nothing without a progressBar. With one but no displayProgressTargerEl it also returns at
   * once. Otherwise it removes the bar from this container; when a window target is also set, it
   * copies this dialog's icon class to the bar, sets showCls to 'show' if animEl is visible and
   * 'hide' otherwise, and hides both targets. Both keys are then deleted, so a second call with
   * the same config takes the early return.
   */
  protected native void onInit(JavaScriptObject config, JavaScriptObject options) /*-{
    if (config.progressBar) {
      if (!config.displayProgressTargerEl) {
        return;
      }
      this.remove(config.progressBar);
      if (!!config.displayProgressWinTargerEl) {
        config.progressBar.setIconClass(this.iconCls);
        config.progressBar.showCls = this.animEl.dom.style.visibility === 'visible' ? 'show' : 'hide';
        this.jsHide(config.displayProgressTargerEl);
        this.jsHide(config.displayProgressWinTargerEl);
      }
      delete config.displayProgressTargerEl;
      delete config.displayProgressWinTargerEl;
    }
  }-*/;

  /**
   * Acts only when innerJso is non-null, has fileItems and its config flag is still false. It sets
   * multiSelectionsString to true on both fileItems and config, then relabels the first bottom-bar
   * item of component 0, choosing the single-selection text, the multi-selection text, addText or
   * the literal 'Add files...' in that order of tests.
   */
  protected native void setMultipleSelect(JavaScriptObject innerJso) /*-{
    if (innerJso && !innerJso.config.multiSelectionsString && innerJso.fileItems) {
      innerJso.fileItems.multiSelectionsString = innerJso.config.multiSelectionsString = true;
      var fileItems = innerJso.getComponent(0);
      fileItems.bbar.items.items[0].setText(
			   !fileItems.multiSelectionsString && fileItems.singleSelectionText !== 'undefined' ? fileItems.singleSelectionText 
				: fileItems.multiSelectionsString && fileItems.multiSelectionsText !== 'undefined' ? fileItems.multiSelectionsText 
				: fileItems.addText ? fileItems.addText: 'Add files...');
    }
  }-*/;

}
