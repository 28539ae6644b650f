/*
 * A LinkedHashMap with a reverse lookup that scans entries in insertion order and returns the
 * first key whose value equals the argument (null included), or null.
 */
package com.renvaza.common.utils.collectionstuff;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ValueMapping<K, V> extends LinkedHashMap<K, V> implements ExactMatchMap<K, V>
{
  public K getKey(Object value)
  {
    for (Map.Entry<K, V> e : entrySet())
    {
      if (Objects.equals(e.getValue(), value))
      {
        return e.getKey();
      }
    }
    return null;
  }
}
