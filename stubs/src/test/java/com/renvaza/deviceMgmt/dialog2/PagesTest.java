package com.renvaza.deviceMgmt.dialog2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.products.apps.miceL2E.ResourceView;
import com.renvaza.stubs.switchagent.StandInSwitch;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Configuration pages against the stand-in switch. */
class PagesTest {
	private static StandInSwitch device;
	private static SnmpClient agent;

	@BeforeAll
	static void start() throws Exception {
		device = StandInSwitch.start(0);
		agent = Main.agent = new SnmpClient("127.0.0.1", device.getPort(), "public");
	}

	@AfterAll
	static void stop() {
		device.stop();
	}

	/** Named components (form fields, buttons, tables, status) of a page, and its label texts under "label:". */
	private static Map<String, Component> parts(Component c, Map<String, Component> out) {
		if (c.getName() != null && !out.containsKey(c.getName())) {
			out.put(c.getName(), c);
		}
		if (c instanceof JLabel) {
			out.put("label:" + ((JLabel) c).getText(), c);
		}
		if (c instanceof JTable) {
			JTable t = (JTable) c;
			for (int i = 0; i < t.getColumnCount(); i++) {
				out.put(t.getColumnName(i), t);
			}
		}
		if (c instanceof Container && !(c instanceof JComboBox)) {
			for (Component child : ((Container) c).getComponents()) {
				parts(child, out);
			}
		}
		return out;
	}

	private static Map<String, Component> parts(Component c) {
		return parts(c, new HashMap<String, Component>());
	}

	private static List<MibPage> pages(Component c, List<MibPage> out) {
		if (c instanceof MibPage) {
			out.add((MibPage) c);
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				pages(child, out);
			}
		}
		return out;
	}

	private static String device(String name, Oid index) throws IOException {
		return Mib.format(name, agent.get(Mib.getOid(name).append(index)));
	}

	private static String text(Component f) {
		return f instanceof JTextField ? ((JTextField) f).getText() : (String) ((JComboBox<?>) f).getSelectedItem();
	}

	private static void click(Map<String, Component> p, String button) {
		((AbstractButton) p.get(button)).doClick();
	}

	private static int row(JTable t, String index) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getValueAt(r, 0).equals(index)) {
				return r;
			}
		}
		return -1;
	}

	@Test
	void everyPageShowsTheDevicesValues() throws Exception {
		String src = new String(Files.readAllBytes(Paths.get(
				"../001_renvaza/src/main/java/com/renvaza/products/apps/miceL2E/ResourceView.java")), "UTF-8");
		Matcher m = Pattern.compile("equals\\(\"([^\"]+)\"\\)\\)[^;]*?\\b(L2|Offline|PTP|Vlan|DHCP|IndustrialProtocol|PoE)Dialogs\\.")
				.matcher(src);
		int count = 0;
		while (m.find()) {
			for (MibPage page : pages(new ResourceView().getView(m.group(1)), new ArrayList<MibPage>())) {
				count++;
				Map<String, Component> p = parts(page);
				String at = m.group(1) + ": ";
				assertEquals(" ", ((JLabel) p.get("status")).getText(), at);
				for (Map.Entry<String, Component> e : p.entrySet()) {
					String name = e.getKey();
					if (Mib.getOid(name) == null || e.getValue() instanceof AbstractButton) {
						continue;
					}
					if (e.getValue() instanceof JTable) {
						JTable t = (JTable) e.getValue();
						assertTrue(t.getRowCount() > 0, at + name);
						int c = t.getColumnModel().getColumnIndex(name);
						assertEquals(device(name, new Oid((String) t.getValueAt(0, 0))), t.getValueAt(0, c), at + name);
					} else {
						assertEquals(device(name, new Oid(0)), text(e.getValue()), at + name);
					}
				}
			}
		}
		assertEquals(74, count);
	}

	@Test
	void setReloadAndRowsReachTheDevice() throws Exception {
		Map<String, Component> p = parts(L2Dialogs.createSystemInfo("systemInfo"));
		((JTextField) p.get("sysLocation")).setText("Lab, rack 2");
		click(p, "set");
		assertEquals("Lab, rack 2", device("sysLocation", new Oid(0)));
		agent.set(Mib.getOid("sysContact.0"), Mib.parseValue("sysContact", "ext. 200"));
		click(p, "reload");
		assertEquals("ext. 200", text(p.get("sysContact")));

		p = parts(L2Dialogs.createCLIDialog("cli"));
		((JTextField) p.get("hmCliTimeout")).setText("soon");
		click(p, "set");
		assertTrue(((JLabel) p.get("status")).getText().startsWith("hmCliTimeout: "));

		p = parts(L2Dialogs.createRebootDialog("reboot", false));
		click(p, "hmDevReboot");
		assertEquals("reboot", device("hmDevReboot", new Oid(0)));

		p = parts(VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online));
		JTable t = (JTable) p.get("table");
		t.setValueAt("lab", row(t, "10"), 1);
		click(p, "set");
		assertEquals("lab", device("dot1qVlanStaticName", new Oid(10)));
		((JTextField) p.get("index")).setText("20");
		click(p, "create");
		assertEquals("active", device("dot1qVlanStaticRowStatus", new Oid(20)));
		t.setRowSelectionInterval(row(t, "20"), row(t, "20"));
		click(p, "delete");
		assertEquals(-1, row(t, "20"));
		assertThrows(IOException.class, () -> device("dot1qVlanStaticRowStatus", new Oid(20)));
	}

	@Test
	void optionsChangeThePages() throws Exception {
		assertFalse(parts(L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withoutGVRP", "withOutDoubleVlanTagging"))
				.containsKey("dot1qGvrpStatus"));
		Map<String, Component> p = parts(L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging"));
		assertTrue(p.containsKey("dot1qGvrpStatus") && p.containsKey("hmVlanDoubleTagMode"));
		assertTrue(parts(L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO,
				ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.online)).containsKey("hmQosPortSohoTrustMode"));
		assertTrue(parts(L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.unset,
				ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.online)).containsKey("hmQosPortTrustMode"));
		assertTrue(parts(L2Dialogs.createSoftwareDialog("software", true, false, false, ":"))
				.containsKey("label:L2E-09.0.00: 2024-03-01 12:00"));
		assertFalse(parts(PoEDialogs.createPoEDialog("powerOverEthernet", "powerOverEthernet", Boolean.FALSE))
				.containsKey("pethPsePortPowerPriority"));
		p = parts(L2Dialogs.createPasswordDialog("password", new com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform(), true));
		assertTrue(p.containsKey("hmPwdUserWrite") && p.containsKey("hmPwdEncryption"));

		p = parts(OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withGVRP"));
		assertTrue(p.containsKey("dot1qGvrpStatus") && !p.containsKey("dot1qNumVlans"));
		assertFalse(parts(new ResourceView().getView("o_vlanGlobal")).containsKey("dot1qGvrpStatus"));
	}
}
