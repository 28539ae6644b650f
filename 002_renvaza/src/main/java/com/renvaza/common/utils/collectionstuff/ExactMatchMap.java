package com.renvaza.common.utils.collectionstuff;

import java.util.Map;

/**
 * A map that also finds the key for a value.
 */
public interface ExactMatchMap<K, V> extends Map<K, V>
{
  /**
   * The key mapped to an equal value, or null.
   */
  K getKey(Object value);
}
