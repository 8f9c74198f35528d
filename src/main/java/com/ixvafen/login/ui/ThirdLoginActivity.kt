/*
 * Runs third-party login through gitee or github. A click requests an authorization code from
 * LoginModel and opens a web page built from it. It then starts a timer that polls the code's
 * status once a second for up to ten minutes. The first successful poll stops the timer, runs
 * every login menu callback returned by the router after 200 ms, and closes the screen. The timer
 * is created in initListener and must exist before openWeb starts it.
 */
package com.ixvafen.login.ui

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.endpoint.entity.LoginMenu
import com.ixvafen.base.ui.act.KbxxWebViewActivity
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.login.R
import com.ixvafen.login.databinding.ActThirdLoginLayoutBinding
import com.ixvafen.login.service.LoginModel
import router.AppRouter

class ThirdLoginActivity : KbxxBaseActivity<ActThirdLoginLayoutBinding>() {

    private lateinit var countDownTimer: CountDownTimer
    private lateinit var authCode: String
    /**
     * Guards against several in-flight polls each succeeding and running the menu callbacks more
     * than once.
     */
    private var loginHandled = false

    override fun initData() {
        super.initData()
        imVBinding.settingIV.visibility = View.GONE
    }

    override fun initListener() {
        imVBinding.giteeIV.setOnClickListener {
            getAuthCode("gitee")
        }

        imVBinding.githubIV.setOnClickListener {
            getAuthCode("github")
        }

        // 600000 ms with 1000 ms ticks gives about 600 polls. onFinish does nothing, so polling
        // simply stops when time runs out.
        countDownTimer = object : CountDownTimer(600000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 获取授权码登录状态
                getAuthCodeStatus()
            }

            override fun onFinish() {
            }
        }
    }

    override fun initView() {
        imVBinding.loginTitleTv.text =
            String.format(getString(R.string.login_title), getString(com.ixvafen.base.ui.R.string.app_name))
    }

    private fun getAuthCode(type: String) {
        loadingPopup.show()
        loadingPopup.setMessage(getString(R.string.logging_in))
        LoginModel.getInstance().getAuthCode { t, msg, t1 ->
            loadingPopup.dismiss()
            if (t == 200) {
                if (!TextUtils.isEmpty(t1)) {
                    openWeb(type, t1!!)
                }
            } else {
                showToast(msg)
            }
        }
    }

    private fun openWeb(type: String, url: String) {
        authCode = url
        val intent = Intent(this, KbxxWebViewActivity::class.java)
        // For example, type "github" and code "abc" give baseUrl + "user/github?authcode=abc".
        intent.putExtra("url", KbxxApiConfig.baseUrl + "user/" + type + "?authcode=" + authCode)
        startActivity(intent)
        countDownTimer.start()
    }

    /**
     * 获取授权码登录状态
     */
    private fun getAuthCodeStatus() {
        LoginModel.getInstance().getAuthCodeStatus(authCode) { code, data ->
            if (code == 200) {
                // Cancelling here stops further ticks from starting new polls, and replies already
                // in flight are caught by loginHandled.
                countDownTimer.cancel()
                runOnUiThread {
                    if (loginHandled) return@runOnUiThread
                    loginHandled = true
                    Handler(Looper.myLooper()!!).postDelayed({
                        @Suppress("UNCHECKED_CAST")
                        (AppRouter.getInstance().invoke("login_menus", null) as List<LoginMenu>?)?.let {
                            if (it.isNotEmpty()) {
                                for (menu in it) {
                                    menu.iMenuClick?.onClick()
                                }
                            }
                        }

                        finish()
                    }, 200)
                }
            }
        }
    }

    override fun onDestroy() {
        // The timer exists only if initListener ran, hence the check.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        super.onDestroy()
    }

    override fun getViewBinding(): ActThirdLoginLayoutBinding {
        return ActThirdLoginLayoutBinding.inflate(layoutInflater)
    }
}
