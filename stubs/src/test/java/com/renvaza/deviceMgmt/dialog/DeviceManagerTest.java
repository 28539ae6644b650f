package com.renvaza.deviceMgmt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.dialog2.SystemDeviceStatusPanel;
import com.renvaza.deviceMgmt.dialog2.SystemInfoPanel;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.products.apps.miceL2E.miceL2E_Main;
import com.renvaza.stubs.switchagent.StandInSwitch;
import com.renvaza.utils.CompanyHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Device manager frame against the stand-in switch: start, system page and About. */
class DeviceManagerTest {
	private static StandInSwitch device;

	@BeforeAll
	static void start() throws Exception {
		device = StandInSwitch.start(0);
		Main.agent = new SnmpClient("127.0.0.1", device.getPort(), "public");
	}

	@AfterAll
	static void stop() {
		device.stop();
	}

	private static List<String> texts(Container c, List<String> out) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				out.add(((JLabel) child).getText());
			} else if (child instanceof Container) {
				texts((Container) child, out);
			}
		}
		return out;
	}

	@Test
	void startConnectsAndShowsTree() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		new miceL2E_Main().init(new String[] { "127.0.0.1", "-port", "" + device.getPort() });
		assertEquals("1.4.2", CompanyHelper.getVersion());
		Frame frame = null;
		for (Frame f : Frame.getFrames()) {
			frame = f.isVisible() ? f : frame;
		}
		assertTrue(frame.getTitle().contains("MICE L2E switch (stand-in) 1.4.2"), frame.getTitle());
		List<JTree> trees = new ArrayList<JTree>();
		collectTrees(frame, trees);
		assertEquals("Device", trees.get(0).getPathForRow(0).getLastPathComponent().toString());
		frame.dispose();
	}

	private static void collectTrees(Container c, List<JTree> out) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTree) {
				out.add((JTree) child);
			} else if (child instanceof Container) {
				collectTrees((Container) child, out);
			}
		}
	}

	@Test
	void systemPageShowsModulesPortsAndValues() {
		MICEImagePanel panel = new MICEImagePanel();
		panel.load();
		// slots 1 and 2 hold modules, 3 to 7 are empty
		assertEquals("Port 1.1: up", panel.vp[0].getToolTipText());
		assertEquals("Port 1.3: down", panel.vp[2].getToolTipText());
		assertEquals("Port 2.1: up", panel.vp[4].getToolTipText());
		assertEquals(panel, panel.vp[7].getParent());
		assertNull(panel.vp[8].getParent());
		VectorImageMice image = (VectorImageMice) panel.getComponent(panel.getComponentCount() - 1);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		image.paint(img.getGraphics());
		int moduleColor = CompanyDefaults.getColor("MICE_MODULE_COLOR").getRGB();
		// column c spans 38 * 1.1 pixels; the module plate's upper band is in the module colour
		assertEquals(moduleColor, img.getRGB((int) (1.5 * 38 * 1.1), 20));
		assertEquals(moduleColor, img.getRGB((int) (2.5 * 38 * 1.1), 20));
		assertTrue(img.getRGB((int) (3.5 * 38 * 1.1), 20) != moduleColor);

		String status = String.join("|", texts(new SystemDeviceStatusPanel(false), new ArrayList<String>()));
		assertTrue(status.contains("Power supply 1|ok|Power supply 2|notInstalled|Temperature (°C)|38"), status);
		String info = String.join("|", texts(new SystemInfoPanel(), new ArrayList<String>()));
		assertTrue(info.contains("Name|MICE-L2E-standin") && info.contains("Firmware version|1.4.2"), info);
	}

	@Test
	void aboutShowsProductAndVersion() {
		CompanyHelper.setupVersion(Main.agent);
		String about = texts(new AboutDialog(), new ArrayList<String>()).get(0);
		assertTrue(about.contains("MICE L2E switch (stand-in) (mice7slots)") && about.contains("1.4.2"), about);
	}
}
