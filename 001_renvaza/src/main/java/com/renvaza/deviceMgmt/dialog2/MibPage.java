/*
 * Builds a Swing form from a named page definition and keeps it in step with the SNMP agent. The
 * constructor turns the caller's options into a set of condition names, filters the page lines
 * with it, and builds scalar fields, Table models, joined labels and buttons, then reads
 * everything once. Reload fills the fields from the agent and remembers each shown text; Set sends
 * only texts that differ from those, plus edited table cells, then reloads. Errors per object are
 * collected and shown in the red status line, while a timeout stops the reading.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.mib.constants.SNMPv2_TC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * One configuration page of named MIB objects read from and set on <code>Main.agent</code>: scalars as a
 * form, table columns as tables (walked with get-next), action buttons, Reload and Set, and row
 * create/delete through a RowStatus column. The objects of each page are data in pages.txt:
 * a line "key title", then indented lines "s|t|a|j[?cond] name[?cond] ..." (s scalars, t one table's
 * columns, a object and values of action buttons, j objects joined into a version text by the
 * separator). A cond "opt" keeps the item only with that option, "!opt" only without it.
 */
public class MibPage extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Page key to a list of its title followed by its indented lines, filled on first use and
	 * shared by all pages.
	 */
	private static Map<String, List<String>> pages;

	private final String separator;
	/**
	 * Kept in insertion order, which also gives each scalar its form row.
	 */
	private final Map<String, JComponent> fields = new LinkedHashMap<>();
	/**
	 * Text each scalar showed after the last reload; set compares against it so that only edited
	 * values are sent.
	 */
	private final Map<String, String> loaded = new HashMap<>();
	private final List<Table> tables = new ArrayList<>();
	private final Map<JLabel, List<String>> joins = new LinkedHashMap<>();
	private final JLabel status = new JLabel(" ");

	/** The option when on, else null (no option); for boolean factory parameters. */
	static String opt(boolean on, String option)
	{
		return on ? option : null;
	}

	/** A page without a version separator; options as {@link #MibPage(String, WebInterfaceMode, String, String[], Object...)}. */
	public static MibPage page(String key, WebInterfaceMode mode, String[] extra, Object... options)
	{
		return new MibPage(key, mode, "", extra, options);
	}

	/**
	 * @param key the page in pages.txt, also the component name
	 * @param mode offline shows only writable objects and no actions
	 * @param separator joins the values of "j" lines, followed by a blank
	 * @param extra scalars shown after those of the data
	 * @param options switch conditional objects on: "withX" gives option "x", "withoutX" none, other
	 *        strings and enums (but unset) their lower case name, null nothing
	 */
	public MibPage(String key, WebInterfaceMode mode, String separator, String[] extra, Object... options)
	{
		super(new BorderLayout());
		setName(key);
		boolean offline = mode == WebInterfaceMode.offline;
		this.separator = separator;
		Set<String> opts = new HashSet<>();
		for(Object o : options)
		{
			// Example: "withOption82" becomes "withoption82", then option "option82";
			// "withoutGvrp" and null (seen as "unset") add nothing. Conditions in pages.txt must
			// therefore be lower case to match.
			String s = o instanceof Enum ? ((Enum<?>)o).name().toLowerCase() : o == null ? "unset" : o.toString().toLowerCase();
			if(!s.equals("unset") && !s.startsWith("without"))
				opts.add(s.startsWith("with") ? s.substring(4) : s);
		}
		List<String> def = definition(key);
		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		JLabel title = new JLabel(def.get(0));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		top.add(title);
		JPanel form = new JPanel(new GridBagLayout());
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		JPanel formRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		formRow.add(form);
		center.add(formRow);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("reload", "Reload", () -> reload()));
		buttons.add(button("set", "Set", () -> set()));
		// A copy, because def is the cached list and appending the extra line to it would change
		// the page for every later build.
		List<String> lines = new ArrayList<>(def.subList(1, def.size()));
		if(extra != null)
			lines.add("s " + String.join(" ", extra));
		for(String line : lines)
		{
			String[] tok = line.trim().split("\\s+");
			// tok[0] is the line kind, which may itself carry a condition; offline, action lines
			// are dropped entirely.
			if(!on(tok[0], opts) || offline && tok[0].startsWith("a"))
				continue;
			List<String> names = new ArrayList<>();
			for(int i = 1; i < tok.length; i++)
				if(on(tok[i], opts) && (!offline || Mib.isWritable(name(tok[i]))))
					names.add(name(tok[i]));
			// A line left with no objects after filtering adds no field, table, label or button.
			if(names.isEmpty())
				continue;
			switch(tok[0].charAt(0))
			{
			case 's':
				for(String n : names)
					addField(form, n);
				break;
			case 't':
				tables.add(new Table(names, center));
				break;
			case 'j':
				JLabel l = new JLabel();
				joins.put(l, names);
				top.add(l);
				break;
			case 'a':
				// The first name is the object and each further token a value; for example "a x 1
				// 2" gives two buttons, both named x, setting x.0 to 1 and to 2.
				for(int i = 1; i < names.size(); i++)
				{
					String n = names.get(0), v = names.get(i);
					buttons.add(button(n, v, () -> action(n, v)));
				}
				break;
			}
		}
		status.setForeground(Color.RED);
		status.setName("status");
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(buttons, BorderLayout.NORTH);
		bottom.add(status, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		JPanel north = new JPanel(new BorderLayout());
		north.add(center, BorderLayout.NORTH);
		add(new JScrollPane(north), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		// Reading here means building a page needs Main.agent to be ready.
		reload();
	}

	private static synchronized List<String> definition(String key)
	{
		if(pages == null)
		{
			pages = new HashMap<>();
			try(BufferedReader r = new BufferedReader(new InputStreamReader(
					MibPage.class.getResourceAsStream("pages.txt"), StandardCharsets.UTF_8)))
			{
				List<String> cur = null;
				for(String line; (line = r.readLine()) != null;)
				{
					// Blank lines and lines starting with # are skipped wherever they appear.
					if(line.trim().isEmpty() || line.startsWith("#"))
						continue;
					// An indented line belongs to the last key line above it; one before any key
					// line fails the whole load.
					if(Character.isWhitespace(line.charAt(0)))
						cur.add(line);
					else
					{
						String[] kt = line.split("\\s+", 2);
						// Example: "vlan VLAN settings" stores key vlan with title "VLAN
						// settings"; a bare key is its own title.
						pages.put(kt[0], cur = new ArrayList<>(Arrays.asList(kt.length > 1 ? kt[1] : kt[0])));
					}
				}
			}
			catch(Exception e)
			{
				// Any read failure, including a missing pages.txt, is rethrown unchecked to the
				// page being built.
				throw new IllegalStateException("pages.txt: " + e, e);
			}
		}
		List<String> def = pages.get(key);
		if(def == null)
			throw new IllegalArgumentException("no page " + key);
		return def;
	}

	private static String name(String token)
	{
		int q = token.indexOf('?');
		return q < 0 ? token : token.substring(0, q);
	}

	private static boolean on(String token, Set<String> opts)
	{
		int q = token.indexOf('?');
		if(q < 0)
			return true;
		String c = token.substring(q + 1);
		// Example: with opts {mstp}, "x?mstp" is kept, "x?!mstp" dropped, and "x?tftp" dropped.
		return c.startsWith("!") ? !opts.contains(c.substring(1)) : opts.contains(c);
	}

	private static JButton button(String name, String text, Runnable r)
	{
		JButton b = new JButton(text);
		b.setName(name);
		b.addActionListener(e -> r.run());
		return b;
	}

	private void addField(JPanel form, String n)
	{
		JComponent f;
		// Only writable enumerated objects get a combo box; read-only ones show their formatted
		// text in a field that cannot be edited.
		if(Mib.isWritable(n) && !Mib.getEnum(n).isEmpty())
			f = new JComboBox<>(Mib.getEnum(n).values().toArray(new String[0]));
		else
		{
			JTextField t = new JTextField(24);
			t.setEditable(Mib.isWritable(n));
			f = t;
		}
		f.setName(n);
		GridBagConstraints c = new GridBagConstraints();
		// gridy is taken before the put, so the label and the field share a fresh row and sit side
		// by side in the order they are added.
		c.gridy = fields.size();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		form.add(new JLabel(n), c);
		form.add(f, c);
		fields.put(n, f);
	}

	private static String text(JComponent f)
	{
		// A combo box with no selection gives null, which set skips.
		return f instanceof JTextField ? ((JTextField)f).getText() : (String)((JComboBox<?>)f).getSelectedItem();
	}

	/** Reads every object of the page again; errors show in the status line. */
	@SuppressWarnings("unchecked")
	private void reload()
	{
		List<String> errors = new ArrayList<>();
		try
		{
			for(Map.Entry<String, JComponent> e : fields.entrySet())
			{
				String v = get(e.getKey(), errors);
				loaded.put(e.getKey(), v);
				if(e.getValue() instanceof JTextField)
					((JTextField)e.getValue()).setText(v);
				else
				{
					JComboBox<String> c = (JComboBox<String>)e.getValue();
					// A value outside the enum list, such as "" after a failed read, is added so
					// it can be selected and shown.
					if(((DefaultComboBoxModel<String>)c.getModel()).getIndexOf(v) < 0)
						c.addItem(v);
					c.setSelectedItem(v);
				}
			}
			for(Map.Entry<JLabel, List<String>> j : joins.entrySet())
			{
				List<String> v = new ArrayList<>();
				for(String n : j.getValue())
					v.add(get(n, errors));
				// The separator is followed by a blank: with "," the values 1.0 and a date read
				// "1.0, date"; with the empty one they are joined by a single blank.
				j.getKey().setText(String.join(separator + " ", v));
			}
			for(Table t : tables)
				t.load();
		}
		catch(IOException e)
		{
			errors.add(e.getMessage());
		}
		status.setText(errors.isEmpty() ? " " : String.join("; ", errors));
	}

	private String get(String n, List<String> errors) throws SnmpException
	{
		try
		{
			// Scalars are read at instance .0.
			return Mib.format(n, Main.agent.get(oid(n).append(0)));
		}
		catch(Exception e)
		{
			// A timeout is rethrown to end the whole reload; other failures are recorded for this
			// object, which then shows empty.
			if(e instanceof SnmpException && ((SnmpException)e).getErrorStatus() == SnmpException.TIMEOUT)
				throw (SnmpException)e;
			errors.add(n + ": " + e.getMessage());
			return "";
		}
	}

	private static Oid oid(String n)
	{
		Oid o = Mib.getOid(n);
		if(o == null)
			throw new IllegalArgumentException("unknown object");
		return o;
	}

	/** Sends every changed value, then reads the page again. */
	private void set()
	{
		List<String> errors = new ArrayList<>();
		for(Map.Entry<String, JComponent> e : fields.entrySet())
		{
			String v = text(e.getValue());
			// A field showing the same text as after the last reload is not sent.
			if(v != null && !v.equals(loaded.get(e.getKey())))
				send(e.getKey(), oid(e.getKey()).append(0), v, errors);
		}
		for(Table t : tables)
		{
			// An open cell editor is stopped first so that its value reaches setValueAt and
			// changed before the sending.
			if(t.table.isEditing())
				t.table.getCellEditor().stopCellEditing();
			for(Map.Entry<Oid, String[]> c : t.changed.entrySet())
				send(c.getValue()[0], c.getKey(), c.getValue()[1], errors);
			t.changed.clear();
		}
		// Reload writes its own status, then any send errors replace it.
		reloadShowing(errors);
	}

	private void action(String n, String v)
	{
		List<String> errors = new ArrayList<>();
		send(n, oid(n).append(0), v, errors);
		reloadShowing(errors);
	}

	private void reloadShowing(List<String> errors)
	{
		reload();
		if(!errors.isEmpty())
			status.setText(String.join("; ", errors));
	}

	private static void send(String n, Oid o, Object v, List<String> errors)
	{
		try
		{
			// Strings are parsed by the object's syntax; other values, like the RowStatus Integer,
			// are sent as they are.
			Main.agent.set(o, v instanceof String ? Mib.parseValue(n, (String)v) : v);
		}
		catch(Exception e)
		{
			errors.add(n + ": " + e.getMessage());
		}
	}

	/** The values of one table's columns by row index; a RowStatus column allows create and delete. */
	private class Table extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		final String[] cols;
		/**
		 * Sorted by row index, so the rows appear in index order.
		 */
		final Map<Oid, String[]> rows = new TreeMap<>();
		/**
		 * Full instance OID to {column name, text}; a second edit of the same cell overwrites the
		 * first.
		 */
		final Map<Oid, String[]> changed = new LinkedHashMap<>();
		final List<Oid> index = new ArrayList<>();
		final JTable table;
		String rowStatus;

		Table(List<String> names, JPanel center)
		{
			cols = names.toArray(new String[0]);
			table = new JTable(this);
			table.setName("table");
			for(int i = 0; i < cols.length; i++)
			{
				if("RowStatus".equals(Mib.getSyntax(cols[i])))
					rowStatus = cols[i];
				if(Mib.isWritable(cols[i]) && !Mib.getEnum(cols[i]).isEmpty())
					table.getColumnModel().getColumn(i + 1).setCellEditor(new DefaultCellEditor(
							new JComboBox<>(Mib.getEnum(cols[i]).values().toArray(new String[0]))));
			}
			table.setPreferredScrollableViewportSize(new Dimension(600, 160));
			center.add(new JScrollPane(table));
			if(rowStatus != null)
			{
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
				JTextField idx = new JTextField(10);
				idx.setName("index");
				p.add(new JLabel("Index"));
				p.add(idx);
				// The typed dotted index, such as 3 or 1.2, becomes the suffix of the RowStatus
				// instance set to createAndGo.
				p.add(button("create", "Create", () -> row(new Oid(idx.getText()), SNMPv2_TC.RowStatus.CREATE_AND_GO)));
				p.add(button("delete", "Delete", () -> {
					// Without a row sorter, the selected view row is also the model row, so it
					// indexes the list directly.
					if(table.getSelectedRow() >= 0)
						row(index.get(table.getSelectedRow()), SNMPv2_TC.RowStatus.DESTROY);
				}));
				center.add(p);
			}
		}

		void row(Oid idx, Integer value)
		{
			List<String> errors = new ArrayList<>();
			if(idx.getSize() == 0)
				errors.add("Index: a dotted number is needed");
			else
				send(rowStatus, oid(rowStatus).append(idx), value, errors);
			reloadShowing(errors);
		}

		void load() throws IOException
		{
			rows.clear();
			// Unsent cell edits are dropped along with the old rows.
			changed.clear();
			for(int i = 0; i < cols.length; i++)
			{
				Oid col = oid(cols[i]);
				for(Oid o = col;;)
				{
					VarBind vb = Main.agent.getNext(o);
					// Each column is walked on its own until the walk leaves it, returns nothing,
					// or returns an exception value.
					if(vb == null || !vb.getOid().startsWith(col) || vb.getValue() instanceof VarBind.V2Exception)
						break;
					o = vb.getOid();
					// The row key is the instance suffix: column C with instance C.3.1 gives row
					// 3.1. A column with no value for a row leaves that cell null.
					rows.computeIfAbsent(o.subOid(col.getSize(), o.getSize()), k -> new String[cols.length])[i] =
						Mib.format(cols[i], vb.getValue());
				}
			}
			index.clear();
			index.addAll(rows.keySet());
			fireTableDataChanged();
		}

		@Override
		public int getRowCount()
		{
			return index.size();
		}

		@Override
		public int getColumnCount()
		{
			return cols.length + 1;
		}

		@Override
		public String getColumnName(int c)
		{
			return c == 0 ? "Index" : cols[c - 1];
		}

		@Override
		public Object getValueAt(int r, int c)
		{
			return c == 0 ? index.get(r).toString() : rows.get(index.get(r))[c - 1];
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			// The index column and the RowStatus column stay read-only; rows change only through
			// Create and Delete.
			return c > 0 && Mib.isWritable(cols[c - 1]) && !cols[c - 1].equals(rowStatus);
		}

		@Override
		public void setValueAt(Object v, int r, int c)
		{
			rows.get(index.get(r))[c - 1] = String.valueOf(v);
			// The change is recorded under the cell's full instance OID, column OID plus row
			// index, which set sends directly.
			changed.put(oid(cols[c - 1]).append(index.get(r)), new String[]{cols[c - 1], String.valueOf(v)});
			fireTableCellUpdated(r, c);
		}
	}
}
