/*
 * Binding variable ids: only _all (0) exists, matching DataBinderMapperImpl's lookup.
 */
package com.ixvafen.base.ui;

public class BR {
  public static final int _all = 0;
}
