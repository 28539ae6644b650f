package com.renvaza.network.ethernet;

/**
 * An IPv4 address of a capture device, as dotted strings.
 */
public class CaptureDeviceAddressInfo
{
  private final String address;
  private final String netmask;

  public CaptureDeviceAddressInfo(String address, String netmask)
  {
    this.address = address;
    this.netmask = netmask;
  }

  public String getAddress()
  {
    return address;
  }

  public String toString()
  {
    return address + (netmask != null ? "/" + netmask : "");
  }
}
