/*
 * Declares an empty abstract class with no fields, methods or explicit constructors.
 */
package com.ixvafen.uikit.setting;

public abstract class SettingPlaceholderBaseJ1 {
}
