/*
 * Builds a bottom-sheet tone picker in code, with one radio button per LegacyTone and the current
 * tone preselected. Confirm passes the checked tone to the save callback. The sheet closes only
 * when save returns true; otherwise a toast appears and the sheet stays open for another try.
 * Cancel dismisses without saving. Views carry tags such as "tone_BUILTIN", "tone_cancel" and
 * "tone_confirm" so they can be found by tag. The dialog is returned already shown.
 */
package app.notify

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.sound.LegacyTone

internal object ToneDialogs {
    fun showToneDialog(
        context: Context,
        current: LegacyTone,
        save: (LegacyTone) -> Boolean,
    ): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(context, 20), dpToPx(context, 16), dpToPx(context, 20), dpToPx(context, 20))
            setBackgroundColor(ContextCompat.getColor(context, R.color.tx_surface))
        }
        panel.addView(TextView(context).apply {
            setText(R.string.tx_tone_choose)
            textSize = 18f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
        })
        val group = RadioGroup(context).apply { orientation = LinearLayout.VERTICAL }
        // Maps each tone to its button in enum order. The when below is exhaustive, so adding a
        // LegacyTone entry will not compile until it gets a label here.
        val buttons = LegacyTone.entries.associateWith { tone ->
            RadioButton(context).apply {
                // Unique generated ids let checkedRadioButtonId be mapped back to a tone at
                // confirm.
                id = View.generateViewId()
                tag = "tone_${tone.name}"
                minHeight = dpToPx(context, 56)
                textSize = 14f
                setText(when (tone) {
                    LegacyTone.BUILTIN -> R.string.tx_tone_builtin
                    LegacyTone.SYSTEM -> R.string.tx_tone_system
                    LegacyTone.SILENT -> R.string.tx_tone_silent
                })
                setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
                buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_primary))
                // Buttons are added inside associateWith, so the on-screen order follows
                // LegacyTone.entries.
                group.addView(this, RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ))
            }
        }
        // Every entry has a button, so getValue finds one. Preselecting gives the group a checked
        // id that first at confirm can match.
        group.check(buttons.getValue(current).id)
        panel.addView(group)
        panel.addView(LinearLayout(context).apply {
            addView(createActionButton(context, android.R.string.cancel, "tone_cancel") { dialog.dismiss() },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(createActionButton(context, R.string.tx_settings_done, "tone_confirm") {
                val selected = buttons.entries.first { it.value.id == group.checkedRadioButtonId }.key
                if (save(selected)) dialog.dismiss()
                else Toast.makeText(context, R.string.tx_appearance_save_failed, Toast.LENGTH_SHORT).show()
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        })
        // Wrapped in a ScrollView so the panel can scroll when the sheet is shorter than its
        // content.
        dialog.setContentView(ScrollView(context).apply { addView(panel) })
        dialog.show()
        return dialog
    }

    private fun createActionButton(
        context: Context,
        textRes: Int,
        testTag: String,
        action: () -> Unit,
    ): Button = Button(context).apply {
        setText(textRes)
        isAllCaps = false
        minimumHeight = dpToPx(context, 48)
        tag = testTag
        setOnClickListener { action() }
    }

    private fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
