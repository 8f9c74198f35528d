/*
 * Holds whether conversation group chips are shown and the order of the four known modes, stored
 * in private shared preferences. load and save round-trip both values, with every order passed
 * through filterModes so it holds each known mode once. bindChips lays out chip views in that
 * order and picks a valid selection. bindChipStyles marks the selected chip, and moveMode returns
 * a reordered copy for saving.
 */
package app.travel.shell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.FragChatConversationLayoutBinding
import java.util.Collections

data class TravelConversationGroups(
    val enabled: Boolean = true,
    val order: List<String> = modes
) {
    fun bindChips(binding: FragChatConversationLayoutBinding, selected: String): String {
        val chips = mapOf(
            "all" to binding.chipAllTv,
            "pinned" to binding.chipUnreadTv,
            "teams" to binding.chipGroupTv,
            "concerns" to binding.chipTagTv
        )
        val layout = binding.travelGroupsRow
        filterModes(order).forEachIndexed { index, mode ->
            val chip = chips.getValue(mode)
            chip.setText(labelResId(mode))
            // A chip may sit inside a wrapper in the row; then the wrapper is what gets moved.
            val target = if (chip.parent === layout) chip else chip.parent as View
            // Views move only when out of place, e.g. moving teams before pinned removes the teams
            // view and reinserts it at index 1.
            if (layout.getChildAt(index) !== target) {
                layout.removeView(target)
                layout.addView(target, index)
            }
            // Clears any end margin on each placed item.
            val params = target.layoutParams as ViewGroup.MarginLayoutParams
            if (params.marginEnd != 0) {
                params.marginEnd = 0
                target.layoutParams = params
            }
        }
        binding.travelGroupsScroll.isVisible = enabled
        // Falls back to all when groups are hidden or the selection is not a known mode.
        return if (enabled && selected in modes) selected else "all"
    }

    fun moveMode(mode: String, delta: Int): TravelConversationGroups {
        val normalized = filterModes(order).toMutableList()
        val from = normalized.indexOf(mode)
        val to = from + delta
        // An unknown mode or a move past either end returns this unchanged; from the default
        // order, moveMode("teams", -1) swaps indices 2 and 1, giving all, teams, pinned, concerns.
        if (from < 0 || to !in normalized.indices) return this
        Collections.swap(normalized, from, to)
        return copy(order = normalized)
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    fun save(context: Context): Boolean = context
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(KEY_ENABLED, enabled)
        .putString(KEY_ORDER, filterModes(order).joinToString(","))
        .commit()

    companion object {
        val modes: List<String> = listOf("all", "pinned", "teams", "concerns")

        @JvmStatic
        fun load(context: Context): TravelConversationGroups {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // A missing or unrecognised order string splits into no known modes, so filterModes
            // yields the default order.
            val orderText = prefs.getString(KEY_ORDER, "")!!
            return TravelConversationGroups(
                enabled = prefs.getBoolean(KEY_ENABLED, true),
                order = filterModes(orderText.split(","))
            )
        }

        fun labelResId(mode: String): Int = when (mode) {
            "pinned" -> R.string.tx_groups_pinned
            "teams" -> R.string.tx_groups_teams
            "concerns" -> R.string.tx_groups_concerns
            else -> R.string.tx_groups_all
        }

        @JvmStatic
        fun bindChipStyles(binding: FragChatConversationLayoutBinding, selected: String) {
            val chips = arrayOf(
                binding.chipAllTv,
                binding.chipUnreadTv,
                binding.chipGroupTv,
                binding.chipTagTv
            )
            // Relies on chips being in the same order as modes, index by index.
            chips.forEachIndexed { index, chip ->
                chip.isSelected = modes[index] == selected
                chip.setBackgroundResource(R.drawable.tx_inbox_group_selected)
                chip.setTextColor(
                    ContextCompat.getColor(chip.context, if (chip.isSelected) R.color.tx_primary else R.color.tx_text_hint)
                )
            }
        }

        /** Keeps the known modes in the given order and appends any that are missing. */
        fun filterModes(order: List<String>): List<String> = order
            .filter { it in modes }
            .union(modes)
            .toList()

        private const val PREFS_NAME = "travel_conversation_groups"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_ORDER = "order"
    }
}
