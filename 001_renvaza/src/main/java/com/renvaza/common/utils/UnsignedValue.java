package com.renvaza.common.utils;

/**
 * An SNMP unsigned number kept in a long.
 */
public abstract class UnsignedValue {
	private final long value;

	protected UnsignedValue(long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return Long.toUnsignedString(this.value);
	}
}
