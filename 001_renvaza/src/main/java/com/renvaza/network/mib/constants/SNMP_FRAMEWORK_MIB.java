package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.ObjectName;

/**
 * This class implements the <code>SNMP_FRAMEWORK_MIB</code>
 * for known datatypes.
 *
 */
public abstract class SNMP_FRAMEWORK_MIB {
	/**
	 * Module name paired with each type name when building ObjectName descriptors.
	 */
	private static final String MIBNAME = "SNMP-FRAMEWORK-MIB";

	/** The object representing type <code>SnmpAdminString</code> */
	public static final ObjectName SNMPADMINSTRING = new ObjectName("SnmpAdminString", MIBNAME);

	private SNMP_FRAMEWORK_MIB() {

	}

	/** This enum handles all known constants of parameter <code>snmpSecurityModel</code> */
	public enum SnmpSecurityModel {
		/** any security model */
		ANY(0),
		/** SNMPv1 */
		SNMPv1(1), SNMPv2c(2),
		/** USM */
		USM(3);

		/**
		 * SNMPv1 is 1 here but 0 in SnmpMessageProcessingModel, so the two codings must not be
		 * mixed. This enum has no fromValue.
		 */
		private int value;

		/**
		 * Returns the result in <code>Oid</code> format
		 *
		 * @return object security model
		 */
		public Oid toOid() {
			return new Oid(this.getValue());
		}

		/**
		 * Security Model as int
		 *
		 * @return object security model
		 */
		public int getValue() {
			return this.value;
		}

		SnmpSecurityModel(int value) {
			this.value = value;
		}

	}

	/** This enum handles all known constants of parameter <code>snmpSecurityLevel</code> */
	public enum SnmpSecurityLevel {
		NO_AUTH_NO_PRIV(1), AUTH_NO_PRIV(2), AUTH_PRIV(3);

		/**
		 * Returns the correct SnmpSecurityLevel object depending on its int value.
		 *
		 * @param value the int value to resolve
		 * @return the correct SnmpSecurityLevel object
		 */
		public static SnmpSecurityLevel fromValue(int value) {
			// Only 1 to 3 map to a level. Any other value, including 0, throws
			// IllegalArgumentException without a message.
			switch (value) {
			case 1:
				return NO_AUTH_NO_PRIV;
			case 2:
				return AUTH_NO_PRIV;
			case 3:
				return AUTH_PRIV;
			default:
				throw new IllegalArgumentException();
			}
		}

		SnmpSecurityLevel(int value) {
			this.value = value;
		}

		/**
		 * the int value of the enum
		 *
		 * @return the int value of the enum
		 */
		public int getValue() {
			return this.value;
		}

		private int value;
	}

	/** This enum handles all known constants of parameter <code>snmpMessageProcessingModel</code> */
	public enum SnmpMessageProcessingModel {
		/** SNMPv1 */
		SNMPv1(0),
		/** SNMPv2c */
		SNMPv2c(1),
		/** SNMPv2u and SNMPv2* */
		SNMPv2u_SNMPv2Star(2),

		/** SNMPv3 */
		SNMPv3(3);

		/**
		 * Returns the correct SnmpMessageProcessingModel object depending on its int value.
		 *
		 * @param value the int value to resolve
		 * @return the correct SnmpMessageProcessingModel object
		 */
		public static SnmpMessageProcessingModel fromValue(int value) {
			// Values 0 to 3 map here, and anything else throws IllegalArgumentException. SNMPv1 is
			// 0 in this enum, unlike SnmpSecurityModel.
			switch (value) {
			case 0:
				return SNMPv1;
			case 1:
				return SNMPv2c;
			case 2:
				return SNMPv2u_SNMPv2Star;
			case 3:
				return SNMPv3;
			default:
				throw new IllegalArgumentException();
			}
		}

		SnmpMessageProcessingModel(int value) {
			this.value = value;
		}

		/**
		 * The int representation of the enum
		 *
		 * @return the int representation of the enum
		 */
		public int getValue() {
			return this.value;
		}

		private int value;
	}

}
