package com.renvaza.common.utils;

/**
 * Reads options of the form "-opt value" from a command line.
 */
public class ArgumentHelper
{
  public static boolean find(String[] args, String opt)
  {
    return indexOf(args, opt) >= 0;
  }

  private static int indexOf(String[] args, String opt)
  {
    for (int i = 0; i < args.length; i++)
    {
      if (opt.equals(args[i]))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * The argument following the option; null if the option is absent or last.
   */
  public static String getStringArg(String[] args, String opt)
  {
    int i = indexOf(args, opt);
    return i >= 0 && i + 1 < args.length ? args[i + 1] : null;
  }

  /**
   * null if the option is absent; its "true"/"false" value if one follows, otherwise true.
   */
  public static Boolean getBoolArg(String[] args, String opt)
  {
    if (!find(args, opt))
    {
      return null;
    }
    String v = getStringArg(args, opt);
    return v == null || !v.equalsIgnoreCase("false");
  }

  /**
   * null if the option is absent or its value is no number.
   */
  public static Integer getIntArg(String[] args, String opt)
  {
    Long v = getLongArg(args, opt);
    return v != null && v == v.intValue() ? Integer.valueOf(v.intValue()) : null;
  }

  public static Long getLongArg(String[] args, String opt)
  {
    try
    {
      String v = getStringArg(args, opt);
      return v == null ? null : Long.valueOf(v.trim());
    } catch (NumberFormatException ex)
    {
      return null;
    }
  }
}
