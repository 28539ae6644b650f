package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;

/**
 * Builds discovery frames. The source address is left zero; sending fills in the sender's.
 */
public class HiDiscovery {
	/**
	 * The group address multicast requests go to.
	 */
	public static final MacAddress MULTICAST_ADDRESS = new MacAddress("01:80:63:00:01:FD");
	private static final MacAddress NO_SOURCE = new MacAddress(new byte[6]);

	public static EthernetPacket getEthernetMulticastPacket(PDU pdu) {
		return getEthernetPacket(MULTICAST_ADDRESS, pdu);
	}

	public static EthernetPacket getEthernetPacket(MacAddress destination, PDU pdu) {
		return new EthernetPacket(new Ethernet_I(destination, NO_SOURCE, pdu).getBytes());
	}
}
