/*
 * Base window for entering a user's name, group, password with confirmation, and phone number. The
 * title constructors build the form through init, which also starts an asynchronous request whose
 * callback fills the group combo box store. Subclasses add OK behaviour through
 * addOkButtonListener and read input through the getters, which copy each widget's current value
 * into the matching field. The setters change only those fields, not the widgets.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListener;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.ComboBox;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.form.Validator;
import com.gwtext.client.widgets.layout.AnchorLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;

public abstract class UserDialog extends Window {
	
	protected FormPanel formPanel = null;
	
	protected Button btnOk = null;
	protected Button btnCancel = null;

	protected TextField tfUserName = null;
	protected ComboBox cbUserGroup = null;
	protected TextField tfPassword = null;
	protected TextField tfTelno = null;
	protected TextField tfConfirmPassword = null;
	
	protected String userName = null;
	protected String userGroup = null;
	protected String password = null;
	protected String confpassword = null;
	protected String telno = null;
	
	/**
	 * Single-column store behind the group combo box. It starts empty and is filled by
	 * GetUserGroupDisplayListCallback; as a field initializer, it already exists when init runs.
	 */
	protected final Store store = new SimpleStore("group",
			new Object[] { });
	
	/**
	 * Builds none of the form, so the widget fields stay null; addOkButtonListener checks for the
	 * null OK button.
	 */
	public UserDialog() {
		super();
	}
	
	public UserDialog(String title) {
		init(title);
	}
	
	/**
	 * The record is loaded after init so that the form fields it fills already exist.
	 */
	public UserDialog(String title, Record record) {
		super();
		init(title);

		setData(record);
	}
	
	
	private void init(String title) {
		setTitle(title);
		setWidth(338);
		setHeight(240);
		setResizable(false);
		setLayout(new FitLayout());
		setPaddings(5);
		setButtonAlign(Position.RIGHT);

		btnOk = new Button(Util.getConstants().global_buttonOk());
		btnCancel = new Button(Util.getConstants().global_buttonCancel());

		addButton(btnOk);
		addButton(btnCancel);

		btnCancel.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				hide();
			}
		});

		setCloseAction(Window.HIDE);
		setPlain(false);
		setModal(true);
		// Index 1 is the second button added, Cancel, so the default action hides the dialog.
		setDefaultButton(1);

		formPanel = new FormPanel();
		formPanel.setBaseCls("x-plain");
		formPanel.setLabelWidth(100);

		tfUserName = new TextField(
				Util.getConstants().textFieldUserName(),
				"name_field", 120);
		formPanel.add(tfUserName, new AnchorLayoutData("100%"));

		cbUserGroup = new ComboBox(
				Util.getConstants().textFieldUserGroup(), "group_field",
				120);
		// Only values from the store are accepted, matching is done on the local store, and the
		// trigger lists every entry.
		cbUserGroup.setForceSelection(true);
		cbUserGroup.setMinChars(1);
		cbUserGroup.setStore(store);
		cbUserGroup.setDisplayField("group");
		cbUserGroup.setMode(ComboBox.LOCAL);
		cbUserGroup.setTriggerAction(ComboBox.ALL);
		cbUserGroup
				.setLoadingText(Util.getConstants().newUserDialog_Search());
		cbUserGroup.setTypeAhead(true);
		cbUserGroup.setSelectOnFocus(true);
		cbUserGroup.setHideTrigger(false);
		
		// The request is asynchronous, so the group list may still be empty when the dialog first
		// appears.
		updateStore();

		formPanel.add(cbUserGroup, new AnchorLayoutData("100%"));

		tfPassword = new TextField(
				Util.getConstants().newUserDialog_Password(),
				"pwd_field", 100);
		tfPassword.setInputType("password");
		formPanel.add(tfPassword, new AnchorLayoutData("100%"));

		tfConfirmPassword = new TextField(
				Util.getConstants().newUserDialog_Confirm(),
				"pwdconf_field", 100);
		tfConfirmPassword.setInputType("password");
		tfConfirmPassword.setValidateOnBlur(true);

		// Checked when the field loses focus: the confirmation is valid only if it exactly equals
		// the current password text.
		tfConfirmPassword.setValidator(new Validator() {

			@Override
			public boolean validate(String value) {

				String password = tfPassword.getValueAsString();

				if (value.equals(password)) {

					return true;
				} else {

					return false;
				}
			}
		});
		formPanel.add(tfConfirmPassword, new AnchorLayoutData("100%"));

		tfTelno = new TextField(Util.getConstants().textFieldUserTelno(),
				"telno_field", 120);
		formPanel.add(tfTelno, new AnchorLayoutData("100%"));
		
		formPanel.setHeight("156px");
		add(formPanel);
	}

	private class GetUserGroupDisplayListCallback extends
			RpcCallbackAdapter<String[]> {

		@Override
		public void OnSuccess(String[] result) {

			RecordDef recDef = new RecordDef(
					new FieldDef[] { new StringFieldDef("group") });

			Record rec = null;

			// Each success appends one record per returned group name without clearing the store;
			// an empty array leaves the store unchanged.
			for (int i = 0; i < result.length; i++) {

				rec = recDef.createRecord(new Object[] { result[i] });
				store.add(rec);
			}
		}
	}
	
	private void updateStore() {
		
		GetUserGroupDisplayListCallback listener = new GetUserGroupDisplayListCallback();
		LocatingServiceHelper.getUserGroupDisplayList(listener);
	}
	
	public void addOkButtonListener(ButtonListener listener) {
		if (btnOk != null) {
			btnOk.addListener(listener);
		}
	}
	
	/**
	 * Loads the record into the form by field name, then clears both password fields and focuses
	 * the password field, so no password is shown from the record.
	 */
	public void setData(Record record) {
		formPanel.getForm().loadRecord(record);
		tfPassword.setValue("");
		tfConfirmPassword.setValue("");
		tfPassword.focus(true);
	}

	public String getUserName() {
		userName = tfUserName.getValueAsString();
		return userName;
	}

	/**
	 * Only updates the field; the next getUserName call overwrites it with the text field's value.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserGroup() {
		userGroup = cbUserGroup.getValueAsString();
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	
	public String getPassword() {
		password = tfPassword.getValueAsString();
		return password;
	}
	
	public String getTelno() {
		telno = tfTelno.getValueAsString();
		return telno;
	}

	public void setTelno(String telno) {
		this.telno = telno;
	}
	
	/**
	 * True disables the group combo box; false enables it.
	 */
	public void setCbUserGroupDisabled(boolean cbUserGroupReadOnly) {
		cbUserGroup.setDisabled(cbUserGroupReadOnly);
	}
}
