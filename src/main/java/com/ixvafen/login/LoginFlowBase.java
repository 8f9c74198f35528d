/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package com.ixvafen.login;

public abstract class LoginFlowBase {
}
