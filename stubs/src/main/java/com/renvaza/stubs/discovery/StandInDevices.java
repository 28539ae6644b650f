// Stand-in for discovery devices on a network segment (see the class comment); not part of the programs.
package com.renvaza.stubs.discovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetFrame;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.hidiscovery.AccessResult;
import com.renvaza.network.hidiscovery.DataSet;
import com.renvaza.network.hidiscovery.HiDiscovery;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.MACAddressDataSet;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.ProductNameDeviceAttribute;
import com.renvaza.network.hidiscovery.StationNameDataSet;
import com.renvaza.network.hidiscovery.WritableDataSet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for discovery devices on a network segment. On the given interface it answers Hello,
 * Identify, Get, Set (changes the device and prints it) and Signal (prints it) for the devices of
 * a data file (default: devices.txt beside this class), each with its own source MAC. Prints
 * "ready" once capturing runs. Usage: StandInDevices &lt;interface&gt; [devices file]
 */
public class StandInDevices {

    static final String FILTER = "(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)";

    static class Device {
        MacAddress mac;
        String ip, netmask, gateway, name, product;
        boolean writable;

        List<DataSet> dataSets() {
            List<DataSet> l = new ArrayList<DataSet>();
            l.add(new MACAddressDataSet(mac));
            l.add(new IPAddressDataSet(ip, netmask, gateway));
            l.add(new StationNameDataSet(name));
            l.add(new WritableDataSet(writable ? 1 : 0));
            return l;
        }

        public String toString() {
            return mac + " " + ip + " " + netmask + " " + gateway + " " + name;
        }
    }

    private final List<Device> devices;
    private final CaptureDevice captureDevice;

    StandInDevices(CaptureDevice captureDevice, List<Device> devices) {
        this.captureDevice = captureDevice;
        this.devices = devices;
    }

    public static void main(String[] args) throws Exception {
        InputStream in = args.length > 1 ? new FileInputStream(args[1]) : StandInDevices.class.getResourceAsStream("devices.txt");
        CaptureDevice captureDevice = null;
        for (CaptureDevice d : EthernetCapture.getCaptureDevices()) {
            if (d.getName().equals(args[0])) {
                captureDevice = d;
            }
        }
        if (captureDevice == null) {
            throw new IllegalArgumentException("no such interface: " + args[0]);
        }
        new StandInDevices(captureDevice, load(in)).run();
    }

    static List<Device> load(InputStream in) throws Exception {
        List<Device> list = new ArrayList<Device>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+", 7);
            if (f.length == 7 && !f[0].startsWith("#")) {
                Device d = new Device();
                d.mac = new MacAddress(f[0]);
                d.ip = f[1];
                d.netmask = f[2];
                d.gateway = f[3];
                d.writable = Boolean.parseBoolean(f[4]);
                d.name = f[5];
                d.product = f[6];
                list.add(d);
            }
        }
        r.close();
        return list;
    }

    void run() throws Exception {
        Thread capturer = new Thread(new Runnable() {

            public void run() {
                try {
                    captureDevice.startCapturing(FILTER);
                } catch (EthernetException ex) {
                    ex.printStackTrace();
                }
            }
        }, "capturer");
        capturer.setDaemon(true);
        capturer.start();
        if (!EthernetCapture.getCaptureStarted().waitForNotify(5000)) {
            throw new IllegalStateException("capturing did not start on " + captureDevice.getName());
        }
        System.out.println("ready: " + devices.size() + " devices on " + captureDevice.getName());
        while (capturer.isAlive()) {
            EthernetPacket[] packets = captureDevice.getCapturedPackets();
            for (int i = 0; packets != null && i < packets.length; i++) {
                EthernetFrame frame = packets[i].getEthernetFrame();
                if (frame instanceof Ethernet_I && ((Ethernet_I) frame).getPayload().isRequest()) {
                    for (Device d : devices) {
                        MacAddress dest = frame.getDestinationAddress();
                        if (dest.equals(d.mac) || dest.equals(HiDiscovery.MULTICAST_ADDRESS)) {
                            answer(d, frame.getSourceAddress(), ((Ethernet_I) frame).getPayload());
                        }
                    }
                }
            }
            Thread.sleep(20);
        }
    }

    private void answer(Device d, MacAddress requester, PDU request) throws EthernetException {
        PDU reply = new PDU(request.getServiceID(), false);
        switch (request.getServiceID()) {
            case PDU.HELLO:
                reply.getAttrList().addAll(d.dataSets());
                break;
            case PDU.GET:
                for (DataSet ds : d.dataSets()) {
                    reply.getAttrList().add(new AccessResult(0, ds));
                }
                break;
            case PDU.IDENTIFY:
                reply.getAttrList().add(new ProductNameDeviceAttribute(d.product));
                break;
            case PDU.SET:
                for (Object o : request.getAttrList()) {
                    if (d.writable && o instanceof IPAddressDataSet) {
                        d.ip = ((IPAddressDataSet) o).getIPAddress();
                        d.netmask = ((IPAddressDataSet) o).getSubnetMask();
                        d.gateway = ((IPAddressDataSet) o).getGatewayAddress();
                    } else if (d.writable && o instanceof StationNameDataSet) {
                        d.name = ((StationNameDataSet) o).getName();
                    }
                    reply.getAttrList().add(new AccessResult(d.writable ? 0 : 1, (DataSet) o));
                }
                System.out.println((d.writable ? "SET " : "SET refused ") + d);
                break;
            case PDU.SIGNAL:
                System.out.println("SIGNAL " + d.mac);
                return;
            default:
                return;
        }
        EthernetCapture.sendPacket(captureDevice, d.mac, requester, HiDiscovery.getEthernetPacket(requester, reply));
    }
}
