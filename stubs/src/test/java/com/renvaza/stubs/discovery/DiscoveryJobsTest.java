package com.renvaza.stubs.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.hidiscovery.ui.DeviceTableModel;
import com.renvaza.network.hidiscovery.ui.MainWindow;
import com.renvaza.network.hidiscovery.ui.PathDialog;
import com.renvaza.network.hidiscovery.ui.PropertyDialog;
import com.renvaza.network.hidiscovery.ui.RegistryUtilitiesPropertyFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.LongStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs of the discovery program on one window, as a user runs it: this side of a veth pair
 * faces the stand-in devices in a network namespace the test creates; a second pair has none.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscoveryJobsTest {

    static final String NS = "hdtest", MAC_A = "02:11:00:00:00:01", MAC_B = "02:22:00:00:00:02", MAC_C = "02:33:00:00:00:03";
    static final String[] DEVICES = {MAC_A + " 10.77.0.10 255.255.255.0 10.77.0.1 true switch-a MICE L2E",
        MAC_B + " 10.77.0.11 255.255.255.0 10.77.0.1 true switch-b MICE L2E PoE",
        MAC_C + " 10.77.0.11 255.255.255.0 10.77.0.1 false switch-c MICE L2E"};
    static final Locale locale = Locale.getDefault();
    static final String userHome = System.getProperty("user.home");
    static final StringBuffer standInOut = new StringBuffer();
    static final List<Process> processes = new ArrayList<Process>();
    static Path home, record, calls;
    static int ifIndex, ifIndex2;
    static MainWindow window;
    static JSortableTable table;
    static DeviceTableModel model;

    @BeforeAll
    static void setUp() throws Exception {
        // MainWindow calls model.rescan() on the event thread, as users run it (without -ea).
        DiscoveryJobsTest.class.getClassLoader().setClassAssertionStatus(DeviceTableModel.class.getName(), false);
        tearDown();
        for (String c : new String[]{"netns add " + NS, "link add hdt0 type veth peer name hdt1 netns " + NS,
            "link add hdt2 type veth peer name hdt3 netns " + NS, "addr add 10.77.0.1/24 dev hdt0", "addr add 10.78.0.1/24 dev hdt2",
            "link set hdt0 up", "link set hdt2 up", "-n " + NS + " link set hdt1 up", "-n " + NS + " link set hdt3 up",
            "-n " + NS + " addr add 10.77.0.10/24 dev hdt1", "-n " + NS + " addr add 10.77.0.11/24 dev hdt1"}) {
            assertEquals(0, new ProcessBuilder(("ip " + c).split(" ")).inheritIO().start().waitFor(), c);
        }
        home = Files.createTempDirectory("hidisc");
        calls = home.resolve("calls");
        record = Files.writeString(home.resolve("record"), "#!/bin/sh\necho \"$@\" >> " + calls + "\n");
        record.toFile().setExecutable(true);
        Files.write(home.resolve("devices.txt"), Arrays.asList(DEVICES));
        final Process p = start("ip", "netns", "exec", NS, java(), "-cp", System.getProperty("java.class.path"),
                StandInDevices.class.getName(), "hdt1", home.resolve("devices.txt").toString());
        new Thread(() -> new BufferedReader(new InputStreamReader(p.getInputStream())).lines().forEach(l -> standInOut.append(l).append('\n'))).start();
        start("ip", "netns", "exec", NS, "python3", "-m", "http.server", "80", "--bind", "10.77.0.11");
        until(() -> standInOut.indexOf("ready") >= 0);
        CaptureDevice[] devices = EthernetCapture.getCaptureDevices();
        for (int i = 0; i < devices.length; i++) {
            ifIndex = devices[i].getName().equals("hdt0") ? i : ifIndex;
            ifIndex2 = devices[i].getName().equals("hdt2") ? i : ifIndex2;
        }
        System.setProperty("user.home", home.toString());
        settings(home);
    }

    @AfterAll
    static void tearDown() throws Exception {
        if (model != null) {
            model.shutdown();
        }
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
        processes.forEach(Process::destroy);
        Locale.setDefault(locale);
        System.setProperty("user.home", userHome);
        new ProcessBuilder("ip", "netns", "del", NS).start().waitFor();
    }

    @Test
    @Order(1)
    void macFiltersAndLifeUpdates() throws Exception {
        DeviceTableModel m = new DeviceTableModel(new String[]{"-enableDaemonThreads", "-enableLifeTableUpdates", "false",
            "-macFilterIncludes", "02:11,02:33", "-macFilterExcludes", "02:33"}, ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/texte"));
        m.setCaptureDevice(EthernetCapture.getCaptureDevices()[ifIndex]);
        Thread.sleep(300);
        m.rescan();
        until(() -> !m.isScanning());
        assertEquals(0, m.getRowCount());
        m.updateTable();
        assertEquals(1, m.getRowCount());
        assertEquals(MAC_A, m.getValueAt(0, m.getMACAddressColumn()));
        m.shutdown();
    }

    @Test
    @Order(2)
    void startOffersTheInterfaces() throws Exception {
        SwingUtilities.invokeLater(() -> MainWindow.main(new String[]{"--?"}));
        JOptionPane usage = await(JOptionPane.class, o -> o.getMessage().toString().contains("-enableScanLoop"));
        click(find(usage, AbstractButton.class, b -> true));
        window = await(MainWindow.class, w -> true);
        table = find(window, JSortableTable.class, t -> true);
        model = (DeviceTableModel) table.getModel();
        JComboBox<?> interfaces = find(window, JComboBox.class, c -> true);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < interfaces.getItemCount(); i++) {
            items.add(interfaces.getItemAt(i).toString());
        }
        assertTrue(items.contains("10.77.0.1: hdt0") && items.contains("10.78.0.1: hdt2"), items.toString());
        assertTrue(interfaces.isVisible() && find(window, JMenu.class, m -> m.getText().equals(text("MENU.INTERFACE"))).isVisible());
    }

    @Test
    @Order(3)
    void scanListsEveryDevice() throws Exception {
        until(() -> model.getRowCount() == 3 && !model.isScanning());
        for (String[] d : new String[][]{{MAC_A, "10.77.0.10", "switch-a", "MICE L2E", "true", ""}, {MAC_B, "10.77.0.11", "switch-b", "MICE L2E PoE", "true", "red"},
            {MAC_C, "10.77.0.11", "switch-c", "MICE L2E", "false", "red"}}) {
            int v = row(d[0]);
            int r = table.convertRowIndexToModel(v);
            assertEquals(d[1], address(r, model.getIPAddressColumn()));
            assertEquals("255.255.255.0", address(r, model.getSubnetMaskColumn()));
            assertEquals("10.77.0.1", address(r, model.getGatewayColumn()));
            assertEquals(d[2], model.getValueAt(r, model.getNameColumn()));
            assertEquals(d[3], model.getValueAt(r, model.getProductColumn()));
            assertEquals(Boolean.valueOf(d[4]), model.getValueAt(r, model.getAccessColumn()));
            Color c = onEdt(() -> table.prepareRenderer(table.getCellRenderer(v, model.getIPAddressColumn()), v, model.getIPAddressColumn()).getBackground());
            assertEquals(d[5].equals("red"), c.equals(Color.red));
        }
        onEdt(() -> {
            table.getRowSorter().toggleSortOrder(model.getNameColumn());
            table.getRowSorter().toggleSortOrder(model.getNameColumn());
            return null;
        });
        assertEquals("switch-c switch-b switch-a", table.getValueAt(0, model.getNameColumn()) + " " + table.getValueAt(1, model.getNameColumn()) + " " + table.getValueAt(2, model.getNameColumn()));
    }

    @Test
    @Order(4)
    void propertiesSetTheDevice() throws Exception {
        PropertyDialog d = openProperties(MAC_C);
        assertFalse(find(d, JTextField.class, f -> f.getText().equals("10.77.0.11")).isEditable());
        click(button(d, "BUTTON.CANCEL"));
        d = openProperties(MAC_A);
        JTextField ip = find(d, JTextField.class, f -> f.getText().equals("10.77.0.10"));
        ip.setText("10.77.0.300");
        click(button(d, "BUTTON.OK"));
        JOptionPane refused = await(JOptionPane.class, o -> o.getMessage().toString().startsWith(text("MSG_INVALID_ADDRESS")));
        click(find(refused, AbstractButton.class, b -> true));
        ip.setText("10.77.0.20");
        find(d, JTextField.class, f -> f.getText().equals("switch-a")).setText("renamed");
        click(button(d, "BUTTON.OK"));
        until(() -> standInOut.indexOf("SET " + MAC_A + " 10.77.0.20 255.255.255.0 10.77.0.1 renamed") >= 0);
        int r = table.convertRowIndexToModel(row(MAC_A));
        until(() -> "10.77.0.20".equals(address(r, model.getIPAddressColumn())) && "renamed".equals(model.getValueAt(r, model.getNameColumn())));
    }

    @Test
    @Order(5)
    void signalUntilToggledOff() throws Exception {
        select(MAC_B);
        AbstractButton signal = button(window, "ACTION.SIGNAL");
        click(signal);
        until(() -> standInOut.toString().split("SIGNAL " + MAC_B, -1).length > 2);
        click(signal);
        until(() -> !signal.isSelected());
        Thread.sleep(300);
        int sent = standInOut.toString().split("SIGNAL " + MAC_B, -1).length;
        Thread.sleep(3500);
        assertEquals(sent, standInOut.toString().split("SIGNAL " + MAC_B, -1).length);
    }

    @Test
    @Order(6)
    void preferencesAreStored() throws Exception {
        click(button(window, "ACTION.PREFERENCES"));
        PathDialog ping = await(PathDialog.class, p -> true);
        List<PathDialog> paths = new ArrayList<PathDialog>();
        find(SwingUtilities.getWindowAncestor(ping), PathDialog.class, p -> !paths.add(p));
        onEdt(() -> {
            paths.get(0).setPath(record + " ping ");
            button(paths.get(0), "BUTTON.INSERT_IPADDRESS").doClick();
            paths.get(1).setPath(record + " telnet");
            paths.get(2).setPath(record + " web");
            button(SwingUtilities.getWindowAncestor(ping), "BUTTON.OK").doClick();
            return null;
        });
        assertEquals(record + " ping $IPADDRESS", new RegistryUtilitiesPropertyFile(settingsFile(home).toString()).readStringRegistry("Ping"));
    }

    @Test
    @Order(7)
    void pingAndTelnet() throws Exception {
        select(MAC_B);
        click(button(window, "ACTION.PING"));
        click(button(window, "ACTION.TELNET"));
        until(() -> calls().contains("ping 10.77.0.11\n") && calls().contains("telnet 10.77.0.11\n"));
    }

    @Test
    @Order(8)
    void web() throws Exception {
        select(MAC_B);
        click(button(window, "ACTION.WWW"));
        until(() -> calls().contains("web http://10.77.0.11/\n"));
    }

    @Test
    @Order(9)
    void languageRebuildsTheWindow() throws Exception {
        MainWindow old = window;
        click(find(window, AbstractButton.class, b -> String.valueOf(b.getText()).endsWith("Deutsch")));
        // The rebuilt window gets the same arguments, so it shows the usage of "--?" again.
        click(find(await(JOptionPane.class, o -> o.getMessage().toString().contains("-enableScanLoop")), AbstractButton.class, b -> true));
        window = await(MainWindow.class, w -> w != old);
        table = find(window, JSortableTable.class, t -> true);
        until(() -> !old.isDisplayable());
        assertEquals("Datei", window.getJMenuBar().getMenu(0).getText());
        assertEquals(3, table.getRowCount());
        assertEquals("de", new RegistryUtilitiesPropertyFile(settingsFile(home).toString()).readStringRegistry("Lang"));
    }

    @Test
    @Order(10)
    void interfaceChoiceRescans() throws Exception {
        JComboBox<?> interfaces = find(window, JComboBox.class, c -> true);
        for (int i : new int[]{1, 0}) {
            onEdt(() -> {
                for (int j = 0; j < interfaces.getItemCount(); j++) {
                    if (interfaces.getItemAt(j).toString().startsWith(i == 1 ? "10.78.0.1" : "10.77.0.1")) {
                        interfaces.setSelectedIndex(j);
                    }
                }
                return null;
            });
            until(() -> !model.isScanning() && table.getRowCount() == 3 * (1 - i));
            assertEquals(i == 1 ? ifIndex2 : ifIndex, new RegistryUtilitiesPropertyFile(settingsFile(home).toString()).readIntRegistry("usedIfIndex"));
        }
        // The rescan shows what the stand-in now holds after the Set of propertiesSetTheDevice.
        int r = table.convertRowIndexToModel(row(MAC_A));
        assertEquals("10.77.0.20 renamed", address(r, model.getIPAddressColumn()) + " " + model.getValueAt(r, model.getNameColumn()));
    }

    @Test
    @Order(11)
    void aboutAndLogger() throws Exception {
        click(find(window, AbstractButton.class, b -> text("MENU.ABOUT").equals(b.getText())));
        JEditorPane about = await(JEditorPane.class, p -> true);
        Window dialog = SwingUtilities.getWindowAncestor(about);
        // The build's date: today, or an hour ago for a build that ran over midnight.
        long now = System.currentTimeMillis();
        assertTrue(about.getText().contains("Release " + text("RELEASE")) && LongStream.of(now, now - 3600000)
                .anyMatch(t -> about.getText().contains(DateFormat.getDateInstance(DateFormat.LONG).format(new Date(t)))), about.getText());
        assertTrue(find(dialog, JLabel.class, l -> l.getText().startsWith("Capture library: capture")) != null);
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
        click(find(window, AbstractButton.class, b -> text("MENU.LOGGER").equals(b.getText())));
        await(JFrame.class, f -> f.getTitle().equals("LogConsole"));
    }

    @Test
    @Order(12)
    void exitAndRestore() throws Exception {
        Path home2 = Files.createTempDirectory("hidisc");
        settings(home2);
        String[] cmd = {java(), "-Duser.home=" + home2, "-cp", System.getProperty("java.class.path"), Closer.class.getName(), "set"};
        Process first = start(cmd);
        assertEquals(0, first.waitFor());
        Process second = start(Arrays.copyOf(cmd, 5));
        assertTrue(new String(second.getInputStream().readAllBytes()).contains("window 60 70 700 500 sorted by 7"));
    }

    /**
     * Opens the program, prints its place, size and sort column, with "set" changes them, and
     * closes the window as a user does.
     */
    public static class Closer {

        public static void main(String[] args) throws Exception {
            MainWindow.main(new String[0]);
            MainWindow w = (MainWindow) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainWindow).findFirst().get();
            SwingUtilities.invokeAndWait(() -> {
                JSortableTable t = find(w, JSortableTable.class, x -> true);
                System.out.println("window " + w.getX() + " " + w.getY() + " " + w.getWidth() + " " + w.getHeight() + " sorted by " + t.getSortList().get(0).col);
                if (args.length > 0) {
                    w.setExtendedState(Frame.NORMAL);
                    w.setBounds(60, 70, 700, 500);
                    t.getRowSorter().toggleSortOrder(7);
                }
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            });
        }
    }

    static void settings(Path home) {
        RegistryUtilitiesPropertyFile reg = new RegistryUtilitiesPropertyFile(settingsFile(home).toString());
        reg.writeStringRegistry("Lang", "en");
        reg.writeIntRegistry("usedIfIndex", ifIndex);
    }

    static Path settingsFile(Path home) {
        return home.resolve(".renvaza/Discovery.properties");
    }

    static String java() {
        return System.getProperty("java.home") + "/bin/java";
    }

    static Process start(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        processes.add(p);
        return p;
    }

    static String calls() {
        try {
            return Files.exists(calls) ? Files.readString(calls) : "";
        } catch (Exception ex) {
            return "";
        }
    }

    static String text(String key) {
        return ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/texte").getString(key);
    }

    static String address(int modelRow, int column) {
        Object v = model.getValueAt(modelRow, column);
        return v == null ? null : InetAddressUtility.getAddressFromLong((Long) v).getHostAddress();
    }

    static int row(String mac) throws Exception {
        return onEdt(() -> {
            for (int v = 0; v < table.getRowCount(); v++) {
                if (mac.equals(table.getValueAt(v, model.getMACAddressColumn()))) {
                    return v;
                }
            }
            return -1;
        });
    }

    static void select(String mac) throws Exception {
        int v = row(mac);
        onEdt(() -> {
            table.setRowSelectionInterval(v, v);
            return null;
        });
    }

    static PropertyDialog openProperties(String mac) throws Exception {
        select(mac);
        click(button(window, "ACTION.PROPERTIES"));
        return await(PropertyDialog.class, d -> true);
    }

    static AbstractButton button(Component root, String key) {
        return find(root, AbstractButton.class, b -> text(key).equals(b.getText()));
    }

    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    static void until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "timeout");
        }
    }

    /**
     * The first showing component of the type that matches, in any window.
     */
    static <T extends Component> T await(Class<T> type, Predicate<T> p) throws Exception {
        List<T> found = new ArrayList<T>();
        until(() -> {
            for (Window w : Window.getWindows()) {
                T c = w.isShowing() ? find(w, type, p) : null;
                if (c != null) {
                    found.add(c);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
        if (type.isInstance(c) && p.test(type.cast(c))) {
            return type.cast(c);
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T t = find(child, type, p);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
