/*
 * Builds discovery frames from a PDU and recognises them in raw bytes. The public constructor
 * encodes the PDU once into a zero-padded frame. parse checks the header bytes and the length
 * field, then hands the PDU bytes to PDU.parse. Any failure there becomes null, so
 * EthernetPacket.getEthernetFrame falls back to a plain frame.
 */
package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.hidiscovery.PDU;

import java.util.Arrays;

/**
 * A discovery frame: IEEE 802.3 header (length field), LLC/SNAP AA AA 03, OUI 00 80 63,
 * protocol 01 FD, then one PDU; padded to the 60-byte minimum.
 */
public class Ethernet_I extends EthernetFrame
{
  static final byte[] SNAP = {(byte) 0xAA, (byte) 0xAA, 0x03, 0x00, (byte) 0x80, 0x63, 0x01, (byte) 0xFD};
  private final PDU pdu;

  public Ethernet_I(MacAddress destination, MacAddress source, PDU pdu)
  {
    super(build(destination, source, pdu.encode()));
    this.pdu = pdu;
  }

  private Ethernet_I(byte[] data, PDU pdu)
  {
    super(data);
    this.pdu = pdu;
  }

  private static byte[] build(MacAddress destination, MacAddress source, byte[] pdu)
  {
    int length = SNAP.length + pdu.length;
    // Example: an empty Hello request encodes to 4 bytes, so the length field says 12 while the
    // frame is padded from 26 to 60 zero bytes.
    byte[] data = new byte[Math.max(60, 14 + length)];
    System.arraycopy(destination.toOctetString().getBytes(), 0, data, 0, 6);
    System.arraycopy(source.toOctetString().getBytes(), 0, data, 6, 6);
    data[12] = (byte) (length >> 8);
    data[13] = (byte) length;
    System.arraycopy(SNAP, 0, data, 14, SNAP.length);
    System.arraycopy(pdu, 0, data, 22, pdu.length);
    return data;
  }

  /**
   * Null unless the frame has the discovery header and a readable PDU.
   */
  static Ethernet_I parse(byte[] data)
  {
    if (data.length < 22 || !Arrays.equals(Arrays.copyOfRange(data, 14, 22), SNAP))
    {
      return null;
    }
    int length = (data[12] & 0xff) << 8 | data[13] & 0xff;
    // The frame may be longer than 14 + length, as with padding; only the length field bounds the
    // PDU.
    if (length < SNAP.length || 14 + length > data.length)
    {
      return null;
    }
    try
    {
      return new Ethernet_I(data, PDU.parse(data, 22, length - SNAP.length));
    } catch (RuntimeException e)
    {
      return null;
    }
  }

  public PDU getPayload()
  {
    return pdu;
  }
}
