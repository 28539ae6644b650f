/*
 * Checks that a copy of a Hello multicast frame stops parsing as an Ethernet_I frame when byte 21
 * becomes 0xFE, or when byte 22 holds an unknown version.
 */
package com.renvaza.network.hidiscovery;

import static org.junit.jupiter.api.Assertions.*;

import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;

import org.junit.jupiter.api.Test;

class PduCodecTest {
	@Test
	void otherFramesAreNoDiscoveryFrames() {
		// The clone lets the test edit these bytes without touching the packet object's own array.
		byte[] wire = HiDiscovery.getEthernetMulticastPacket(new PDU(PDU.HELLO)).getPacketData().clone();
		wire[21] = (byte) 0xFE;
		assertFalse(new EthernetPacket(wire).getEthernetFrame() instanceof Ethernet_I);
		// Byte 21 is set back to 0xFD so that the second check turns on the version byte alone.
		wire[21] = (byte) 0xFD;
		wire[22] = 9; // unknown PDU version
		assertFalse(new EthernetPacket(wire).getEthernetFrame() instanceof Ethernet_I);
	}
}
