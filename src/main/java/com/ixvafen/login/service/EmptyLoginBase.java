/*
 * An abstract class with no members, so it adds no behavior.
 */
package com.ixvafen.login.service;

public abstract class EmptyLoginBase {
}
