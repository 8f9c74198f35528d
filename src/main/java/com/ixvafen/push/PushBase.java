/*
 * Empty abstract base class in the push package; it declares no members.
 */
package com.ixvafen.push;

public abstract class PushBase {

}
