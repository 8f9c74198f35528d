/*
 * Builds a settings screen as a vertical stack of buttons in the inherited content view, with an 8
 * dp spacer after each one. Most rows go through addSettingItem, which binds the click to
 * launchSettingTarget, so each Intent is created and configured only when the row is tapped.
 * Partway down, an empty vertical container is added to content and passed to the router under
 * "set_chat_bg_view", so its rows appear at that position in the stack. The header goes into the
 * binding's header container, not into content.
 */
package com.ixvafen.uikit.setting

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ixvafen.base.endpoint.entity.ChatBgItemMenu
import com.ixvafen.base.ui.KbxxComplianceNav
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import com.ixvafen.uikit.message.BackupRestoreMessageActivity
import router.AppRouter

class TravelMoreSettingsActivity : TravelPageActivity() {

    override fun initView() {
        titleWithSubtitle("\u66f4\u591a\u5de5\u5177", "\u8bed\u8a00\u3001\u804a\u5929\u80cc\u666f\u3001\u6d88\u606f\u5907\u4efd\u4e0e\u53cd\u9988")
        addSettingItem("\u8bed\u8a00", KbxxLanguageActivity::class.java)
        // Both rows open BackupRestoreMessageActivity and differ only in the "handle_type" extra,
        // 1 here and 2 in the next row.
        addSettingItem("\u5907\u4efd\u804a\u5929\u8bb0\u5f55", BackupRestoreMessageActivity::class.java) {
            it.putExtra("handle_type", 1)
        }
        addSettingItem("\u6062\u590d\u804a\u5929\u8bb0\u5f55", BackupRestoreMessageActivity::class.java) {
            it.putExtra("handle_type", 2)
        }
        // The container is added to content before the router call, so it keeps its place in the
        // order even when the router fills it.
        val container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(container)
        // The chat background menu fills the container through the router
        AppRouter.getInstance().invoke("set_chat_bg_view", ChatBgItemMenu(this, container, "", 1.toByte()))
        addSpacer()
        // This row is added directly because it opens a page through KbxxComplianceNav rather than
        // an Intent, so its spacers are added explicitly around it.
        content.addView(createSettingButton("\u610f\u89c1\u53cd\u9988") { openFeedbackPage() })
        addSpacer()
        addSettingItem("\u9519\u8bef\u65e5\u5fd7", ErrorLogsActivity::class.java)
    }

    private fun openFeedbackPage() {
        KbxxComplianceNav.openFeedback(this, "\u8bbe\u7f6e-\u610f\u89c1\u53cd\u9988")
    }

    private fun addSettingItem(
        label: String,
        target: Class<*>,
        configure: (Intent) -> Unit = {},
    ) {
        content.addView(createSettingButton(label) { launchSettingTarget(target, configure) })
        addSpacer()
    }

    /**
     * configure runs after the Intent is built and before startActivity, so any extras it sets
     * reach the target. The default lambda leaves the Intent unchanged.
     */
    private fun launchSettingTarget(target: Class<*>, configure: (Intent) -> Unit) {
        val intent = Intent(this, target)
        configure(intent)
        startActivity(intent)
    }

    private fun createSettingButton(text: String, onClick: () -> Unit): MaterialButton {
        return MaterialButton(this).apply {
            this.text = text
            isAllCaps = false
            textSize = 15f
            // Dp values become pixels through the display density. For example, 48 at density 2.75
            // gives 132 pixels, and toInt truncates any fraction.
            minHeight = (48 * resources.displayMetrics.density).toInt()
            cornerRadius = (12 * resources.displayMetrics.density).toInt()
            setTextColor(ContextCompat.getColor(this@TravelMoreSettingsActivity, R.color.tx_primary))
            backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this@TravelMoreSettingsActivity, R.color.tx_surface_selected),
            )
            setOnClickListener { onClick() }
        }
    }

    private fun addSpacer() {
        content.addView(
            View(this),
            LinearLayout.LayoutParams(1, (8 * resources.displayMetrics.density).toInt()),
        )
    }

    /** The page title and subtitle in the header slot, with the back key, as the settings pages' headers show them. */
    private fun titleWithSubtitle(title: String, subtitle: String) {
        // The header is built with the default string resources, then the text of the views tagged
        // "settings_title" and "settings_subtitle" is replaced with the given strings. Its back
        // action finishes this activity.
        imVBinding.headerContainer.addView(
            SettingsHeaderBuilder.createHeader(this, R.string.tx_general_more, R.string.tx_general_more_detail) { finish() }.apply {
                findViewWithTag<TextView>("settings_title").text = title
                findViewWithTag<TextView>("settings_subtitle").text = subtitle
            }
        )
    }
}
