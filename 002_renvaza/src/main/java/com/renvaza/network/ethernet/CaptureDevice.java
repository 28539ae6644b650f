package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.util.Arrays;

/**
 * A network interface as the capture library lists it; the capture and send methods delegate to
 * EthernetCapture.
 */
public class CaptureDevice
{
  private final String name;
  private final String description;
  private final MacAddress macAddress;
  private final CaptureDeviceAddressInfo[] addresses;

  /**
   * Called by the native library; mac is null for an interface without a link-layer address.
   */
  public CaptureDevice(String name, String description, byte[] mac, CaptureDeviceAddressInfo[] addresses)
  {
    this.name = name;
    this.description = description;
    this.macAddress = mac != null ? new MacAddress(mac) : null;
    this.addresses = addresses;
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public MacAddress getMacAddress()
  {
    return macAddress;
  }

  public CaptureDeviceAddressInfo[] getAddresses()
  {
    return addresses;
  }

  /**
   * Captures promiscuously with the given pcap filter; blocks until stopCapturing.
   */
  public void startCapturing(String filter) throws EthernetException
  {
    EthernetCapture.startCapturing(this, filter, true);
  }

  public void stopCapturing() throws EthernetException
  {
    EthernetCapture.stopCapturing();
  }

  public EthernetPacket[] getCapturedPackets() throws EthernetException
  {
    return EthernetCapture.getCapturePackets();
  }

  /**
   * Sends to the packet's destination address with this device's MAC as source.
   */
  public void sendPacket(EthernetPacket packet) throws EthernetException
  {
    EthernetCapture.sendPacket(this, packet);
  }

  public String toString()
  {
    return name + " (" + description + ") " + macAddress + " " + Arrays.toString(addresses);
  }
}
