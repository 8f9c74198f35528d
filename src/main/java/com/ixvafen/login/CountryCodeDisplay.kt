/*
 * Parses dial codes stored with a leading "00", matches entries against a search query, and
 * derives the A–Z section letter used for list headers.
 */
package com.ixvafen.login

import com.ixvafen.login.entity.CountryCodeEntity
import java.util.Locale
import kotlin.jvm.JvmStatic

object CountryCodeDisplay {

    @JvmStatic
    fun digits(code: String?): String? {
        val raw = code ?: return null
        // For example, "0086" gives "86", while "86", "00" or "00+1" give null.
        if (!raw.startsWith("00")) {
            return null
        }

        val digits = raw.drop(2)
        return digits.takeIf { it.isNotEmpty() && it.all { char -> char in '0'..'9' } }
    }

    @JvmStatic
    fun matches(item: CountryCodeEntity, query: String): Boolean {
        val normalizedQuery = query.trim().lowercase(Locale.ROOT)
        if (normalizedQuery.isEmpty()) {
            return true
        }

        // A query such as "+86" is compared as "86", against both the parsed digits and the raw
        // code.
        val queryDigits = normalizedQuery.removePrefix("+")
        return item.name.orEmpty().lowercase(Locale.ROOT).contains(normalizedQuery) ||
            item.pying.orEmpty().lowercase(Locale.ROOT).contains(normalizedQuery) ||
            (
                queryDigits.isNotEmpty() &&
                    queryDigits.all { it in '0'..'9' } &&
                    (digits(item.code)?.startsWith(queryDigits) == true || item.code.orEmpty().startsWith(queryDigits))
                )
    }

    @JvmStatic
    fun section(item: CountryCodeEntity): String {
        // Entries whose pying is empty or starts with a non-letter fall under "#".
        return item.pying
            .orEmpty()
            .firstOrNull()
            ?.uppercaseChar()
            ?.takeIf { it in 'A'..'Z' }
            ?.toString()
            ?: "#"
    }
}
