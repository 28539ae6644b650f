package com.renvaza.network.hidiscovery;

public class VendorNameDeviceAttribute extends DeviceAttribute {
	private final String name;

	public VendorNameDeviceAttribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
