/*
 * Declares one id constant, _all, equal to 0, and nothing else.
 */
package com.ixvafen.rtc;

public class BR {
  public static final int _all = 0;
}
