package com.renvaza.common.utils;

/**
 * An SNMP Gauge32, an unsigned 32-bit value.
 */
public class Gauge extends UnsignedValue {
	public Gauge(long value) {
		super(value);
	}
}
