package com.renvaza.stubs.switchagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.network.snmp.SnmpException;

import org.junit.jupiter.api.Test;

/** An SNMP error through the client: the stand-in switch refuses a set of a read-only object. */
class StandInSwitchTest {
	@Test
	void aReadOnlyObjectIsRefused() throws Exception {
		StandInSwitch device = StandInSwitch.start(0);
		try {
			SnmpClient c = new SnmpClient("127.0.0.1", device.getPort(), "public");
			assertEquals("notWritable", assertThrows(SnmpException.class,
					() -> c.set(Mib.getOid("sysDescr.0"), new OctetString("x"))).getMessage());
		} finally {
			device.stop();
		}
	}
}
