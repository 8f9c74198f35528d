/*
 * Empty abstract class with no fields, constructors or methods declared.
 */
package com.ixvafen.base.net;

public abstract class UnusedCtorTag {
}
