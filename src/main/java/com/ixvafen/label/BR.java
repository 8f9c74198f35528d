/*
 * Holds the one binding-resource id constant, _all, whose value is 0.
 */
package com.ixvafen.label;

public class BR {
  public static final int _all = 0;
}
