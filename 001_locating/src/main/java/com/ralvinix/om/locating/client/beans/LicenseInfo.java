/*
 * Carries license status: whether the locating license is valid, and a messaging permission
 * number.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

public class LicenseInfo implements Serializable {

	private static final long serialVersionUID = 2801013816744590874L;

	/**
	 * A Boolean, so it stays null until set, which gives three states; the permission number
	 * defaults to zero.
	 */
	Boolean locatingLicenseValid;
	int messagingPermission;

	public Boolean getLocatingLicenseValid() {
		return locatingLicenseValid;
	}

	public void setLocatingLicenseValid(Boolean locatingLicenseValid) {
		this.locatingLicenseValid = locatingLicenseValid;
	}

	public int getMessagingPermission() {
		return messagingPermission;
	}

	public void setMessagingPermission(int messagingPermission) {
		this.messagingPermission = messagingPermission;
	}

}
