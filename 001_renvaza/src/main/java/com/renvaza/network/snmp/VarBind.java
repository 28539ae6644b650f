package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;

/**
 * One variable binding: an object instance and its value (Integer, OctetString, Oid,
 * InetAddress, Counter, Gauge, TimeTicks, Counter64, null for NULL, or a V2Exception).
 */
public class VarBind {
	/** The SNMPv2 exception values of a response binding. */
	public enum V2Exception {
		NO_SUCH_OBJECT("noSuchObject", BERBuffer.NO_SUCH_OBJECT_EXCEPTION),
		NO_SUCH_INSTANCE("noSuchInstance", BERBuffer.NO_SUCH_INSTANCE_EXCEPTION),
		END_OF_MIB_VIEW("endOfMibView", BERBuffer.END_OF_MIB_VIEW_EXCEPTION);

		private final String label;
		final int tag;

		V2Exception(String label, int tag) {
			this.label = label;
			this.tag = tag;
		}

		@Override
		public String toString() {
			return this.label;
		}
	}

	private final Oid oid;
	private final Object value;

	public VarBind(Oid oid, Object value) {
		this.oid = oid;
		this.value = value;
	}

	public Oid getOid() {
		return this.oid;
	}

	public Object getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.oid + " = " + this.value;
	}
}
