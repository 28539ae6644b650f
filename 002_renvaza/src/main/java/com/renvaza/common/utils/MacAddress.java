/*
 * Holds an Ethernet address as a private six-byte array, built from raw bytes or hex text.
 * toFormattedString gives the upper-case colon form that toString returns, and equals and hashCode
 * compare the bytes.
 */
package com.renvaza.common.utils;

import java.util.Arrays;

/**
 * A 6-byte Ethernet address.
 */
public class MacAddress
{
  private final byte[] address;

  /**
   * Takes the first six bytes, e.g. the destination of a whole frame.
   */
  public MacAddress(byte[] bytes)
  {
    // Arrays.copyOf pads a shorter array with zero bytes, so a four-byte input ends in 00:00.
    this.address = Arrays.copyOf(bytes, 6);
  }

  /**
   * Reads "00:80:63:01:02:03" or "00-80-63-01-02-03".
   */
  public MacAddress(String text)
  {
    String[] parts = text.trim().split("[:-]");
    if (parts.length != 6)
    {
      throw new IllegalArgumentException("invalid MAC address: " + text);
    }
    this.address = new byte[6];
    for (int i = 0; i < 6; i++)
    {
      address[i] = (byte) Integer.parseInt(parts[i], 16);
    }
  }

  public OctetString toOctetString()
  {
    return new OctetString(address);
  }

  public String toFormattedString()
  {
    StringBuilder b = new StringBuilder();
    for (byte x : address)
    {
      // The colon is added only once the builder holds text, so no separator leads. The upper-case
      // hex matches the prefix filters that MacAddressUtilities compares against.
      b.append(b.length() > 0 ? ":" : "").append(String.format("%02X", x & 0xff));
    }
    return b.toString();
  }

  public boolean isNullAddress()
  {
    for (byte x : address)
    {
      if (x != 0)
      {
        return false;
      }
    }
    return true;
  }

  public boolean equals(Object o)
  {
    return o instanceof MacAddress && Arrays.equals(address, ((MacAddress) o).address);
  }

  public int hashCode()
  {
    return Arrays.hashCode(address);
  }

  public String toString()
  {
    return toFormattedString();
  }
}
