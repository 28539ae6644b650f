package com.renvaza.network.mib;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.SNMPv2_TC;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names, OIDs, syntax and access of the MIB objects, read from the resource mib.txt (one object a
 * line: name oid syntax access [enum]; a table's Entry line lists its index objects instead).
 * Values are of the wire types: Integer, OctetString (also for MacAddress), InetAddress, Oid,
 * Counter, Gauge, TimeTicks.
 */
public final class Mib {
	private static final class Entry {
		String name;
		Oid oid;
		String syntax;
		String access;
		Map<Integer, String> enums = new LinkedHashMap<Integer, String>();
		List<String> index = new ArrayList<String>();
	}

	private static final Map<String, Entry> BY_NAME = new LinkedHashMap<String, Entry>();
	private static final Map<Oid, Entry> BY_OID = new HashMap<Oid, Entry>();

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Mib.class.getResourceAsStream("mib.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 4 || f[0].startsWith("#")) {
					continue;
				}
				Entry e = new Entry();
				e.name = f[0];
				e.oid = new Oid(f[1]);
				e.syntax = f[2];
				e.access = f[3];
				String list = f.length > 4 ? f[4]
						: e.syntax.equals("TruthValue") ? "1=true,2=false"
						: e.syntax.equals("RowStatus") ? "1=active,2=notInService,3=notReady,"
								+ "4=createAndGo,5=createAndWait,6=destroy" : "";
				for (String item : list.isEmpty() ? new String[0] : list.split(",")) {
					int eq = item.indexOf('=');
					if (e.syntax.equals("Entry")) {
						e.index.add(item);
					} else {
						e.enums.put(Integer.valueOf(item.substring(0, eq)), item.substring(eq + 1));
					}
				}
				BY_NAME.put(e.name, e);
				BY_OID.put(e.oid, e);
			}
		} catch (IOException e) {
			throw new IllegalStateException("mib.txt unreadable", e);
		}
	}

	private Mib() {
	}

	private static Entry entry(String name) {
		if (name == null) {
			return null;
		}
		Entry e = BY_NAME.get(name);
		int dot = name.indexOf('.');
		return e == null && dot > 0 ? BY_NAME.get(name.substring(0, dot)) : e;
	}

	/**
	 * @param name object name, or name.instance (e.g. "sysDescr.0")
	 * @return its OID (with the instance appended), null if unknown
	 */
	public static Oid getOid(String name) {
		Entry e = BY_NAME.get(name);
		if (e != null) {
			return e.oid;
		}
		e = entry(name);
		return e == null ? null : e.oid.append(new Oid(name.substring(name.indexOf('.') + 1)));
	}

	/** @return the syntax, e.g. "Integer32", null if unknown */
	public static String getSyntax(String name) {
		Entry e = entry(name);
		return e == null ? null : e.syntax;
	}

	/** @return the access, e.g. "read-write", null if unknown */
	public static String getAccess(String name) {
		Entry e = entry(name);
		return e == null ? null : e.access;
	}

	public static boolean isWritable(String name) {
		String access = getAccess(name);
		return "read-write".equals(access) || "read-create".equals(access);
	}

	/** @return number to label, in file order; empty if none */
	public static Map<Integer, String> getEnum(String name) {
		Entry e = entry(name);
		return e == null ? Collections.<Integer, String>emptyMap() : Collections.unmodifiableMap(e.enums);
	}

	/** @return all object names in file order */
	public static List<String> getNames() {
		return new ArrayList<String>(BY_NAME.keySet());
	}

	/**
	 * @param name a table column or its Entry
	 * @return the index objects of the table (from the Entry line), empty for a scalar
	 */
	public static List<String> getIndexNames(String name) {
		Entry e = entry(name);
		if (e == null || e.oid.getSize() < 2) {
			return Collections.emptyList();
		}
		Entry row = e.syntax.equals("Entry") ? e : BY_OID.get(e.oid.subOid(0, e.oid.getSize() - 1));
		return row == null || !row.syntax.equals("Entry") ? Collections.<String>emptyList()
				: Collections.unmodifiableList(row.index);
	}

	/**
	 * @param oid an OID, e.g. a column instance
	 * @return the name of the object whose OID is its longest prefix, null if none
	 */
	public static String getName(Oid oid) {
		for (int n = oid.getSize(); n > 0; n--) {
			Entry e = BY_OID.get(n == oid.getSize() ? oid : oid.subOid(0, n));
			if (e != null) {
				return e.name;
			}
		}
		return null;
	}

	/** @return the default value of the object's syntax, null if unknown or a table */
	public static Object defaultValue(String name) {
		Entry e = entry(name);
		if (e == null) {
			return null;
		}
		switch (e.syntax) {
		case "Integer32":
		case "RowStatus":
			return e.enums.isEmpty() ? Integer.valueOf(0) : e.enums.keySet().iterator().next();
		case "TruthValue":
			return SNMPv2_TC.TruthValue.FALSE;
		case "OctetString":
		case "DisplayString":
			return new OctetString(new byte[0]);
		case "MacAddress":
			return new OctetString(new byte[6]);
		case "IpAddress":
			return ip("0.0.0.0");
		case "ObjectIdentifier":
			return new Oid(0, 0);
		case "Counter32":
			return new Counter(0);
		case "Gauge32":
			return new Gauge(0);
		case "TimeTicks":
			return new TimeTicks(0);
		default:
			return null;
		}
	}

	/**
	 * @param name object name
	 * @param text value as format writes it; enum label or number; "0x..." hex for OctetString
	 * @return the value
	 * @throws IllegalArgumentException if the text does not fit the syntax
	 */
	public static Object parseValue(String name, String text) {
		Entry e = entry(name);
		if (e == null) {
			throw new IllegalArgumentException("unknown object " + name);
		}
		String t = text.trim();
		switch (e.syntax) {
		case "Integer32":
		case "TruthValue":
		case "RowStatus":
			for (Map.Entry<Integer, String> en : e.enums.entrySet()) {
				if (en.getValue().equalsIgnoreCase(t)) {
					return en.getKey();
				}
			}
			return Integer.valueOf(t);
		case "DisplayString":
			return new OctetString(text);
		case "OctetString":
			if (t.startsWith("0x") && t.length() % 2 == 0) {
				byte[] b = new byte[t.length() / 2 - 1];
				for (int i = 0; i < b.length; i++) {
					b[i] = (byte) Integer.parseInt(t.substring(2 + 2 * i, 4 + 2 * i), 16);
				}
				return new OctetString(b);
			}
			return new OctetString(text);
		case "MacAddress":
			return new MacAddress(t).toOctetString();
		case "IpAddress":
			if (!t.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
				throw new IllegalArgumentException("not an IP address: " + t);
			}
			return ip(t);
		case "ObjectIdentifier":
			if (!t.matches("\\d+(\\.\\d+)+")) {
				throw new IllegalArgumentException("not an OID: " + t);
			}
			return new Oid(t);
		case "Counter32":
			return new Counter(unsigned32(t));
		case "Gauge32":
			return new Gauge(unsigned32(t));
		case "TimeTicks":
			return new TimeTicks(unsigned32(t));
		default:
			throw new IllegalArgumentException(name + " has no value");
		}
	}

	/**
	 * @return the value as text that parseValue reads back; the enum label where there is one
	 */
	public static String format(String name, Object value) {
		Entry e = entry(name);
		String syntax = e == null ? "" : e.syntax;
		if (value == null) {
			return "";
		} else if (value instanceof Integer && e != null && e.enums.containsKey(value)) {
			return e.enums.get(value);
		} else if (value instanceof InetAddress) {
			return ((InetAddress) value).getHostAddress();
		} else if (value instanceof OctetString) {
			OctetString s = (OctetString) value;
			if (syntax.equals("MacAddress") && s.length() == 6) {
				return new MacAddress(s.getBytes()).toFormattedString();
			}
			String text = s.toString();
			if (syntax.equals("DisplayString")
					|| new OctetString(text).equals(s) && !text.matches("(?s).*[\\x00-\\x1f\\x7f].*")) {
				return text;
			}
			return "0x" + s.toHexString();
		}
		return value.toString();
	}

	private static long unsigned32(String t) {
		long v = Long.parseLong(t);
		if (v < 0 || v > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("out of range: " + t);
		}
		return v;
	}

	private static InetAddress ip(String dotted) {
		try {
			return InetAddress.getByName(dotted);
		} catch (IOException e) {
			throw new IllegalArgumentException("not an IP address: " + dotted);
		}
	}
}
