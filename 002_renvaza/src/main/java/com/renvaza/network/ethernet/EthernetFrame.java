package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.util.Arrays;

/**
 * The header view of a frame: destination, source and the type or (802.3) length field.
 */
public class EthernetFrame
{
  protected final byte[] data;

  public EthernetFrame(byte[] data)
  {
    this.data = data;
  }

  public MacAddress getDestinationAddress()
  {
    return new MacAddress(data);
  }

  public MacAddress getSourceAddress()
  {
    return new MacAddress(Arrays.copyOfRange(data, 6, 12));
  }

  /**
   * The bytes after the header.
   */
  public Object getPayload()
  {
    return Arrays.copyOfRange(data, 14, data.length);
  }

  public byte[] getBytes()
  {
    return data;
  }
}
