/*
 * Device total and available space, app bytes, an estimated flag and per-category entries.
 */
package com.ixvafen.uikit.setting

data class StorageSnapshot(val total: Long, val available: Long, val appBytes: Long, val estimated: Boolean, val entries: List<StorageEntry>)
