/*
 * Declares an empty abstract base class with no state or behaviour.
 */
package com.ixvafen.kongbai.message;

public abstract class MessageHandlerBase {
}
