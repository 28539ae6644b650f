package com.renvaza.network.snmp;

import java.io.IOException;

/**
 * An SNMP error: the error status of a response (message = its name, e.g. "notWritable"),
 * an SNMPv2 exception value (status NO_SUCH_NAME, message "noSuchObject", "noSuchInstance"
 * or "endOfMibView"), or a timeout (status -1, message "timeout").
 */
public class SnmpException extends IOException {
	private static final long serialVersionUID = 1L;

	public static final int TIMEOUT = -1;
	public static final int NO_ERROR = 0;
	public static final int NO_SUCH_NAME = 2;
	public static final int BAD_VALUE = 3;
	public static final int READ_ONLY = 4;
	public static final int GEN_ERR = 5;
	public static final int NO_ACCESS = 6;
	public static final int WRONG_TYPE = 7;
	public static final int WRONG_LENGTH = 8;
	public static final int WRONG_VALUE = 10;
	public static final int NO_CREATION = 11;
	public static final int INCONSISTENT_VALUE = 12;
	public static final int NOT_WRITABLE = 17;

	private static final String[] NAMES = { "noError", "tooBig", "noSuchName", "badValue",
			"readOnly", "genErr", "noAccess", "wrongType", "wrongLength", "wrongEncoding",
			"wrongValue", "noCreation", "inconsistentValue", "resourceUnavailable", "commitFailed",
			"undoFailed", "authorizationError", "notWritable", "inconsistentName" };

	private final int errorStatus;

	public SnmpException(int errorStatus) {
		this(errorStatus, errorName(errorStatus));
	}

	public SnmpException(int errorStatus, String message) {
		super(message);
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return this.errorStatus;
	}

	/**
	 * @param status an error status
	 * @return its name as RFC 3416 writes it, "timeout" for -1
	 */
	public static String errorName(int status) {
		if (status == TIMEOUT) {
			return "timeout";
		}
		return status >= 0 && status < NAMES.length ? NAMES[status] : "error " + status;
	}
}
