package com.renvaza.network.hidiscovery;

/**
 * The outcome of reading or writing one data set: status 0 means done.
 */
public class AccessResult {
	private final int status;
	private final DataSet dataSet;

	public AccessResult(int status, DataSet dataSet) {
		this.status = status;
		this.dataSet = dataSet;
	}

	public int getStatus() {
		return status;
	}

	public DataSet getDataSet() {
		return dataSet;
	}
}
