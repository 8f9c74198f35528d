/*
 * Declares an empty abstract base class with no members to inherit.
 */
package com.ixvafen.kongbai.manager;

public abstract class ManagerBaseE {
}
