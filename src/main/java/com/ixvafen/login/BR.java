/*
 * Holds the single binding id constant, _all, which is zero.
 */
package com.ixvafen.login;

public class BR {
  public static final int _all = 0;
}
