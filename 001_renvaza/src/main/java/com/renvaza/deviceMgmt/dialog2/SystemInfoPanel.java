/*
 * Shows a titled two-column grid of MIB object instances and their values. Each value is read
 * synchronously from Main.agent in the constructor, so the agent must be connected first and the
 * panel never refreshes.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.network.mib.Mib;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The device's system data, read from Main.agent when constructed.
 */
public class SystemInfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public SystemInfoPanel() {
		this("systemInfo_title", "sysDescr.0", "sysName.0", "sysLocation.0", "sysContact.0",
				"hmSysFirmwareVersion.0", "sysUpTime.0");
	}

	/**
	 * @param title text key of the title
	 * @param objects object instances ("name.instance") shown one a row
	 */
	protected SystemInfoPanel(String title, String... objects) {
		super(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(Utilities.getString(title)));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 4, 1, 8);
		for (String object : objects) {
			String text;
			try {
				text = Mib.format(object, Main.agent.get(Mib.getOid(object)));
			} catch (IOException e) {
				// A failed read still gets a row, showing a dash and the error message instead of
				// a value.
				text = "- (" + e.getMessage() + ")";
			}
			// gridy starts at GridBagConstraints.RELATIVE, which is -1, so the first increment
			// puts the first object on row 0.
			c.gridy++;
			c.gridx = 0;
			c.weightx = 0;
			add(new JLabel(Utilities.getString(object)), c);
			c.gridx = 1;
			c.weightx = 1;
			add(new JLabel(text), c);
		}
	}
}
