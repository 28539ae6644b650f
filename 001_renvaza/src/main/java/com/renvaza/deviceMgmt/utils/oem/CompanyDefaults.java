/*
 * Fixed table of OEM values for the device pictures, read through typed getters that look up one
 * immutable map.
 */
package com.renvaza.deviceMgmt.utils.oem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Map;

/**
 * OEM values of the device pictures.
 */
public final class CompanyDefaults {

	private static final Map<String, Object> VALUES = Map.of(
			"MICE_MODULE_COLOR", new Color(0x4a6f96),
			"MICE_MODULE_SOUTH_COLOR", new Color(0xd8dde3),
			"MICE_HAS_LABELLINES", Boolean.TRUE,
			"MICE_COMPANY_BITMAP", "mice_logo.png",
			"MICE_LOGO_POS", new Point(4, 6),
			"MICE_LOGO_SIZE", new Dimension(28, 8));

	private CompanyDefaults() {
	}

	/** @return the value, null if none */
	public static Object getOEMObject(String key) {
		return VALUES.get(key);
	}

	public static Color getColor(String key) {
		return (Color) getOEMObject(key);
	}

	/**
	 * Answers false for a missing key or a non-Boolean value, whereas getColor and getString throw
	 * ClassCastException on a value of another type.
	 */
	public static boolean getBoolean(String key) {
		return Boolean.TRUE.equals(getOEMObject(key));
	}

	public static String getString(String key) {
		return (String) getOEMObject(key);
	}
}
