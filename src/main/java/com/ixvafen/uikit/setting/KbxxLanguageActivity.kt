/*
 * Lists three language choices as buttons. A tap stores the chosen tag, routes to the home view
 * and closes this page.
 */
package com.ixvafen.uikit.setting

import com.ixvafen.base.utils.language.KbxxMultiLanguageUtil
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import router.AppRouter

/** 语言：跟随系统或指定一种；选定后回到首页，各页面按新语言重建。 */
class KbxxLanguageActivity : TravelPageActivity() {
    override fun initView() {
        imVBinding.headerContainer.addView(
            SettingsHeaderBuilder.createHeader(this, R.string.tx_language_title, R.string.tx_language_subtitle) { finish() }
        )
        // The empty tag is the follow-system choice, matching its label; the other two are locale
        // tags.
        listOf(
            "" to R.string.tx_language_system,
            "zh-CN" to R.string.tx_language_zh,
            "en" to R.string.tx_language_en,
        ).forEach { (tag, label) ->
            content.addView(ui.button(getString(label)) {
                KbxxMultiLanguageUtil.getInstance().setLanguage(this, tag)
                AppRouter.getInstance().invoke("main_show_home_view", 0)
                finish()
            })
            // An 8-unit spacer follows each button, including the last one.
            ui.addSpacer(content, 8)
        }
    }
}
