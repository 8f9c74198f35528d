/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.ixvafen.kongbai.utils;

public abstract class AbstractUtils {
}
