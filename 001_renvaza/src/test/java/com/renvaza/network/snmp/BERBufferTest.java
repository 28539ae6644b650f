/*
 * Checks BERBuffer encodings against hex strings byte by byte and parses each one back. It covers
 * minimal integers, unsigned counters, OID packing, long lengths and refusal of malformed input.
 */
package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import org.junit.jupiter.api.Test;

class BERBufferTest {
	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		// Two hex digits make one byte once blanks are removed; integer division drops an odd
		// trailing digit.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static BERBuffer.Iterator read(String s) {
		return new BERBuffer(hex(s)).getIterator();
	}

	@Test
	void integersUseTheShortestTwosComplementForm() throws Exception {
		int[] values = { 0, 127, 128, -1, -128, -129, 65535, Integer.MIN_VALUE, Integer.MAX_VALUE };
		// The content is minimal two's complement: 128 needs a leading 00 because 80 alone would
		// read as -128, and -129 becomes ff7f.
		String[] ber = { "020100", "02017f", "02020080", "0201ff", "020180", "0202ff7f", "020300ffff",
				"020480000000", "02047fffffff" };
		for (int i = 0; i < values.length; i++) {
			BERBuffer b = new BERBuffer();
			b.buildInt(values[i]);
			assertEquals(ber[i], b.toString());
			assertEquals(values[i], read(ber[i]).parseInt());
		}
	}

	@Test
	void thirtyTwoBitCountersAreUnsigned() throws Exception {
		BERBuffer b = new BERBuffer();
		b.buildCounter(new Counter(0xFFFFFFFFL));
		b.buildTimeTicks(new TimeTicks(255));
		// 0xFFFFFFFF gets a leading 00, making five content bytes, so its top bit is not read as a
		// sign; 255 likewise becomes 00ff.
		assertEquals("410500ffffffff" + "430200ff", b.toString());
		BERBuffer.Iterator it = b.getIterator();
		assertEquals(0xFFFFFFFFL, it.parseCounter().longValue());
		assertEquals(255, it.parseTimeTicks().longValue());
		// a sender's four-byte form with the top bit set still reads as unsigned
		assertEquals(0xFFFFFFFEL, read("4304fffffffe").parseTimeTicks().longValue());
	}

	@Test
	void objectIdentifiersPackTheFirstArcsAndUseBase128() throws Exception {
		String[] oids = { "1.3.6.1", "0.0", "2.100.3", "1.3.200.4294967295" };
		// The first two arcs share one value, 40 times the first plus the second, so 1.3 gives 43
		// (2b). Arcs above 127 use base 128 with the top bit marking continuation, so 2.100 gives
		// 180, written 81 34.
		String[] ber = { "06032b0601", "060100", "0603813403", "06082b81488fffffff7f" };
		for (int i = 0; i < oids.length; i++) {
			BERBuffer b = new BERBuffer();
			b.buildObjectID(new Oid(oids[i]));
			assertEquals(ber[i], b.toString());
			assertEquals(new Oid(oids[i]), read(ber[i]).parseObjectID());
		}
	}

	@Test
	void longLengthsUseTheLongForm() throws Exception {
		for (int len : new int[] { 127, 200, 300 }) {
			BERBuffer b = new BERBuffer();
			b.buildOctetString(new OctetString(new byte[len]));
			// A length of 127 takes one byte, while 200 becomes 81 c8 and 300 becomes 82 01 2c;
			// the low bits of the first byte count the length bytes that follow.
			String head = len < 128 ? "047f" : len < 256 ? "0481c8" : "0482012c";
			assertEquals(head, b.toString().substring(0, head.length()));
			assertEquals(len, new BERBuffer(b.getByte()).getIterator().parseOctetString().length());
		}
		assertEquals(3, read("04830000030a0b0c").parseOctetString().length());
	}

	@Test
	void malformedDataIsRefused() {
		// Refused in turn: a wrong tag, content shorter than its length, missing length bytes,
		// empty input, the indefinite length 80, and a NULL read as an OID.
		assertThrows(BERException.class, () -> read("040100").parseInteger());
		assertThrows(BERException.class, () -> read("020200").parseInteger());
		assertThrows(BERException.class, () -> read("0482").parseOctetString());
		assertThrows(BERException.class, () -> read("").parseNull());
		assertThrows(BERException.class, () -> read("3080020100 0000").parseSequence());
		assertThrows(BERException.class, () -> read("0500").parseObjectID());
	}
}
