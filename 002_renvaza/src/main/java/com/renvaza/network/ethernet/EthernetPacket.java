package com.renvaza.network.ethernet;

/**
 * A raw frame as captured or to be sent: destination, source, type or length, data.
 */
public class EthernetPacket
{
  private final byte[] data;

  public EthernetPacket(byte[] data)
  {
    this.data = data;
  }

  public byte[] getPacketData()
  {
    return data;
  }

  /**
   * An Ethernet_I for a discovery frame, else a plain EthernetFrame.
   */
  public EthernetFrame getEthernetFrame()
  {
    Ethernet_I frame = Ethernet_I.parse(data);
    return frame != null ? frame : new EthernetFrame(data);
  }

  public String toString()
  {
    StringBuilder b = new StringBuilder();
    for (byte x : data)
    {
      b.append(String.format("%02x", x & 0xff));
    }
    return b.toString();
  }
}
