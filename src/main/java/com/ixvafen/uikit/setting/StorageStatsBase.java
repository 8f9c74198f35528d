/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.ixvafen.uikit.setting;

public abstract class StorageStatsBase {
}
