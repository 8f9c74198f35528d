/*
 * Builds the settings hub screen: a header with title, subtitle and a back action, then a
 * TravelSettingsLayout. The layout receives the app version name, an optional security-and-privacy
 * entry taken from the router's personal_center menus, and open as its navigation callback.
 * onCreate sets the status bar to the hub background colour, and the navigation bar too on API 26
 * and above.
 */
package com.ixvafen.uikit.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvafen.base.utils.KbxxLogUtils
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import router.AppRouter

/** 设置中心页面。 */
internal class TravelSettingsActivity : TravelPageActivity() {
    /**
     * Rounds to the nearest pixel, so 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375, which
     * becomes 8.
     */
    fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    override fun initView() {
        imVBinding.headerContainer.setPadding(0, 0, 0, 0)
        imVBinding.headerContainer.addView(
            SettingsHeaderBuilder.createHeader(
                context = this,
                titleRes = R.string.tx_hub_title,
                subtitleRes = R.string.tx_hub_subtitle,
                back = { finish() },
            ),
        )
        // Depends on the header holding a TextView tagged settings_subtitle.
        imVBinding.headerContainer.findViewWithTag<TextView>("settings_subtitle")
            .setPadding(0, dp(3), 0, 0)
        content.setPadding(dp(16), dp(1), dp(16), dp(16))
        imVBinding.root.setBackgroundColor(
            ContextCompat.getColor(this, R.color.tx_settings_hub_background),
        )
        content.clipChildren = false
        content.clipToPadding = false
        // Any exception while reading the menus is logged and treated as having no entry, so the
        // layout is built without it.
        val guard = try {
            AppRouter.getInstance().getMenus("personal_center", null)
                .orEmpty()
                .filterNotNull()
                .firstOrNull {
                    (it.sid == "security" ||
                        it.text == getString(R.string.my_menu_data_guard)) &&
                        it.iPersonalInfoMenuClick != null
                }
        } catch (e: Exception) {
            KbxxLogUtils.e("TravelSettings", "读取数据守护入口失败: ${e.message}")
            null
        }
        val item = guard?.let {
            TravelSettingsLayout.Item(
                title = getString(R.string.security_and_privacy),
                subtitle = getString(R.string.tx_drawer_guard_detail),
                icon = if (it.imgResourceID != 0) {
                    it.imgResourceID
                } else {
                    R.drawable.np_ic_shield
                },
                click = { it.iPersonalInfoMenuClick.onClick() },
            )
        }
        // A null versionName becomes an empty string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        content.addView(
            TravelSettingsLayout(this, version, item, ::open),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingsBackground = ContextCompat.getColor(
            this,
            R.color.tx_settings_hub_background,
        )
        window.statusBarColor = settingsBackground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = settingsBackground
        }
    }

    /**
     * Launches the given activity class; the layout calls this for its navigation.
     */
    private fun open(target: Class<*>) {
        startActivity(Intent(this, target))
    }
}
