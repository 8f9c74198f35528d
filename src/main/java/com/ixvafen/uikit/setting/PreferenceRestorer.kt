/*
 * Saves edited groups, top-card and appearance settings as one all-or-nothing change. Each setting
 * that differs from its stored value becomes a Step: its write saves the new value, and its
 * restore writes back a snapshot of that store's listed keys. applyChanges takes every snapshot
 * before any write runs. runSteps then runs the writes in order and, at the first failed write,
 * rolls back every step already attempted.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.SharedPreferences

import com.ixvafen.uikit.shell.TravelTopCard

import app.travel.shell.AppearanceDraft
import app.travel.shell.TravelConversationGroups

object PreferenceRestorer {
    fun applyChanges(
        context: Context,
        appearance: AppearanceDraft,
        groups: TravelConversationGroups,
        card: TravelTopCard
    ): Boolean {
        // An invalid card rejects the whole change before any store is read or written.
        if (!card.isValid) {
            return false
        }
        // Steps are added and run in the order groups, card, appearance; a value equal to what
        // load returns adds no step, so its store is left untouched.
        val steps = mutableListOf<Step>()
        if (groups != TravelConversationGroups.load(context)) {
            addPrefsStep(
                context,
                steps,
                "travel_conversation_groups",
                listOf("enabled", "order")
            ) {
                restoreGroups(groups, context)
            }
        }
        if (card != TravelTopCard.load(context)) {
            addPrefsStep(
                context,
                steps,
                "travel_top_card",
                listOf(
                    "enabled",
                    "type",
                    "title",
                    "message",
                    "place",
                    "latitude",
                    "longitude"
                )
            ) {
                restoreCard(card, context)
            }
        }
        if (appearance != AppearanceDraft.load(context)) {
            addPrefsStep(
                context,
                steps,
                "travel_appearance",
                listOf("glass", "floating")
            ) {
                restoreAppearance(appearance, context)
            }
        }
        // When nothing changed the list is empty and runSteps returns true.
        return runSteps(steps)
    }
    fun runSteps(steps: List<Step>): Boolean {
        val completed = mutableListOf<Step>()
        for (step in steps) {
            // The step is recorded before its write runs, so a failed write is undone along with
            // the earlier ones. Example: with steps A, B, C and B failing, B then A are restored,
            // C never runs and false is returned; the results of restore are ignored.
            completed += step
            if (!step.write.invoke()) {
                // Undo every step taken so far, newest first.
                for (done in completed.reversed()) {
                    done.restore.invoke()
                }
                return false
            }
        }
        return true
    }
    private fun addPrefsStep(
        context: Context,
        steps: MutableList<Step>,
        store: String,
        keys: List<String>,
        write: () -> Boolean
    ) {
        // The snapshot is taken when the step is added, which in applyChanges is before any step
        // writes.
        val prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE)
        // Remember the current values of the keys so the step can put them back.
        val old = mutableMapOf<String, Any?>()
        // Only listed keys that currently hold a value are kept, so a key absent now is removed
        // again on restore.
        for ((key, value) in prefs.all) {
            if (key in keys) {
                old[key] = value
            }
        }
        steps.add(
            Step(write) {
                restorePrefs(prefs, keys, old)
            }
        )
    }
    private fun writePrefs(
        prefs: SharedPreferences,
        keys: List<String>,
        values: Map<String, Any?>
    ): Boolean {
        val editor = prefs.edit()
        for (key in keys) {
            val value = values[key]
            // A missing key, a null value or a value of any other type leads to the key being
            // removed.
            when {
                value is String -> editor.putString(key, value)
                value is Boolean -> editor.putBoolean(key, value)
                value is Int -> editor.putInt(key, value)
                value is Long -> editor.putLong(key, value)
                value is Float -> editor.putFloat(key, value)
                else -> editor.remove(key)
            }
        }
        // commit writes synchronously and returns false when the write fails, which runSteps
        // treats as failure.
        return editor.commit()
    }
    private fun restorePrefs(
        prefs: SharedPreferences,
        keys: List<String>,
        values: Map<String, Any?>
    ): Boolean = writePrefs(prefs, keys, values)
    private fun restoreAppearance(appearance: AppearanceDraft, context: Context): Boolean =
        appearance.save(context)
    private fun restoreGroups(groups: TravelConversationGroups, context: Context): Boolean =
        groups.save(context)
    private fun restoreCard(card: TravelTopCard, context: Context): Boolean =
        card.save(context)

    data class Step(
        val write: () -> Boolean,
        val restore: () -> Boolean
    )
}
