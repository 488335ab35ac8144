/*
 * Dialog for editing an existing user: it reuses the user form with the user name field disabled
 * and checks both passwords.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.Util;

public class EditUserDialog extends UserDialog {
	public EditUserDialog() {
		super(Util.getConstants().editUserDialog_Title());

		tfUserName.setDisabled(true);
	}

	/**
	 * Passes only when both passwords are non-empty and equal; it also stores them in password and
	 * confpassword.
	 */
	public boolean validateInput() {
		password = tfPassword.getValueAsString();
		confpassword = tfConfirmPassword.getValueAsString();

		if (password.isEmpty() || confpassword.isEmpty()) {
			return false;
		} else {
			if (confpassword.equals(password)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
