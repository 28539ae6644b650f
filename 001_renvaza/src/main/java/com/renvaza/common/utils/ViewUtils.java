package com.renvaza.common.utils;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images from the resources folder com/renvaza/common/utils/images.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/** @return the image, null if there is no such resource */
	public static ImageIcon getImage(String name) {
		URL url = ViewUtils.class.getResource("images/" + name);
		return url == null ? null : new ImageIcon(url);
	}
}
