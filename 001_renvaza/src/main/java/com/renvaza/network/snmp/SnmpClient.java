package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpMessageProcessingModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

/**
 * SNMPv2c manager side over UDP: get, get-next and set of one object at a time. Errors come
 * as SnmpException naming the error; a request unanswered after all retries is a "timeout".
 */
public class SnmpClient {
	private InetAddress host;
	private int port;
	private String community;
	private DatagramSocket socket;
	private final SnmpMessageProcessingModel version = SnmpMessageProcessingModel.SNMPv2c;
	/** Time to wait for each answer, ms, and number of repeats after the first try. */
	private final int timeout = 1500;
	private final int retries = 1;
	private int requestId = (int) (System.nanoTime() & 0x3FFFFFFF);

	public SnmpClient(String host, int port, String community) throws IOException {
		this.host = InetAddress.getByName(host);
		this.port = port;
		this.community = community;
		this.socket = new DatagramSocket();
	}

	/** For subclasses that answer without a device. */
	protected SnmpClient() {
	}

	/**
	 * @param oid object instance
	 * @return its value; null for NULL
	 * @throws IOException SnmpException for an SNMP error, no such object/instance or timeout
	 */
	public Object get(Oid oid) throws IOException {
		Object value = this.request(SnmpMessage.GET, new VarBind(oid, null)).getValue();
		if (value instanceof VarBind.V2Exception) {
			throw new SnmpException(SnmpException.NO_SUCH_NAME, value.toString());
		}
		return value;
	}

	/**
	 * @param oid any OID
	 * @return the next instance with its value, null at the end of the MIB
	 * @throws IOException SnmpException for an SNMP error or timeout
	 */
	public VarBind getNext(Oid oid) throws IOException {
		VarBind vb = this.request(SnmpMessage.GET_NEXT, new VarBind(oid, null));
		return vb.getValue() == VarBind.V2Exception.END_OF_MIB_VIEW ? null : vb;
	}

	/**
	 * @param oid object instance
	 * @param value new value of the type the object has
	 * @throws IOException SnmpException when the agent refuses or does not answer
	 */
	public void set(Oid oid, Object value) throws IOException {
		this.request(SnmpMessage.SET, new VarBind(oid, value));
	}

	private synchronized VarBind request(int type, VarBind vb) throws IOException {
		int id = ++this.requestId & 0x7FFFFFFF;
		List<VarBind> vbs = Collections.singletonList(vb);
		byte[] out = new SnmpMessage(this.version, this.community, type, id, vbs).encode();
		byte[] in = new byte[65535];
		for (int attempt = 0; attempt <= this.retries; attempt++) {
			this.socket.send(new DatagramPacket(out, out.length, this.host, this.port));
			long end = System.currentTimeMillis() + this.timeout;
			for (long left = this.timeout; left > 0; left = end - System.currentTimeMillis()) {
				DatagramPacket p = new DatagramPacket(in, in.length);
				this.socket.setSoTimeout((int) left);
				try {
					this.socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				SnmpMessage resp;
				try {
					resp = SnmpMessage.decode(p.getData(), p.getLength());
				} catch (BERException e) {
					continue;
				}
				if (!p.getAddress().equals(this.host) || p.getPort() != this.port
						|| resp.getPduType() != SnmpMessage.RESPONSE || resp.getRequestId() != id) {
					continue;
				}
				if (resp.getErrorStatus() != SnmpException.NO_ERROR) {
					throw new SnmpException(resp.getErrorStatus());
				}
				if (resp.getVarBinds().size() != 1) {
					throw new SnmpException(SnmpException.GEN_ERR, "bad response");
				}
				return resp.getVarBinds().get(0);
			}
		}
		throw new SnmpException(SnmpException.TIMEOUT);
	}
}
