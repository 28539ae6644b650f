package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One discovery PDU, the payload of an Ethernet_I frame, and the one codec of its attributes.
 * Layout (big endian):
 * <pre>
 *  version (1) = 1 | service id (1) | flags (1): 0x01 = response | attribute count (1)
 *  per attribute: type (1) | value length (2) | value
 *   1 MACAddressDataSet          6 bytes
 *   2 IPAddressDataSet           address, subnet mask, gateway: 4 bytes each
 *   3 StationNameDataSet         UTF-8
 *   4 WritableDataSet            status (1), 1 = writable
 *  16 NodeTypesDeviceAttribute   2 bytes per node type
 *  18 ProductNameDeviceAttribute UTF-8
 *  32 AccessResult               status (1), 0 = done, then one data set as type | length | value
 * </pre>
 * Services: 2 Hello, 3 Get, 4 Set, 5 Identify, 6 Signal. Hello answers carry data sets, Get and
 * Set answers access results, Identify answers device attributes; a Set request carries the data
 * sets to write.
 */
public class PDU {
	public static final int HELLO = 2, GET = 3, SET = 4, IDENTIFY = 5, SIGNAL = 6;
	private static final int VERSION = 1;

	private final int serviceID;
	private final boolean request;
	private final List<Object> attrList = new ArrayList<Object>();

	/**
	 * A request without attributes, e.g. new PDU(HELLO) is a Hello request.
	 */
	public PDU(int serviceID) {
		this(serviceID, true);
	}

	public PDU(int serviceID, boolean request) {
		this.serviceID = serviceID;
		this.request = request;
	}

	public int getServiceID() {
		return serviceID;
	}

	public boolean isRequest() {
		return request;
	}

	/**
	 * The data sets, device attributes or access results, in wire order; modifiable.
	 */
	public List<Object> getAttrList() {
		return attrList;
	}

	public byte[] encode() {
		ByteBuffer b = ByteBuffer.allocate(1492);
		b.put((byte) VERSION).put((byte) serviceID).put((byte) (request ? 0 : 1)).put((byte) attrList.size());
		for (Object a : attrList) {
			put(b, a);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	/**
	 * @throws RuntimeException when the bytes are no PDU
	 */
	public static PDU parse(byte[] data, int offset, int length) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, length);
		if (b.get() != VERSION) {
			throw new IllegalArgumentException("unknown PDU version");
		}
		PDU pdu = new PDU(b.get() & 0xff, (b.get() & 1) == 0);
		for (int n = b.get() & 0xff; n > 0; n--) {
			pdu.attrList.add(get(b));
		}
		return pdu;
	}

	private static void put(ByteBuffer b, Object a) {
		int start = b.position();
		int type;
		b.position(start + 3);
		if (a instanceof MACAddressDataSet) {
			type = 1;
			b.put(((MACAddressDataSet) a).getMACAddress());
		} else if (a instanceof IPAddressDataSet) {
			type = 2;
			b.put(((IPAddressDataSet) a).getBytes());
		} else if (a instanceof StationNameDataSet) {
			type = 3;
			b.put(((StationNameDataSet) a).getName().getBytes(StandardCharsets.UTF_8));
		} else if (a instanceof WritableDataSet) {
			type = 4;
			b.put((byte) ((WritableDataSet) a).getStatus());
		} else if (a instanceof NodeTypesDeviceAttribute) {
			type = 16;
			for (int t : ((NodeTypesDeviceAttribute) a).getNodeTypes()) {
				b.putShort((short) t);
			}
		} else if (a instanceof ProductNameDeviceAttribute) {
			type = 18;
			b.put(((ProductNameDeviceAttribute) a).getName().getBytes(StandardCharsets.UTF_8));
		} else if (a instanceof AccessResult) {
			type = 32;
			b.put((byte) ((AccessResult) a).getStatus());
			put(b, ((AccessResult) a).getDataSet());
		} else {
			throw new IllegalArgumentException("no PDU attribute: " + a);
		}
		b.put(start, (byte) type).putShort(start + 1, (short) (b.position() - start - 3));
	}

	private static Object get(ByteBuffer b) {
		int type = b.get() & 0xff;
		byte[] v = new byte[b.getShort() & 0xffff];
		b.get(v);
		ByteBuffer vb = ByteBuffer.wrap(v);
		switch (type) {
			case 1:
				return new MACAddressDataSet(new MacAddress(v));
			case 2:
				return new IPAddressDataSet(v);
			case 3:
				return new StationNameDataSet(new String(v, StandardCharsets.UTF_8));
			case 4:
				return new WritableDataSet(v[0] & 0xff);
			case 16:
				int[] types = new int[v.length / 2];
				for (int i = 0; i < types.length; i++) {
					types[i] = vb.getShort() & 0xffff;
				}
				return new NodeTypesDeviceAttribute(types);
			case 18:
				return new ProductNameDeviceAttribute(new String(v, StandardCharsets.UTF_8));
			case 32:
				return new AccessResult(vb.get() & 0xff, (DataSet) get(vb));
			default:
				throw new IllegalArgumentException("unknown attribute type " + type);
		}
	}
}
