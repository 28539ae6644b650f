package com.renvaza.deviceMgmt.dialog;

import com.renvaza.network.mib.Mib;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * One port of the device picture: green when its link is up, dark when down, orange otherwise.
 */
public class IfMauViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public IfMauViewPanel() {
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setBackground(Color.orange);
	}

	/**
	 * @param slot 1-based module slot
	 * @param port 1-based port of the module
	 * @param ifOperStatus the port's ifOperStatus
	 */
	public void setLinkState(int slot, int port, int ifOperStatus) {
		setBackground(ifOperStatus == 1 ? new Color(0x20c020) : ifOperStatus == 2 ? Color.darkGray : Color.orange);
		setToolTipText("Port " + slot + "." + port + ": " + Mib.format("ifOperStatus", ifOperStatus));
	}
}
