/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.ixvafen.uikit.message;

public abstract class SyncMessageBase {
}
