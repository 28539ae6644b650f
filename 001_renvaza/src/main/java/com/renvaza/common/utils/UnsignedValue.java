package com.renvaza.common.utils;

/**
 * An SNMP unsigned number kept in a long; values of two different subclasses are never equal.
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
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((UnsignedValue) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Long.toUnsignedString(this.value);
	}
}
