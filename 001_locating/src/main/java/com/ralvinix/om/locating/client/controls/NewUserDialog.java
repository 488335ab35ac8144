/*
 * Dialog for creating a user. It accepts input only when a user group is chosen and both password
 * fields are non-empty and equal.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.Util;

public class NewUserDialog extends UserDialog {

	public NewUserDialog() {
		super(Util.getConstants().newUserDialog_Title());
	}
	
	public boolean validateInput() {
		// Reading the fields also stores both values in the inherited fields.
		password = tfPassword.getValueAsString();
		confpassword = tfConfirmPassword.getValueAsString();
		String strUserGroup = getUserGroup();
		
		if((strUserGroup==null)||(strUserGroup.isEmpty())) {
			return false;
		}
		
		if((password.isEmpty())||(confpassword.isEmpty())) {
			return false;
		}
		
		if(confpassword.equals(password)) {
			return true;
		} else {
			return false;
		}
	}
}
