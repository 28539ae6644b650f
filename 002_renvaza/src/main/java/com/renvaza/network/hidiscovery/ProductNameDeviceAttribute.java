/*
 * Holds a product name, which PDU encodes as UTF-8 attribute type 18.
 */
package com.renvaza.network.hidiscovery;

public class ProductNameDeviceAttribute extends DeviceAttribute {
	private final String name;

	public ProductNameDeviceAttribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
