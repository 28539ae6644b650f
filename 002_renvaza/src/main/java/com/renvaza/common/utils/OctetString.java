/*
 * Wraps a byte array that is copied on construction and again by getBytes, so the stored bytes
 * never change. equals and hashCode compare the bytes, toString decodes them as UTF-8, and
 * toHexString gives lower-case hex.
 */
package com.renvaza.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable string of bytes, as SNMP and the discovery protocol carry them.
 */
public class OctetString
{
  private final byte[] bytes;

  public OctetString(byte[] bytes)
  {
    this(bytes, bytes.length);
  }

  public OctetString(byte[] bytes, int length)
  {
    // A length below the array's keeps the first bytes, and a larger one pads with zeros.
    this.bytes = Arrays.copyOf(bytes, length);
  }

  public OctetString(String text)
  {
    this.bytes = text.getBytes(StandardCharsets.UTF_8);
  }

  public byte[] getBytes()
  {
    return bytes.clone();
  }

  public int length()
  {
    return bytes.length;
  }

  public String toHexString()
  {
    StringBuilder b = new StringBuilder();
    for (byte x : bytes)
    {
      // Two digits per byte, so {0x0a, 0xff} gives "0aff".
      b.append(String.format("%02x", x & 0xff));
    }
    return b.toString();
  }

  public boolean equals(Object o)
  {
    return o instanceof OctetString && Arrays.equals(bytes, ((OctetString) o).bytes);
  }

  public int hashCode()
  {
    return Arrays.hashCode(bytes);
  }

  public String toString()
  {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
