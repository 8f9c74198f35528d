/*
 * Records which account opened a travel editor session in saved state, so a restored screen can
 * tell whether the signed-in account still matches it and show the login or reopen prompt.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.SavedStateHandle
import com.ixvafen.base.config.KbxxConfig

class OwnerPrompt(
    private val current: () -> String,
    savedState: SavedStateHandle? = null,
    restore: Boolean = false,
) {
    // A restored editor state without a saved owner is treated as having no owner.
    val owner: String = savedState?.get<String>(OWNER_KEY)
        ?: when {
            restore && savedState != null && listOf(PENDING_KEY, FIELDS_KEY, LOADED_KEY).any { it in savedState } -> ""
            else -> current()
        }.also { savedState?.set(OWNER_KEY, it) }

    /**
     * A blank current account means nobody is signed in.
     */
    fun getPromptText(): String = if (current().isBlank()) {
        TravelEditorText.text(TravelEditorText.LOGIN)
    } else {
        TravelEditorText.text(TravelEditorText.ACCOUNT_REOPEN)
    }

    /**
     * An empty owner never matches, even when nobody is signed in and current() also returns an
     * empty string.
     */
    fun isCurrentOwner(): Boolean = owner.isNotBlank() && owner == current()

    companion object {
        private const val OWNER_KEY = "travel_owner"
        private const val PENDING_KEY = "pending"
        private const val FIELDS_KEY = "fields"
        private const val LOADED_KEY = "loaded"

        fun getCurrentUid(): String = KbxxConfig.getInstance().getUid().orEmpty()
    }
}
