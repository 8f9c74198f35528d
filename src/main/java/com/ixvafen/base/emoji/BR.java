/*
 * Holds binding resource ids, and only _all, id 0, is defined.
 */
package com.ixvafen.base.emoji;

public class BR {
   public static final int _all = 0;
}
