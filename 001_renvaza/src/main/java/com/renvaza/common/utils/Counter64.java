package com.renvaza.common.utils;

/**
 * An SNMP Counter64; the long holds the unsigned 64 bits.
 */
public class Counter64 {
	private final long value;

	public Counter64(long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Counter64 && ((Counter64) obj).value == this.value;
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
