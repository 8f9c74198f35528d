/*
 * Holds an authorization code string, which stays empty until set.
 */
package com.ixvafen.login.entity

class ThirdAuthCode {
    var authcode: String = ""
}
