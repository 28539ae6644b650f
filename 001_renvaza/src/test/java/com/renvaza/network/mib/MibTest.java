/*
 * Checks Mib's lookup between names and OIDs in both directions, and its parsing and formatting of
 * values by syntax.
 */
package com.renvaza.network.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import org.junit.jupiter.api.Test;

class MibTest {
	@Test
	void namesMapToOidsBothWays() {
		assertEquals(new Oid("1.3.6.1.2.1.2.2.1.2.3"), Mib.getOid("ifDescr.3"));
		// getName drops the instance suffix, here .3, and returns only the object name. Unknown
		// OIDs and unknown names both give null.
		assertEquals("ifDescr", Mib.getName(new Oid("1.3.6.1.2.1.2.2.1.2.3")));
		assertEquals("sysDescr", Mib.getName(Mib.getOid("sysDescr.0")));
		assertEquals(null, Mib.getName(new Oid("1.3.6.1.2.1.99")));
		assertEquals(null, Mib.getOid("noSuchObjectName"));
	}

	@Test
	void valuesParseAndFormatBySyntax() {
		assertEquals(Integer.valueOf(2), Mib.parseValue("ifAdminStatus", "down"));
		assertEquals(Integer.valueOf(3), Mib.parseValue("ifAdminStatus", "3"));
		assertEquals("testing", Mib.format("ifAdminStatus", 3));
		// An enumerated value without a label, here 7, is formatted as its number.
		assertEquals("7", Mib.format("ifAdminStatus", 7));
		String mac = "02:52:56:00:01:0A";
		assertEquals(mac, Mib.format("hmNetMACAddr", Mib.parseValue("hmNetMACAddr", mac)));
		assertEquals(6, ((OctetString) Mib.parseValue("hmNetMACAddr", mac)).length());
		// 4294967295 is the largest unsigned 32-bit value, so it is accepted, and the next value
		// is refused below.
		assertEquals("4294967295", Mib.format("ifInOctets", Mib.parseValue("ifInOctets", "4294967295")));
		assertEquals(Integer.valueOf(0), Mib.defaultValue("hmCliTimeout"));
		assertThrows(IllegalArgumentException.class, () -> Mib.parseValue("ifInOctets", "4294967296"));
		// A label the syntax does not list is refused and not turned into a number.
		assertThrows(IllegalArgumentException.class, () -> Mib.parseValue("ifAdminStatus", "sideways"));
	}
}
