/*
 * Answers SNMP calls without a device. Values live in a TreeMap keyed by OID, loaded once from the
 * file, or from the default resource when no file exists. Each set rewrites the whole file from
 * that map. get falls back to the Mib default for objects never stored, while getNext walks only
 * the stored values.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus;
import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Agent of the offline mode: keeps the configuration as values by OID in a file, one value a line
 * ("name.instance value", value as Mib.format writes it). A new file starts from the resource
 * default-configuration.txt beside this class; objects never set answer their Mib default; every set
 * saves the file.
 */
public class OfflineAgent extends SnmpClient {
	private final File file;
	private final TreeMap<Oid, Object> values = new TreeMap<Oid, Object>();

	public OfflineAgent(File file) throws IOException {
		this.file = file;
		try (BufferedReader in = file.exists() ? Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)
				: new BufferedReader(new InputStreamReader(
						OfflineAgent.class.getResourceAsStream("default-configuration.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int sp = line.indexOf(' ');
				// Comment lines and lines without a space after a non-empty name are skipped. A
				// value that Mib.parseValue rejects aborts construction.
				if (sp > 0 && !line.startsWith("#")) {
					String name = line.substring(0, sp);
					this.values.put(Mib.getOid(name), Mib.parseValue(name, line.substring(sp + 1)));
				}
			}
		}
	}

	@Override
	public Object get(Oid oid) throws IOException {
		Object value = this.values.get(oid);
		String name = Mib.getName(oid);
		// The default is looked up by object name, so any instance of a known object that was
		// never set answers its syntax default; only an unknown name or a syntax without a default
		// gives noSuchObject.
		if (value == null && (name == null || (value = Mib.defaultValue(name)) == null)) {
			throw new SnmpException(SnmpException.NO_SUCH_NAME, "noSuchObject");
		}
		return value;
	}

	@Override
	public VarBind getNext(Oid oid) throws IOException {
		Map.Entry<Oid, Object> next = this.values.higherEntry(oid);
		return next == null ? null : new VarBind(next.getKey(), next.getValue());
	}

	@Override
	public synchronized void set(Oid oid, Object value) throws IOException {
		String name = Mib.getName(oid);
		if (name == null) {
			throw new SnmpException(SnmpException.NO_SUCH_NAME);
		}
		if (!Mib.isWritable(name)) {
			throw new SnmpException(SnmpException.NOT_WRITABLE);
		}
		Oid column = Mib.getOid(name);
		if ("RowStatus".equals(Mib.getSyntax(name)) && RowStatus.DESTROY.equals(value)) {
			// destroy: drop every column of this row
			Oid row = column.subOid(0, column.getSize() - 1);
			Oid instance = oid.subOid(column.getSize(), oid.getSize());
			this.values.keySet().removeIf(k -> k.getSize() == oid.getSize() && k.startsWith(row)
					&& k.subOid(column.getSize(), k.getSize()).equals(instance));
		} else if ("RowStatus".equals(Mib.getSyntax(name)) && RowStatus.CREATE_AND_GO.equals(value)) {
			// createAndGo is stored as active, so the new row reads back as active.
			this.values.put(oid, RowStatus.ACTIVE);
		} else {
			this.values.put(oid, value);
		}
		// Each entry is written as name.instance followed by its Mib.format text, which the
		// constructor parses back.
		try (PrintWriter out = new PrintWriter(this.file, StandardCharsets.UTF_8)) {
			for (Map.Entry<Oid, Object> e : this.values.entrySet()) {
				String n = Mib.getName(e.getKey());
				Oid c = Mib.getOid(n);
				out.println(n + "." + e.getKey().subOid(c.getSize(), e.getKey().getSize()) + " " + Mib.format(n, e.getValue()));
			}
		}
	}
}
