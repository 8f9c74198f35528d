/*
 * Declares an abstract base type that has no members or behavior.
 */
package com.ixvafen.rtc;

public abstract class RtcBase {
}
