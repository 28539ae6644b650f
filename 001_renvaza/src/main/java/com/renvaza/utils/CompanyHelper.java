/*
 * Reads the device's description, product type and firmware version through SnmpClient and keeps
 * them in static fields for the getters. setupVersion must be called first; until it succeeds, the
 * strings are empty and the type is 0.
 */
package com.renvaza.utils;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpClient;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The device's identity (sysDescr, hmSysProductType, hmSysFirmwareVersion) as read at start.
 */
public final class CompanyHelper {
	private static String description = "";
	private static int productType;
	private static String version = "";

	private CompanyHelper() {
	}

	/**
	 * @throws UncheckedIOException when the device does not answer
	 */
	public static void setupVersion(SnmpClient agent) {
		// The reads run in order and stop at the first failure, so fields read before it already
		// hold new values.
		try {
			description = agent.get(Mib.getOid("sysDescr.0")).toString();
			productType = ((Number) agent.get(Mib.getOid("hmSysProductType.0"))).intValue();
			version = agent.get(Mib.getOid("hmSysFirmwareVersion.0")).toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getDescription() {
		return description;
	}

	public static int getProductType() {
		return productType;
	}

	public static String getVersion() {
		return version;
	}
}
