package com.renvaza.network.snmp;

import java.io.IOException;

/**
 * Data that does not follow the Basic Encoding Rules, or that the SNMP codec does not know.
 */
public class BERException extends IOException {
	private static final long serialVersionUID = 1L;

	public BERException(String message) {
		super(message);
	}
}
