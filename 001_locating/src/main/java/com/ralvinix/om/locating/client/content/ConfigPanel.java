/*
 * Builds the settings view for the server connection: a toolbar with edit, apply, cancel and
 * upload buttons above a form with the user, the password entered twice, two addresses, an
 * optional encryption checkbox and a show-all checkbox. The form starts disabled. Edit enables it;
 * cancel disables it again and reloads the server values. Apply checks the fields, copies them
 * into the shared ConfigData object, sends it and disables the form. Every call to getViewPanel
 * asks the server for the current configuration and fills the fields when the reply arrives, while
 * validators check the address format, password match and non-empty user name.
 */
package com.ralvinix.om.locating.client.content;

import com.ralvinix.om.locating.client.I18n;
import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.MainPanel;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.ConfigData;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.Checkbox;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.form.ValidationException;
import com.gwtext.client.widgets.form.Validator;
import com.gwtextux.client.widgets.upload.UploadDialog;
import com.gwtextux.client.widgets.upload.UploadDialogListenerAdapter;

public class ConfigPanel extends MainPanel {

	private ToolbarButton btnEdit;
	private ToolbarButton btnUpload;
	private ToolbarButton btnApply;
	private ToolbarButton btnCancel;
	private TextField ommUser;
	private TextField ommPassword;
	private TextField ommPassword2;
	private TextField ommAddress;
	private TextField ommAddress2;
	private NumberField ommPort;
	/**
	 * Every step that touches ommEncryption checks this flag first, because the checkbox is only
	 * created when the flag is true; with it false, ommEncryption stays null.
	 */
	private boolean bConfigureEncryption = false;
	private Checkbox ommEncryption;
	private Checkbox ommShowAllPPs;

	/**
	 * Reused by every apply: it is cleared and refilled from the fields before each send.
	 */
	private ConfigData configData = new ConfigData();
	private I18n constants = Util.getConstants();

	// Should the port be shown?
	private final boolean bConfigurePort = false;
	// Should the 2nd address be shown?
	private final boolean bConfigure2ndAddress = true;

	public class IPFieldValidator implements Validator {
		public boolean validate(String value) throws ValidationException {
			
			// Accept names containing letters (e.g. host names)
			if (value.matches(".*[a-zA-Z]+.*") && value.length() > 2) {
				return true;
			}
			
			// Otherwise require a dotted IPv4 address
			String[] parts = value.split("\\.");
			if (parts.length != 4) {
				return false;
			}

			for (String s : parts) {
				int i = 0;
				try {
					// parseInt accepts a sign, so "-1" parses and is then rejected by the range
					// check below.
					i = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					return false;
				}

				if (i < 0 || i > 255) {
					return false;
				}

			}
			if (value.length() == 0) {
				return false;
			}
			return true;
		}
	}

	/*
	 * Password validator: Verify if both password fields are equal
	 */
	public class PasswordValidator implements Validator {
		/**
		 * The same instance is attached to both password fields, so it ignores the value passed in
		 * and compares the two fields directly. A match clears the mark on both fields, so fixing
		 * one field also clears the mark left on the other.
		 */
		public boolean validate(String value) throws ValidationException {
			if (ommPassword.getText().compareTo(ommPassword2.getText()) != 0) {
				return false;
			}
			// remove invalid text mark from password if both passwords are equal
			ommPassword.clearInvalid();
			ommPassword2.clearInvalid();

			return true;
		}
	}

	/*
	 * Username validator: not an empty string
	 */
	public class UsernameValidator implements Validator {
		public boolean validate(String value) throws ValidationException {
			// Only a zero-length value fails; a name made only of spaces passes.
			if (value.isEmpty()) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Both password fields receive the same stored password, so the match check holds until the
	 * user edits one of them. The encryption checkbox is set only when the flag is on, because
	 * otherwise it was never created.
	 */
	private class GetOMMConfigDataCallback extends RpcCallbackAdapter<ConfigData> {
		@Override
		public void OnSuccess(ConfigData result) {
			// Set GUI according to server data
			ommUser.setValue(result.getUser());
			ommPassword.setValue(result.getPasswd());
			ommPassword2.setValue(result.getPasswd());
			ommAddress.setValue(result.getAddress());
			ommAddress2.setValue(result.getAddress2());
			if (bConfigureEncryption) {
				ommEncryption.setChecked(result.isEncrypted());
			}
			ommShowAllPPs.setChecked(result.isShowAllPPs());

			Log.info("ConfigData from server: user=" + result.getUser()
					+ ", address=" + result.getAddress());
		}
	}

	/**
	 * The server's Boolean picks the message: true shows the confirmation text, false the failure
	 * text, and the same flag is also passed to the toast.
	 */
	private class SetOMMConfigDataCallback extends RpcCallbackAdapter<Boolean> {
		@Override
		public void OnSuccess(Boolean result) {
			if (result) {
				Util.showToast(constants.configPanel_ConfirmTitle(),
						constants.configPanel_ConfirmMessage(), result);
			} else {
				Util.showToast(constants.configPanel_ConfirmTitle(),
						constants.configPanel_FailureMessage(), result);
			}
		}
	}

	@Override
	public Panel getViewPanel() {
		// The widgets are built only on the first call. Later calls reuse the panel and its fields
		// but still run the reload at the end.
		if (panel == null) {
			panel = new Panel();
		
			//User rights
			int userGroup = 0;
			if (Portal.loggedInUser != null) {
				userGroup = Portal.loggedInUser.getGroupRights().intValue();
			}
			
			// add top tool bar
			Toolbar topToolbar = new Toolbar();
			btnEdit = new ToolbarButton(constants.global_buttonEdit());
			btnEdit.setMinWidth(75);
			topToolbar.addButton(btnEdit);
			topToolbar.addSeparator();
			btnApply = new ToolbarButton(constants.global_buttonApply());
			btnApply.setMinWidth(75);
			// Apply and cancel start disabled; only the edit handler enables them.
			btnApply.disable();
			topToolbar.addButton(btnApply);
			topToolbar.addSeparator();
			btnCancel = new ToolbarButton(constants.global_buttonCancel());
			btnCancel.setMinWidth(75);
			btnCancel.disable();
			topToolbar.addButton(btnCancel);
			panel.add(topToolbar);
			
			//Disable Buttons for Non-Admin
			if (userGroup != Util.UserGroup.ADMIN.ordinal()) {
				btnEdit.disable();
				btnApply.disable();
				btnCancel.disable();
			}
			topToolbar.addSeparator();
			
			btnUpload = new ToolbarButton(Util.getConstants().locUploadDialog_upload_btn_start_text());
			btnUpload.setMinWidth(75);
			topToolbar.addButton(btnUpload);

			// add config area
			Panel framePanel = new Panel();
			framePanel.setBorder(false);
			framePanel.setPaddings(10);

			FormPanel formPanel = new FormPanel();
			formPanel.setFrame(true);
			formPanel.setWidth(340);
			formPanel.setLabelWidth(125);
			formPanel.setBorder(false);

			/*
			 * Setup User Data
			 */
			UsernameValidator userValidator = new UsernameValidator();
			ommUser = new TextField(constants.configPanel_Username(),
					"ommusername", 150);
			ommUser.setSelectOnFocus(true);
			// Every input field starts disabled and is enabled only by the edit button.
			ommUser.setDisabled(true);
			ommUser.setValidator(userValidator);
			formPanel.add(ommUser);

			PasswordValidator pwValidator = new PasswordValidator();
			ommPassword = new TextField(constants.configPanel_Password(),
					"ommpassword", 150);
			ommPassword.setInputType("password");
			ommPassword.setDisabled(true);
			ommPassword.setValidator(pwValidator);
			formPanel.add(ommPassword);

			ommPassword2 = new TextField(
					constants.configPanel_PasswordConfirm(), "ommpassword2", 150);
			ommPassword2.setInputType("password");
			ommPassword2.setDisabled(true);
			// This is the same validator instance as on ommPassword, which works because it
			// compares the two fields itself.
			ommPassword2.setValidator(pwValidator);
			formPanel.add(ommPassword2);

			/*
			 * Set up OMM address data
			 */
			ommAddress = new TextField(constants.configPanel_Address(),
					"ommaddress", 150);
			ommAddress.setSelectOnFocus(true);
			ommAddress.setValidator(new IPFieldValidator());
			ommAddress.setDisabled(true);
			formPanel.add(ommAddress);

			ommAddress2 = new TextField(constants.configPanel_AddressResiliency(),
					"ommaddress2", 150);
			// Read-only, and the edit handler never enables it, so its value only comes from the
			// server reply. Apply sends that value back when it is not empty.
			ommAddress2.setReadOnly(true);
			ommAddress2.setDisabled(true);
			formPanel.add(ommAddress2);

			if (bConfigureEncryption) {
				ommEncryption = new Checkbox(constants.configPanel_Encryption());
				ommEncryption.setChecked(false);
				ommEncryption.setDisabled(true);
				formPanel.add(ommEncryption);
			}
			ommShowAllPPs = new Checkbox(constants.configPanel_ShowAllPPs());
			ommShowAllPPs.setChecked(false);
			ommShowAllPPs.setDisabled(true);
			formPanel.add(ommShowAllPPs);

			/*
			 * Callbacks of Toolbar Buttons
			 */
			btnEdit.addListener(new ButtonListenerAdapter() {
				// Enters edit mode: edit turns off, apply and cancel turn on, and focus moves to
				// the user name.
				public void onClick(Button button, EventObject e) {
					btnEdit.setDisabled(true);
					btnApply.setDisabled(false);
					btnCancel.setDisabled(false);
					ommUser.setDisabled(false);
					ommUser.focus();
					ommPassword.setDisabled(false);
					ommPassword2.setDisabled(false);
					ommAddress.setDisabled(false);
					if (bConfigureEncryption) {
						ommEncryption.setDisabled(false);
					}
					ommShowAllPPs.setDisabled(false);
				}
			});
			
			btnUpload.addListener(new ButtonListenerAdapter() {
				public void onClick(Button button, EventObject e) {									
				    // A new dialog and listener are created on every click.
				    LocUploadDialog uploadDialog = new LocUploadDialog(Util.getConstants().locUploadDialog_title(), 500, 300, true, false);
				    uploadDialog.addListener(new UploadDialogListenerAdapter(){
						
						public void onUploadStart(UploadDialog source) {
						}
						

						public void onUploadSuccess(UploadDialog source, String filename, JavaScriptObject data) {
						}

						public void onUploadFailed(UploadDialog source,
								String filename) {
						}

						// Returning true lets every chosen file into the queue; none of the other
						// handlers does anything.
						public boolean onBeforeAdd(UploadDialog source, String filename) {
							return true;
						}

						public void onFileAdd(UploadDialog source, String filename) {
						}

						public void onFileRemove(UploadDialog source, String filename) {
						}

						public void onFileUploadStart(UploadDialog source, String filename) {
						}

						public void onResetQueue(UploadDialog source) {
						}

						public void onUploadComplete(UploadDialog source) {
						}

						public void onUploadError(UploadDialog source, String filename, JavaScriptObject data) {
						}

						public void onUploadStop(UploadDialog source) {
						}
						
					});
				    
				    // Files are posted to the upload service path relative to the host page's base
				    // URL.
				    uploadDialog.setUrl(GWT.getHostPageBaseURL() + "OML/UploadImageService");
				    
				    uploadDialog.show();				    
				}
			});

			btnCancel.addListener(new ButtonListenerAdapter() {
				// Leaves edit mode without sending anything, then drops the user's changes by
				// reloading the server values into the fields.
				public void onClick(Button button, EventObject e) {
					btnEdit.setDisabled(false);
					btnApply.setDisabled(true);
					btnCancel.setDisabled(true);
					ommUser.setDisabled(true);
					ommPassword.setDisabled(true);
					ommPassword2.setDisabled(true);
					ommAddress.setDisabled(true);
					if (bConfigureEncryption) {
						ommEncryption.setDisabled(true);
					}
					ommShowAllPPs.setDisabled(true);
					// Task: Query data from server and refresh Gui
					GetOMMConfigDataCallback listener = new GetOMMConfigDataCallback();
					LocatingServiceHelper.getOMMConfigData(listener);

				}
			});

			btnApply
					.addListener(new ButtonListenerAdapter() {
						// The checks run in order and stop at the first failure: empty user, empty
						// password, empty confirmation, different passwords, then an empty or
						// invalid address. A password mismatch returns without marking any field
						// here.
						public void onClick(Button button, EventObject e) {
							// Are user and password fields valid?
							if (ommUser.getText().length() == 0) {
								ommUser
										.markInvalid(ommUser.getInvalidText());
								return;
							}
							if (ommPassword.getText().length() == 0) {
								ommPassword.markInvalid(ommPassword.
										getInvalidText());
								return;
							}
							if (ommPassword2.getText().length() == 0) {
								ommPassword2.markInvalid(ommPassword2.
										getInvalidText());
								return;
							}
							// Only forward if both passwords do match.
							if (ommPassword.getText().compareTo(
									ommPassword2.getText()) != 0) {
								return;
							}
							// Do not update if address is invalid
							if (ommAddress.getText().length() == 0
									|| !ommAddress.isValid()) {
								ommAddress.markInvalid(ommAddress.
										getInvalidText());
								return;
							}

							// Set configData to current GUI values
							configData.clear();
							configData.setUser(ommUser.getText());
							configData.setPasswd(ommPassword.getText());
							configData.setAddress(ommAddress.getText());
							if (bConfigure2ndAddress
									&& (ommAddress2.getText().length() > 0)) {
								configData.setAddress2(ommAddress2.getText());
							}
							if (bConfigureEncryption) {
								configData.setEncryption(ommEncryption.getValue());
							}
							configData.setShowAllPPs(ommShowAllPPs.getValue());
							if (configData.isEmpty()) { // Nothing to do?
								return;
							}
							// Send ConfigData to server and disable
							// the GUI fields.
							SetOMMConfigDataCallback listener = new SetOMMConfigDataCallback();
							// The fields are disabled as soon as the request is sent, before any
							// reply. The toast then reports the result, and the fields keep the
							// entered values either way.
							LocatingServiceHelper.setOMMConfigData(configData,
									listener);

							btnEdit.setDisabled(false);
							btnApply.setDisabled(true);
							btnCancel.setDisabled(true);
							ommUser.setDisabled(true);
							ommPassword.setDisabled(true);
							ommPassword2.setDisabled(true);
							ommAddress.setDisabled(true);
							ommAddress2.setDisabled(true);
							if (bConfigureEncryption) {
								ommEncryption.setDisabled(true);
							}
							ommShowAllPPs.setDisabled(true);
						}
					});

			framePanel.add((Component) formPanel);
			panel.add((Component) framePanel);
		}

		// Runs on every call, so each call overwrites the fields with the server's current values,
		// including any unsaved edits.
		GetOMMConfigDataCallback listener = new GetOMMConfigDataCallback();
		LocatingServiceHelper.getOMMConfigData(listener);

		return panel;
	}

	public String getIntro() {
		return null;
	}
}
