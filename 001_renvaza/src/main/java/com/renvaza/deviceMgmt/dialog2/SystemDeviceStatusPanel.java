package com.renvaza.deviceMgmt.dialog2;

/**
 * The device's power supplies and temperature (and fan), read from Main.agent when constructed.
 */
public class SystemDeviceStatusPanel extends SystemInfoPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * @param withFan the device has a fan whose state is shown
	 */
	public SystemDeviceStatusPanel(boolean withFan) {
		super("deviceStatus_title", withFan
				? new String[] { "hmPSState.1", "hmPSState.2", "hmTemperature.0", "hmFanState.1" }
				: new String[] { "hmPSState.1", "hmPSState.2", "hmTemperature.0" });
	}
}
