/*
 * Declares an empty abstract base type, usable only through subclasses.
 */
package com.ixvafen.base.ui;

public abstract class UiBase {
}
