/*
 * Checks SnmpMessage against a fixed byte layout, round trips of four PDU types carrying every
 * value class that buildValue handles, and refusal of an unsupported version and PDU tag.
 */
package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpMessageProcessingModel;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SnmpMessageTest {
	@Test
	void aGetRequestHasTheStandardLayout() throws Exception {
		SnmpMessage m = new SnmpMessage(SnmpMessageProcessingModel.SNMPv2c, "public", SnmpMessage.GET,
				0x12345678, Collections.singletonList(new VarBind(new Oid("1.3.6.1.2.1.1.1.0"), null)));
		// The bytes nest SEQUENCE, version, community, PDU, and then the bindings; the request id
		// takes four content bytes.
		String expected = "302902010104067075626c6963a01c02041234567802010002010030"
				+ "0e300c06082b060102010101000500";
		assertEquals(expected, new BERBuffer(m.encode()).toString());
	}

	@Test
	void everyPduTypeAndValueTypeSurvivesARoundTrip() throws Exception {
		List<VarBind> vbs = Arrays.asList(new VarBind(new Oid(1, 3, 6, 1, 2, 1, 1, 1, 0), null),
				new VarBind(new Oid(1, 3, 1), Integer.valueOf(-70000)),
				new VarBind(new Oid(1, 3, 2), new OctetString("MICE")),
				new VarBind(new Oid(1, 3, 3), new Oid(1, 3, 6, 1, 4, 1, 99917)),
				new VarBind(new Oid(1, 3, 4), InetAddress.getByName("192.168.1.254")),
				new VarBind(new Oid(1, 3, 5), new Counter(4000000000L)),
				new VarBind(new Oid(1, 3, 6), new Gauge(100000000)),
				new VarBind(new Oid(1, 3, 7), new TimeTicks(123456)),
				new VarBind(new Oid(1, 3, 10), VarBind.V2Exception.NO_SUCH_OBJECT),
				new VarBind(new Oid(1, 3, 11), VarBind.V2Exception.NO_SUCH_INSTANCE),
				new VarBind(new Oid(1, 3, 12), VarBind.V2Exception.END_OF_MIB_VIEW));
		for (int type : new int[] { SnmpMessage.GET, SnmpMessage.GET_NEXT, SnmpMessage.RESPONSE, SnmpMessage.SET }) {
			SnmpMessage m = new SnmpMessage(SnmpMessageProcessingModel.SNMPv1, "private", type, 4711, vbs);
			m.setError(SnmpException.NOT_WRITABLE, 3);
			SnmpMessage r = SnmpMessage.decode(m.encode(), m.encode().length);
			assertEquals(SnmpMessageProcessingModel.SNMPv1, r.getVersion());
			assertEquals("private", r.getCommunity());
			assertEquals(type, r.getPduType());
			assertEquals(4711, r.getRequestId());
			assertEquals(SnmpException.NOT_WRITABLE, r.getErrorStatus());
			// Bindings are compared by their string forms because VarBind does not override
			// equals.
			assertEquals(vbs.toString(), r.getVarBinds().toString());
		}
	}

	@Test
	void unsupportedVersionsAndPdusAreRefused() throws Exception {
		byte[] get = new SnmpMessage(SnmpMessageProcessingModel.SNMPv2c, "public", SnmpMessage.GET, 1,
				Collections.<VarBind>emptyList()).encode();
		byte[] v3 = get.clone();
		// Byte 4 is the version's content byte: it comes after the outer 30, its one-byte length,
		// and the INTEGER's 02 01.
		v3[4] = 3;
		byte[] trap = get.clone();
		// Byte 13 is the PDU tag, because the community's 04 06 header and its six characters fill
		// bytes 5 to 12; decode must refuse the changed tag.
		trap[13] = (byte) 0xA4;
		assertThrows(BERException.class, () -> SnmpMessage.decode(v3, v3.length));
		assertThrows(BERException.class, () -> SnmpMessage.decode(trap, trap.length));
		// An unchanged message decodes and re-encodes to exactly the same bytes.
		assertArrayEquals(get, SnmpMessage.decode(get, get.length).encode());
	}
}
