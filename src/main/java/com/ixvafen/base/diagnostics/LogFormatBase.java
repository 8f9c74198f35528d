/*
 * Empty abstract base with no members, so subclasses inherit no behaviour.
 */
package com.ixvafen.base.diagnostics;

public abstract class LogFormatBase {
}
