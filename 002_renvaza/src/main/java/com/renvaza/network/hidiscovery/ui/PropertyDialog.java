/*
 * Edits one device's network settings and writes them to it over the discovery protocol. The
 * caller fills the fields and supplies a running capture device before showing the modal dialog.
 * OK validates the three addresses, builds a Set request with the IP data set followed by the
 * station name, and runs sendAndWaitForAnswer in a worker. If no reply comes or any access result
 * refuses, a warning is shown and the dialog stays open; otherwise parameterChanged gets the
 * values and the dialog closes. Read-only mode makes OK a plain close.
 */
package com.renvaza.network.hidiscovery.ui;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetFrame;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.NotCapturingEthException;
import com.renvaza.network.hidiscovery.AccessResult;
import com.renvaza.network.hidiscovery.HiDiscovery;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.StationNameDataSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a device's MAC address and lets the user edit its IP address, netmask, gateway and name.
 * OK sends them in a Set request to that MAC and waits for the device's answer; the capture
 * started by the table model buffers it, and no scan reads the buffer while the dialog is open.
 */
public class PropertyDialog extends JDialog {

    private static final int ANSWER_TIMEOUT_MILLIS = 4000;
    private final ResourceBundle resBundle = ResourceBundle.getBundle("com/renvaza/network/hidiscovery/ui/texte");
    private final JTextField macField = new JTextField(20);
    private final JTextField ipField = new JTextField(20);
    private final JTextField netmaskField = new JTextField(20);
    private final JTextField gatewayField = new JTextField(20);
    private final JTextField nameField = new JTextField(20);
    private CaptureDevice captureDevice;

    public PropertyDialog(Frame owner, RegistryUtilities reg, final boolean readOnly) {
        super(owner, true);
        setTitle(resBundle.getString("DIALOG.PROPERTIES"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String[] labels = {"COL_MACADDRESS", "COL_IPADDRESS", "COL_NETMASK", "COL_GATEWAYADDRESS", "COL_STATION_NAME"};
        JTextField[] fields = {macField, ipField, netmaskField, gatewayField, nameField};
        JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (int i = 0; i < fields.length; i++) {
            fieldPanel.add(new JLabel(resBundle.getString(labels[i])));
            fieldPanel.add(fields[i]);
            // Index 0 is the MAC field, which names the Set request's target, so it is never
            // editable.
            fields[i].setEditable(i > 0 && !readOnly);
        }
        JButton okButton = new JButton(resBundle.getString("BUTTON.OK"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (readOnly) {
                    dispose();
                } else {
                    setParameters();
                }
            }
        });
        JButton cancelButton = new JButton(resBundle.getString("BUTTON.CANCEL"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getRootPane().setDefaultButton(okButton);
        add(fieldPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Called on the event thread after the device has accepted the new values.
     */
    void parameterChanged(String ipAddress, String netmask, String gateway, String name) {
    }

    /**
     * Must be called before OK is pressed, because sendAndWaitForAnswer uses the device without a
     * null check.
     */
    public void setCaptureDevice(CaptureDevice captureDevice) {
        this.captureDevice = captureDevice;
    }

    public void setMACAddress(String macAddress) {
        macField.setText(macAddress);
    }

    public void setIPAddress(String ipAddress) {
        ipField.setText(ipAddress);
    }

    public void setSubnetMask(String netmask) {
        netmaskField.setText(netmask);
    }

    public void setGateway(String gateway) {
        gatewayField.setText(gateway);
    }

    public void setStationName(String name) {
        nameField.setText(name);
    }

    private void setParameters() {
        final IPAddressDataSet ipData;
        try {
            // Bad input leaves the dialog open with all fields unchanged, and the message names
            // the rejected text.
            ipData = new IPAddressDataSet(ipField.getText(), netmaskField.getText(), gatewayField.getText());
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(this, resBundle.getString("MSG_INVALID_ADDRESS") + ": " + ex.getMessage(), resBundle.getString("ERROR"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        final PDU request = new PDU(PDU.SET);
        request.getAttrList().add(ipData);
        request.getAttrList().add(new StationNameDataSet(nameField.getText()));
        final MacAddress destination = new MacAddress(macField.getText());
        // The send and the wait of up to four seconds run in doInBackground. worker.get below
        // waits for that result and brings any exception thrown there into the catch.
        ProgressSwingWorker<PDU, Void> worker = new ProgressSwingWorker<PDU, Void>(this, false) {

            @Override
            protected PDU doInBackground() throws Exception {
                return sendAndWaitForAnswer(destination, request);
            }
        };
        worker.execute();
        String msg;
        try {
            PDU answer = worker.get();
            // An answer with no attributes counts as success. Every access result is checked, and
            // one non-zero status is enough to report a refusal.
            msg = answer == null ? resBundle.getString("MSG_NO_ANSWER") : null;
            for (int i = 0; answer != null && i < answer.getAttrList().size(); i++) {
                // An attribute of any other type makes this cast throw, and the catch shows that
                // as an error text.
                if (((AccessResult) answer.getAttrList().get(i)).getStatus() != 0) {
                    msg = resBundle.getString("MSG_SET_REFUSED");
                }
            }
        } catch (Exception ex) {
            msg = ExceptionUtilities.getStackTraceBranchString(ex);
        }
        if (msg != null) {
            JOptionPane.showMessageDialog(this, msg, resBundle.getString("ERROR"), JOptionPane.WARNING_MESSAGE);
        } else {
            parameterChanged(ipData.getIPAddress(), ipData.getSubnetMask(), ipData.getGatewayAddress(), nameField.getText());
            dispose();
        }
    }

    /**
     * Returns the Set answer from the destination, or null if none comes in time.
     */
    private PDU sendAndWaitForAnswer(MacAddress destination, PDU request) throws EthernetException, InterruptedException {
        try {
            // Reading once before sending discards frames buffered earlier, so an old answer from
            // the same device can't be taken for this one. If no capture runs, this first read's
            // exception is dropped, but the read in the loop throws it on to setParameters.
            captureDevice.getCapturedPackets();
        } catch (NotCapturingEthException ex) {
        }
        // The request goes to the device's own MAC address, not the multicast group.
        captureDevice.sendPacket(HiDiscovery.getEthernetPacket(destination, request));
        long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            EthernetPacket[] packets = captureDevice.getCapturedPackets();
            for (int i = 0; packets != null && i < packets.length; i++) {
                EthernetFrame frame = packets[i].getEthernetFrame();
                // Frames from other devices and frames that failed discovery parsing are skipped,
                // but they are still consumed from the buffer.
                if (frame instanceof Ethernet_I && frame.getSourceAddress().equals(destination)) {
                    PDU pdu = ((Ethernet_I) frame).getPayload();
                    // Only a response of the Set service counts, so a Hello answer from the same
                    // device arriving meanwhile is ignored.
                    if (!pdu.isRequest() && pdu.getServiceID() == PDU.SET) {
                        return pdu;
                    }
                }
            }
            // The deadline is checked only between polls, so the last round can run past it by up
            // to one pause plus one buffer scan.
            Thread.sleep(100);
        }
        return null;
    }
}
