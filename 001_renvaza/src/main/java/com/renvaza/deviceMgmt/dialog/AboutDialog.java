/*
 * Builds a padded panel whose HTML label names the program and, when connected, the device: its
 * description, its product type formatted through the MIB, and its firmware version. Offline it
 * shows a single offline text instead.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.network.mib.Mib;
import com.renvaza.utils.CompanyHelper;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About page: the program and the product and firmware version of the device.
 */
public class AboutDialog extends JPanel {
	private static final long serialVersionUID = 1L;

	public AboutDialog() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		// The device description, type and version are only asked for when Main reports a
		// connection, so the offline page makes no such calls.
		String device = Main.isOffline() ? Utilities.getString("about_offline")
				: Utilities.getString("about_product") + " " + CompanyHelper.getDescription() + " ("
						+ Mib.format("hmSysProductType", CompanyHelper.getProductType()) + ")<br>"
						+ Utilities.getString("about_version") + " " + CompanyHelper.getVersion();
		// The HTML label lets the br tag split the product and version lines.
		add(new JLabel("<html><h2>" + Utilities.getString("about_title") + "</h2>" + device + "</html>"),
				BorderLayout.NORTH);
	}
}
