/*
 * Result body of initVisitor, holding the vid, name, avatar and token strings.
 */
package com.ixvafen.customerservice.entity

class RegisterResult {
    var vid: String = ""
    var name: String = ""
    var avatar: String = ""
    var token: String = ""
}
