/*
 * Declares a memberless abstract class, so only concrete subclasses can be instantiated.
 */
package com.ixvafen.kongbai;

public abstract class EmptyMarker {
}
