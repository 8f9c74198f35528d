/*
 * Abstract base without members, so extending it adds no behaviour.
 */
package com.ixvafen.base.diagnostics;

public abstract class LogTagBase {
}
