package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splitting and joining of command lines whose parts may be quoted with '"'.
 */
public class StringUtilities
{
  /**
   * Splits at blanks outside quotes; the quotes are dropped, so "a b" c gives [a b, c] and "" gives an
   * empty part.
   */
  public static String[] splitBlanksKeepQuoted(String s)
  {
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    boolean inQuotes = false;
    boolean inPart = false;
    for (char c : s.toCharArray())
    {
      if (c == '"')
      {
        inQuotes = !inQuotes;
        inPart = true;
      } else if (Character.isWhitespace(c) && !inQuotes)
      {
        if (inPart)
        {
          parts.add(cur.toString());
          cur.setLength(0);
          inPart = false;
        }
      } else
      {
        cur.append(c);
        inPart = true;
      }
    }
    if (inPart)
    {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public static StringBuffer concatQuoteThoseWithBlanks(String[] parts)
  {
    return concatQuoteThoseWithBlanks(parts, 0, -1);
  }

  /**
   * Joins parts[from..to] (to inclusive, -1 for the last) with blanks, quoting empty parts and
   * those with blanks.
   */
  public static StringBuffer concatQuoteThoseWithBlanks(String[] parts, int from, int to)
  {
    return concat(parts, from, to, false);
  }

  /**
   * Like concatQuoteThoseWithBlanks, but quotes as Windows programs parse their command line:
   * inner quotes become \" and backslashes before a quote are doubled.
   */
  public static StringBuffer concatQuoteBackslashedThoseWithBlanks(String[] parts, int from, int to)
  {
    return concat(parts, from, to, true);
  }

  private static StringBuffer concat(String[] parts, int from, int to, boolean backslashed)
  {
    StringBuffer b = new StringBuffer();
    int last = to < 0 ? parts.length - 1 : Math.min(to, parts.length - 1);
    for (int i = from; i <= last; i++)
    {
      if (b.length() > 0)
      {
        b.append(' ');
      }
      String p = parts[i];
      if (backslashed && (p.isEmpty() || hasBlanks(p) || p.indexOf('"') >= 0))
      {
        b.append('"');
        int slashes = 0;
        for (char c : p.toCharArray())
        {
          if (c == '\\')
          {
            slashes++;
          } else
          {
            if (c == '"')
            {
              b.append(repeat('\\', slashes + 1));
            }
            slashes = 0;
          }
          b.append(c);
        }
        b.append(repeat('\\', slashes)).append('"');
      } else
      {
        b.append(p.isEmpty() ? "\"\"" : getQuotedStringIfHasBlanks(p));
      }
    }
    return b;
  }

  private static String repeat(char c, int n)
  {
    return String.valueOf(c).repeat(n);
  }

  private static boolean hasBlanks(String s)
  {
    for (char c : s.toCharArray())
    {
      if (Character.isWhitespace(c))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean isQuoted(String s)
  {
    return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"");
  }

  /**
   * Encloses s in quotes unless it already is.
   */
  public static String getQuotedString(String s)
  {
    return isQuoted(s) ? s : "\"" + s + "\"";
  }

  /**
   * Removes enclosing quotes, if any.
   */
  public static String getUnquotedString(String s)
  {
    return isQuoted(s) ? s.substring(1, s.length() - 1) : s;
  }

  public static String getQuotedStringIfHasBlanks(String s)
  {
    return hasBlanks(s) ? getQuotedString(s) : s;
  }

  /**
   * Removes the quotes of a part cut out of a command line: both when they are its only quotes
   * and enclose it, or the single unpaired one at its start or end ("C:\a b.exe, " -t).
   */
  public static StringBuffer unquote(StringBuffer b)
  {
    int count = 0;
    for (int i = 0; i < b.length(); i++)
    {
      if (b.charAt(i) == '"')
      {
        count++;
      }
    }
    boolean starts = b.length() > 0 && b.charAt(0) == '"';
    boolean ends = b.length() > 0 && b.charAt(b.length() - 1) == '"';
    if (count == 2 && starts && ends && b.length() >= 2)
    {
      b.deleteCharAt(b.length() - 1).deleteCharAt(0);
    } else if (count % 2 == 1 && starts)
    {
      b.deleteCharAt(0);
    } else if (count % 2 == 1 && ends)
    {
      b.deleteCharAt(b.length() - 1);
    }
    return b;
  }
}
