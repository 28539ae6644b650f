/*
 * Holds a sequence of numeric arcs in a private long array that is copied in, so instances never
 * change. The string constructor reads dotted text and toString writes it back. subOid, append and
 * startsWith build and test prefixes. compareTo orders arc by arc and puts a shorter prefix first;
 * it returns 0 exactly when equals is true.
 */
package com.renvaza.common.utils;

import java.util.Arrays;

/**
 * An immutable object identifier such as 1.3.6.1.2.1.1.1.0, also used for dotted version numbers.
 */
public class Oid implements Comparable<Oid>
{
  private final long[] nodes;

  public Oid()
  {
    this(new long[0]);
  }

  public Oid(long[] nodes)
  {
    this.nodes = nodes.clone();
  }

  public Oid(int... nodes)
  {
    this.nodes = new long[nodes.length];
    for (int i = 0; i < nodes.length; i++)
    {
      this.nodes[i] = nodes[i];
    }
  }

  /**
   * Reads the leading dotted numbers of the text; "6.1.7601" and "5.10-generic" give 6.1.7601 and 5.10.
   */
  public Oid(String dotted)
  {
    // An empty string splits into one empty part, which stops the loop at once and gives an empty
    // Oid.
    String[] parts = dotted.trim().split("\\.");
    long[] n = new long[parts.length];
    int size = 0;
    for (String part : parts)
    {
      int end = 0;
      while (end < part.length() && Character.isDigit(part.charAt(end)))
      {
        end++;
      }
      if (end == 0)
      {
        break;
      }
      n[size++] = Long.parseLong(part.substring(0, end));
      // A part with trailing non-digits ends parsing after its number, so "5.10-generic.3" gives
      // 5.10 and drops the 3.
      if (end < part.length())
      {
        break;
      }
    }
    this.nodes = Arrays.copyOf(n, size);
  }

  public int getSize()
  {
    return nodes.length;
  }

  public long getNodeAt(int i)
  {
    return nodes[i];
  }

  /**
   * The arcs from index from up to, not including, index to; to is cut to the size.
   */
  public Oid subOid(int from, int to)
  {
    // Math.max keeps the end at least at from, so subOid(2, 1) is empty instead of throwing.
    return new Oid(Arrays.copyOfRange(nodes, from, Math.max(from, Math.min(to, nodes.length))));
  }

  public Oid append(long... n)
  {
    long[] r = Arrays.copyOf(nodes, nodes.length + n.length);
    System.arraycopy(n, 0, r, nodes.length, n.length);
    return new Oid(r);
  }

  public Oid append(Oid o)
  {
    return append(o.nodes);
  }

  public boolean startsWith(Oid prefix)
  {
    // The length check must come first, because copyOf would pad a longer prefix with zeros: 1.3.0
    // would then match 1.3.
    return prefix.nodes.length <= nodes.length
        && Arrays.equals(prefix.nodes, Arrays.copyOf(nodes, prefix.nodes.length));
  }

  public int compareTo(Oid o)
  {
    for (int i = 0; i < nodes.length && i < o.nodes.length; i++)
    {
      if (nodes[i] != o.nodes[i])
      {
        return nodes[i] < o.nodes[i] ? -1 : 1;
      }
    }
    // When all common arcs are equal the length decides, so 1.3 sorts before 1.3.6.
    return Integer.compare(nodes.length, o.nodes.length);
  }

  public boolean equals(Object o)
  {
    return o instanceof Oid && Arrays.equals(nodes, ((Oid) o).nodes);
  }

  public int hashCode()
  {
    return Arrays.hashCode(nodes);
  }

  public String toString()
  {
    StringBuilder b = new StringBuilder();
    for (long n : nodes)
    {
      b.append(b.length() > 0 ? "." : "").append(n);
    }
    return b.toString();
  }
}
