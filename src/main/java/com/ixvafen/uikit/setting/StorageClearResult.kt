/*
 * Outcome of a clear: a skipped count that defaults to 0 and a requested flag that defaults to
 * false.
 */
package com.ixvafen.uikit.setting

data class StorageClearResult(
    val skipped: Int = 0,
    val requested: Boolean = false,
)
