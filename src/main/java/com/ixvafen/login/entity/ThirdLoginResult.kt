/*
 * Holds a third-party login status code and optional user info.
 */
package com.ixvafen.login.entity

import com.ixvafen.base.entity.UserInfoEntity

class ThirdLoginResult {
    var status = 0
    var result: UserInfoEntity? = null
}
