package com.renvaza.common.utils;

/**
 * An SNMP TimeTicks, hundredths of a second as an unsigned 32-bit value.
 */
public class TimeTicks extends UnsignedValue {
	public TimeTicks(long value) {
		super(value);
	}
}
