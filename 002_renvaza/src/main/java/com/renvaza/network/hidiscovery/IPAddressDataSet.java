/*
 * Holds three IPv4 addresses as 12 bytes in wire order, either parsed from dotted text or copied
 * from a decoded PDU value, and prints each back in dotted form.
 */
package com.renvaza.network.hidiscovery;

/**
 * IPv4 address, subnet mask and gateway of a device.
 */
public class IPAddressDataSet extends DataSet {
	private final byte[] bytes = new byte[12];

	/**
	 * @throws IllegalArgumentException if one of them is no dotted IPv4 address
	 */
	public IPAddressDataSet(String ipAddress, String subnetMask, String gatewayAddress) {
		String[] all = { ipAddress, subnetMask, gatewayAddress };
		for (int i = 0; i < 3; i++) {
			String[] parts = all[i].trim().split("\\.", -1);
			if (parts.length != 4) {
				throw new IllegalArgumentException("no IPv4 address: " + all[i]);
			}
			for (int j = 0; j < 4; j++) {
				int n = parts[j].matches("\\d{1,3}") ? Integer.parseInt(parts[j]) : 256;
				if (n > 255) {
					throw new IllegalArgumentException("no IPv4 address: " + all[i]);
				}
				bytes[i * 4 + j] = (byte) n;
			}
		}
	}

	IPAddressDataSet(byte[] value) {
		System.arraycopy(value, 0, bytes, 0, 12);
	}

	byte[] getBytes() {
		return bytes.clone();
	}

	public String getIPAddress() {
		return dotted(0);
	}

	public String getSubnetMask() {
		return dotted(4);
	}

	public String getGatewayAddress() {
		return dotted(8);
	}

	private String dotted(int i) {
		return (bytes[i] & 0xff) + "." + (bytes[i + 1] & 0xff) + "." + (bytes[i + 2] & 0xff) + "." + (bytes[i + 3] & 0xff);
	}
}
