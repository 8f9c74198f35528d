/*
 * One storage row, with bytes null when the size is unknown, plus clearable and partial flags.
 */
package com.ixvafen.uikit.setting

data class StorageEntry(val category: StorageCategory, val bytes: Long?, val clearable: Boolean, val partial: Boolean = false)
