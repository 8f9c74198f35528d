/*
 * Names eight storage categories as plain enum constants without data.
 */
package com.ixvafen.uikit.setting

enum class StorageCategory {
    IMAGES,
    AVATARS,
    VIDEOS,
    NETWORK,
    WEB,
    TEMPORARY,
    DATABASES,
    FILES
}
