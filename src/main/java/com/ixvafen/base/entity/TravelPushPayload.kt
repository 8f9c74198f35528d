/*
 * Builds and checks a version-3 travel push payload made of event id, roadbook id, kind, recipient
 * uid and issue time. Incoming data enters through parse (JSON text) or fromFields (a map). Either
 * path returns null for a wrong version, malformed ids, an unknown kind, a bad recipient, or an
 * issue time in the future or older than MAX_AGE. fields and json write the same keys back out
 * with the version set to "3".
 */
package com.ixvafen.base.entity

import com.alibaba.fastjson.JSON

data class TravelPushPayload private constructor(
    val eventId: String,
    val bookId: String,
    val kind: String,
    val recipient: String,
    val issuedAt: Long
) {
    /**
     * issuedAt is written as a decimal string, a form that fromFields accepts again.
     */
    fun fields(): Map<String, String> = mapOf(
        VERSION to "3", EVENT to eventId, BOOK to bookId, KIND to kind, RECIPIENT to recipient, ISSUED_AT to issuedAt.toString()
    )
    fun json(): String = JSON.toJSONString(fields())

    companion object {
        const val VERSION = "travel_push_version"
        const val EVENT = "travel_event_id"
        const val BOOK = "travel_roadbook_id"
        const val KIND = "travel_kind"
        const val RECIPIENT = "travel_recipient_uid"
        const val ISSUED_AT = "travel_issued_at"
        const val EXTRA = "travel_push_payload_v3"
        // This is 24 hours in milliseconds (86,400,000).
        const val MAX_AGE = 24L * 60 * 60 * 1000
        private val idRegex = Regex("[a-f0-9]{32}")
        private val uidRegex = Regex("[A-Za-z0-9_-]{1,80}")
        private val kinds = setOf("team_sync", "roadbook_cancelled", "request_created", "request_accepted", "request_rejected", "request_cancelled", "request_expired", "member_left", "seat_available", "team_closed")

        @JvmStatic
        fun fromFields(fields: Map<String, Any?>?, now: Long): TravelPushPayload? {
            if (fields == null || fields.size > 64) return null
            // The version may arrive as the string "3" or as a number, because JSON parsing can
            // produce an Int or a Long.
            if (fields[VERSION] != "3" && fields[VERSION] != 3 && fields[VERSION] != 3L) return null
            val event = fields[EVENT] as? String ?: return null
            val book = fields[BOOK] as? String ?: return null
            val kind = fields[KIND] as? String ?: return null
            val recipient = fields[RECIPIENT] as? String ?: return null
            // validRoute allows an empty kind, but a payload needs a non-empty kind from the known
            // set.
            if (!validRoute(event, book, kind) || kind.isEmpty() || !uidRegex.matches(recipient)) return null
            // The time is taken from a Long or from a string of at most 19 digits. toLongOrNull
            // turns values above Long.MAX_VALUE into null, and any other type is rejected.
            val issuedAt = when (val raw = fields[ISSUED_AT]) {
                is Long -> raw
                is String -> if (raw.matches(Regex("[0-9]{1,19}"))) raw.toLongOrNull() else null
                else -> null
            } ?: return null
            // For example, with issuedAt 1000, a now of 86,401,000 passes, and one millisecond
            // later the payload is rejected.
            if (issuedAt <= 0L || now < issuedAt || now - issuedAt > MAX_AGE) return null
            return TravelPushPayload(event, book, kind, recipient, issuedAt)
        }

        @JvmStatic
        fun parse(raw: String?, now: Long): TravelPushPayload? {
            // runCatching turns malformed JSON, and any exception from fromFields, into null.
            if (raw.isNullOrBlank() || raw.length > 8192) return null
            return runCatching {
                fromFields(JSON.parseObject(raw), now)
            }.getOrNull()
        }

        // A null or empty kind passes this check, so only the two ids must be 32 lowercase hex
        // characters.
        @JvmStatic
        fun validRoute(event: String?, book: String?, kind: String?): Boolean =
            event?.matches(idRegex) == true && book?.matches(idRegex) == true && (kind == null || kind.isEmpty() || kind in kinds)
    }
}
