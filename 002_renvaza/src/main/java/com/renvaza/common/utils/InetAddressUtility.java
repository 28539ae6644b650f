/*
 * Converts IPv4 addresses to and from a long made of the four address bytes, high byte first, so
 * the numeric order of the longs follows address order.
 */
package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class InetAddressUtility
{
  /**
   * An IPv4 address as an unsigned number, so 10.0.0.1 sorts before 192.168.0.1.
   */
  public static long getLong(InetAddress address)
  {
    long v = 0;
    for (byte b : address.getAddress())
    {
      v = (v << 8) | (b & 0xff);
    }
    return v;
  }

  public static InetAddress getAddressFromLong(long v)
  {
    try
    {
      // Only the low 32 bits of v are used, high byte first, which reverses getLong.
      return InetAddress.getByAddress(new byte[]
          {
            (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v
          });
    } catch (UnknownHostException ex)
    {
      throw new IllegalStateException(ex);
    }
  }
}
