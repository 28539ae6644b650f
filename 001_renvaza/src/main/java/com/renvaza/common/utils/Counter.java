package com.renvaza.common.utils;

/**
 * An SNMP Counter32, an unsigned 32-bit value kept in a long.
 */
public class Counter {
	private final long value;

	public Counter(long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Counter && ((Counter) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Long.toString(this.value);
	}
}
