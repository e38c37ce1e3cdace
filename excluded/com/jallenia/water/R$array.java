/*
 * Holds the IDs of two array resources, 2131755008 and 2131755009, as inlined compile-time
 * constants.
 */
package com.jallenia.water;

/**
 * array资源类
 */
public final class R$array {
  private R$array() {
  }

  public static final int reply_entries = 2131755008;

  public static final int reply_values = 2131755009;
}
