/*
 * Empty abstract base type with no members for login pages.
 */
package com.ixvafen.login.ui;

public abstract class BaseLoginPage {
}
