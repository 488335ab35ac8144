/*
 * Looks up server texts by key in a static ResourceBundle; the varargs getString formats the
 * looked-up pattern with MessageFormat. initLocale reloads the bundle for whatever the default
 * locale is at that moment.
 */
package com.ralvinix.om.locating.server;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Server side texts, read from messages.properties beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ralvinix.om.locating.server.messages"; //$NON-NLS-1$

	/**
	 * Loaded at class load for the default locale of that time; it is not final so initLocale can
	 * replace it.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static void initLocale() {
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked instead of throwing, e.g. key "x" gives "!x!".
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object... args) {
		// MessageFormat reads single quotes as escapes, so a literal apostrophe in a bundle
		// pattern must be doubled.
		return MessageFormat.format(getString(key), args);
	}
}
