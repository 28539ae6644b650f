package com.renvaza.network.hidiscovery;

import static org.junit.jupiter.api.Assertions.*;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PduCodecTest {
	private static final MacAddress DEVICE = new MacAddress("00:80:63:01:02:03");

	/** Sends the packet "through the wire" with DEVICE as source and parses it back. */
	private static Ethernet_I receive(EthernetPacket packet) {
		byte[] wire = packet.getPacketData().clone();
		System.arraycopy(DEVICE.toOctetString().getBytes(), 0, wire, 6, 6);
		// the header DeviceTableModel's default capture filter checks
		assertArrayEquals(new byte[] { (byte) 0xAA, (byte) 0xAA, 3, 0, (byte) 0x80, 0x63, 1, (byte) 0xFD }, Arrays.copyOfRange(wire, 14, 22));
		Ethernet_I e = (Ethernet_I) new EthernetPacket(wire).getEthernetFrame();
		assertEquals(DEVICE, e.getSourceAddress());
		return e;
	}

	@Test
	void requestsRoundTrip() {
		Ethernet_I hello = receive(HiDiscovery.getEthernetMulticastPacket(new PDU(2)));
		assertEquals(HiDiscovery.MULTICAST_ADDRESS, hello.getDestinationAddress());
		assertEquals(2, hello.getPayload().getServiceID());
		assertTrue(hello.getPayload().isRequest());
		assertTrue(hello.getPayload().getAttrList().isEmpty());

		PDU identify = new PDU(5);
		identify.getAttrList().add(new NodeTypesDeviceAttribute(new int[] { 7, 300 }));
		PDU got = receive(HiDiscovery.getEthernetMulticastPacket(identify)).getPayload();
		assertEquals(5, got.getServiceID());
		assertArrayEquals(new int[] { 7, 300 }, ((NodeTypesDeviceAttribute) got.getAttrList().get(0)).getNodeTypes());

		PDU set = new PDU(4);
		set.getAttrList().add(new IPAddressDataSet("10.1.2.3", "255.255.0.0", "10.1.0.254"));
		set.getAttrList().add(new StationNameDataSet("Hall-3 \u00e4"));
		Ethernet_I e = receive(HiDiscovery.getEthernetPacket(DEVICE, set));
		assertEquals(DEVICE, e.getDestinationAddress());
		List<Object> attrs = e.getPayload().getAttrList();
		IPAddressDataSet ip = (IPAddressDataSet) attrs.get(0);
		assertEquals("10.1.2.3 255.255.0.0 10.1.0.254", ip.getIPAddress() + " " + ip.getSubnetMask() + " " + ip.getGatewayAddress());
		assertEquals("Hall-3 \u00e4", ((StationNameDataSet) attrs.get(1)).getName());
		assertThrows(IllegalArgumentException.class, () -> new IPAddressDataSet("10.1.2", "255.0.0.0", "0.0.0.0"));
		assertThrows(IllegalArgumentException.class, () -> new IPAddressDataSet("10.1.2.256", "255.0.0.0", "0.0.0.0"));
	}

	@Test
	void responsesRoundTrip() {
		PDU get = new PDU(3, false);
		get.getAttrList().add(new AccessResult(0, new MACAddressDataSet(DEVICE)));
		get.getAttrList().add(new AccessResult(0, new IPAddressDataSet("192.168.1.5", "255.255.255.0", "0.0.0.0")));
		get.getAttrList().add(new AccessResult(0, new WritableDataSet(1)));
		get.getAttrList().add(new AccessResult(2, new StationNameDataSet("")));
		PDU got = receive(HiDiscovery.getEthernetPacket(DEVICE, get)).getPayload();
		assertFalse(got.isRequest());
		assertEquals(3, got.getServiceID());
		List<Object> attrs = got.getAttrList();
		assertEquals(4, attrs.size());
		assertEquals(DEVICE, new MacAddress(((MACAddressDataSet) ((AccessResult) attrs.get(0)).getDataSet()).getMACAddress()));
		assertEquals("192.168.1.5", ((IPAddressDataSet) ((AccessResult) attrs.get(1)).getDataSet()).getIPAddress());
		assertEquals(1, ((WritableDataSet) ((AccessResult) attrs.get(2)).getDataSet()).getStatus());
		assertEquals(2, ((AccessResult) attrs.get(3)).getStatus());
		assertEquals("", ((StationNameDataSet) ((AccessResult) attrs.get(3)).getDataSet()).getName());

		PDU identify = new PDU(5, false);
		identify.getAttrList().add(new VendorNameDeviceAttribute("Vendor"));
		identify.getAttrList().add(new ProductNameDeviceAttribute("MICE L2E"));
		attrs = receive(HiDiscovery.getEthernetPacket(DEVICE, identify)).getPayload().getAttrList();
		assertEquals("Vendor", ((VendorNameDeviceAttribute) attrs.get(0)).getName());
		assertEquals("MICE L2E", ((ProductNameDeviceAttribute) attrs.get(1)).getName());
	}

	@Test
	void otherFramesAreNoDiscoveryFrames() {
		byte[] wire = HiDiscovery.getEthernetMulticastPacket(new PDU(2)).getPacketData().clone();
		wire[21] = (byte) 0xFE;
		assertFalse(new EthernetPacket(wire).getEthernetFrame() instanceof Ethernet_I);
		wire[21] = (byte) 0xFD;
		wire[22] = 9; // unknown PDU version
		assertFalse(new EthernetPacket(wire).getEthernetFrame() instanceof Ethernet_I);
	}
}
