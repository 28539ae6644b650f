package com.renvaza.common.utils;

/**
 * An SNMP Counter32, an unsigned 32-bit value.
 */
public class Counter extends UnsignedValue {
	public Counter(long value) {
		super(value);
	}
}
