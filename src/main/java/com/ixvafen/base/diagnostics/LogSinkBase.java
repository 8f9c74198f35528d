/*
 * Empty abstract base; it has no fields, methods or constructor logic.
 */
package com.ixvafen.base.diagnostics;

public abstract class LogSinkBase {
}
