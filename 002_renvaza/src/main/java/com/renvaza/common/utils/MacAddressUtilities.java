package com.renvaza.common.utils;

import java.util.List;

public class MacAddressUtilities
{
  /**
   * Whether the address passes the filters: it must start with one of the includes (an empty list
   * includes all) and with none of the excludes. Prefixes are upper-case, colon notated ("00:80:6").
   */
  public static boolean matches(MacAddress mac, List<String> includes, List<String> excludes)
  {
    String s = mac.toFormattedString();
    return (includes.isEmpty() || startsWithAny(s, includes)) && !startsWithAny(s, excludes);
  }

  private static boolean startsWithAny(String s, List<String> prefixes)
  {
    for (String p : prefixes)
    {
      if (s.startsWith(p.trim()))
      {
        return true;
      }
    }
    return false;
  }
}
