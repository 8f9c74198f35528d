/*
 * Holds one global debug flag in a public, non-volatile static field.
 */
package com.ixvafen.base.config;

public class KbxxBinder {
    public static boolean isDebug;
}
