/*
 * Checks a profile Draft field by field and returns the first problem found as an Error value, or
 * null when every check passes. The date function parses strict yyyy-MM-dd strings, and invalid
 * uses it for the birthday. The local text helper in invalid applies shared length and character
 * rules to the name, region, address, introduction and tags. Checks run in a fixed order, so a
 * draft with several faults reports only the earliest one.
 */
package com.ixvafen.uikit.user

import com.ixvafen.travel.data.ProfileModels.Draft
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TravelProfileForm {
    enum class Error { NAME, SEX, BIRTHDAY, REGION, ADDRESS, TAGS, INTRODUCTION, RESPONSE }
    fun date(value: String?): Date? {
        // The shape guard turns away short forms such as "2024-1-5" that the parser would
        // otherwise accept.
        if (value == null || !value.matches(Regex("""\d{4}-\d{2}-\d{2}"""))) {
            return null
        }
        val position = ParsePosition(0)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        format.isLenient = false
        // Non-lenient parsing returns null for impossible dates such as 2023-02-30.
        return format.parse(value, position)?.takeIf { position.index == value.length }
    }

    /**
     * today defaults to the current date in the default time zone, and callers can pass a fixed
     * string instead.
     */
    fun invalid(d: Draft, today: String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())): Error? {
        // Accepts text of at most max code points without surrogates or control characters;
        // line feeds are allowed only when multi is set.
        fun text(s: String?, max: Int, multi: Boolean = false): Boolean {
            s ?: return false
            if (s.codePointCount(0, s.length) > max) {
                return false
            }
            var index = 0
            while (index < s.length) {
                val code = s.codePointAt(index)
                if (
                    code in 0xD800..0xDFFF ||
                        (Character.isISOControl(code) && (!multi || code != 0x0A))
                ) {
                    return false
                }
                index += Character.charCount(code)
            }
            return true
        }
        val name = d.name
        if (name == null || name.isBlank() || !text(name, 100) || name.any { it == '@' || it == '＠' }) {
            return Error.NAME
        }
        val sex = d.sex
        // Only null, 0 and 1 pass.
        if (sex != null && (sex < 0 || sex >= 2)) {
            return Error.SEX
        }
        val birthday = d.birthday
        // String comparison follows date order because both sides have the fixed yyyy-MM-dd width,
        // and an empty birthday counts as not given.
        if (birthday != null && birthday.isNotEmpty() && (date(birthday) == null || birthday < "1900-01-01" || birthday > today)) {
            return Error.BIRTHDAY
        }
        if (!text(d.province, 64) || !text(d.city, 64)) {
            return Error.REGION
        }
        if (!text(d.address, 200)) {
            return Error.ADDRESS
        }
        if (!text(d.introduction, 500, true)) {
            return Error.INTRODUCTION
        }
        val tags = d.tags ?: return Error.TAGS
        if (tags.size > 4) {
            return Error.TAGS
        }
        if (tags.any { it == null || it.isBlank() || !text(it, 6) }) {
            return Error.TAGS
        }
        // Tags that differ only by surrounding spaces, such as "art" and " art", count as
        // duplicates.
        if (tags.map(String::trim).toSet().size != tags.size) {
            return Error.TAGS
        }
        // cover_media_id may be absent, empty, or 32 lowercase hex digits, while identity_revision
        // must be exactly 64.
        if (d.version < 0 || !(d.identity_revision ?: "").matches(Regex("[a-f0-9]{64}")) || d.cover_media_id.orEmpty().length > 0 && !d.cover_media_id.orEmpty().matches(Regex("[a-f0-9]{32}"))) {
            return Error.RESPONSE
        }
        return null
    }
}
