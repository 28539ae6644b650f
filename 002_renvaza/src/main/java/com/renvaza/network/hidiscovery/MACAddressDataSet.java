/*
 * Wraps a device's MAC address for data set type 1; PDU writes getMACAddress's bytes as its value.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;

public class MACAddressDataSet extends DataSet {
	private final MacAddress macAddress;

	public MACAddressDataSet(MacAddress macAddress) {
		this.macAddress = macAddress;
	}

	public byte[] getMACAddress() {
		return macAddress.toOctetString().getBytes();
	}
}
