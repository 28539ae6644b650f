/*
 * Tests device listing and filtered capture against the native capture library on a veth pair
 * whose end A carries the test address. The pair is created before all tests and deleted after
 * them, and both tests look devices up by interface name. The capture test runs startCapturing on
 * its own thread, sends from A and reads what B captured.
 */
package com.renvaza.network.ethernet;

import static org.junit.jupiter.api.Assertions.*;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.hidiscovery.HiDiscovery;
import com.renvaza.network.hidiscovery.PDU;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The native capture library over a veth pair made here (needs root).
 */
class CaptureLibraryTest
{
  private static final String A = "vcaptA", B = "vcaptB", IP = "10.213.77.1";
  /** DeviceTableModel's default capture filter. */
  private static final String FILTER = "(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)";

  private static void ip(String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(List.of("ip"));
    cmd.addAll(Arrays.asList(args));
    // A non-zero exit fails the setup, with the whole command as message.
    assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor(), cmd.toString());
  }

  @BeforeAll
  static void createVeth() throws Exception
  {
    // Removes a pair left over by an aborted run. The exit code is not checked because it is
    // non-zero when no such link exists, and deleting one veth end removes its peer.
    new ProcessBuilder("ip", "link", "del", A).start().waitFor();
    ip("link", "add", A, "type", "veth", "peer", "name", B);
    ip("addr", "add", IP + "/24", "dev", A);
    ip("link", "set", A, "up");
    ip("link", "set", B, "up");
  }

  @AfterAll
  static void removeVeth() throws Exception
  {
    ip("link", "del", A);
  }

  private static CaptureDevice device(String name) throws Exception
  {
    assertTrue(EthernetCapture.canCapture);
    for (CaptureDevice d : EthernetCapture.getCaptureDevices())
    {
      if (d.getName().equals(name))
      {
        return d;
      }
    }
    // fail is generic, so its call can stand as the return value.
    return fail(name + " not listed");
  }

  @Test
  void listsDeviceWithMacAndIp() throws Exception
  {
    CaptureDevice a = device(A);
    assertEquals(new MacAddress(Files.readString(Path.of("/sys/class/net", A, "address"))), a.getMacAddress());
    assertEquals(IP, a.getAddresses()[0].getAddress());
  }

  @Test
  void capturesDiscoveryFramesOnly() throws Exception
  {
    CaptureDevice a = device(A), b = device(B);
    assertThrows(NotCapturingEthException.class, b::getCapturedPackets);
    // Reset before the capture thread starts, so waitForNotify waits for this capture and not for
    // a signal from earlier.
    EthernetCapture.getCaptureStarted().reset();
    Thread capturer = new Thread(() -> {
      try
      {
        b.startCapturing(FILTER);
      } catch (EthernetException e)
      {
        e.printStackTrace();
      }
    });
    capturer.start();
    assertTrue(EthernetCapture.getCaptureStarted().waitForNotify(5000));
    assertTrue(EthernetCapture.isCapturing());

    byte[] other = HiDiscovery.getEthernetMulticastPacket(new PDU(PDU.IDENTIFY)).getPacketData().clone();
    // Byte 21 is the last SNAP byte, so 01 FD becomes 01 FE and the frame fails the filter's
    // ether[20:2]=0x01FD test.
    other[21] = (byte) 0xFE;
    a.sendPacket(new EthernetPacket(other));
    a.sendPacket(HiDiscovery.getEthernetMulticastPacket(new PDU(PDU.HELLO)));

    List<EthernetPacket> got = new ArrayList<EthernetPacket>();
    // Collects for about one second, so any second captured frame would still fail the size check.
    for (int i = 0; i < 10; i++)
    {
      Thread.sleep(100);
      got.addAll(Arrays.asList(b.getCapturedPackets()));
    }
    assertEquals(1, got.size());
    Ethernet_I e = (Ethernet_I) got.get(0).getEthernetFrame();
    // HiDiscovery leaves the source zero, so this checks that sending put A's address there.
    assertEquals(a.getMacAddress(), e.getSourceAddress());
    assertEquals(HiDiscovery.MULTICAST_ADDRESS, e.getDestinationAddress());
    assertEquals(PDU.HELLO, e.getPayload().getServiceID());

    b.stopCapturing();
    capturer.join(5000);
    assertFalse(capturer.isAlive());
    assertFalse(EthernetCapture.isCapturing());
    assertThrows(NotCapturingEthException.class, b::getCapturedPackets);
  }
}
