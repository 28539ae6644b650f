package com.renvaza.network.hidiscovery;

/**
 * Whether the device accepts Set requests: status 1 means writable.
 */
public class WritableDataSet extends DataSet {
	private final int status;

	public WritableDataSet(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
