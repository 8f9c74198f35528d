/*
 * Shows the privacy settings screen by stacking a header, a friend-policy panel, a privacy panel
 * and an email button into content, then wiring each panel to a ViewModel. Each panel sends user
 * actions to its model through method references and is redrawn from that model's LiveData.
 * onResume reloads both models, so values change when the user comes back from a screen opened
 * through targetClass. onResume relies on initView having already assigned the lateinit models.
 */
package com.ixvafen.uikit.setting

import android.content.Intent
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.kongbai.R
import com.ixvafen.security.ui.BlackListActivity
import com.ixvafen.security.ui.LoginPwdActivity
import com.ixvafen.security.ui.SecurityPrivacyActivity
import com.ixvafen.travel.ui.TravelPageActivity

class TravelPrivacyActivity : TravelPageActivity() {
    lateinit var model: TravelPrivacyModel
    lateinit var friendPolicy: TravelFriendPolicyModel
    override fun initView() {
        imVBinding.headerContainer.setPadding(0, 0, 0, 0)
        imVBinding.headerContainer.addView(SettingsHeaderBuilder.createHeader(this, R.string.tx_privacy_title, R.string.tx_privacy_subtitle) { finish() })
        // Top padding is one dp in pixels, truncated: a density of 2.75 gives 2 px.
        content.setPadding(content.paddingLeft, resources.displayMetrics.run { density.toInt() }, content.paddingRight, content.paddingBottom)
        model = ViewModelProvider(this)[TravelPrivacyModel::class.java]
        friendPolicy = ViewModelProvider(this)[TravelFriendPolicyModel::class.java]
        val policyPage = TravelFriendPolicyLayout(this, friendPolicy::resumeSync, friendPolicy::selectMode)
        content.addView(policyPage)
        // Observing with the activity as owner stops updates once it is destroyed, and render
        // redraws the whole panel on each emission.
        friendPolicy.getState().observe(this) { policyPage.render(it) }
        val privacy = TravelPrivacyLayout(this, model::load, model::updateKey) { target ->
            startActivity(Intent(this, targetClass(target)))
        }
        content.addView(privacy)
        model.state.observe(this) { state -> privacy.render(state) }
        content.addView(Button(this).apply {
            tag = "privacy_email"
            setText(R.string.tx_email_title)
            isAllCaps = false
            // 48 dp minimum touch height, so a density of 3 gives 144 px.
            minimumHeight = (48 * resources.displayMetrics.density).toInt()
            setOnClickListener { startActivity(Intent(this@TravelPrivacyActivity, AccountEmailActivity::class.java)) }
        })
    }
    override fun onResume() {
        super.onResume()
        model.load()
        friendPolicy.refreshPolicy()
    }

    companion object {
        /**
         * The when has no else, so adding a Target entry stops this from compiling until it is
         * mapped.
         */
        fun targetClass(target: TravelPrivacyLayout.Target): Class<*> = when (target) {
            TravelPrivacyLayout.Target.BLACKLIST -> BlackListActivity::class.java
            TravelPrivacyLayout.Target.PASSWORD -> LoginPwdActivity::class.java
            TravelPrivacyLayout.Target.MORE -> SecurityPrivacyActivity::class.java
        }
    }
}
