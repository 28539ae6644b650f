/*
 * Holds one SNMPv1 or SNMPv2c message and converts it to and from BER bytes. encode nests the
 * bindings, the PDU and the message in separate BERBuffers from the inside out, and decode opens
 * them again with nested iterators in the same order. buildValue picks the BER tag from a value's
 * Java class, and parseValue picks the Java class from the tag.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpMessageProcessingModel;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMPv1 or SNMPv2c get, get-next, set or response message, encoded and parsed through
 * BERBuffer: request id, error status, error index, bindings.
 */
public class SnmpMessage {
	/**
	 * The PDU types are the BERBuffer tags themselves, so the stored type goes straight to
	 * BERBuffer.build. decode accepts only tags numerically from GET to SET inclusive.
	 */
	public static final int GET = BERBuffer.GET_REQ;
	public static final int GET_NEXT = BERBuffer.GET_NEXT_REQ;
	public static final int RESPONSE = BERBuffer.GET_RESP;
	public static final int SET = BERBuffer.SET_REQ;

	private final SnmpMessageProcessingModel version;
	private final String community;
	private final int pduType;
	private final int requestId;
	/**
	 * Not final: both stay 0 (noError, no failed binding) until setError, so a message from the
	 * constructor alone encodes zeros here.
	 */
	private int errorStatus;
	private int errorIndex;
	private final List<VarBind> varBinds;

	public SnmpMessage(SnmpMessageProcessingModel version, String community, int pduType,
			int requestId, List<VarBind> varBinds) {
		this.version = version;
		this.community = community;
		this.pduType = pduType;
		this.requestId = requestId;
		// Copied, so later changes to the caller's list do not alter this message.
		this.varBinds = new ArrayList<VarBind>(varBinds);
	}

	public SnmpMessageProcessingModel getVersion() {
		return this.version;
	}

	public String getCommunity() {
		return this.community;
	}

	public int getPduType() {
		return this.pduType;
	}

	public int getRequestId() {
		return this.requestId;
	}

	public int getErrorStatus() {
		return this.errorStatus;
	}

	/**
	 * @param status error status (SnmpException constants)
	 * @param index 1-based index of the failed binding, 0 for none
	 */
	public void setError(int status, int index) {
		this.errorStatus = status;
		this.errorIndex = index;
	}

	/**
	 * Returns the message's own list, not a copy, so changing it changes what encode writes.
	 */
	public List<VarBind> getVarBinds() {
		return this.varBinds;
	}

	/**
	 * @return the message as BER bytes
	 * @throws BERException for a value type SNMP does not carry or a bad OID
	 */
	public byte[] encode() throws BERException {
		// Each level is built in its own buffer and then wrapped, because a BER element's length
		// precedes its content and is known only once that content is complete.
		BERBuffer list = new BERBuffer();
		for (VarBind vb : this.varBinds) {
			BERBuffer one = new BERBuffer();
			one.buildObjectID(vb.getOid());
			buildValue(one, vb.getValue());
			list.buildSequence(one);
		}
		BERBuffer pdu = new BERBuffer();
		pdu.buildInt(this.requestId);
		pdu.buildInt(this.errorStatus);
		pdu.buildInt(this.errorIndex);
		pdu.buildSequence(list);
		BERBuffer msg = new BERBuffer();
		// The order is version number, then community as an OCTET STRING, then the PDU under its
		// own type tag instead of a SEQUENCE tag.
		msg.buildInt(this.version.getValue());
		msg.buildOctetString(new OctetString(this.community));
		msg.build(this.pduType, pdu);
		BERBuffer out = new BERBuffer();
		out.buildSequence(msg);
		return out.getByte();
	}

	private static void buildValue(BERBuffer buf, Object value) throws BERException {
		// null becomes a NULL element, the empty value that get and get-next request bindings
		// carry.
		if (value == null) {
			buf.buildNull();
		} else if (value instanceof Integer) {
			buf.buildInteger((Integer) value);
		} else if (value instanceof OctetString) {
			buf.buildOctetString((OctetString) value);
		} else if (value instanceof Oid) {
			buf.buildObjectID((Oid) value);
		} else if (value instanceof InetAddress) {
			buf.buildIpAddress((InetAddress) value);
		} else if (value instanceof Counter) {
			buf.buildCounter((Counter) value);
		} else if (value instanceof Gauge) {
			buf.buildGauge((Gauge) value);
		} else if (value instanceof TimeTicks) {
			buf.buildTimeTicks((TimeTicks) value);
		} else if (value instanceof VarBind.V2Exception) {
			buf.buildException(((VarBind.V2Exception) value).tag);
		} else {
			throw new BERException("No SNMP type for " + value.getClass().getName());
		}
	}

	/**
	 * @param data received bytes
	 * @param len number of valid bytes in data
	 * @return the parsed message
	 * @throws BERException for malformed data, an unknown version, PDU or value type
	 */
	public static SnmpMessage decode(byte[] data, int len) throws BERException {
		// Only the first len bytes are read, and iteration continues inside the outer SEQUENCE.
		BERBuffer.Iterator msg = new BERBuffer(data, len).getIterator().parseSequence().getIterator();
		SnmpMessageProcessingModel version;
		// The version is checked before fromValue is called, so any number other than SNMPv1 or
		// SNMPv2c ends here as a BERException.
		int v = msg.parseInt();
		if (v != SnmpMessageProcessingModel.SNMPv1.getValue()
				&& v != SnmpMessageProcessingModel.SNMPv2c.getValue()) {
			throw new BERException("Unsupported SNMP version " + v);
		}
		version = SnmpMessageProcessingModel.fromValue(v);
		String community = msg.parseOctetString().toString();
		int type = msg.getAsn1ObjectType();
		if (type < GET || type > SET) {
			throw new BERException("Unsupported PDU type " + type);
		}
		BERBuffer.Iterator pdu = msg.parse(type).getIterator();
		int requestId = pdu.parseInt();
		int status = pdu.parseInt();
		int index = pdu.parseInt();
		BERBuffer.Iterator list = pdu.parseSequence().getIterator();
		List<VarBind> vbs = new ArrayList<VarBind>();
		while (list.hasNext()) {
			BERBuffer.Iterator one = list.parseSequence().getIterator();
			Oid oid = one.parseObjectID();
			vbs.add(new VarBind(oid, parseValue(one)));
		}
		// Status and index are applied after construction because the constructor starts both at
		// 0.
		SnmpMessage m = new SnmpMessage(version, community, type, requestId, vbs);
		m.setError(status, index);
		return m;
	}

	/**
	 * Chooses the Java class from the element's tag. NULL is consumed and returned as null, so a
	 * decoded binding matches the null an encoder was given.
	 */
	private static Object parseValue(BERBuffer.Iterator it) throws BERException {
		switch (it.getAsn1ObjectType()) {
		case BERBuffer.INTEGER:
			return it.parseInteger();
		case BERBuffer.OCTET_STR:
			return it.parseOctetString();
		case BERBuffer.NULL:
			it.parseNull();
			return null;
		case BERBuffer.OBJECT_ID:
			return it.parseObjectID();
		case BERBuffer.IP_ADDRESS:
			return it.parseIpAddress();
		case BERBuffer.COUNTER:
			return it.parseCounter();
		case BERBuffer.GAUGE:
			return it.parseGauge();
		case BERBuffer.TIME_TICKS:
			return it.parseTimeTicks();
		case BERBuffer.COUNTER64:
			return it.parseCounter64();
		default:
			// Any other tag is compared with each V2Exception tag. A match calls getAsn1Object on
			// the element and returns that constant; no match is refused with the tag in the
			// message.
			for (VarBind.V2Exception e : VarBind.V2Exception.values()) {
				if (e.tag == it.getAsn1ObjectType()) {
					it.getAsn1Object();
					return e;
				}
			}
			throw new BERException("Unknown value type " + it.getAsn1ObjectType());
		}
	}
}
