package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M5: the offline configuration file. */
class OfflineAgentTest {
	@Test
	void valuesSetSurviveANewAgent(@TempDir Path dir) throws Exception {
		File file = dir.resolve("config.txt").toFile();
		OfflineAgent agent = new OfflineAgent(file);
		assertEquals(new OctetString(""), agent.get(Mib.getOid("sysName.0")));
		agent.set(Mib.getOid("sysName.0"), new OctetString("cabinet 4"));
		agent.set(Mib.getOid("ifAdminStatus.3"), 2);
		assertThrows(SnmpException.class, () -> agent.set(Mib.getOid("sysDescr.0"), new OctetString("x")));

		OfflineAgent again = new OfflineAgent(file);
		assertEquals(new OctetString("cabinet 4"), again.get(Mib.getOid("sysName.0")));
		assertEquals(2, again.get(Mib.getOid("ifAdminStatus.3")));
		assertEquals(Mib.getOid("ifAdminStatus.3"), again.getNext(Mib.getOid("ifAdminStatus")).getOid());
		assertNull(again.getNext(Mib.getOid("ifAdminStatus.3")));
	}
}
