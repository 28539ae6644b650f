/*
 * Wraps a native packet-capture library behind static methods for listing capture devices,
 * capturing packets in one timed call or as a start/poll/stop sequence, and sending raw frames.
 * The library is loaded while the class initializes, and canCapture records whether that worked.
 * Device listing, timed capture, sending and starting each hold their own lock object, so calls of
 * one kind are serialized while different kinds may run at the same time. setCapturing updates the
 * capturing state and wakes threads waiting on captureStarted. getIpMacAddresses builds on the
 * device list to map each interface address to its MAC.
 */
package com.renvaza.network.ethernet;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to describe the interface to the c-library ethernet controller.
 *
 * Native library needed: libpcap under Linux, WinPcap under Windows.
 */
public class EthernetCapture
{

  private static Logger LOGGER = Logger.getLogger(EthernetCapture.class.getName());

  /**
   * Computed once during class initialization; false means loading failed, and the native methods
   * would then throw UnsatisfiedLinkError.
   */
  public final static boolean canCapture = loadLibrary();

  /**
   * Synchronized on the class object, independently of the lock objects below.
   */
  synchronized public static String getCaptureLibraryIdentifier()
  {
    return getCaptureLibraryIdentifierNative();
  }
  /**
   * Written only by setCapturing.
   */
  private static boolean capturing = false;
  /**
   * One lock per operation: e.g. sendPacket can run while capturePackets is busy in native code,
   * but two sendPacket calls cannot overlap.
   */
  private static final Object getCaptureDevicesMutex = new Object();
  private static final Object capturePacketsMutex = new Object();
  private static final Object sendPacketMutex = new Object();
  private static final Object startCaptureMutex = new Object();

  public static CaptureDevice[] getCaptureDevices() throws EthernetException
  {
    synchronized (getCaptureDevicesMutex)
    {
      LOGGER.fine("getCaptureDevices start");

      CaptureDevice[] devs;
      try
      {
        devs = getCaptureDevicesNative();
      } catch (UnsatisfiedLinkError ule)
      {
        LOGGER.warning("unsatisfied LinkError getCaptureDevicesNative (check winpcap/libpcap)");
        throw new UnsatisfiedLinkError(ule.getMessage() + " (check winpcap/libpcap)");
      }

      LOGGER.fine("getCaptureDevices stop");

      return devs;
    }
  }

  public static EthernetPacket[] capturePackets(CaptureDevice captureDevice,
                                                String filter,
                                                int msecondsToCapture, int maxPackets,
                                                boolean promisc) throws EthernetException
  {
    synchronized (capturePacketsMutex)
    {
      EthernetPacket[] pkts;
      long diff = 0;

      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.finer("capturePackets start, filter = " + filter
                             + ", MaxDuration: " + msecondsToCapture + ", MaxPackets: " + maxPackets);
        // The start time is taken only when FINER is enabled, so diff is meaningful only inside
        // the matching block below.
        diff = System.currentTimeMillis();
      }

      // Inputs are normalized first: a null filter becomes empty, a negative duration becomes 0,
      // and maxPackets below 1 becomes 1; e.g. (-5, 0) is passed as (0, 1).
      pkts = capturePacketsNative(captureDevice.getName(),
                                  filter == null ? "" : filter,
                                  msecondsToCapture < 0 ? 0 : msecondsToCapture,
                                  maxPackets < 1 ? 1 : maxPackets,
                                  promisc);

      if (LOGGER.isLoggable(Level.FINER))
      {
        diff = System.currentTimeMillis() - diff;

        LOGGER.finer("capturePackets stop, used capturetime (msec): " + diff
                             + ", Packets received: " + (pkts != null ? pkts.length : 0));
      }

      return pkts;
    }
  }

  /**
   * Unlike the other wrappers this takes no lock; it only logs around the native
   * getCapturedPackets.
   */
  public static EthernetPacket[] getCapturePackets() throws EthernetException
  {
    LOGGER.finer("getCapturedPackets start");

    EthernetPacket[] pkts = getCapturedPackets();

    LOGGER.finer("getCapturedPackets stop");

    return pkts;
  }

  public static void startCapturing(CaptureDevice captureDevice,
                                    String filter, boolean promisc) throws EthernetException
  {
    synchronized (startCaptureMutex)
    {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.finer("startCapture start, filter = " + filter);
      }

      startCapture(captureDevice.getName(), filter == null ? "" : filter, promisc);

      LOGGER.finer("startCapture stop");
    }
  }

  public static void stopCapturing() throws EthernetException
  {
    // Takes no lock, so it can run while startCapturing holds startCaptureMutex.
    LOGGER.finer("stopCapture start");

    stopCapture();

    LOGGER.finer("stopCapture stop");

  }

  public static void sendPacket(CaptureDevice captureDevice,
                                MacAddress destination,
                                EthernetPacket packet) throws EthernetException
  {
    synchronized (sendPacketMutex)
    {
      LOGGER.finer("sendPacket start");

      // The device's own MAC is sent as the source; each MAC is passed as the text from
      // toOctetString encoded with the platform default charset.
      sendNative(captureDevice.getName(),
                 captureDevice.getMacAddress().toOctetString().getBytes(),
                 destination.toOctetString().getBytes(),
                 packet.getPacketData());

      LOGGER.finer("sendPacket stop");
    }
  }

  public static void sendPacket(CaptureDevice captureDevice,
                                MacAddress source,
                                MacAddress destination,
                                EthernetPacket packet) throws EthernetException
  {
    synchronized (sendPacketMutex)
    {
      LOGGER.finer("sendPacket start");

      sendNative(captureDevice.getName(),
                 source.toOctetString().getBytes(),
                 destination.toOctetString().getBytes(),
                 packet.getPacketData());

      LOGGER.finer("sendPacket stop");
    }
  }
  /**
   * Lives as long as the class; notifyAllWaiters is called each time capturing becomes true.
   */
  private final static ThreadSemaphore captureStarted = new ThreadSemaphore();

  /**
   * Returns a semaphore whose waiters are notified as soon as the capture loop
   * in native code has started.
   * @return The releaser object for the start capture loop process.
   */
  public static ThreadSemaphore getCaptureStarted()
  {
    return captureStarted;
  }

  private static void setCapturing(int started)
  {
    // Any value other than 1 means not capturing; only a change to capturing wakes waiters, and a
    // stop notifies nobody.
    capturing = started == 1;
    if (isCapturing())
    {
      captureStarted.notifyAllWaiters();
    }
  }

  private static void logNativeMessage(String level, String message)
  {
    // Level.parse accepts names such as FINE or numeric values; an unknown string throws
    // IllegalArgumentException.
    LOGGER.log(Level.parse(level), "native log: " + message);
  }

  public static boolean isCapturing()
  {
    return capturing;
  }

  public static void sendPacket(CaptureDevice captureDevice, EthernetPacket packet) throws EthernetException
  {
    // The destination MAC is built from the packet's own data.
    MacAddress macAddressDest = new MacAddress(packet.getPacketData());
    sendPacket(captureDevice, macAddressDest, packet);
  }

  public static Map<InetAddress, MacAddress> getIpMacAddresses() throws EthernetException
  {
    Map<InetAddress, MacAddress> ipMacAddress = new HashMap<InetAddress, MacAddress>();

    CaptureDevice[] devs = getCaptureDevices();

    for (int i = 0; i < devs.length; i++)
    {
      CaptureDevice dev = devs[i];
      MacAddress mac = dev.getMacAddress();

      /*
       * Don't use an interface with a null MAC address. Otherwise many
       * IP addresses get associated with the null MAC address.
       */
      if (mac != null && !mac.isNullAddress())
      {
        CaptureDeviceAddressInfo[] ips = dev.getAddresses();

        // Devices without an address list add nothing.
        if (ips != null)
        {
          for (int j = 0; j < ips.length; j++)
          {
            CaptureDeviceAddressInfo ip = ips[j];
            try
            {
              // Unresolvable address strings are skipped without a trace; when two devices share
              // an address, the later device's MAC replaces the earlier one.
              InetAddress addr = InetAddress.getByName(ip.getAddress());
              ipMacAddress.put(addr, mac);
            } catch (Exception e)
            {
            }
          }
        }
      }
    }
    return ipMacAddress;
  }

  private static native CaptureDevice[] getCaptureDevicesNative() throws EthernetException;

  private static native EthernetPacket[] capturePacketsNative(String deviceName, String filter,
                                                              int msecondsToCapture, int maxPackets, boolean promisc)
      throws EthernetException;

  private static native void sendNative(String deviceName, byte[] macFrom, byte[] macTo, byte[] packetData)
      throws EthernetException;

  public static native String getBuildDate();

  public static native void startCapture(String deviceName, String filter, boolean promisc) throws EthernetException;

  public static native void stopCapture() throws EthernetException, NotCapturingEthException;

  public static native EthernetPacket[] getCapturedPackets()
      throws EthernetException, NotCapturingEthException;

  private static native String getCaptureLibraryIdentifierNative();

  /**
   * Tries the basename from the EthernetCapture.library.basename property first and falls back to
   * capture if that fails; without the property only capture is tried. Any Throwable, including
   * one from the identifier query, yields false.
   */
  public static boolean loadLibrary()
  {
    try
    {
      String captureLib = System.getProperty("EthernetCapture.library.basename");

      if (captureLib != null)
      {
        try
        {
          LibraryHelper.loadLibrary(captureLib);
        } catch (Throwable th)
        {
          LOGGER.warning(th.toString());
          LibraryHelper.loadLibrary("capture");
        }
      } else
      {
        LibraryHelper.loadLibrary("capture");
      }
      // Querying the identifier also checks that a native method of the loaded library can be
      // called.
      LOGGER.info("Using capture library: " + getCaptureLibraryIdentifier());

    } catch (Throwable th)
    {
      LOGGER.severe(th.toString());
      return false;
    }
    return true;
  }
}
