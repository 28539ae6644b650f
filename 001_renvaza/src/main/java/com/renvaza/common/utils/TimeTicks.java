package com.renvaza.common.utils;

/**
 * An SNMP TimeTicks value in hundredths of a second.
 */
public class TimeTicks {
	private final long value;

	public TimeTicks(long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TimeTicks && ((TimeTicks) obj).value == this.value;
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
