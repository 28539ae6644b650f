// Stand-in for one MICE L2E switch, an SNMP agent (see the class comment); not part of the programs.
package com.renvaza.stubs.switchagent;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus;
import com.renvaza.network.snmp.BERException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.SnmpMessage;
import com.renvaza.network.snmp.VarBind;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stands in for one MICE L2E switch: an SNMPv2c agent on a loopback UDP port, built on the
 * project's own message codec. Objects come from mib.txt, values from the data file
 * mice-switch.txt (or -file); scalars without a value get their syntax's default.
 * Usage: StandInSwitch [-port N] [-file path] [-community name]; default 127.0.0.1:16100, "public".
 */
public class StandInSwitch {
	/**
	 * A switch's own SNMP agent listens on the standard UDP port 161 at the switch's address, but
	 * this stub defaults to 16100 and binds only to loopback.
	 */
	public static final int DEFAULT_PORT = 16100;

	private final TreeMap<Oid, Object> values = new TreeMap<Oid, Object>();
	/** Column names by the OID of their table's Entry. */
	private final Map<Oid, List<String>> tables = new LinkedHashMap<Oid, List<String>>();
	private final String community;
	private DatagramSocket socket;
	private Thread thread;

	/**
	 * @param data lines "name[.instance] value"; a name without instance is the scalar .0
	 * @param community the community a request must carry
	 */
	public StandInSwitch(BufferedReader data, String community) throws IOException {
		this.community = community;
		Set<String> columns = new HashSet<String>();
		for (String line = data.readLine(); line != null; line = data.readLine()) {
			String[] f = line.trim().split("\\s+", 2);
			if (f[0].isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			String name = f[0].indexOf('.') < 0 ? f[0] + ".0" : f[0];
			Oid oid = Mib.getOid(name);
			try {
				if (oid == null) {
					throw new IllegalArgumentException("unknown object");
				}
				this.values.put(oid, Mib.parseValue(name, f.length > 1 ? f[1] : ""));
				if (!name.substring(name.indexOf('.')).equals(".0")) {
					columns.add(name.substring(0, name.indexOf('.')));
				}
			} catch (IllegalArgumentException e) {
				System.err.println("mice-switch data: " + line + ": " + e.getMessage());
			}
		}
		for (String name : Mib.getNames()) {
			if (!Mib.getIndexNames(name).isEmpty() && !"Entry".equals(Mib.getSyntax(name))
					|| "read-create".equals(Mib.getAccess(name))
					|| "RowStatus".equals(Mib.getSyntax(name))) {
				columns.add(name);
			}
		}
		for (String name : Mib.getNames()) {
			Object def = Mib.defaultValue(name);
			Oid oid = Mib.getOid(name);
			if (columns.contains(name)) {
				Oid entry = oid.subOid(0, oid.getSize() - 1);
				if (!this.tables.containsKey(entry)) {
					this.tables.put(entry, new ArrayList<String>());
				}
				this.tables.get(entry).add(name);
			} else if (def != null && this.readable(oid) && !this.values.containsKey(oid.append(0))) {
				this.values.put(oid.append(0), def);
			}
		}
		// Every row that has one value gets all its columns.
		for (Map.Entry<Oid, List<String>> t : this.tables.entrySet()) {
			Set<Oid> rows = new HashSet<Oid>();
			for (String col : t.getValue()) {
				Oid oid = Mib.getOid(col);
				for (Oid k : this.values.tailMap(oid).keySet()) {
					if (!k.startsWith(oid)) {
						break;
					}
					rows.add(k.subOid(oid.getSize(), k.getSize()));
				}
			}
			for (Oid row : rows) {
				this.fillRow(t.getKey(), row, null);
			}
		}
	}

	/** Gives each missing column of the row its default. */
	private void fillRow(Oid entry, Oid row, Integer rowStatus) {
		for (String col : this.tables.get(entry)) {
			Oid oid = Mib.getOid(col).append(row);
			Object v = Mib.defaultValue(col);
			if ("RowStatus".equals(Mib.getSyntax(col)) && rowStatus != null) {
				this.values.put(oid, rowStatus);
			} else if (!this.values.containsKey(oid) && v != null) {
				this.values.put(oid, v);
			}
		}
	}

	/** Loads the built-in data file and serves it on the port (0: any free port). */
	public static StandInSwitch start(int port) throws IOException {
		InputStream in = StandInSwitch.class.getResourceAsStream("mice-switch.txt");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			StandInSwitch s = new StandInSwitch(r, "public");
			s.listen(port);
			return s;
		}
	}

	/** Binds 127.0.0.1:port (0: any free port) and answers requests in a daemon thread. */
	public void listen(int port) throws IOException {
		this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.thread = new Thread(this::serve, "stand-in switch");
		this.thread.setDaemon(true);
		this.thread.start();
	}

	public int getPort() {
		return this.socket.getLocalPort();
	}

	public void stop() {
		this.socket.close();
	}

	private void serve() {
		byte[] buf = new byte[65535];
		while (!this.socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				this.socket.receive(p);
				SnmpMessage req = SnmpMessage.decode(p.getData(), p.getLength());
				if (!req.getCommunity().equals(this.community)) {
					continue;
				}
				SnmpMessage resp = this.answer(req);
				if (resp != null) {
					byte[] out = resp.encode();
					this.socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
				}
			} catch (BERException e) {
				System.err.println("stand-in switch: bad message: " + e.getMessage());
			} catch (SocketException e) {
				return;
			} catch (IOException | RuntimeException e) {
				System.err.println("stand-in switch: " + e);
			}
		}
	}

	private synchronized SnmpMessage answer(SnmpMessage req) {
		List<VarBind> in = req.getVarBinds();
		List<VarBind> out = new ArrayList<VarBind>();
		for (int i = 0; i < in.size(); i++) {
			Oid oid = in.get(i).getOid();
			Object v;
			if (req.getPduType() == SnmpMessage.GET) {
				v = this.readable(oid) ? this.values.get(oid) : VarBind.V2Exception.NO_SUCH_OBJECT;
				if (v == null) {
					v = VarBind.V2Exception.NO_SUCH_INSTANCE;
				}
			} else if (req.getPduType() == SnmpMessage.GET_NEXT) {
				do {
					oid = this.values.higherKey(oid);
				} while (oid != null && !this.readable(oid));
				v = oid == null ? VarBind.V2Exception.END_OF_MIB_VIEW : this.values.get(oid);
				oid = oid == null ? in.get(i).getOid() : oid;
			} else if (req.getPduType() == SnmpMessage.SET) {
				return this.set(req);
			} else {
				// Every other PDU type, GetBulk among them, gets no response at all, whereas an
				// SNMPv2c agent answers a GetBulkRequest with a Response PDU.
				return null;
			}
			out.add(new VarBind(oid, v));
		}
		return new SnmpMessage(req.getVersion(), req.getCommunity(), SnmpMessage.RESPONSE,
				req.getRequestId(), out);
	}

	private boolean readable(Oid oid) {
		String name = Mib.getName(oid);
		return name != null && !"not-accessible".equals(Mib.getAccess(name));
	}

	private SnmpMessage set(SnmpMessage req) {
		List<VarBind> in = req.getVarBinds();
		Map<Oid, Integer> created = new LinkedHashMap<Oid, Integer>();
		List<Oid> destroyed = new ArrayList<Oid>();
		for (VarBind vb : in) {
			String name = Mib.getName(vb.getOid());
			if ("RowStatus".equals(Mib.getSyntax(name)) && RowStatus.CREATE_AND_GO.equals(vb.getValue())
					&& !this.values.containsKey(vb.getOid())) {
				created.put(vb.getOid(), RowStatus.ACTIVE);
			}
		}
		for (int i = 0; i < in.size(); i++) {
			int status = this.check(in.get(i), created);
			if (status != SnmpException.NO_ERROR) {
				SnmpMessage err = new SnmpMessage(req.getVersion(), req.getCommunity(),
						SnmpMessage.RESPONSE, req.getRequestId(), in);
				err.setError(status, i + 1);
				return err;
			}
		}
		for (Map.Entry<Oid, Integer> c : created.entrySet()) {
			Oid col = Mib.getOid(Mib.getName(c.getKey()));
			this.fillRow(col.subOid(0, col.getSize() - 1), c.getKey().subOid(col.getSize(),
					c.getKey().getSize()), c.getValue());
		}
		for (VarBind vb : in) {
			if (!created.containsKey(vb.getOid())) {
				if (RowStatus.DESTROY.equals(vb.getValue())
						&& "RowStatus".equals(Mib.getSyntax(Mib.getName(vb.getOid())))) {
					destroyed.add(vb.getOid());
				} else {
					this.values.put(vb.getOid(), vb.getValue());
				}
			}
		}
		for (Oid oid : destroyed) {
			Oid col = Mib.getOid(Mib.getName(oid));
			Oid row = oid.subOid(col.getSize(), oid.getSize());
			for (String c : this.tables.get(col.subOid(0, col.getSize() - 1))) {
				this.values.remove(Mib.getOid(c).append(row));
			}
		}
		return new SnmpMessage(req.getVersion(), req.getCommunity(), SnmpMessage.RESPONSE,
				req.getRequestId(), in);
	}

	/** @return the error status a SET of this binding earns, NO_ERROR if it may be done */
	private int check(VarBind vb, Map<Oid, Integer> created) {
		Oid oid = vb.getOid();
		String name = Mib.getName(oid);
		String access = name == null ? "" : Mib.getAccess(name);
		Object def = name == null ? null : Mib.defaultValue(name);
		Object v = vb.getValue();
		if (name == null || "Entry".equals(Mib.getSyntax(name))) {
			return SnmpException.NOT_WRITABLE;
		} else if (access.equals("not-accessible")) {
			return SnmpException.NO_ACCESS;
		} else if (!Mib.isWritable(name)) {
			return SnmpException.NOT_WRITABLE;
		} else if (def == null || v == null || !def.getClass().isInstance(v)) {
			return SnmpException.WRONG_TYPE;
		} else if ("MacAddress".equals(Mib.getSyntax(name)) && ((OctetString) v).length() != 6) {
			return SnmpException.WRONG_LENGTH;
		} else if (!Mib.getEnum(name).isEmpty() && !Mib.getEnum(name).containsKey(v)
				|| RowStatus.NOT_READY.equals(v) && "RowStatus".equals(Mib.getSyntax(name))) {
			return SnmpException.WRONG_VALUE;
		}
		if (this.values.containsKey(oid)) {
			boolean create = "RowStatus".equals(Mib.getSyntax(name)) && RowStatus.CREATE_AND_GO.equals(v);
			return !create ? SnmpException.NO_ERROR
					: SnmpException.INCONSISTENT_VALUE;
		}
		Oid col = Mib.getOid(name);
		Oid row = oid.subOid(col.getSize(), oid.getSize());
		List<String> cols = this.tables.get(col.subOid(0, col.getSize() - 1));
		if (cols != null && cols.contains(name)) {
			for (String c : cols) {
				if (created.containsKey(Mib.getOid(c).append(row))
						|| RowStatus.DESTROY.equals(v) && c.equals(name)
						&& "RowStatus".equals(Mib.getSyntax(c))) {
					return SnmpException.NO_ERROR;
				}
			}
		}
		return SnmpException.NO_CREATION;
	}

	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		String file = null;
		String community = "public";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("-file")) {
				file = args[i + 1];
			} else if (args[i].equals("-community")) {
				community = args[i + 1];
			}
		}
		InputStream in = file == null ? StandInSwitch.class.getResourceAsStream("mice-switch.txt")
				: new FileInputStream(file);
		StandInSwitch s;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			s = new StandInSwitch(r, community);
		}
		s.listen(port);
		System.out.println("MICE switch stand-in: SNMP on 127.0.0.1:" + s.getPort()
				+ ", community " + community);
		s.thread.join();
	}
}
