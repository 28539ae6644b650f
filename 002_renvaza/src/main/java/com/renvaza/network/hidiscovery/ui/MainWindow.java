/*
 * Builds and runs the main Swing window of a device-discovery tool. A static block loads native
 * capture and registry libraries, and `init` reads the capture devices once per JVM. A
 * `DeviceTableModel` performs the scans, and its rows are shown in a sortable table. The
 * constructor picks a settings store (the registry, or a properties file under the user's home
 * when a registry write test fails) and takes the UI language from it. It then builds the
 * components and calls `initNetworkSelection`, which selects the stored interface and queues the
 * first rescan. Toolbar buttons, menu items and key bindings share `Action` fields: they run ping
 * or telnet in a console, open a device's web page, edit device properties, or send repeated
 * signal packets from a background thread. Window geometry, sort order, language and tool paths go
 * back to the store on exit or on a language change, which builds a new `MainWindow` that reuses
 * the same model before this one is disposed.
 */
package com.renvaza.network.hidiscovery.ui;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.JSortableTable.SortInfo;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.common.utils.collectionstuff.ExactMatchMap;
import com.renvaza.common.utils.collectionstuff.ValueMapping;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.locales.LocaleUtilities;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.CaptureDeviceAddressInfo;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.hidiscovery.HiDiscovery;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class MainWindow extends JFrame{

    /**
     * System property read as a boolean in two places with different defaults: the static block
     * treats it as false when unset, while the capture-failure branch in `rescan`'s `done()`
     * treats it as true when unset.
     */
    private static final String PROP_UNPACK_PSSDK = "EthernetCapture.library.pssdk";
    /**
     * Placeholder in stored ping and telnet command lines. `startCmdApplication` appends it when a
     * template lacks it and then replaces every occurrence with the selected device's dotted
     * address.
     */
    static final String IPADDRESS_TOKEN = "$IPADDRESS";
    /**
     * Program switches looked up through `ArgumentHelper` in this class and in `DeviceTableModel`.
     * The value syntax of each is documented in `usage` and `usageExpert`.
     */
    static final String ARG_DISPLAY_ALL_DEVICES = "-displayAllCaptureDevices";
    static final String ARG_DAEMON_THREADS = "-enableDaemonThreads";
    static final String ARG_LIFETABLEUPDATES = "-enableLifeTableUpdates";
    static final String ARG_ENABLE_SCANLOOP = "-enableScanLoop";
    static final String ARG_MAXCAPTURETIME = "-maxCaptureTime";
    static final String ARG_MINCAPTUREIDLETIME = "-minCaptureIdleTimeout";
    static final String ARG_DEV_CHANGE_RECOVER_MILLIS = "-deviceChangeRecoveryMillis";
    static final String ARG_CAPTUREFILTER = "-captureFilter";
    /**
     * Appears only in the expert help text: it names a JVM system property given with `-D`, not a
     * program argument that is parsed here.
     */
    static final String ARG_CAPTURELIB = "-DEthernetCapture.library.basename=<libname>";
    /**
     * Built from `PROP_UNPACK_PSSDK` so the help text always names the property that the static
     * block and `rescan` actually read.
     */
    static final String ARG_UNPACK_PSSDK = "-D" + PROP_UNPACK_PSSDK + "=<true|false>";
    static final String ARG_MACFILTEREXCLUDES = "-macFilterExcludes";
    static final String ARG_MACFILTERINCLUDES = "-macFilterIncludes";
    /**
     * Default executables used by `startCmdApplication` when the store holds an empty value under
     * `KEY_PING` or `KEY_TELNET`.
     */
    private static final String DEFAULT_PING_EXE = "ping";
    private static final String DEFAULT_TELNET_EXE = "telnet";
    /**
     * Registry root for this program's keys. It is plain `SOFTWARE` when the JVM reports `os.arch`
     * x86, otherwise the `Wow6432Node` subkey. Both `REGISTRY_PATH` and the App Paths lookup in
     * `restartProgram` are built on it, so changing it moves every stored setting.
     */
    private static final String KEY_SOFTWARE32 = System.getProperty("os.arch").equals("x86") ? "SOFTWARE" : "SOFTWARE\\Wow6432Node";
    /**
     * Value names used in the settings store, whether that is the registry or the property file,
     * for window geometry, tool paths, sort order, chosen interface and UI language.
     */
    private static final String KEY_EXTENDEDSTATE = "mainWindowExtendedState";
    private static final String KEY_WIDTH = "mainWindowWidth";
    private static final String KEY_HEIGHT = "mainWindowHeight";
    private static final String KEY_X = "mainWindowX";
    private static final String KEY_Y = "mainWindowY";
    private static final String KEY_PING = "Ping";
    private static final String KEY_WEBBROWSER = "WebBrowser";
    private static final String KEY_SORT_COLUMN = "sortColumn";
    private static final String KEY_SORT_ASCENDING = "sortAscending";
    private static final String KEY_TELNET = "Telnet";
    private static final String KEY_USED_IF_INDEX = "usedIfIndex";
    private static final String KEY_LANGUAGE = "Lang";
    /**
     * Resource unpacked by `init` on Windows when listing capture devices fails with
     * `UnsatisfiedLinkError`, just before the program exits.
     */
    private static final String WINPCAP_INSTALL_EXE = "WinPcap_4_1_3.exe";

    private static final Logger logger = Logger.getLogger(MainWindow.class.getPackage().getName());

    /**
     * Pause in milliseconds between rounds of the signal loop. Each round sends one packet per
     * selected row, so with the table's single selection one packet goes out every 3 seconds.
     */
    private static final int SIGNAL_SLEEP_TIME = 3000;

    /**
     * Language-only locales for menu entries without a `Locale` constant. They must equal the `new
     * Locale(lang)` built in the constructor, otherwise the matching radio item would not start
     * selected.
     */
    private static final Locale greek = new Locale("el");
    private static final Locale indonesian = new Locale("in");
    private static final Locale spanish = new Locale("es");
    private static final Locale portuguese = new Locale("pt");
    private static final Locale russian = new Locale("ru");

    static {
        // Runs once when the class loads, before any window exists. It sets the look and feel and
        // prints system info. Native libraries and helper executables are unpacked only when no
        // `../lib` directory can be found. Every failure is printed and swallowed so the class
        // still loads; a capture library that cannot be linked is handled later by `init`'s
        // `UnsatisfiedLinkError` branch.
        try {
            LookAndFeelHelper.setLookAndFeel();
            String osInfo = "Systeminfo: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.version") + " " + System.getProperty("java.vm.version") + " running on " + System.getProperty("os.name") + " (" + System.getProperty("os.version") + ", " + System.getProperty("os.arch") + ")";
            System.out.println(osInfo);
            if (FileSystemHelper.findFile("../lib") == null) {
                LibraryHelper.prepareLibraries(new String[]{"capture",});
                if (LookAndFeelHelper.isWindows()) {
                    LibraryHelper.prepareLibraries(new String[]{"registry", "systemexecutor",});
                    LibraryHelper.prepareResources(new String[]{"systemexecutor.exe"});
                    // On a 32-bit JVM the 64-bit executor executable is unpacked as well. This
                    // matches `execute64`, which on the `_windows_x86` library extension first
                    // tries a `SystemExecutor` in `Arch64` mode.
                    boolean win32 = System.getProperty("os.arch").equals("x86");
                    if (win32) {
                        LibraryHelper.prepareResources(new String[]{"systemexecutor_windows_amd64.exe",});
                    }
                }
            }
            // Independent of the `../lib` check: the extra capture libraries are unpacked only on
            // Windows, and only when the property is explicitly set to true.
            if (LookAndFeelHelper.isWindows() && Boolean.parseBoolean(System.getProperty(PROP_UNPACK_PSSDK, "false"))) {
                LibraryHelper.prepareLibraries(new String[]{"packet", "pssdk", "wpcap",});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Kept in a separate try so a failure while preparing libraries above does not skip
            // this load attempt. If the registry cannot be used, the constructor falls back to the
            // property-file store.
            LibraryHelper.loadLibrary("registry");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * UI texts. They are loaded after the constructor calls `Locale.setDefault`, so they follow
     * the stored language rather than the system one.
     */
    private final ResourceBundle resBundle;
    /**
     * Product-specific strings (names, window title, icon, capture and MAC filters, package
     * directory), loaded for the OEM locale that is passed to the constructor.
     */
    private final ResourceBundle oeminfo;
    /**
     * Per-instance store locations derived from `oeminfo`: a registry key path, and a properties
     * file in a dot-directory under `user.home` used when the registry is not writable.
     */
    private final String REGISTRY_PATH;
    private final String PROPERTIES_PATH;
    /**
     * Table model that owns scanning and the device rows. On a language change it is handed to the
     * replacement window, so its rows and filters survive the swap.
     */
    private DeviceTableModel model;
    /**
     * Non-null while a signal loop is active. The thread clears it in its own finally block;
     * `signal()` uses null versus non-null to choose between starting and stopping.
     */
    private Thread signalThread;
    /**
     * Created only with `-enableScanLoop`; `changeLang` cancels it so the old window stops
     * triggering scans.
     */
    private Timer loopTimer;
    /**
     * Static, so the capture-device list is read only once per JVM, and a window rebuilt by
     * `changeLang` reuses it. A `deviceId` is an index into this array, and that index is what
     * `KEY_USED_IF_INDEX` stores.
     */
    private static CaptureDevice[] devices;
    private JSortableTable jTable1;
    /**
     * Device used for scanning, signalling and property editing. It stays null when no displayable
     * device exists.
     */
    private CaptureDevice currentCaptureDevice;

    /**
     * Window geometry filled by `init` from the store and applied in the constructor; -1 only
     * until `init` runs.
     */
    private int mainWindowExtendedState = -1;
    private int mainWindowWidth = -1;
    private int mainWindowHeight = -1;
    private int mainWindowX = -1;
    private int mainWindowY = -1;
    /**
     * Its text is shown by `showLogWindowAction` in a modal dialog.
     */
    private ByteArrayOutputStream internalErrorOutputStream = new ByteArrayOutputStream();
    private String[] args = new String[]{};
    /**
     * Settings store chosen in the constructor: the registry if writable, else the property-file
     * variant. Every read and write of preferences goes through it.
     */
    private RegistryUtilities reg;

    /**
     * Splits a stored command line at the first `.exe` (case-insensitive), unquotes both halves
     * and quotes the executable again if it contains blanks. Example: `C:\Program Files\x\ping.exe
     * -t` becomes `"C:\Program Files\x\ping.exe" -t`. Without `.exe` the input is returned
     * unchanged, as it is when quoting changes nothing or any exception occurs, so callers always
     * get a usable string.
     */
    private static String getQuotedExeStringFromCmdLine(String cmdLine) {
        try {
            int exeStart = cmdLine.toLowerCase().indexOf(".exe");
            if (exeStart == -1) {
                return cmdLine;//zur if-Vereinfachung
            } else {
                int exeEnd = exeStart + ".exe".length();
                String executable = cmdLine.substring(0, exeEnd).trim();
                executable = StringUtilities.unquote(new StringBuffer(executable)).toString();
                String parameter = cmdLine.substring(exeEnd).trim();
                parameter = StringUtilities.unquote(new StringBuffer(parameter)).toString();
                String quotedExe = StringUtilities.getQuotedStringIfHasBlanks(executable);
                if (quotedExe.equals(executable)) {//nix besser geworden
                    return cmdLine;
                } else if (parameter.isEmpty()) {
                    return quotedExe;//weil keine Parameter weiter unten
                } else {
                    return quotedExe + " " + parameter;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return cmdLine;//die Ausführung kann zur Not mit dem ursprünglichen Inhalt probiert werden
        }
    }

    @SuppressWarnings({"BroadCatchBlock", "TooBroadCatch"})
    private void startCmdApplication(String exe, String registryKey) {
        try {
            String ipAddress = null;
            try {
                // The selection is checked before the row is read. A failure while converting the
                // cell to an address is reported as a device-action problem, separately from the
                // application-start error below.
                if (jTable1.getSelectedRow() > -1) {
                    ipAddress = getSelectedInetAddress().getHostAddress();
                } else {
                    JOptionPane.showMessageDialog(this, resBundle.getString("MSG_SELECT_DEVICE"), resBundle.getString("NOTE"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            } catch (Exception e) {
                logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
                JOptionPane.showMessageDialog(this, resBundle.getString("MSG_DEV_ACTION_ERROR"), resBundle.getString("NOTE"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // An empty stored value counts as "not configured", so the built-in executable name is
            // used instead.
            String path = reg.readStringRegistry(registryKey);
            if (path.equals("")) {
                path = exe;
            }
            path = getQuotedExeStringFromCmdLine(path.trim());
            // Users may place the token anywhere in their template, for example before further
            // options. Only when it is absent is the address appended at the end.
            if (!path.contains(IPADDRESS_TOKEN)) {
                path = path + " " + IPADDRESS_TOKEN;
            }
            path = path.replace(IPADDRESS_TOKEN, ipAddress);
            execute64(path);
        } catch (Exception ex) {
            // A file-not-found cause gets a short localized message without logging; any other
            // exception is logged with its stack branch and shown by its `toString`.
            String msg2;
            if (ExceptionUtilities.isCausedBy(ex, FileNotFoundException.class)) {
                msg2 = "\n" + resBundle.getString("ERR_FILE_NOT_FOUND") + ": " + ex.getLocalizedMessage();
            } else {
                logger.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                msg2 = "\n" + ex;
            }
            String msg = resBundle.getString("ERR_APPL_START") + msg2;
            JOptionPane.showMessageDialog(this, msg, resBundle.getString("ERROR"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Address columns hold `Long` values. The cast throws `ClassCastException` for any other cell
     * type, which the callers' broad catch blocks turn into a warning dialog.
     */
    private InetAddress getInetAddressFromTableValue(Object value) {
        return InetAddressUtility.getAddressFromLong((Long) value);
    }

    /**
     * Reads the IP column of the selected view row. Every caller checks for a selection first,
     * because index -1 is not a valid row.
     */
    private InetAddress getSelectedInetAddress() {
        return getInetAddressFromTableValue(jTable1.getValueAt(jTable1.getSelectedRow(), model.getIPAddressColumn()));
    }

    /**
     * When the native library suffix is `_windows_x86` (a 32-bit JVM on Windows), it first tries a
     * `SystemExecutor` in `Arch64` mode. Any exception there is logged and the plain `execute`
     * path is used instead; on every other platform `execute` is used directly.
     */
    private void execute64(String cmds) throws IOException {
        if (LibraryHelper.getOsLibraryExtension().equals("_windows_x86")) {
            try {
                logger.info("SystemExecutor64.execFromGui: " + cmds);
                new SystemExecutor(SystemExecutor.ArchMode.Arch64).execThisFromGui(cmds);
            } catch (Exception ex) {
                logger.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                execute(cmds);
            }
        } else {
            execute(cmds);
        }
    }

    /**
     * Prefixes the console launcher from `getConsoleExecCmd` so the command runs in its own
     * console window, and starts it asynchronously. Only an `IOException` from that launch falls
     * back to running the bare command through `SystemExecutor.execFromGui`, without a console
     * wrapper.
     */
    private void execute(String cmds) throws IOException {
        try {
            String consoleCmd = getConsoleExecCmd() + " " + cmds;
            logger.info("SystemExecutor.invokeRuntimeExecAsync: " + consoleCmd);
            SystemExecutor.invokeRuntimeExecAsync(consoleCmd);
        } catch (IOException ex) {
            logger.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            logger.info("SystemExecutor.execFromGui: " + cmds);
            SystemExecutor.execFromGui(cmds);
        }
    }

// <editor-fold defaultstate="collapsed" desc="Actions">
    private static String getConsoleExecCmd() {
        // On Windows this builds `cmd.exe /c start ""`: the empty quoted argument is `start`'s
        // window title, so a quoted program path that follows is not taken as the title. Elsewhere
        // it builds `xterm -e`. The parts are joined with spaces, quoting any part that has
        // blanks.
        List<String> consoleCmd = new ArrayList<String>();
        if (LookAndFeelHelper.isWindows()) {
            consoleCmd.add("cmd.exe");
            consoleCmd.add("/c");
            consoleCmd.add("start");
            consoleCmd.add("\"\"");
        } else {
            consoleCmd.add("xterm");
            consoleCmd.add("-e");
        }
        return StringUtilities.concatQuoteThoseWithBlanks(consoleCmd.toArray(new String[]{})).toString();
    }
    /**
     * Shows a snapshot of the stream's text taken when the action fires; output written while the
     * dialog is open appears only after reopening it.
     */
    private Action showLogWindowAction = new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
            JDialog dialog = new JDialog(MainWindow.this, true);
            dialog.setTitle("Log");
            dialog.setLocationRelativeTo(MainWindow.this);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.add(new JScrollPane(new JTextArea(internalErrorOutputStream.toString())));
            dialog.setLocationRelativeTo(MainWindow.this);
            dialog.setSize(800, 600);
            dialog.setVisible(true);
        }
    };
    /**
     * Each `Action` below is shared by a toolbar button and a menu item, and some also by key
     * bindings, so all entry points run the same handler. Texts and icons are set on the
     * components in `initComponents`, not on the actions.
     */
    private Action rescanAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            rescan();
        }
    };
    private Action exitAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            exit();
        }
    };
    private Action preferencesAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            showPathDialog();
        }
    };
    /**
     * A toggle: `signal()` starts the signal thread when none is recorded, otherwise interrupts
     * the running one.
     */
    private Action signalAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            signal();
        }
    };
    private Action editAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            editProperty();
        }
    };
    /**
     * Telnet and ping differ only in the default executable and the store key of the user's
     * command template.
     */
    private Action telnetAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            startCmdApplication(DEFAULT_TELNET_EXE, KEY_TELNET);
        }
    };
    private Action pingAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            startCmdApplication(DEFAULT_PING_EXE, KEY_PING);
        }
    };
    /**
     * Opens the selected device's web interface. A `ProgressSwingWorker` probes the address
     * through `HTTPSUtilities` for an https or http URL, and `worker.get()` waits for that result.
     * A cancelled progress surfaces as `CancellationException`, which ends the action silently.
     * The URL is then passed to `BrowserUtilities` with the stored browser command, if any.
     */
    private Action wwwAction = new AbstractAction() {

        @SuppressWarnings("BroadCatchBlock")
        public void actionPerformed(ActionEvent event) {
            try {
                final InetAddress ipAddress;
                try {
                    if (jTable1.getSelectedRow() > -1) {
                        ipAddress = getSelectedInetAddress();
                    } else {
                        JOptionPane.showMessageDialog(MainWindow.this, resBundle.getString("MSG_SELECT_DEVICE"), resBundle.getString("NOTE"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                } catch (Exception e) {
                    logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
                    String msg = resBundle.getString("MSG_DEV_ACTION_ERROR") + "\n" + e;
                    JOptionPane.showMessageDialog(MainWindow.this, msg, resBundle.getString("NOTE"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                ProgressSwingWorker<URL, Void> worker = new ProgressSwingWorker<URL, Void>(MainWindow.this, true) {
                    @Override
                    protected URL doInBackground() throws Exception {
                        return HTTPSUtilities.getHttpsOrHttpUrl(ipAddress);
                    }
                };
                worker.execute();
                URL url = worker.get();
                // An empty browser setting is passed as null rather than as a path. A non-empty
                // one is only re-quoted: no `$IPADDRESS` substitution takes place here, which is
                // why the preference panel hides the token button for the browser.
                String path = reg.readStringRegistry(KEY_WEBBROWSER);
                if (path.equals("")) {
                    path = null;
                } else {
                    path = getQuotedExeStringFromCmdLine(path.trim());
                }
                // The first attempt runs with the static `useSystemExecutor` flag off. Only an
                // `IOException` retries with it on, and `finally` switches it off again so the
                // shared flag never stays set after this call.
                try {
                    BrowserUtilities.useSystemExecutor = false;
                    BrowserUtilities.displayURL(url, path, true);
                } catch (IOException iOException) {
                    logger.warning(ExceptionUtilities.getStackTraceBranchString(iOException));
                    BrowserUtilities.useSystemExecutor = true;
                    BrowserUtilities.displayURL(url, path, true);
                } finally {
                    BrowserUtilities.useSystemExecutor = false;
                }
            } catch (CancellationException ex) {//wird bei cancel ausgelöst
            } catch (Exception ex) {
                String msg2;
                if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                    msg2 = ": " + resBundle.getString("TIMEOUT");
                } else if (ExceptionUtilities.isCausedBy(ex, FileNotFoundException.class)) {
                    msg2 = "\n" + resBundle.getString("ERR_FILE_NOT_FOUND") + ": " + ex.getLocalizedMessage();
                } else {
                    logger.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    msg2 = "\n" + ex;
                }
                String msg = resBundle.getString("ERR_BROWSER_START") + msg2;
                JOptionPane.showMessageDialog(MainWindow.this, msg, resBundle.getString("ERROR"), JOptionPane.WARNING_MESSAGE);
            }
        }
    };

    private Action getRescanAction() {
        return rescanAction;
    }

    private Action getEditAction() {
        return editAction;
    }

    private Action getPreferencesAction() {
        return preferencesAction;
    }

    private Action getSignalAction() {
        return signalAction;
    }

    private Action getTelnetAction() {
        return telnetAction;
    }

    private Action getPingAction() {
        return pingAction;
    }

    private Action getWWWAction() {
        return wwwAction;
    }

    private Action getExitAction() {
        return exitAction;
    }

    private Action getShowLogWindowAction() {
        return showLogWindowAction;
    }
// </editor-fold>

    private String usage() {
        // Help text shown in a message box for `-?` or `/?`; `usageExpert` starts with this same
        // text for `--?`.
        StringBuffer b = new StringBuffer();
        b.append("Command line arguments:\n");
        b.append(ARG_CAPTUREFILTER + " <filter>: filter for capturing packets, defaults to (ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)\n");
        b.append(ARG_MACFILTEREXCLUDES + " <XX[:XX],...>: blacklist (comma separated) of MAC address prefixes (colon notated, not case sensitive)\n");
        b.append(ARG_MACFILTERINCLUDES + " <XX[:XX],...>: whitelist (as described above)\n");
        return b.toString();
    }

    /**
     * The defaults quoted for idle timeout and device-change recovery are read from
     * `DeviceTableModel` constants, so the help text follows any change to them.
     */
    private String usageExpert() {
        StringBuilder b = new StringBuilder(usage());
        b.append("Expert arguments:\n");
        b.append(ARG_DAEMON_THREADS + ": create all scanner threads as daemon threads\n");
        b.append(ARG_LIFETABLEUPDATES + ": enable life updates in table during scan\n");
        b.append(ARG_ENABLE_SCANLOOP + ": enables looping the scan (endless)\n");
        b.append(ARG_DISPLAY_ALL_DEVICES + ": displays all capture devices found by capture driver\n");
        b.append(ARG_MAXCAPTURETIME + " <seconds>: maximum time to capture packets, defaults to endless\n");
        b.append(ARG_MINCAPTUREIDLETIME + " <seconds>: timeout (with no packets captured) after which scan is considered to be finished, defaults to " + DeviceTableModel.MIN_CAPTURE_IDLE_SEC + "\n");
        b.append(ARG_DEV_CHANGE_RECOVER_MILLIS + " <milliseconds>: recovery time for capture stack while switching from one device to another, defaults to " + DeviceTableModel.DEV_CHANGE_RECOVER_MILLIS + "\n");
        b.append(ARG_CAPTURELIB + ": specify basename of a different capture library name (must be located in working directory)\n");
        b.append(ARG_UNPACK_PSSDK + ": unpack the 32-bit pssdk library for overriding the installed WinPcap\n");
        return b.toString();
    }

    /**
     * Public entry used by `oemmain`. A null model makes the private constructor create a fresh
     * `DeviceTableModel` and schedule the first scan.
     */
    public MainWindow(String[] args, Locale oemLocale) throws EthernetException {
        this(args, oemLocale, null);
    }

    /** Creates new form mainWindow */
    private MainWindow(String[] args, Locale oemLocale, DeviceTableModel dtm) throws EthernetException {
        this.args = args;
        this.oeminfo = ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/oeminfo", oemLocale);
        this.REGISTRY_PATH = KEY_SOFTWARE32 + "\\" + oeminfo.getString("PRODUCT.COMPANY.SHORT") + "\\" + oeminfo.getString("PRODUCT.NAME.SHORT");
        this.PROPERTIES_PATH = System.getProperty("user.home") + "/." + oeminfo.getString("PROJECT.OEM.LOCALE") + "/" + oeminfo.getString("PRODUCT.NAME.COMPACT") + ".properties";
        // Any `Throwable`, including a failing native registry library or a failed write test,
        // switches to the property-file store, so preferences keep working without registry
        // access.
        try {
            reg = new RegistryUtilities(REGISTRY_PATH, true);
            if (!reg.testWriteAccess()) {
                throw new Exception("Can't write to registry");
            }
        } catch (Throwable th) {
            System.out.println(ExceptionUtilities.getStackTraceBranchString(th));
            System.out.println("Creating propertyfile registry");
            reg = new RegistryUtilitiesPropertyFile(PROPERTIES_PATH);
        }
        // A missing language is taken from the JVM default and written back, so later starts keep
        // that language even if the system locale changes.
        String lang = reg.readStringRegistry(KEY_LANGUAGE);
        if (lang.isEmpty()) {
            lang = Locale.getDefault().getLanguage();
            reg.writeStringRegistry(KEY_LANGUAGE, lang);
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        JPanel.setDefaultLocale(locale);
        resBundle = ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/texte");
        if (args.length > 0) {
            System.out.print("command line: ");
            for (String string : args) {
                System.out.print(string + " ");
            }
            System.out.println("");
        }
        setLocationByPlatform(true);
        // Help boxes are shown with a null parent because the frame is not yet built; both can
        // appear if both switches are given.
        if (ArgumentHelper.find(args, "-?") || ArgumentHelper.find(args, "/?")) {
            JOptionPane.showMessageDialog(null, usage());
        }
        if (ArgumentHelper.find(args, "--?")) {
            JOptionPane.showMessageDialog(null, usageExpert());
        }
        // `init` throws `SilentExitException` after showing its own message when devices cannot be
        // read; `oemmain` turns that into a quiet exit.
        init();
        initComponents();
        postInitComponents();
        // `initComponents` sets the scanning text as the label's initial text, so it is cleared
        // here and `rescan` sets it only while a scan runs. The log button stays hidden.
        scanningLabel.setText("");
        logButton.setVisible(false);

        //Disable F10 (because F10 opens the menu)
        String telnetActionKey = "telnetAction";
        // The window-wide binding is overridden with "none" so F10 no longer activates the menu
        // bar. The menu bar's own input map then routes F10 to `telnetAction`, matching the F10
        // accelerator on the telnet menu item.
        jMenuBar1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F10"), "none");
        jMenuBar1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), telnetActionKey);
        jMenuBar1.getActionMap().put(telnetActionKey, telnetAction);

        // Uses the values from `init`: when the stored width or height was 0 it substituted
        // 800x600 and a maximized state, and it replaced an iconified state by `NORMAL`, so the
        // window never opens minimized.
        setSize(mainWindowWidth, mainWindowHeight);
        setLocation(mainWindowX, mainWindowY);
        setExtendedState(mainWindowExtendedState);

        // A reused model keeps its rows and scan settings but receives the new bundle so its
        // column headers and messages switch language.
        if (dtm == null) {
            model = new DeviceTableModel(args, resBundle);
        } else {
            model = dtm;
            model.setResourceBundle(resBundle);
        }
        // OEM overrides for capture filter, MAC excludes and MAC includes are optional. An empty
        // value leaves the model's current setting, and a missing key throws from `getString`,
        // which is printed and ignored.
        try {
            String filter = oeminfo.getString("PRODUCT.APPL.CAPTUREFILTER");
            if (filter.length() > 0) {
                model.setCaptureFilter(filter, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String filter = oeminfo.getString("PRODUCT.APPL.MAC_FILTER_EXCLUDES");
            if (filter.length() > 0) {
                model.setMacFilterExcludes(filter, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String filter = oeminfo.getString("PRODUCT.APPL.MAC_FILTER_INCLUDES");
            if (filter.length() > 0) {
                model.setMacFilterIncludes(filter, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Insert events, such as newly found devices, recompute preferred column widths so the new
        // content fits. Updates and deletes keep the current widths.
        jTable1 = new JSortableTable(model) {
            @Override
            public void tableChanged(TableModelEvent event) {
                super.tableChanged(event);
                if (event.getType() == TableModelEvent.INSERT) {
                    SwingTableUtilities.setPreferredColumnSize(this, false);
                }
            }
        };
        JSortableTable.setSortBehaviour(false, false, false);
        jTable1.setRowHeight(jTable1.getRowHeight() + 4);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        DefaultTableCellRenderer inetAddressRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (value != null) {
                    setText(getInetAddressFromTableValue(value).getHostAddress());
                    // The background is set on every call because `DefaultTableCellRenderer` keeps
                    // the last background it was given. Without this reset, a red duplicate cell
                    // would colour the cells painted after it.
                    if (isSelected) {
                        setBackground(table.getSelectionBackground());
                    } else {
                        setBackground(table.getBackground());
                    }
                    if (column == model.getIPAddressColumn()) {
                        boolean check4Doubles = true;
                        try {
                            check4Doubles = !getInetAddressFromTableValue(value).isAnyLocalAddress();
                        } catch (Exception e) {
                        }
                        if (check4Doubles) {
                            // Iterates the model's row count but reads through `table.getValueAt`
                            // with view indexes, comparing the same set of rows. An exception for
                            // a single row is ignored so painting continues.
                            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                                Object v;
                                try {
                                    v = table.getValueAt(i, column);
                                    if (i != row && value.equals(v)) {
                                        setBackground(Color.red);
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } else {
                    setText("");
                }
                return this;
            }
        };
        // Makes the `Boolean` column's checkboxes look disabled, since access rights are shown,
        // not edited. If the default `Boolean` renderer is not a `JCheckBox`, the cast fails and
        // the error is only printed.
        try {
            ((JCheckBox) jTable1.getDefaultRenderer(Boolean.class)).setEnabled(false);
        } catch (Exception e) {
            System.out.println(ExceptionUtilities.getStackTraceBranchString(e));
        }
        jTable1.getColumnModel().getColumn(model.getIPAddressColumn()).setCellRenderer(inetAddressRenderer);
        jTable1.getColumnModel().getColumn(model.getSubnetMaskColumn()).setCellRenderer(inetAddressRenderer);
        jTable1.getColumnModel().getColumn(model.getGatewayColumn()).setCellRenderer(inetAddressRenderer);
        jScrollPane1.setViewportView(jTable1);
        // Single selection means the signal loop and every device action work on exactly one row.
        // A double click opens the same editor as F2 or Alt+Enter.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.addMouseListener(new MouseInputAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    editProperty();
                }
            }
        });
        // Alt+Enter works anywhere in the window, while F2 and F8 only work when the table has
        // focus. They reach the same actions as the menu accelerators.
        jTable1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK), "jTable1.enter");
        jTable1.getActionMap().put("jTable1.enter", editAction);
        jTable1.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "jTable1.enter");
        jTable1.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "jTable1.signal");
        jTable1.getActionMap().put("jTable1.signal", signalAction);
        // Restores the first sort key from the store, defaulting to the IP column ascending (a
        // stored 1 > 0 means ascending). `storeWindowsState` writes both values back.
        Vector<SortInfo> sortList = new Vector<SortInfo>();
        sortList.add(new SortInfo(reg.readIntRegistry(KEY_SORT_COLUMN, model.getIPAddressColumn()),
                reg.readIntRegistry(KEY_SORT_ASCENDING, 1) > 0));
        jTable1.setSortList(sortList);
        SwingTableUtilities.setPreferredColumnSize(jTable1, false);

        // Needs the table and model to exist already. Passing `dtm == null` means only a freshly
        // created model starts a scan, so a language change does not rescan.
        initNetworkSelection(dtm == null);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, KeyEvent.ALT_MASK, false), "repaint");
    }

    /**
     * Wraps a capture device together with its index in `devices`. It is both the item type of the
     * interface combo box and the value type in `ifMenuTextButtonMap`, so its `toString` is the
     * visible label in both places.
     */
    private class DisplayableCaptureDevice {

        final boolean displayAlways;
        final CaptureDevice captureDevice;
        final int deviceId;
        String cachedToString = null;

        DisplayableCaptureDevice(CaptureDevice capturedevice, int deviceId) {
            this.captureDevice = capturedevice;
            this.deviceId = deviceId;

            // The display-all switch is read per instance. The null check runs after the fields
            // are set, so the exception is the only signal of a null device.
            Boolean displayAllDevices = ArgumentHelper.getBoolArg(args, ARG_DISPLAY_ALL_DEVICES);
            displayAlways = displayAllDevices != null ? displayAllDevices : false;
            if (capturedevice == null) {
                throw new IllegalArgumentException("Illegal argument: CaptureDevice is null");
            }
        }

        /**
         * A device is listed only if it has a MAC address and at least one address accepted by
         * `isDisplayable(info)`. A device with no addresses is therefore hidden unless one of them
         * passes.
         */
        boolean isDisplayable() {
            if (captureDevice.getMacAddress() == null) {
                return false;
            } else {
                for (CaptureDeviceAddressInfo info : captureDevice.getAddresses()) {
                    if (isDisplayable(info)) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isDisplayable(CaptureDeviceAddressInfo info) {
            try {
                InetAddress address = InetAddress.getByName(info.getAddress());
                if (!displayAlways) {
                    return !address.isAnyLocalAddress();
                } else {
                    System.out.println(info);
                    System.out.println("isAnyLocalAddress: " + address.isAnyLocalAddress());
                    System.out.println("isLinkLocalAddress: " + address.isLinkLocalAddress());
                    System.out.println("isLoopbackAddress: " + address.isLoopbackAddress());
                    System.out.println("isMCGlobal: " + address.isMCGlobal());
                    System.out.println("isMCLinkLocal: " + address.isMCLinkLocal());
                    System.out.println("isMCNodeLocal: " + address.isMCNodeLocal());
                    System.out.println("isMCOrgLocal: " + address.isMCOrgLocal());
                    System.out.println("isMCSiteLocal: " + address.isMCSiteLocal());
                    System.out.println("isMulticastAddress: " + address.isMulticastAddress());
                    System.out.println("isSiteLocalAddress: " + address.isSiteLocalAddress());
                }
            } catch (UnknownHostException ex) {
                logger.warning(ex.toString());
            }
            return displayAlways;
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                StringBuilder sb = new StringBuilder();
                for (CaptureDeviceAddressInfo info : captureDevice.getAddresses()) {
                    if (isDisplayable(info)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(info.getAddress());
                    }
                }
                String description = captureDevice.getDescription() == null ? null : captureDevice.getDescription().trim();
                if (description != null && !description.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(": ");
                    }
                    sb.append(description);
                }
                cachedToString = sb.toString();
            }
            return cachedToString;
        }
    }

    /**
     * Keeps three things in step: the field used by editing, signalling and the scan label; the
     * model's capture device; and the radio menu item, found by reverse lookup in
     * `ifMenuTextButtonMap`. The device must be one that `initNetworkSelection` registered, since
     * only those have a menu item.
     */
    private void setCaptureDevice(final DisplayableCaptureDevice device) {
        this.currentCaptureDevice = device.captureDevice;
        model.setCaptureDevice(currentCaptureDevice);
        ifMenuTextButtonMap.getKey(device).setSelected(true);
    }
    /**
     * Two-way map between interface radio items and devices: `get` maps a clicked item to its
     * device, and `getKey` maps a device back to its item when the selection changes.
     */
    private ExactMatchMap<AbstractButton, DisplayableCaptureDevice> ifMenuTextButtonMap = new ValueMapping<AbstractButton, DisplayableCaptureDevice>();

    /**
     * Fills the interface menu and the combo box with every displayable device and selects the one
     * whose `deviceId` matches the stored index. If none matches, the combo's first item, selected
     * automatically on the first `addItem`, is used. With no displayable device nothing is
     * selected and no scan starts. With fewer than two devices both selectors are hidden and no
     * change listener is installed.
     */
    private void initNetworkSelection(boolean rescan) {
        // Menu clicks are routed through the combo box, so the combo box stays the only place
        // where a device switch, the registry write and a rescan are triggered.
        final Action setIfMenuAction = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                networkInterfaceComboBox.setSelectedItem(ifMenuTextButtonMap.get((AbstractButton) event.getSource()));
            }
        };
        for (int i = 0; i < devices.length; i++) {
            final DisplayableCaptureDevice device = new DisplayableCaptureDevice(devices[i], i);
            if (device.isDisplayable()) {
                logger.info("displayable capture device: " + device.toString());
                JRadioButtonMenuItem ifItem = new JRadioButtonMenuItem();
                ifMenuTextButtonMap.put(ifItem, device);
                ifButtonGroup.add(ifItem);
                interfaceMenu.add(ifItem);
                ifItem.setText(device.toString());
                ifItem.addActionListener(setIfMenuAction);
                networkInterfaceComboBox.addItem(device);
            }
        }
        if (0 < networkInterfaceComboBox.getModel().getSize()) {
            // `deviceId` is an index into the static `devices` array, so the stored value picks
            // the same interface only while the driver lists devices in the same order.
            int index = reg.readIntRegistry(KEY_USED_IF_INDEX);
            logger.info("ifindex from registry: " + index);
            DisplayableCaptureDevice device;
            for (int i = 0; i < networkInterfaceComboBox.getItemCount(); i++) {
                device = networkInterfaceComboBox.getItemAt(i);
                if (device.deviceId == index) {
                    networkInterfaceComboBox.setSelectedItem(device);
                    break;
                }
            }
            this.setCaptureDevice((DisplayableCaptureDevice) networkInterfaceComboBox.getSelectedItem());
            // start an empty thread and wait for it before scanning
            try {
                Thread dummyJoin = new Thread(new Runnable() {
                    public void run() {
                    }
                });
                dummyJoin.start();
                dummyJoin.join();
            } catch (InterruptedException ex) {
            }
            // Only a window with a fresh model scans here. With `-enableScanLoop` a named timer
            // thread rescans after 1 s and then every 15 s. Otherwise one rescan is queued on the
            // event thread, after the constructor has finished.
            if (rescan) {
                TimerTask rescanTask = new TimerTask() {

                    @Override
                    public void run() {
                        rescan();
                    }
                };
                Boolean loop = ArgumentHelper.getBoolArg(args, ARG_ENABLE_SCANLOOP);
                if (loop != null && loop) {//hier muss == null beachtet werden
                    loopTimer = new java.util.Timer("loopTimer");
                    loopTimer.schedule(rescanTask, 1000, 15000);
                } else {
                    EventQueue.invokeLater(rescanTask);
                }

            }
        }
        // With zero or one device there is nothing to choose, so both selectors are hidden and no
        // change listener is installed.
        if (networkInterfaceComboBox.getModel().getSize() < 2) {
            networkInterfaceComboBox.setVisible(false);
            interfaceMenu.setVisible(false);
        } else {
            // A user switch changes the device, remembers its index for the next start, and
            // immediately rescans on the new interface.
            networkInterfaceComboBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    DisplayableCaptureDevice device = (DisplayableCaptureDevice) networkInterfaceComboBox.getSelectedItem();
                    setCaptureDevice(device);
                    reg.writeIntRegistry(KEY_USED_IF_INDEX, device.deviceId);
                    rescan();
                }
            });
        }
    }

    /**
     * A stored width or height of 0 means no saved geometry: the window then starts maximized with
     * an 800x600 normal size. The capture devices are read only if the static list is still null,
     * so windows rebuilt by `changeLang` skip this. Either failure shows a message and throws
     * `SilentExitException`; when the library cannot be linked on Windows, the installer resource
     * is unpacked first.
     */
    private void init() throws EthernetException {
        mainWindowExtendedState = reg.readIntRegistry(KEY_EXTENDEDSTATE);
        mainWindowWidth = reg.readIntRegistry(KEY_WIDTH);
        mainWindowHeight = reg.readIntRegistry(KEY_HEIGHT);
        mainWindowX = reg.readIntRegistry(KEY_X);
        mainWindowY = reg.readIntRegistry(KEY_Y);
        if (mainWindowWidth == 0 || mainWindowHeight == 0) {
            mainWindowExtendedState = Frame.MAXIMIZED_BOTH;
            mainWindowWidth = 800;
            mainWindowHeight = 600;
        }
        // A bitwise test, so any state that includes `ICONIFIED` is caught. The whole state
        // becomes `NORMAL`, which also drops maximize bits stored together with it.
        if ((mainWindowExtendedState & Frame.ICONIFIED) == Frame.ICONIFIED) {
            mainWindowExtendedState = Frame.NORMAL;
        }
        try {
            if (devices == null) {
                devices = EthernetCapture.getCaptureDevices();
                logger.info("Available CaptureDevices:");
                for (int i = 0; i < devices.length; i++) {
                    logger.info("" + i + ". " + devices[i]);
                }
            }
        } catch (EthernetException e) {
            JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(e), "EthernetException!", JOptionPane.WARNING_MESSAGE);
            throw new SilentExitException();
        } catch (UnsatisfiedLinkError error) {
            JOptionPane.showMessageDialog(this, resBundle.getString("MSG_NO_CAPTURE_LIB_FOUND"), resBundle.getString("NOTE"), JOptionPane.ERROR_MESSAGE);
            if (LookAndFeelHelper.isWindows()) {
                LibraryHelper.prepareResources(new String[]{WINPCAP_INSTALL_EXE});
            }
            throw new SilentExitException();
        }
    }

    /**
     * gibt das Image, dass als Icon benutzt wird, zurück
     */
    private Image getMainImage() {
        // The resource path comes from two `oeminfo` keys. A missing key or resource is printed
        // and null is returned, which `setIconImage` accepts, so startup continues without an
        // icon.
        try {
            String iconPath = "/" + oeminfo.getString("PROJECT.PACKAGE.DIR") + "/" + oeminfo.getString("PRODUCT.APPL.WINDOW.ICON");
            URL iconUrl = getClass().getResource(iconPath);
            if (iconUrl == null) {
                throw new FileNotFoundException("Resource not found: " + iconPath);
            }
            return (new ImageIcon(iconUrl)).getImage();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("UnusedAssignment")
    private void initComponents() {
        //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        langButtonGroup = new javax.swing.ButtonGroup();
        // Designer-generated body. It creates every component, binds buttons and menu items to the
        // shared actions, places the toolbar north, table center and status bar south, and ends
        // with `pack()`. The constructor later overrides size and location with the stored values.
        ifButtonGroup = new javax.swing.ButtonGroup();
        toolBarPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        signalButton = new javax.swing.JToggleButton();
        propertiesButton = new javax.swing.JButton();
        wwwButton = new javax.swing.JButton();
        telnetButton = new javax.swing.JButton();
        pingButton = new javax.swing.JButton();
        rescanButton = new javax.swing.JButton();
        prefButton = new javax.swing.JButton();
        networkInterfaceComboBox = new javax.swing.JComboBox<DisplayableCaptureDevice>();
        statusBarPanel = new javax.swing.JPanel();
        scanningLabel = new javax.swing.JLabel();
        logButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exitMenuItem = new javax.swing.JMenuItem();
        editMenu = new javax.swing.JMenu();
        signalMenuItem = new javax.swing.JCheckBoxMenuItem();
        propertiesMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        wwwMenuItem = new javax.swing.JMenuItem();
        telnetMenuItem = new javax.swing.JMenuItem();
        pingMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        rescanMenuItem = new javax.swing.JMenuItem();
        optionsMenu = new javax.swing.JMenu();
        langMenu = new javax.swing.JMenu();
        langEnItem = new javax.swing.JRadioButtonMenuItem();
        langDeItem = new javax.swing.JRadioButtonMenuItem();
        langFrItem = new javax.swing.JRadioButtonMenuItem();
        langEsItem = new javax.swing.JRadioButtonMenuItem();
        langItItem = new javax.swing.JRadioButtonMenuItem();
        langPtItem = new javax.swing.JRadioButtonMenuItem();
        langElItem = new javax.swing.JRadioButtonMenuItem();
        langRuItem = new javax.swing.JRadioButtonMenuItem();
        langInItem = new javax.swing.JRadioButtonMenuItem();
        langJaItem = new javax.swing.JRadioButtonMenuItem();
        langKoItem = new javax.swing.JRadioButtonMenuItem();
        langZhItem = new javax.swing.JRadioButtonMenuItem();
        interfaceMenu = new javax.swing.JMenu();
        preferenceMenuItem = new javax.swing.JMenuItem();

        // `DISPOSE_ON_CLOSE` together with the listener below means closing the window always goes
        // through `exitForm`, which calls `exit` and ends the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(oeminfo.getString("PRODUCT.APPL.WINDOW.TITLE"));
        setIconImage(getMainImage());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        toolBarPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // `setAction` comes first because it copies the action's properties, including its unset
        // name, onto the button. The `setText` and `setIcon` calls after it then override those
        // properties.
        signalButton.setAction(getSignalAction());
        signalButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/hand_point.png"))); // NOI18N
        // Loaded separately from `resBundle` but after `Locale.setDefault`, so it resolves to the
        // same language.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/texte"); // NOI18N
        signalButton.setText(bundle.getString("ACTION.SIGNAL")); // NOI18N
        signalButton.setToolTipText(bundle.getString("TOOLTIP.SIGNAL")); // NOI18N
        signalButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        signalButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(signalButton);

        propertiesButton.setAction(getEditAction());
        propertiesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/edit.png"))); // NOI18N
        propertiesButton.setText(bundle.getString("ACTION.PROPERTIES")); // NOI18N
        propertiesButton.setToolTipText(bundle.getString("TOOLTIP.PROPERTIES")); // NOI18N
        propertiesButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        propertiesButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        propertiesButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(propertiesButton);

        wwwButton.setAction(getWWWAction());
        wwwButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/earth_network.png"))); // NOI18N
        wwwButton.setText(bundle.getString("ACTION.WWW")); // NOI18N
        wwwButton.setToolTipText(bundle.getString("TOOLTIP.WEBINTERFACE")); // NOI18N
        wwwButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        wwwButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(wwwButton);

        telnetButton.setAction(getTelnetAction());
        telnetButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/console.png"))); // NOI18N
        telnetButton.setText(bundle.getString("ACTION.TELNET")); // NOI18N
        telnetButton.setToolTipText(bundle.getString("TOOLTIP.TELNET_SESSION_TO_DEVICE")); // NOI18N
        telnetButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        telnetButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(telnetButton);

        pingButton.setAction(getPingAction());
        pingButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/megaphone.png"))); // NOI18N
        pingButton.setText(bundle.getString("ACTION.PING")); // NOI18N
        pingButton.setToolTipText(bundle.getString("TOOLTIP.PING_SELECTED_DEVICE")); // NOI18N
        pingButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        pingButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(pingButton);

        rescanButton.setAction(getRescanAction());
        rescanButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/refresh.png"))); // NOI18N
        rescanButton.setText(bundle.getString("ACTION.RESCAN")); // NOI18N
        rescanButton.setToolTipText(bundle.getString("TOOLTIP.RESCAN")); // NOI18N
        rescanButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rescanButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(rescanButton);

        prefButton.setAction(getPreferencesAction());
        prefButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/wrench.png"))); // NOI18N
        prefButton.setText(bundle.getString("ACTION.PREFERENCES")); // NOI18N
        prefButton.setToolTipText(bundle.getString("TOOLTIP.PREFERENCE_DIALOG")); // NOI18N
        prefButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        prefButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(prefButton);

        toolBarPanel.add(jToolBar1);

        networkInterfaceComboBox.setPreferredSize(new java.awt.Dimension(300, 22));
        toolBarPanel.add(networkInterfaceComboBox);

        getContentPane().add(toolBarPanel, java.awt.BorderLayout.NORTH);

        statusBarPanel.setLayout(new java.awt.BorderLayout());

        scanningLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        scanningLabel.setText(bundle.getString("SCANNING...")); // NOI18N
        scanningLabel.setMinimumSize(new java.awt.Dimension(43, 50));
        statusBarPanel.add(scanningLabel, java.awt.BorderLayout.WEST);

        logButton.setAction(getShowLogWindowAction());
        logButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/warning.png"))); // NOI18N
        statusBarPanel.add(logButton, java.awt.BorderLayout.EAST);

        getContentPane().add(statusBarPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        fileMenu.setText(bundle.getString("MENU.FILE")); // NOI18N

        exitMenuItem.setAction(getExitAction());
        exitMenuItem.setText(bundle.getString("MENU.EXIT")); // NOI18N
        fileMenu.add(exitMenuItem);

        jMenuBar1.add(fileMenu);

        editMenu.setText(bundle.getString("MENU.EDIT")); // NOI18N

        signalMenuItem.setAction(getSignalAction());
        // Accelerators: F8 signal, F2 properties, F9 web, F10 telnet, F11 ping and F5 rescan. The
        // constructor reroutes F10 on the menu bar so these bindings and the key bindings agree.
        signalMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        signalMenuItem.setText(bundle.getString("ACTION.SIGNAL")); // NOI18N
        signalMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/hand_point.png"))); // NOI18N
        editMenu.add(signalMenuItem);

        propertiesMenuItem.setAction(getEditAction());
        propertiesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        propertiesMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/edit.png"))); // NOI18N
        propertiesMenuItem.setText(bundle.getString("MENU.PROPERTIES")); // NOI18N
        editMenu.add(propertiesMenuItem);

        editMenu.add(jSeparator1);

        wwwMenuItem.setAction(getWWWAction());
        wwwMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        wwwMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/earth_network.png"))); // NOI18N
        wwwMenuItem.setText(bundle.getString("MENU.WWW")); // NOI18N
        editMenu.add(wwwMenuItem);

        telnetMenuItem.setAction(getTelnetAction());
        telnetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
        telnetMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/console.png"))); // NOI18N
        telnetMenuItem.setText(bundle.getString("MENU.TELNET")); // NOI18N
        editMenu.add(telnetMenuItem);

        pingMenuItem.setAction(getPingAction());
        pingMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        pingMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/megaphone.png"))); // NOI18N
        pingMenuItem.setText(bundle.getString("MENU.PING")); // NOI18N
        editMenu.add(pingMenuItem);

        editMenu.add(jSeparator2);

        rescanMenuItem.setAction(getRescanAction());
        rescanMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        rescanMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/refresh.png"))); // NOI18N
        rescanMenuItem.setText(bundle.getString("MENU.RESCAN")); // NOI18N
        editMenu.add(rescanMenuItem);

        jMenuBar1.add(editMenu);

        optionsMenu.setText(bundle.getString("MENU.OPTIONS")); // NOI18N

        langMenu.setText(bundle.getString("MENU.LANG")); // NOI18N

        // Each language item starts selected when the JVM default locale equals its locale.
        // Because the constructor sets a language-only default, at most one item matches. Choosing
        // any item calls `changeLang`, which rebuilds the window.
        langButtonGroup.add(langEnItem);
        langEnItem.setSelected(Locale.getDefault().equals(Locale.ENGLISH));
        langEnItem.setText(getLangButtonText(Locale.ENGLISH));
        langEnItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_great_britain.png"))); // NOI18N
        langEnItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langEnItemActionPerformed(evt);
            }
        });
        langMenu.add(langEnItem);

        langButtonGroup.add(langDeItem);
        langDeItem.setSelected(Locale.getDefault().equals(Locale.GERMAN));
        langDeItem.setText(getLangButtonText(Locale.GERMAN));
        langDeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_germany.png"))); // NOI18N
        langDeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langDeItemActionPerformed(evt);
            }
        });
        langMenu.add(langDeItem);

        langButtonGroup.add(langFrItem);
        langFrItem.setSelected(Locale.getDefault().equals(Locale.FRENCH));
        langFrItem.setText(getLangButtonText(Locale.FRENCH));
        langFrItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_france.png"))); // NOI18N
        langFrItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langFrItemActionPerformed(evt);
            }
        });
        langMenu.add(langFrItem);

        langButtonGroup.add(langEsItem);
        langEsItem.setSelected(Locale.getDefault().equals(spanish));
        langEsItem.setText(getLangButtonText(spanish));
        langEsItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_spain.png"))); // NOI18N
        langEsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langEsItemActionPerformed(evt);
            }
        });
        langMenu.add(langEsItem);

        langButtonGroup.add(langItItem);
        langItItem.setSelected(Locale.getDefault().equals(Locale.ITALIAN));
        langItItem.setText(getLangButtonText(Locale.ITALIAN));
        langItItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_italy.png"))); // NOI18N
        langItItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langItItemActionPerformed(evt);
            }
        });
        langMenu.add(langItItem);

        langButtonGroup.add(langPtItem);
        langPtItem.setSelected(Locale.getDefault().equals(portuguese));
        langPtItem.setText(getLangButtonText(portuguese));
        langPtItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_portugal.png"))); // NOI18N
        langPtItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langPtItemActionPerformed(evt);
            }
        });
        langMenu.add(langPtItem);

        langButtonGroup.add(langElItem);
        langElItem.setSelected(Locale.getDefault().equals(greek));
        langElItem.setText(getLangButtonText(greek));
        langElItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_greece.png"))); // NOI18N
        langElItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langElItemActionPerformed(evt);
            }
        });
        langMenu.add(langElItem);

        langButtonGroup.add(langRuItem);
        langRuItem.setSelected(Locale.getDefault().equals(russian));
        langRuItem.setText(getLangButtonText(russian));
        langRuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_russia.png"))); // NOI18N
        langRuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langRuItemActionPerformed(evt);
            }
        });
        langMenu.add(langRuItem);

        langButtonGroup.add(langInItem);
        langInItem.setSelected(Locale.getDefault().equals(indonesian));
        langInItem.setText(getLangButtonText(indonesian));
        langInItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_indonesia.png"))); // NOI18N
        langInItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langInItemActionPerformed(evt);
            }
        });
        langMenu.add(langInItem);

        langButtonGroup.add(langJaItem);
        langJaItem.setSelected(Locale.getDefault().equals(Locale.JAPANESE));
        langJaItem.setText(getLangButtonText(Locale.JAPANESE));
        langJaItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_japan.png"))); // NOI18N
        langJaItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langJaItemActionPerformed(evt);
            }
        });
        langMenu.add(langJaItem);

        langButtonGroup.add(langKoItem);
        langKoItem.setSelected(Locale.getDefault().equals(Locale.KOREAN));
        langKoItem.setText(getLangButtonText(Locale.KOREAN));
        langKoItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_south_korea.png"))); // NOI18N
        langKoItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langKoItemActionPerformed(evt);
            }
        });
        langMenu.add(langKoItem);

        langButtonGroup.add(langZhItem);
        langZhItem.setSelected(Locale.getDefault().equals(Locale.CHINESE));
        langZhItem.setText(getLangButtonText(Locale.CHINESE));
        langZhItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/flags/flag_china.png"))); // NOI18N
        langZhItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                langZhItemActionPerformed(evt);
            }
        });
        langMenu.add(langZhItem);

        optionsMenu.add(langMenu);

        // Left empty here; `initNetworkSelection` adds one radio item per displayable device to
        // this menu.
        interfaceMenu.setText(bundle.getString("MENU.INTERFACE")); // NOI18N
        optionsMenu.add(interfaceMenu);

        preferenceMenuItem.setAction(getPreferencesAction());
        preferenceMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/network/hidiscovery/ui/icon_s/wrench.png"))); // NOI18N
        preferenceMenuItem.setText(bundle.getString("MENU.PREFERENCES")); // NOI18N
        optionsMenu.add(preferenceMenuItem);

        jMenuBar1.add(optionsMenu);

        setJMenuBar(jMenuBar1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Appends the info menu after the generated menus, so it stays rightmost. The logger console
     * entry appears only when the loaded `oeminfo` bundle's locale language equals the same
     * literal that `main` passes as OEM identifier; the about entry always appears.
     */
    private void postInitComponents() {
        final JMenu helpMenu = new JMenu();
        helpMenu.setText(resBundle.getString("MENU.INFO"));
        if (oeminfo.getLocale().getLanguage().equals("renvaza")) {
            final JMenuItem loggerMenuItem = new JMenuItem();
            loggerMenuItem.setText(resBundle.getString("MENU.LOGGER"));
            loggerMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    loggerMenuItemActionPerformed(evt);
                }
            });
            helpMenu.add(loggerMenuItem);
            helpMenu.add(new JSeparator());
        }
        final JMenuItem aboutMenuItem = new JMenuItem();
        aboutMenuItem.setText(resBundle.getString("MENU.ABOUT"));
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);
        jMenuBar1.add(helpMenu);
    }
    private JSeparator jSeparator1;
    private JScrollPane jScrollPane1;
    private ButtonGroup langButtonGroup;
    private JButton rescanButton;
    private ButtonGroup ifButtonGroup;
    private JCheckBoxMenuItem signalMenuItem;
    private JPopupMenu.Separator jSeparator2;
    private JMenuItem rescanMenuItem;
    private JToggleButton signalButton;
    private JLabel scanningLabel;
    private JPanel statusBarPanel;
    private JButton prefButton;
    private JButton pingButton;
    private JMenuItem exitMenuItem;

    private void loggerMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        openLogConsole();
    }
    /**
     * Kept as fields so the OK listener can read the panels. All of them are rebuilt each time
     * `showPathDialog` runs.
     */
    private PathDialog pingDialog;
    private PathDialog telnetDialog;
    private PathDialog browserDialog;
    private JDialog preferenceDialog;

    /**
     * Builds a new modal dialog on each call, with one `PathDialog` per tool filled from the
     * store. OK disposes the dialog and writes all three paths. Cancel or Escape only disposes it,
     * so any edits are dropped. `setVisible(true)` blocks until the dialog closes.
     */
    private void showPathDialog() {
        preferenceDialog = new JDialog(MainWindow.this, true);
        preferenceDialog.setTitle(resBundle.getString("ACTION.PREFERENCES"));
        preferenceDialog.setLayout(new GridLayout(0, 1));

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ActionListener canceler = new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                preferenceDialog.dispose();
            }
        };
        preferenceDialog.getRootPane().registerKeyboardAction(
                canceler,
                stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        pingDialog = new PathDialog(resBundle);
        pingDialog.setBorderTitle(resBundle.getString("ACTION.PING"));
        pingDialog.setPath(reg.readStringRegistry(KEY_PING));
        preferenceDialog.add(pingDialog);

        telnetDialog = new PathDialog(resBundle);
        telnetDialog.setBorderTitle(resBundle.getString("ACTION.TELNET"));
        telnetDialog.setPath(reg.readStringRegistry(KEY_TELNET));
        preferenceDialog.add(telnetDialog);

        browserDialog = new PathDialog(resBundle);
        browserDialog.setBorderTitle(resBundle.getString("WEB_BROWSER"));
        browserDialog.setPath(reg.readStringRegistry(KEY_WEBBROWSER));
        // The browser command gets no `$IPADDRESS` substitution in `wwwAction`, so the token
        // button is hidden for it.
        browserDialog.setInsertTokenButtonVisible(false);
        preferenceDialog.add(browserDialog);

        JPanel buttonPanel = new JPanel();

        JButton okButton = new JButton(resBundle.getString("BUTTON.OK"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                preferenceDialog.dispose();
                reg.writeStringRegistry(KEY_PING, pingDialog.getPath());
                reg.writeStringRegistry(KEY_TELNET, telnetDialog.getPath());
                reg.writeStringRegistry(KEY_WEBBROWSER, browserDialog.getPath());
            }
        });
        preferenceDialog.getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(resBundle.getString("BUTTON.CANCEL"));
        cancelButton.addActionListener(canceler);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        preferenceDialog.add(buttonPanel);

        preferenceDialog.pack();
        preferenceDialog.setLocationRelativeTo(this);
        preferenceDialog.setVisible(true);
    }

    /**
     * Stops signalling, shuts down the model and saves window state. `finally` guarantees
     * `System.exit(0)` even when one of these steps fails; in that case the error is logged and
     * the method waits 5 s before exiting.
     */
    private void exit() {
        try {
            stopSignal();
            if (model != null) {
                model.shutdown();
            }
            storeWindowsState();
        } catch (Throwable th) {
            th.printStackTrace();
            logger.severe(ExceptionUtilities.getStackTraceBranchString(th));
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
            }
        } finally {
            System.exit(0);
        }
    }

    /**
     * Always writes the extended state. Width and x are written only when the window is not
     * maximized horizontally, height and y only when it is not maximized vertically, so the stored
     * normal size survives a maximized session. Example: with `MAXIMIZED_BOTH` only the state is
     * written. The first sort key is stored as column index plus 1 for ascending, 0 for
     * descending.
     */
    private void storeWindowsState() {
        Dimension d = getSize();
        Point p = getLocation();
        reg.setErrorStream(System.out);
        reg.writeIntRegistry(KEY_EXTENDEDSTATE, getExtendedState());
        if ((getExtendedState() & Frame.MAXIMIZED_HORIZ) == 0) {
            reg.writeIntRegistry(KEY_WIDTH, d.width);
            reg.writeIntRegistry(KEY_X, p.x);
        }
        if ((getExtendedState() & Frame.MAXIMIZED_VERT) == 0) {
            reg.writeIntRegistry(KEY_HEIGHT, d.height);
            reg.writeIntRegistry(KEY_Y, p.y);
        }
        Iterator<SortInfo> sortIterator = jTable1.getSortList().iterator();
        if (sortIterator.hasNext()) {
            SortInfo sortInfo = sortIterator.next();
            reg.writeIntRegistry(KEY_SORT_COLUMN, sortInfo.col);
            reg.writeIntRegistry(KEY_SORT_ASCENDING, sortInfo.ascending ? 1 : 0);
        }
    }

    private void openLogConsole() {
        // The frame is disposed on close, which is what triggers `windowClosed`. With a close
        // operation that only hides the frame, the handler would stay registered.
        JFrame f = new JFrame("LogConsole");
        // Each opening adds a handler for this console to the logging setup; closing removes it.
        final LoggerConsole lc = new LoggerConsole(LogHelper.getLoggerConsoleTableModel());
        LogHelper.addLoggerHandler(lc);
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                LogHelper.removeLoggerHandler(lc);
            }
        });
        f.getContentPane().add(lc);
        f.pack();
        f.setVisible(true);
    }

    /**
     * Does nothing while a scan runs. Otherwise it opens a `PropertyDialog` for the selected row,
     * prefilled from its cells and read-only when the access column is false. A null access cell
     * fails on unboxing and ends in the device-action warning. `parameterChanged` writes the new
     * values into the model row: `r` is a view index, so it is converted with
     * `convertRowIndexToModel0` because the table may be sorted.
     */
    private void editProperty() {
        if (model.isScanning()) {
            return;
        }
        final int r = jTable1.getSelectedRow();
        if (r != -1) {
            try {
                Boolean readWrite = (Boolean) jTable1.getValueAt(r, model.getAccessColumn());
                final PropertyDialog p = new PropertyDialog(this, reg, !readWrite) {

                    @Override
                    void parameterChanged(String ipAddress, String netmask, String gateway, String name) {
                        int modelRow = jTable1.convertRowIndexToModel0(r);
                        model.setValueAt(ipAddress, modelRow, model.getIPAddressColumn());
                        model.setValueAt(netmask, modelRow, model.getSubnetMaskColumn());
                        model.setValueAt(gateway, modelRow, model.getGatewayColumn());
                        model.setValueAt(name, modelRow, model.getNameColumn());
                        SwingTableUtilities.setPreferredColumnSize(jTable1, false);
                    }
                };
                p.setCaptureDevice(getCurrentCaptureDevice());
                p.setMACAddress(jTable1.getValueAt(r, model.getMACAddressColumn()).toString());
                p.setIPAddress(getInetAddressFromTableValue(jTable1.getValueAt(r, model.getIPAddressColumn())).getHostAddress());
                p.setSubnetMask(getInetAddressFromTableValue(jTable1.getValueAt(r, model.getSubnetMaskColumn())).getHostAddress());
                p.setGateway(getInetAddressFromTableValue(jTable1.getValueAt(r, model.getGatewayColumn())).getHostAddress());
                p.setStationName(jTable1.getValueAt(r, model.getNameColumn()).toString());
                p.pack();
                p.setLocationRelativeTo(this);
                p.setVisible(true);
            } catch (Exception e) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
                JOptionPane.showMessageDialog(this, resBundle.getString("MSG_DEV_ACTION_ERROR"), resBundle.getString("NOTE"), JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, resBundle.getString("MSG_SELECT_DEVICE"), resBundle.getString("NOTE"), JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Checked by `rescan`'s `done()` in the cause chain of the worker's exception; it selects the
     * restart-or-give-up branch instead of the generic error dialog.
     */
    static class IllegalCaptureStateException extends Exception {
    }

    /**
     * Starts the model's scan and a `ProgressSwingWorker` that waits for it. The worker sleeps 500
     * ms, polls `isScanning` every 100 ms, then calls `checkScanError` so a scan failure reaches
     * `done()`. An interrupt during the wait stops the scan. `model.rescan()` runs directly, while
     * the worker starts later from `invokeLater`. The 500 ms lead lets the scan state be set
     * before the first poll; a poll that found it false would end the wait at once.
     */
    private void rescan() {
        final ProgressSwingWorker<Void, Void> sw = new ProgressSwingWorker<Void, Void>(MainWindow.this, true) {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    Thread.sleep(500);
                    while (model.isScanning()) {
                        Thread.sleep(100);
                    }
                    model.checkScanError();
                } catch (InterruptedException ex) {
                    model.stopScan();
                }
                return null;
            }

            // Runs on the event thread. A cancellation is ignored. An
            // `IllegalCaptureStateException` on Windows first unpacks extra libraries on an x86
            // JVM whose `os.version` is below 6.2, unless the property is set to false. It then
            // saves state, relaunches the program and exits this instance after 2 s on a new
            // thread. If that fails, or on any other platform, a capture-impossible error is
            // shown. The finally block still runs on the restart path and always refreshes rows,
            // widths and sort.
            @Override
            public void done() {
                try {
                    get();
                } catch (CancellationException ex) {//wird bei cancel ausgelöst
                } catch (Exception ex) {
                    if (ExceptionUtilities.isCausedBy(ex, IllegalCaptureStateException.class)) {
                        if (LookAndFeelHelper.isWindows()) {
                            // `os.version` is cut by `subOid(0, 2)` and compared with 6.2 as an
                            // `Oid`; the branch also requires `os.arch` to be x86.
                            boolean win32untilWin7 = new Oid(System.getProperty("os.version")).subOid(0, 2).compareTo(new Oid("6.2")) < 0 && System.getProperty("os.arch").equals("x86");
                            if (win32untilWin7) {
                                if (Boolean.parseBoolean(System.getProperty(PROP_UNPACK_PSSDK, "true"))) {
                                    LibraryHelper.prepareLibraries(new String[]{"packet", "pssdk", "wpcap",});
                                }
                            }
                            try {
                                storeWindowsState();
                                restartProgram();
                                new Thread(new Runnable() {

                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
                                        }
                                        exit();
                                    }
                                }).start();
                                return;
                            } catch (Exception e) {
                                logger.info(ExceptionUtilities.getStackTraceBranchString(e));
                            }
                        }
                        JOptionPane.showMessageDialog(MainWindow.this, resBundle.getString("MSG_NO_MORE_CAPTURE_POSSIBLE"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    } else {
                        logger.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                        JOptionPane.showMessageDialog(MainWindow.this, ExceptionUtilities.getStackTraceBranchString(ex), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                } finally {
                    scanningLabel.setText("");
                    model.updateTable();
                    SwingTableUtilities.setPreferredColumnSize(jTable1, false);
                    jTable1.sortColumns(jTable1.getSortList());
                }
            }
        };
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                scanningLabel.setText((currentCaptureDevice == null ? "" : currentCaptureDevice.getDescription() + ": ") + resBundle.getString("SCANNING..."));
                sw.execute();
            }
        });
        model.rescan();
    }

    /**
     * Finds the installed launcher through the registry. It reads `ProductKey` under the
     * version-specific product key, then reads the value with an empty name under that key's App
     * Paths entry, quotes it if it has blanks, and appends the original arguments quoted the same
     * way. Any registry failure propagates, and `done()` then falls back to the capture error
     * dialog.
     */
    private void restartProgram() throws Exception {
        RegistryUtilities ru = new RegistryUtilities(REGISTRY_PATH + "\\" + oeminfo.getString("PRODUCT.VERSION.DOT"), false);
        String productKey = ru.readStringRegistry("ProductKey");
        ru = new RegistryUtilities(KEY_SOFTWARE32 + "\\Microsoft\\Windows\\CurrentVersion\\App Paths\\" + productKey, false);
        String prgCmd = StringUtilities.getQuotedStringIfHasBlanks(ru.readStringRegistry(""));
        String prgArgs = StringUtilities.concatQuoteThoseWithBlanks(args).toString();
        String cmd = prgCmd + " " + prgArgs;
        logger.info("SystemExecutor.execFromGui: " + cmd);
        SystemExecutor.execFromGui(cmd);

    }
    private JMenuItem telnetMenuItem;
    private JMenuItem pingMenuItem;
    private JToolBar jToolBar1;
    private JMenu optionsMenu;
    private JMenu langMenu;
    private JRadioButtonMenuItem langEnItem;
    private JRadioButtonMenuItem langDeItem;
    private JRadioButtonMenuItem langFrItem;
    private JPanel toolBarPanel;
    /**
     * Holds `DisplayableCaptureDevice` items. Its selection decides the current interface; menu
     * items only forward to it.
     */
    private JComboBox<DisplayableCaptureDevice> networkInterfaceComboBox;
    private JMenu interfaceMenu;

    /**
     * Builds two tabs from HTML resources under the OEM package directory. In the about text,
     * `$(RELEASE)` is replaced and the first run of ten or more digits is read as epoch
     * milliseconds and shown as a `LONG` date in the default locale. A run that overflows `long`,
     * such as one of 20 digits, fails to parse and stays as it is.
     */
    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        List<SwingUtilities3.AboutTabbedPaneData> tabbedData = new ArrayList<SwingUtilities3.AboutTabbedPaneData>();
        tabbedData.add(new SwingUtilities3.AboutTabbedPaneData(resBundle.getString("DIALOG.ABOUT"),
                "/" + oeminfo.getString("PROJECT.PACKAGE.DIR") + "/" + "about.html",
                new SwingUtilities3.AboutTabbedPaneProcessor() {

                    public String processContent(String content) {
                        String res = content;
                        res = res.replace("$(RELEASE)", resBundle.getString("RELEASE"));
                        Matcher timeMillisMatcher = Pattern.compile("\\p{Digit}{10,}").matcher(res);
                        if (timeMillisMatcher.find()) {
                            res = timeMillisMatcher.replaceFirst(formatCompilationTimeMillis(timeMillisMatcher.group()));
                        }
                        return res;
                    }

                    private String formatCompilationTimeMillis(String timeMillis) {
                        try {
                            return DateFormat.getDateInstance(DateFormat.LONG).format(new Date(Long.parseLong(timeMillis)));
                        } catch (Exception ex) {
                            return timeMillis;
                        }
                    }
                }
                        ));
        tabbedData.add(new SwingUtilities3.AboutTabbedPaneData("Change Log",
                "/" + oeminfo.getString("PROJECT.PACKAGE.DIR") + "/" + "changeLog.html"
                        ));
        // The capture library identifier is added as an extra information line, so the dialog
        // shows which native library was actually loaded.
        SwingUtilities3.showAboutDialog(this, resBundle.getString("DIALOG.ABOUT"), tabbedData, new String[]{"Capture library: " + EthernetCapture.getCaptureLibraryIdentifier()});
    }

    /**
     * Window closing uses the same path as the exit menu item.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
        exit();
    }

    /**
     * Each language item only names its locale; all the work is in `changeLang`.
     */
    private void langEnItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.ENGLISH);
    }

    private void langDeItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.GERMAN);
    }

    private void langEsItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(spanish);
    }

    private void langFrItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.FRENCH);
    }

    private void langElItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(greek);
    }

    private void langJaItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.JAPANESE);
    }

    private void langKoItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.KOREAN);
    }

    private void langZhItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.CHINESE);
    }

    private void langItItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(Locale.ITALIAN);
    }

    private void langRuItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(russian);
    }

    private void langPtItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(portuguese);
    }

    private void langInItemActionPerformed(java.awt.event.ActionEvent evt) {
        changeLang(indonesian);
    }

    /**
     * Saves the window state and the new language, stops signalling, scanning and the loop timer,
     * then queues two event-thread tasks in order. First it builds and shows a new `MainWindow`
     * with the same model, so rows carry over and no automatic scan starts. Then it disposes this
     * window and gives its table an empty model, which unhooks the old table from the shared
     * model. The new window reads the language back from the store, so the write must come first.
     */
    private void changeLang(Locale locale) {
        try {
            storeWindowsState();
            reg.writeStringRegistry(KEY_LANGUAGE, locale.getLanguage());
            stopSignal();
            if (model != null) {
                model.stopScan();
            }
            if (loopTimer != null) {
                loopTimer.cancel();
            }
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    try {
                        new MainWindow(args, oeminfo.getLocale(), model).setVisible(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        JOptionPane.showMessageDialog(null, ExceptionUtilities.getStackTraceBranchString(th), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    dispose();
                    jTable1.setModel(new DefaultTableModel());
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
            JOptionPane.showMessageDialog(null, ExceptionUtilities.getStackTraceBranchString(th), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private String getLangButtonText(Locale locale) {
        return LocaleUtilities.getLangButtonText(locale);
    }
    private JMenu editMenu;
    private JMenuBar jMenuBar1;
    private JMenu fileMenu;

    /**
     * Starts with a fixed OEM identifier, which becomes the language part of the locale used to
     * load `oeminfo`.
     */
    public static void main(String args[]) {
        oemmain(args, "renvaza");
    }

    /**
     * Thrown by `init` after it has already shown its own message, so `oemmain` exits without a
     * second dialog.
     */
    class SilentExitException extends RuntimeException {

        public SilentExitException() {
            super();
        }
    }

    /**
     * The OEM identifier and "JRE" form the locale for the `oeminfo` bundle. `SilentExitException`
     * exits with status 0. Any other startup failure is printed and shown in an error dialog
     * without calling `System.exit`.
     */
    public static void oemmain(final String args[], String oemLocale) {
        try {
            new MainWindow(args, new Locale(oemLocale, "JRE")).setVisible(true);
        } catch (SilentExitException e) {
            System.exit(0);
        } catch (Throwable th) {
            th.printStackTrace();
            JOptionPane.showMessageDialog(null, ExceptionUtilities.getStackTraceBranchString(th), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Decides only on whether `signalThread` is set, not on whether that thread is alive; the
     * thread resets the field itself when it ends.
     */
    private void signal() {
        if (signalThread == null) {
            startSignal();
        } else {
            stopSignal();
        }
    }

    /**
     * With no selection, `updateSignalState` undoes the automatic toggle of the button or check
     * menu item, and a note is shown. Otherwise the thread sends a `SIGNAL` PDU to each selected
     * row's MAC on the current capture device, every `SIGNAL_SLEEP_TIME` ms. An empty selection
     * ends the loop. An interrupt from `stopSignal` (via `exit`, `changeLang` or a second click)
     * or an `EthernetException` also ends it, and `finally` clears the field and updates the
     * toggles.
     */
    private void startSignal() {
        if (!isSignalThreadRunning()) {
            if (jTable1.getSelectedRow() == -1) {//selection muss VOR starten des Threads geprüft werden!
                updateSignalState();
                JOptionPane.showMessageDialog(this, resBundle.getString("MSG_SELECT_DEVICE"), resBundle.getString("NOTE"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            signalThread = new Thread(new Runnable() {

                public void run() {
                    try {
                        logger.fine("signal thread started");
                        updateSignalState();
                        try {
                            while (true) {
                                int[] s = jTable1.getSelectedRows();//muss hier stattfinden
                                if (s.length == 0) {
                                    return;
                                } else {
                                    for (int i = 0; i < s.length; i++) {
                                        // Lets an interrupt end the loop between packets, not only
                                        // during the sleep at the end of a round.
                                        Threadtools.checkInterrupted();
                                        MacAddress destination = new MacAddress(jTable1.getValueAt(s[i], model.getMACAddressColumn()).toString());
                                        logger.fine("Sende Signal");
                                        PDU pdu = new PDU(PDU.SIGNAL);
                                        EthernetCapture.sendPacket(getCurrentCaptureDevice(), HiDiscovery.getEthernetPacket(destination, pdu));
                                    }
                                }
                                Thread.sleep(SIGNAL_SLEEP_TIME);
                            }
                        } catch (InterruptedException e) {
                            logger.info("signal thread interrupted");
                        } catch (EthernetException ioe) {
                            logger.warning(ExceptionUtilities.getStackTraceBranchString(ioe));
                        }
                    } finally {
                        signalThread = null;
                        updateSignalState();
                        logger.fine("signal thread ending");
                    }
                }
            }, "Signaler");
            // Uses the same daemon setting as the scanner threads, so with `-enableDaemonThreads`
            // a running signal loop does not keep the JVM alive.
            signalThread.setDaemon(DeviceTableModel.DAEMON_THREADS);
            signalThread.start();
        }
    }

    /**
     * Copies the field first because the signal thread may set it to null at any moment. It only
     * interrupts; the thread clears the field itself.
     */
    private void stopSignal() {
        Thread thread = signalThread;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    /**
     * Reads the field once for the same reason as `stopSignal`, so the null check and `isAlive`
     * see the same thread.
     */
    private boolean isSignalThreadRunning() {
        Thread thread = signalThread;
        return thread != null && thread.isAlive();
    }

    /**
     * Called from the signal thread as well as the event thread, so the Swing update is always
     * queued onto the event thread.
     */
    private void updateSignalState() {
        EventQueue.invokeLater(new SignalStateUpdater());
    }
    private JMenuItem propertiesMenuItem;
    private JButton propertiesButton;
    private JMenuItem preferenceMenuItem;
    private javax.swing.JRadioButtonMenuItem langItItem;
    private javax.swing.JRadioButtonMenuItem langPtItem;
    private javax.swing.JRadioButtonMenuItem langElItem;
    private javax.swing.JRadioButtonMenuItem langKoItem;
    private javax.swing.JRadioButtonMenuItem langJaItem;
    private javax.swing.JRadioButtonMenuItem langZhItem;
    private javax.swing.JRadioButtonMenuItem langEsItem;
    private javax.swing.JRadioButtonMenuItem langRuItem;
    private javax.swing.JRadioButtonMenuItem langInItem;
    private JButton wwwButton;
    private JButton telnetButton;
    private JMenuItem wwwMenuItem;
    private JButton logButton;

    /**
     * Both the toggle button and the check menu item mirror whether `signalThread` is set at the
     * time this runs, not when it was queued; this also undoes a toggle whose start was refused.
     */
    private class SignalStateUpdater implements Runnable {

        public void run() {
            signalButton.setSelected(signalThread != null);
            signalMenuItem.setSelected(signalThread != null);
        }
    }

    private CaptureDevice getCurrentCaptureDevice() {
        return currentCaptureDevice;
    }
}
