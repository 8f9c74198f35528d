/*
 * Builds a community post draft from raw editor fields, trimming each one and turning the tag text
 * into a clean list. It throws IllegalArgumentException with localized editor text when a limit is
 * broken.
 */
package com.ixvafen.travel.ui

import com.ixvafen.travel.data.CommunityModels

object PostDraftValidator {
    fun createDraft(
        content: String,
        title: String,
        destination: String,
        tags: String,
        roadbookMessage: Boolean,
    ): CommunityModels.Draft {
        val draft = CommunityModels.Draft()
        draft.content = content.trim()
        draft.title = title.trim()
        draft.destination = destination.trim()
        // Tags split on both ASCII and full-width commas, and blanks and repeats are dropped, so
        // "a, b，a, " yields [a, b].
        draft.tags = tags.split(',', '，').map { it.trim() }.filter { it.isNotBlank() }.distinct()
        // Content may be empty only when roadbookMessage is true.
        require(draft.content.isNotEmpty() || roadbookMessage) { TravelEditorText.POST_CONTENT.text() }
        require(codePointLength(draft.content) <= 2_000) { TravelEditorText.POST_CONTENT.text() }
        require(codePointLength(draft.title) <= 120) { TravelEditorText.TITLE_LIMIT.text() }
        require(codePointLength(draft.destination) <= 80) { TravelEditorText.DESTINATION_LIMIT.text() }
        require(draft.tags.size <= 8 && draft.tags.all { codePointLength(it) <= 20 }) { TravelEditorText.TAGS_LIMIT.text() }
        return draft
    }

    /**
     * Counts code points rather than UTF-16 chars, so a surrogate-pair emoji counts as one toward
     * each limit.
     */
    @JvmStatic
    fun codePointLength(value: String): Int = value.codePointCount(0, value.length)
}
