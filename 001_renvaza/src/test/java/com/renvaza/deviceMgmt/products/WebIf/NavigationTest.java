/*
 * Checks the navigation tree against view ids that regular expressions find in the ResourceView
 * source, then checks a VLAN port page and the text panels. The two @Order tests must keep their
 * order: the first expects no o_ ids in the tree, while the second starts the program offline and
 * then expects all of them.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.products.apps.miceL2E.ResourceView;
import com.renvaza.products.apps.miceL2E.miceL2E_Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The navigation tree as Main reads it reaches every ResourceView id, online first, then offline;
 * a new offline file starts with the port rows and keeps a Set; text pages show their text.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NavigationTest {
	private static List<String> find(String regex) throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		String source = Files.readString(Path.of("src/main/java/com/renvaza/products/apps/miceL2E/ResourceView.java"));
		List<String> found = new ArrayList<String>();
		// Collects capture group 1 of each match, in source order with duplicates kept.
		for (Matcher m = Pattern.compile(regex).matcher(source); m.find();) {
			found.add(m.group(1));
		}
		return found;
	}

	private static TreeSet<String> navigation() throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		// depthFirstEnumeration includes the root. Nodes without a user object hold no page and
		// are skipped.
		for (Object node : Collections.list(((Main) new miceL2E_Main()).readNavigation().depthFirstEnumeration())) {
			Object page = ((DefaultMutableTreeNode) node).getUserObject();
			if (page != null) {
				ids.add(((Main.Page) page).id);
			}
		}
		return ids;
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		// Searches depth first and returns the first component whose name matches. A component
		// that is not a Container has no children, and null means no match.
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			Component found = named(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Component vlanPorts(String file) throws Exception {
		// Running init again with the same file reloads whatever an earlier page saved to it.
		new miceL2E_Main().init(new String[] { "-offline", file });
		return new ResourceView().getView("o_vlanPort.without_gvrp");
	}

	@Test
	@Order(1)
	void onlineNavigationReachesEveryOnlineView() throws Exception {
		TreeSet<String> views = new TreeSet<String>(find("viewID\\.equals\\(\"([^\"]+)\"\\)"));
		views.removeIf(id -> id.startsWith("o_"));
		assertEquals(views, navigation());
	}

	@Test
	@Order(2)
	void aNewOfflineFileListsThePortsAndKeepsASet(@TempDir Path dir) throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		String file = dir.resolve("new.txt").toString();
		Component page = vlanPorts(file);
		assertTrue(navigation().containsAll(find("viewID\\.equals\\(\"(o_[^\"]+)\"\\)")));
		JTable ports = (JTable) named(page, "table");
		// A new file holds eight port rows, and column 1 of the last row starts at "1".
		assertEquals(8, ports.getRowCount());
		assertEquals("1", ports.getValueAt(7, 1));
		ports.setValueAt("10", 7, 1);
		((AbstractButton) named(page, "set")).doClick();

		// The value is read from a freshly built page for the same file, so the check shows that
		// the set reached the file and did not only stay in the table. All frames are disposed
		// afterwards.
		assertEquals("10", ((JTable) named(vlanPorts(file), "table")).getValueAt(7, 1));
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	@Test
	void textPagesHaveTheirText() throws Exception {
		for (String id : find("new DialogTextPanel\\(\"([^\"]+)\"\\)")) {
			JScrollPane scroll = (JScrollPane) new DialogTextPanel(id).getComponent(0);
			String text = ((JEditorPane) scroll.getViewport().getView()).getText();
			// The id is the failure message, naming the panel that has neither a paragraph nor a
			// list.
			assertTrue(text.contains("<p>") || text.contains("<ul>"), id);
		}
	}
}
