package com.ixvafen.shell

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.config.KbxxSharedPreferencesUtil
import com.ixvafen.base.ui.KbxxComplianceNav
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.KbxxIM
import com.ixvafen.kongbai.databinding.ActivityMainBinding
import com.ixvafen.login.ui.KbxxLoginActivity
import com.ixvafen.login.ui.PerfectUserInfoActivity
import com.ixvafen.rtc.AgoraP2PCallActivity
import com.ixvafen.travel.ui.StatusBarHelper
import com.ixvafen.uikit.TabActivity
import com.ixvafen.uikit.shell.TravelConsentLayout
import launch.LaunchIntentHandler

/**
 * Entry screen. On first run it shows the consent layout, then waits for startup to become ready,
 * routes to the next screen and always finishes itself.
 */
class MainActivity : KbxxBaseActivity<ActivityMainBinding>() {

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var startupScreen: StartupScreen
    /**
     * A single Runnable instance, so removeCallbacks can cancel any pending poll before a new one
     * is posted and only one polling chain runs at a time.
     */
    private val startupCheckTask = Runnable { checkStartupState() }
    /**
     * Polling runs only while resumed. checkStartupState returns early otherwise.
     */
    private var resumed = false
    /**
     * True from beginStartupWait until READY. onResume uses it to know whether to restart polling.
     */
    private var waitingForStartup = false
    /**
     * Once true, it is never reset, so retries, new waits and checks become no-ops after routing.
     */
    private var startupReady = false
    /**
     * Base time for the 30 s timeout. It is reset on every wait, including retries.
     */
    private var waitStartMillis = 0L
    private var consentLayout: TravelConsentLayout? = null

    override fun getViewBinding(): ActivityMainBinding =
        ActivityMainBinding.inflate(layoutInflater)

    override fun initView() {
        super.initView()
        LaunchIntentHandler.handle(this, intent)
        startupScreen = StartupScreen(imVBinding)
        imVBinding.retryButton.setOnClickListener {
            // Ignore taps after routing or while the activity is paused or going away.
            if (!resumed || startupReady || isFinishing || isDestroyed) {
                return@setOnClickListener
            }
            // Retry is only possible after FAILED or TIMED_OUT. beginStartupWait restarts the
            // timeout clock from this tap.
            if (startupScreen.isFailedOrTimedOut) {
                startupScreen.showPhase(StartupWaitState.Phase.WAITING)
                TSApplication.instance?.retryInit()
                beginStartupWait()
            }
        }
        // While this flag is set, startup waiting is deferred until the consent is accepted.
        if (KbxxSharedPreferencesUtil.getInstance().getBoolean("show_agreement_dialog")) {
            imVBinding.splashLayout.visibility = View.GONE
            showAgreementDialog()
        } else {
            imVBinding.splashLayout.visibility = View.VISIBLE
            beginStartupWait()
        }
    }

    private fun showAgreementDialog() {
        StatusBarHelper.applyWindowStyle(this)
        consentLayout = TravelConsentLayout(
            context = this,
            actions = TravelConsentLayout.Actions(
                agreement = { openUserAgreement() },
                privacy = { openPrivacyPolicy() },
                accept = { onAgreementAccepted() },
                decline = { finish() }
            )
        )
        imVBinding.root.addView(consentLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    private fun onAgreementAccepted() {
        if (isFinishing || isDestroyed) return
        // Cleared so later launches go straight to the splash.
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false)
        imVBinding.root.removeView(consentLayout)
        consentLayout = null
        toggleStatusBarMode()
        // The config flow is started before waiting, so the wait has something to observe.
        TSApplication.instance?.startAppConfigFlow()
        beginStartupWait()
    }

    private fun openUserAgreement() {
        openHtmlDoc("agreement", "user_agreement.html")
    }

    private fun openPrivacyPolicy() {
        openHtmlDoc("privacy", "privacy_policy.html")
    }

    private fun openHtmlDoc(docId: String, fileName: String) {
        // A document opened by KbxxComplianceNav takes precedence. The web page is only a
        // fallback.
        if (KbxxComplianceNav.openDoc(this, docId)) return
        val base = KbxxApiConfig.baseWebUrl.ifEmpty { "https://app.example/api/web/" }.trimEnd('/')
        showWebView("$base/example-docs/$fileName")
    }

    override fun toggleStatusBarMode() {
        StartupScreen.styleWindow(window)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Restart the check at once after a pause. The earlier removeCallbacks keeps it to a
        // single chain.
        if (waitingForStartup) {
            handler.removeCallbacks(startupCheckTask)
            handler.post(startupCheckTask)
        }
    }

    override fun onPause() {
        resumed = false
        // Pending checks are dropped while paused, and onResume posts a fresh one.
        handler.removeCallbacks(startupCheckTask)
        super.onPause()
    }

    override fun onStop() {
        handler.removeCallbacks(startupCheckTask)
        super.onStop()
    }

    override fun onDestroy() {
        resumed = false
        waitingForStartup = false
        handler.removeCallbacks(startupCheckTask)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        LaunchIntentHandler.handle(this, intent)
    }

    private fun beginStartupWait() {
        // No-op once routed or finishing.
        if (startupReady || isFinishing || isDestroyed) return
        handler.removeCallbacks(startupCheckTask)
        waitingForStartup = true
        waitStartMillis = SystemClock.elapsedRealtime()
        imVBinding.splashLayout.visibility = View.VISIBLE
        startupScreen.showPhase(StartupWaitState.Phase.WAITING)
        // When this is called from initView, the activity is not yet resumed, so this returns
        // early. onResume then starts polling because waitingForStartup is already true.
        checkStartupState()
    }

    /**
     * Each pass either routes or schedules the next pass. A missing application instance yields an
     * empty error, which counts as no error.
     */
    private fun checkStartupState() {
        if (!resumed || !waitingForStartup || startupReady || isFinishing || isDestroyed) {
            return
        }
        val error = TSApplication.instance?.startupError.orEmpty()
        val elapsed = SystemClock.elapsedRealtime() - waitStartMillis
        val phase = StartupWaitState.resolvePhase(
            KbxxApiConfig.isApiReady,
            error,
            elapsed
        )
        startupScreen.showPhase(phase)
        when (phase) {
            StartupWaitState.Phase.READY -> {
                waitingForStartup = false
                startupReady = true
                routeAfterStartup()
            }
            StartupWaitState.Phase.WAITING -> {
                // Polls every 250 ms while waiting.
                handler.postDelayed(startupCheckTask, 250L)
            }
            StartupWaitState.Phase.FAILED,
            StartupWaitState.Phase.TIMED_OUT -> handler.postDelayed(startupCheckTask, 1000L)
        }
    }

    private fun routeAfterStartup() {
        if (!TextUtils.isEmpty(KbxxConfig.getInstance().getToken())) {
            if (TextUtils.isEmpty(KbxxConfig.getInstance().getUserInfo().name)) {
                startActivity(Intent(this, PerfectUserInfoActivity::class.java))
            } else {
                val publicKey: String = KbxxIM.getInstance().getCMDManager().getRSAPublicKey()
                if (TextUtils.isEmpty(publicKey)) {
                    val loginIntent = Intent(this, KbxxLoginActivity::class.java)
                    // Forwards the caller's "from" extra, defaulting to 0.
                    loginIntent.putExtra("from", intent.getIntExtra("from", 0))
                    startActivity(loginIntent)
                } else if (
                    intent.action == Intent.ACTION_MAIN &&
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    AgoraP2PCallActivity.resumeActiveCall(this)
                ) {
                    // 冷启动时已恢复进行中的通话
                } else {
                    startActivity(Intent(this, TabActivity::class.java))
                    LaunchIntentHandler.travelScreen(this, intent)?.let { startActivity(it) }
                }
            }
        } else {
            val loginIntent = Intent(this, KbxxLoginActivity::class.java)
            loginIntent.putExtra("from", intent.getIntExtra("from", 0))
            startActivity(loginIntent)
        }
        // Reached on every branch, so this screen never stays on the back stack.
        finish()
    }
}
