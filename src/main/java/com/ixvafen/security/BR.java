/*
 * Declares the single binding id, _all, valued 0, which the mapper turns back into its name.
 */
package com.ixvafen.security;

public class BR {
  public static final int _all = 0;
}
