/*
 * Holds a station name, which PDU carries as UTF-8 data set 3.
 */
package com.renvaza.network.hidiscovery;

public class StationNameDataSet extends DataSet {
	private final String name;

	public StationNameDataSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
