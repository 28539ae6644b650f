package com.renvaza.common.utils;

/**
 * An SNMP Counter64; the long holds the unsigned 64 bits.
 */
public class Counter64 extends UnsignedValue {
	public Counter64(long value) {
		super(value);
	}
}
