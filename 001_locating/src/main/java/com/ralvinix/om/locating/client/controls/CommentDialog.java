/*
 * Modal dialog that collects a free-text comment and, when built with a user list, a user picked
 * from a combo box that an asynchronous server call fills. The constructor stores the caller's
 * state value and builds the window. init creates the OK button and the form, and with a user list
 * it starts the user fetch, whose callback fills the shared store and enables OK. Callers attach
 * their own OK handler, then read getComment, getSelectedUser and getState.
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
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListener;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.ComboBox;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextArea;
import com.gwtext.client.widgets.form.event.ComboBoxListenerAdapter;
import com.gwtext.client.widgets.layout.AnchorLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;

public class CommentDialog extends Window {

	private boolean addBtnCancel = false;
	private boolean addUserList = false;

	private ComboBox cbUserList = null;
	private FormPanel formPanel = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private TextArea taComment = null;
	/**
	 * Value supplied by the caller; the dialog never reads it and only hands it back through
	 * getState.
	 */
	private int state;

	/**
	 * One-field store (field "name") shared by the combo box and the fetch callback; it starts
	 * empty and gets one record per returned row.
	 */
	protected final Store store = new SimpleStore("user", new Object[0]);

	@SuppressWarnings("deprecation")
	public CommentDialog(String title, int state, boolean addUserList) {
		this.state = state;
		this.addUserList = addUserList;
		init(title);
	}

	@SuppressWarnings("deprecation")
	private void init(String title) {
		setTitle(title);
		setWidth(338);
		setHeight(240);
		setResizable(false);
		setLayout(new FitLayout());
		setPaddings(5);
		setButtonAlign(Position.RIGHT);

		btnOk = new Button(Util.getConstants().global_buttonOk());
		btnOk.setTooltip(Util.getConstants()
				.diseventGrid_CommentDlgButtnOKTooltip());
		// With a user list, OK stays disabled until the combo holds a user: either one picked from
		// the list or the first fetched user, which the callback preselects.
		if (addUserList) {
			btnOk.setDisabled(true);
		}

		if (addBtnCancel) {
			btnCancel = new Button(Util.getConstants().global_buttonCancel());
			btnCancel.setTooltip(Util.getConstants()
					.diseventGrid_CommentDlgButtnCancelTooltip());
		}

		addButton(btnOk);
		if (addBtnCancel) {
			addButton(btnCancel);
			btnCancel.addListener(new ButtonListenerAdapter() {
				public void onClick(Button button, EventObject e) {
					hide();
				}
			});
		}

		this.setCloseAction(Window.HIDE);
		this.setPlain(false);
		this.setModal(true);
		// Index 0 is OK, the first button added, so Enter acts on OK.
		this.setDefaultButton(0);

		formPanel = new FormPanel();
		formPanel.setBaseCls("x-plain");
		formPanel.setLabelWidth(80);

		if (addUserList) {
			cbUserList = new ComboBox(Util.getConstants().diseventGrid_ForwardTo(),
					"forward_to_field", 120);
			// Read-only with forced selection, so the combo's value can only be one of the fetched
			// names.
			cbUserList.setForceSelection(true);
			cbUserList.setMinChars(1);
			cbUserList.setStore(store);
			cbUserList.setDisplayField("name");
			cbUserList.setMode(ComboBox.LOCAL);
			cbUserList.setTriggerAction(ComboBox.ALL);
			cbUserList.setTypeAhead(true);
			cbUserList.setSelectOnFocus(true);
			cbUserList.setHideTrigger(false);
			cbUserList.setReadOnly(true);
			MyComboBoxListener comboListener = new MyComboBoxListener();
			cbUserList.addListener(comboListener);

			// The fetch is asynchronous, and cbUserList is already assigned here, which the
			// callback needs when it preselects the first user.
			updateUserList();
			formPanel.add(cbUserList, new AnchorLayoutData("100%"));
		}
		taComment = new TextArea();
		taComment.setHideLabel(true);
		taComment.setMaxLength(255);
		taComment.setPreventScrollbars(true);
		formPanel.add(taComment, new AnchorLayoutData("100% 100%"));
		formPanel.setHeight("156px");
		this.add((Component) formPanel);
	}

	private class MyComboBoxListener extends ComboBoxListenerAdapter {

		public void onSelect(ComboBox comboBox, Record record, int index) {
			btnOk.setDisabled(false);
		}
	}

	private class GetUserListCallback extends RpcCallbackAdapter<String[][]> {
		@SuppressWarnings("deprecation")
		@Override
		public void OnSuccess(String[][] result) {

			RecordDef recDef = new RecordDef(
					new FieldDef[] { new StringFieldDef("name") });
			Record rec = null;

			// Only the first column of each returned row is used; e.g. rows {{"a", ...}, {"b",
			// ...}} add records "a" and "b", preselect "a" and enable OK, while an empty result
			// leaves OK disabled.
			for (int i = 0; i < result.length; i++) {
				rec = recDef.createRecord(new Object[] { result[i][0] });
				store.add(rec);
			}
			if (result.length > 0) {
				cbUserList.setValue(result[0][0]);
				btnOk.setDisabled(false);
			}
		}
	}

	private void updateUserList() {
		GetUserListCallback listener = new GetUserListCallback();
		LocatingServiceHelper.getUserDisplayList(listener);
	}

	/**
	 * The dialog attaches no handler of its own to OK, so the listener passed here decides what OK
	 * does, including hiding the window.
	 */
	public void addOkButtonListener(ButtonListener listener) {
		if (btnOk != null) {
			btnOk.addListener(listener);
		}
	}

	public int getState() {
		return state;
	}

	public String getComment() {
		return taComment.getValueAsString();
	}

	/**
	 * Returns the combo's value, or an empty string when the dialog was built without a user list.
	 */
	public String getSelectedUser() {
		if (addUserList) {
			return cbUserList.getValue();
		} else {
			return "";
		}
	}
}
