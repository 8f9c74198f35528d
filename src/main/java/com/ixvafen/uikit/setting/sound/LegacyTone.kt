/*
 * Enumerates three tone choices, BUILTIN, SYSTEM and SILENT, without behavior.
 */
package com.ixvafen.uikit.setting.sound

enum class LegacyTone {
    BUILTIN,
    SYSTEM,
    SILENT,
}
