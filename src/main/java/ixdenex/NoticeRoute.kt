package ixdenex

import com.alibaba.fastjson.JSON

/**
 * Where a travel system notice leads: its kind ("team_sync", "request_accepted", …) and roadbook.
 * The notice content is a JSON object with "kind" and "roadbook_id" ("type" is the message type, 2000).
 */
data class NoticeRoute(val type: String, val roadbookId: String) {
    val isRequests: Boolean get() = type.startsWith("request_")
    val isTeam: Boolean get() = type in teamTypes

    class Resolver {
        fun resolve(content: String?): NoticeRoute? = parse(content)
    }

    companion object {
        private val teamTypes = setOf("team_sync", "member_left", "seat_available", "team_closed")

        @JvmField
        val resolver = Resolver()

        /** Null for content that is not such an object or lacks either field. */
        @JvmStatic
        fun parse(content: String?): NoticeRoute? = runCatching {
            val json = JSON.parseObject(content)
            val type = json.getString("kind")
            val roadbookId = json.getString("roadbook_id")
            if (type.isNullOrBlank() || roadbookId.isNullOrBlank()) null else NoticeRoute(type, roadbookId)
        }.getOrNull()
    }
}
