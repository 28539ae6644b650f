package com.renvaza.deviceMgmt.dialog;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the device manager's panels (bundle com.renvaza.deviceMgmt.dialog.texts).
 */
public final class Utilities {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog.texts");

	private Utilities() {
	}

	/** @return the text, the key itself if there is none */
	public static String getString(String key) {
		try {
			return TEXTS.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
