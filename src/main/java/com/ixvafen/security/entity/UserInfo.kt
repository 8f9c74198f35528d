/*
 * Mutable holder for a user's uid, name and remark strings.
 */
package com.ixvafen.security.entity

class UserInfo {
    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var uid: String
    lateinit var name: String
    lateinit var remark: String
}
