package com.renvaza.stubs.switchagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpMessageProcessingModel;
import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SNMP client against the stand-in switch over loopback. */
class StandInSwitchTest {
	private static StandInSwitch device;

	@BeforeAll
	static void start() throws Exception {
		device = StandInSwitch.start(0);
	}

	@AfterAll
	static void stop() {
		device.stop();
	}

	private static SnmpClient client(SnmpMessageProcessingModel version) throws Exception {
		SnmpClient c = new SnmpClient("127.0.0.1", device.getPort(), "public");
		c.setVersion(version);
		return c;
	}

	@Test
	void getAndGetNextReadTheDevice() throws Exception {
		SnmpClient c = client(SnmpMessageProcessingModel.SNMPv2c);
		assertEquals(new OctetString("Module: 1 Port: 2"), c.get(Mib.getOid("ifDescr.2")));
		assertEquals(new Counter(3000000000L), c.get(Mib.getOid("ifInOctets.1")));
		List<String> ports = new ArrayList<String>();
		Oid column = Mib.getOid("ifDescr");
		for (VarBind vb = c.getNext(column); vb.getOid().startsWith(column);
				vb = c.getNext(vb.getOid())) {
			ports.add(vb.getValue().toString());
		}
		assertEquals(8, ports.size());
		assertEquals("Module: 2 Port: 4", ports.get(7));
		assertEquals("noSuchInstance", assertThrows(SnmpException.class,
				() -> c.get(Mib.getOid("sysDescr.1"))).getMessage());
		assertNull(c.getNext(new Oid("2.999")));
		assertNull(client(SnmpMessageProcessingModel.SNMPv1).getNext(new Oid("2.999")));
	}

	@Test
	void setChangesWritableValuesAndRefusesOthers() throws Exception {
		SnmpClient c = client(SnmpMessageProcessingModel.SNMPv2c);
		c.set(Mib.getOid("sysLocation.0"), new OctetString("Hall 7"));
		assertEquals(new OctetString("Hall 7"), c.get(Mib.getOid("sysLocation.0")));
		assertEquals("notWritable", assertThrows(SnmpException.class,
				() -> c.set(Mib.getOid("sysDescr.0"), new OctetString("x"))).getMessage());
	}

	@Test
	void aSilentPeerTimesOutAfterTheRetries() throws Exception {
		InetSocketAddress any = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		try (DatagramSocket silent = new DatagramSocket(any)) {
			SnmpClient c = new SnmpClient("127.0.0.1", silent.getLocalPort(), "public");
			c.setTimeout(200);
			c.setRetries(2);
			SnmpException e = assertThrows(SnmpException.class, () -> c.get(Mib.getOid("sysDescr.0")));
			assertEquals(-1, e.getErrorStatus());
			assertEquals("timeout", e.getMessage());
			silent.setSoTimeout(100);
			for (int i = 0; i < 3; i++) {
				silent.receive(new DatagramPacket(new byte[1500], 1500));
			}
		}
	}
}
