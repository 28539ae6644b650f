/*
 * Starts a device manager. init parses the command line and sets the static agent to a live SNMP
 * client or an OfflineAgent. It then has the subclass read the device identity and builds a page
 * tree from navigation.txt. Last, it opens the window on the event thread. The agent and offline
 * flag are static and shared with every page, so both must be set before readNavigation runs and
 * before any view is built.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.network.snmp.SnmpClient;
import com.renvaza.utils.CompanyHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Start of a device manager: connects the agent (a device, or the offline file), reads the device's
 * identity and opens the main window, a tree of pages from the resource navigation.txt beside the
 * product's main class (one node a line, two spaces of indentation a level: "title|view id[|offline
 * view id]"). A selected node shows its view of the ResourceView class beside the main class.
 */
public abstract class Main {
	private static final String USAGE = "usage: <host> [-port N] [-community NAME] | -offline <file>";

	public static SnmpClient agent;

	private static boolean offline;

	public static boolean isOffline() {
		return offline;
	}

	/** Reads the device's identity from agent (CompanyHelper). */
	public abstract void initOemVersion();

	/**
	 * Host and file both start null so the check after parsing can tell which mode was asked for;
	 * the port defaults to 161 and the community to public.
	 */
	public void init(String[] args) throws Exception {
		String host = null;
		String file = null;
		String community = "public";
		int port = 161;
		try {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-port")) {
					port = Integer.parseInt(args[++i]);
				} else if (args[i].equals("-community")) {
					community = args[++i];
				} else if (args[i].equals("-offline")) {
					file = args[++i];
				} else if (host == null && !args[i].startsWith("-")) {
					host = args[i];
				} else {
					throw new IllegalArgumentException(args[i]);
				}
			}
		} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
			// A flag with no value runs past the array, and a non-numeric port throws
			// NumberFormatException, an IllegalArgumentException. An unknown or second positional
			// argument is rejected directly. Clearing both makes each case fail with the usage
			// text.
			host = file = null;
		}
		// Exactly one of host and file must be given; both or neither exits with status 2.
		if ((host == null) == (file == null)) {
			fail(USAGE, 2);
		}
		offline = file != null;
		try {
			agent = offline ? new OfflineAgent(new File(file)) : new SnmpClient(host, port, community);
			initOemVersion();
		} catch (IOException | UncheckedIOException e) {
			Throwable cause = e instanceof UncheckedIOException ? e.getCause() : e;
			fail((offline ? "Cannot read " + file : "Device " + host + ":" + port + " unreachable") + ": " + cause.getMessage(), 1);
		}
		String title = offline ? "Offline configuration " + file
				: CompanyHelper.getDescription() + " " + CompanyHelper.getVersion() + " - " + host;
		DefaultMutableTreeNode root = readNavigation();
		// getClass() is the concrete subclass, so ResourceView is looked up in the product's own
		// package and needs a no-argument constructor.
		ViewResource views = (ViewResource) Class.forName(getClass().getPackage().getName() + ".ResourceView")
				.getDeclaredConstructor().newInstance();
		SwingUtilities.invokeAndWait(() -> openWindow(title, root, views));
	}

	/**
	 * Prints the message, shows it in a dialog when a display exists, and ends the JVM, so init
	 * never continues past a failure.
	 */
	private static void fail(String message, int status) {
		System.err.println(message);
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(null, message, "Device manager", JOptionPane.ERROR_MESSAGE);
		}
		System.exit(status);
	}

	DefaultMutableTreeNode readNavigation() throws IOException {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		List<DefaultMutableTreeNode> parents = new ArrayList<DefaultMutableTreeNode>(List.of(root));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("navigation.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				// Depth is the count of leading whitespace characters halved; four spaces give
				// depth 2, and an odd count rounds down.
				int depth = (line.length() - line.stripLeading().length()) / 2;
				String[] f = line.trim().split("\\|");
				// In offline mode a line "Time|timeView|timeOffline" yields the view id
				// timeOffline, while a two-field line uses its second field in both modes.
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Page(f[0], offline && f.length > 2 ? f[2] : f[1]));
				// parents holds at index d the latest node of depth d, so a line may be at most
				// one level deeper than the one before. Deeper entries are dropped so that later
				// siblings attach to the right parent.
				parents.get(depth).add(node);
				parents.subList(depth + 1, parents.size()).clear();
				parents.add(node);
			}
		}
		return root;
	}

	private void openWindow(String title, DefaultMutableTreeNode root, ViewResource views) {
		JTree tree = new JTree(root);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		JPanel content = new JPanel(new BorderLayout());
		tree.addTreeSelectionListener(e -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			String id = ((Page) node.getUserObject()).id;
			Component view;
			try {
				view = views.getView(id);
				if (view == null) {
					view = new JLabel("No page " + id);
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				Throwable cause = ex.getCause() == null ? ex : ex.getCause();
				view = new JLabel("Page " + id + " failed: " + cause);
			}
			content.removeAll();
			content.add(new JScrollPane(view));
			content.revalidate();
			content.repaint();
		});
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), content);
		split.setDividerLocation(260);
		frame.getContentPane().add(split);
		frame.setSize(1100, 750);
		frame.setLocationRelativeTo(null);
		// Selecting row 0 before showing the frame fires the listener, so the first page is
		// already displayed when the window opens.
		tree.setSelectionRow(0);
		frame.setVisible(true);
	}

	static final class Page {
		final String title;
		final String id;

		Page(String title, String id) {
			this.title = title;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.title;
		}
	}
}
