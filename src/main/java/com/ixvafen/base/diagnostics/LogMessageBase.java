/*
 * Abstract base that declares nothing, leaving all behaviour to subclasses.
 */
package com.ixvafen.base.diagnostics;

public abstract class LogMessageBase {
}
