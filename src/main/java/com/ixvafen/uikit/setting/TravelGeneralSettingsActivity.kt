/*
 * Builds the general settings page. It adds the shared header, whose back action finishes the
 * activity, then restyles the header's title and subtitle found by tag and adjusts the scrolling
 * content container. It then hosts a TravelGeneralSettingsLayout whose two callbacks open the
 * storage screen and the more-settings screen. onCreate tints the system bars with the same hub
 * background color.
 */
package com.ixvafen.uikit.setting

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity

internal class TravelGeneralSettingsActivity : TravelPageActivity() {
    override fun initView() {
        imVBinding.container.setPadding(0, 0, 0, 0)
        imVBinding.container.addView(SettingsHeaderBuilder.createHeader(this, R.string.tx_settings_general, R.string.tx_general_subtitle) { finish() })
        // Depends on the header builder tagging its views "settings_title" and
        // "settings_subtitle".
        imVBinding.container.findViewWithTag<TextView>("settings_title").apply {
            textSize = 20f
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
        }
        // The 3dp value is truncated, not rounded: at density 2.625 it becomes 7.875, which gives
        // 7px.
        imVBinding.container.findViewWithTag<TextView>("settings_subtitle").setPadding(0, (3 * resources.displayMetrics.density).toInt(), 0, 0)
        // Replaces the existing top padding with 1dp truncated, for example 2px at density 2.625,
        // and keeps the other sides.
        content.setPadding(content.paddingLeft, resources.displayMetrics.density.toInt(), content.paddingRight, content.paddingBottom)
        imVBinding.root.setBackgroundColor(ContextCompat.getColor(this, R.color.tx_settings_hub_background))
        // Turning off clipping on both children and padding lets the settings layout draw beyond
        // its own bounds and into the padding.
        content.clipChildren = false
        content.clipToPadding = false
        (content.parent as? ScrollView)?.isVerticalScrollBarEnabled = false

        content.addView(
            TravelGeneralSettingsLayout(
                this,
                { startActivity(Intent(this, TravelStorageActivity::class.java)) },
                { startActivity(Intent(this, TravelMoreSettingsActivity::class.java)) },
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val background = ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        window.statusBarColor = background
        // The status bar color is set on every version; the navigation bar color is applied only
        // from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            window.navigationBarColor = background
        }
    }
}
