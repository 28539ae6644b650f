package com.renvaza.deviceMgmt.dialog;

import java.awt.Component;

/**
 * Picture of a device whose module slots can be filled.
 */
public interface DeviceImage {
	Component getComponent();

	/**
	 * @param type module type
	 * @param slotNr 1-based slot
	 * @param status 1 physical, 2 configured only, 3 empty
	 * @param active false draws the module crossed out
	 * @param portCount ports of the module
	 */
	void showModule(int type, int slotNr, int status, boolean active, int portCount);
}
