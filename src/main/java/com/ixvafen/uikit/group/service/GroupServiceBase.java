/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.ixvafen.uikit.group.service;

public abstract class GroupServiceBase {
}
