/*
 * Boots the app and, in the main process only, runs a gated startup: diagnostics, crash handling,
 * language and theme come first, then a one-at-a-time background fetch of the startup config. A
 * successful fetch posts back to the main thread, which resets the network clients, initializes
 * every feature module and then marks the API ready. A failed fetch offers a retry dialog that
 * retries by itself after five seconds. Lock-screen monitor callbacks flip the shared inBackground
 * flag and drive usage-time accounting, the teen-mode limit dialog, call resource release and the
 * launcher badge. The new-message listener and the crash monitor also read that flag.
 */
package com.ixvafen.shell

import router.AppRouter
import usage.UsageTracker
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixvafen.advanced.KbxxAdvancedApplication
import com.ixvafen.base.endpoint.entity.UserDetailMenu
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.config.KbxxDomainManager
import com.ixvafen.base.config.KbxxSharedPreferencesUtil
import com.ixvafen.base.diagnostics.Diagnostics
import com.ixvafen.base.diagnostics.DiagnosticsLogger
import com.ixvafen.base.entity.GlobalMessage
import com.ixvafen.base.net.CommonRequestParamInterceptor
import com.ixvafen.base.net.KbxxAppConfigParser
import com.ixvafen.base.net.KbxxAppConfigRequests
import com.ixvafen.base.net.OkHttpUtils
import com.ixvafen.base.net.RetrofitUtils
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.ui.components.AlertDialog
import com.ixvafen.base.utils.ActManagerUtils
import com.ixvafen.base.utils.KbxxDialogUtils
import com.ixvafen.base.utils.KbxxLoggerUtils
import com.ixvafen.base.utils.KbxxTimeUtils
import com.ixvafen.base.utils.language.KbxxMultiLanguageUtil
import com.ixvafen.file.KbxxFileApplication
import com.ixvafen.groupmanage.KbxxGroupManageApplication
import com.ixvafen.imapi.api.IIMServiceHolder
import com.ixvafen.imgeditor.KbxxImageEditorApplication
import com.ixvafen.kongbai.KbxxIM
import com.ixvafen.kongbai.KbxxIMApplication
import com.ixvafen.kongbai.KbxxIMServiceAdapter
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.manager.ConnectionManager
import com.ixvafen.label.KbxxLabelApplication
import com.ixvafen.login.KbxxLoginApplication
import com.ixvafen.push.KbxxPushApplication
import com.ixvafen.push.service.PushModel
import com.ixvafen.rtc.KbxxUIRTCApplication
import com.ixvafen.scan.KbxxScanApplication
import com.ixvafen.security.KbxxSecurityApplication
import com.ixvafen.base.ui.UINavigator
import com.ixvafen.uikit.TabActivity
import com.ixvafen.uikit.compliance.KbxxDocActivity
import com.ixvafen.uikit.compliance.KbxxReportActivity
import com.ixvafen.uikit.setting.keepalive.TravelKeepalive
import com.ixvafen.uikit.user.UserDetailActivity
import com.ixvafen.uikit.user.service.UserModel
import com.ixvafen.video.KbxxVideoApplication
import com.ixvafen.uikit.chat.KbxxChatApplication
import app.crash.monitor.CrashMonitor
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import call.CallManager
import forward.ForwardManager
import okhttp3.Request
import environment.AppEnvironment
import app.notify.MessageToneManager
import app.notify.NewMsgAlerts
import app.mention.NotificationHelper
import lockscreen.LockScreenMonitor

/**
 * Holds the process-wide startup state, the foreground/background state and the usage-timing
 * state. Only the main process runs the startup sequence.
 */
class TSApplication : Application() {

    /**
     * Set true in onBack only when no focused live activity remains, and set false in onFront.
     * Volatile so that readers on other threads, such as the crash monitor's lambda, see the
     * latest value.
     */
    @Volatile
    private var inBackground = false
    /**
     * Wall-clock milliseconds at which the current foreground interval began. Zero means no
     * interval is open, and the usage report task then stops rescheduling itself.
     */
    private var foregroundStartTime = 0L
    /**
     * Written on the fetch worker thread and read on the main thread by the error dialog, hence
     * volatile. Each new fetch clears it first.
     */
    @Volatile
    var startupError: String = ""
        private set

    /**
     * Set by compare-and-set so that only one config fetch runs at a time. It is reset on the main
     * thread before the result is handled.
     */
    private val initializing = AtomicBoolean(false)

    /**
     * The base context is wrapped before anything else uses it, so resources resolve with the
     * locale chosen in the language utility.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(KbxxMultiLanguageUtil.getInstance().attachBaseContext(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Language configuration and theme are reapplied only when the UI mode differs from the
        // current one, such as a night-mode switch. Other changes, like rotation, skip this.
        if (applicationContext != null
            && applicationContext.resources != null
            && applicationContext.resources.configuration != null
            && applicationContext.resources.configuration.uiMode != newConfig.uiMode
        ) {
            KbxxMultiLanguageUtil.getInstance().setConfiguration()
            Theme.applyTheme()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set in every process, including those that skip the main-process initialization below.
        instance = this
        // Null when the process list is unavailable or holds no entry for this pid, and then the
        // main-process setup is skipped.
        val currentProcessName = getProcessName(this, Process.myPid())
        if (currentProcessName != null && currentProcessName == getAppPackageName()) {
            runMainProcessInit()
        }
        // Registered in every process, so the current-activity reference is kept even where the
        // startup sequence never ran.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    private fun runMainProcessInit() {
        AppEnvironment.getInstance().attach(getAppPackageName(), this)
        // The uid supplier falls back to an empty string while no uid is stored.
        Diagnostics.init(File(filesDir, "diagnostics"), true) { KbxxConfig.getInstance().uid ?: "" }
        KbxxLoggerUtils.getInstance().initCrashHandler()
        // The lambda reports true while the app is in the foreground, read from the shared
        // inBackground flag.
        CrashMonitor.start(this) { !inBackground }
        DiagnosticsLogger.info(
            "Diagnostics",
            "启动 version=1.1.4 package=$packageName android=${android.os.Build.VERSION.RELEASE}"
        )

        // Must run before registerEventHandlers, which fetches this holder to add the new-message
        // listener.
        IIMServiceHolder.set(KbxxIMServiceAdapter())
        GlobalMessage.fileMsgPrefix = getString(R.string.last_message_file)
        KbxxMultiLanguageUtil.getInstance().init(this)
        Theme.applyTheme()

        // While the agreement dialog is pending, only the event handlers are registered
        if (KbxxSharedPreferencesUtil.getInstance().getBoolean("show_agreement_dialog")) {
            registerEventHandlers()
        } else {
            startAppConfigFlow()
        }
    }

    /**
     * Public, so the config flow can be started later from outside this class. Preparing the
     * environment comes before the fetch because the request reads version and app ids from it.
     */
    fun startAppConfigFlow() {
        AppEnvironment.getInstance().prepare(getAppPackageName(), this)
        startAppConfigFetch()
    }

    private fun startAppConfigFetch() {
        // Once a fetch has succeeded, later calls, including retries, do nothing. A second call
        // while a fetch is in flight also returns here, because its compare-and-set fails.
        if (KbxxApiConfig.isApiReady) return
        if (!initializing.compareAndSet(false, true)) return
        startupError = ""

        // Domain setup and the network request run off the main thread. The result is posted to
        // the main looper so that module initialization and the dialog run on the UI thread.
        Thread {
            KbxxDomainManager.init(this)
            val entryOk = fetchAppConfigOk()
            Handler(Looper.getMainLooper()).post {
                // Cleared before the result is handled, so a retry started from the error dialog
                // can pass the compare-and-set.
                initializing.set(false)
                if (entryOk) {
                    onAppConfigReady()
                } else {
                    DiagnosticsLogger.error("TSApplication", "无法获取appconfig，停留在启动页")
                    showServerErrorDialog()
                }
            }
        }.start()
    }

    /**
     * Network clients are reset before the modules initialize, and isApiReady is set only after
     * initModules returns. A later fetch call is therefore skipped only after every module has
     * been set up.
     */
    private fun onAppConfigReady() {
        RetrofitUtils.getInstance().resetRetrofit()
        OkHttpUtils.getInstance().resetOkHttpClient()
        initModules()
        KbxxApiConfig.isApiReady = true
        DiagnosticsLogger.debug("TSApplication", "API与业务模块初始化完成")
    }

    private fun initModules() {
        // Used only for the log line. Local mode logs the configured base URL. Otherwise a current
        // domain d becomes "d/v1/", and when there is no current domain a placeholder text is
        // logged.
        val apiDomain = if (KbxxDomainManager.isLocal()) {
            KbxxApiConfig.baseUrl
        } else {
            KbxxDomainManager.api.current()?.let { "$it/v1/" } ?: "暂无可用业务域名"
        }
        DiagnosticsLogger.debug("TSApplication", "入口配置获取完成，初始化业务API: $apiDomain")
        KbxxLoginApplication.getInstance().init(this)
        KbxxScanApplication.getInstance().init(this)
        CallManager.getInstance().init(this)
        KbxxPushApplication.getInstance().init(getAppPackageName(), this)
        KbxxGroupManageApplication.getInstance().init()
        KbxxAdvancedApplication.getInstance().init()
        KbxxImageEditorApplication.getInstance().init()
        KbxxLabelApplication.getInstance().init(this)
        KbxxUIRTCApplication.init()
        KbxxSecurityApplication.getInstance().init()
        // The parameter is cast to UserDetailMenu, so a parameter of any other type throws
        // ClassCastException. The endpoint returns null.
        AppRouter.getInstance().registerEndpoint("show_user_detail_activity") { param ->
            val menu = param as UserDetailMenu
            menu.context.startActivity(Intent(menu.context, UserDetailActivity::class.java).putExtra("uid", menu.uid))
            null
        }
        KbxxFileApplication.getInstance().init(this)
        KbxxVideoApplication.getInstance().init(this)
        KbxxChatApplication.getInstance().init(this)
        UINavigator.complianceDocActivity = KbxxDocActivity::class.java
        UINavigator.complianceReportActivity = KbxxReportActivity::class.java
        // Listeners are registered after all modules are initialized, because their callbacks call
        // into CallManager, ForwardManager and UserModel.
        registerForegroundListeners()
        registerEventHandlers()

        // The IM connection starts, and role and call state are fetched, only when a login token is already stored.
        if (!TextUtils.isEmpty(KbxxConfig.getInstance().token)) {
            KbxxIMApplication.getInstance().init(this, KbxxConfig.getInstance().uid, KbxxConfig.getInstance().imToken)
            ConnectionManager.getInstance().connection()
            UserModel.getInstance().fetchMyRole()
            CallManager.getInstance().refresh()
            PushModel.getInstance().retryPendingRegistrations()
        }
    }

    /**
     * The failure reason is kept in startupError so the error dialog can show it.
     */
    private fun fetchAppConfigOk(): Boolean {
        val result = requestAppConfig()
        if (!result.first) {
            startupError = result.second
            DiagnosticsLogger.error("TSApplication", "无法从入口域名获取appconfig: ${result.second}")
            return false
        }
        return true
    }

    /**
     * Builds the entry request, fetches it, parses and stores the config, then checks the business
     * domains unless local mode is on. Any Exception along the way becomes (false, reason), and
     * success becomes (true, "").
     */
    private fun requestAppConfig(): Pair<Boolean, String> {
        return try {
            val env = AppEnvironment.getInstance()
            val url = KbxxAppConfigRequests.startupUrl(packageName, env.versionName)
            DiagnosticsLogger.debug("TSApplication", "请求appconfig URL: $url (总超时25s)")

            // A null URL throws here, and the catch below turns that into a failure reason.
            val request = Request.Builder().url(url!!)
                .header("X-Kbxx-Route", "entry")
                .header("model", android.os.Build.MODEL)
                .apply {
                    val mf = CommonRequestParamInterceptor.manufacturer()
                    // The manufacturer header is sent only when the value is non-empty.
                    if (mf!!.isNotEmpty()) header("manufacturer", mf)
                }
                .header("os", "Android")
                .header("appid", env.appID)
                .header("version", env.versionName)
                .header("package", env.packageName)
                .build()

            // Each stage reported by the fetcher is logged. The result carries both the body and
            // the URL that actually answered.
            val fetchResult = HttpFetcher().fetch(request) { stage ->
                logNetworkStage(stage)
            }

            val appConfig = KbxxAppConfigParser.parse(fetchResult.body)
            KbxxConfig.getInstance().saveAppConfig(appConfig)
            if (!KbxxDomainManager.isLocal()) {
                // If this check throws, the catch below reports the fetch as failed even though
                // the config has already been saved.
                KbxxAppConfigParser.requireBusinessDomains(KbxxConfig.getInstance().appConfig)
            }
            DiagnosticsLogger.debug("TSApplication", "获取appconfig成功（实际入口）: ${fetchResult.url}")
            DiagnosticsLogger.debug(
                "TSApplication",
                "appconfig生效: register_sms_on=${if (appConfig.isRegisterSmsOn) 1 else 0}, " +
                    "API域名数=${KbxxDomainManager.api.all().size}, WSS域名数=${KbxxDomainManager.wss.all().size}"
            )
            Pair(true, "")
        } catch (e: Exception) {
            DiagnosticsLogger.error("TSApplication", "启动配置请求失败: ${e.javaClass.simpleName}: ${e.message}")
            // Exceptions are matched by type, specific types first. A socket timeout is an
            // InterruptedIOException and maps to the timeout text. Any other exception uses the
            // first 60 characters of its message, or an unknown-error text when there is no
            // message.
            val reason = when (e) {
                is java.net.UnknownHostException -> "DNS解析失败"
                is javax.net.ssl.SSLException -> "SSL证书或握手错误"
                is java.io.InterruptedIOException -> "连接超时，请检查网络后重试"
                is java.net.ConnectException -> "连接失败"
                is com.google.gson.JsonParseException -> "响应解析失败"
                else -> e.message?.take(60) ?: "未知错误"
            }
            Pair(false, reason)
        }
    }

    private fun logNetworkStage(stage: String) {
        DiagnosticsLogger.debug("TSApplication", "启动网络: $stage")
    }

    /**
     * Subject to the same guards as the first fetch: it does nothing after success or while a
     * fetch is running.
     */
    fun retryInit() {
        startAppConfigFetch()
    }

    private fun showServerErrorDialog() {
        try {
            val activity = ActManagerUtils.getInstance().currentActivity
            // Nothing is shown, and no automatic retry is scheduled, when there is no current
            // activity, when it is finishing, or when it is MainActivity.
            if (activity != null && !activity.isFinishing && activity !is MainActivity) {
                val message = "服务器连接失败，请检查网络后重试\n\n${startupError.ifEmpty { "未知错误" }}"
                // A one-element array lets the button and dismiss lambdas reach the timer, which
                // is created only after show().
                val timerRef = arrayOfNulls<CountDownTimer>(1)
                // Set by the cancel button so that a late tick or finish neither relabels the
                // button nor retries.
                var cancelled = false
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("HTTP请求失败")
                builder.setMessage(message)
                builder.setNegativeButton("取消") { _, _ ->
                    cancelled = true
                    timerRef[0]?.cancel()
                }
                builder.setPositiveButton("重试(5)") { _, _ ->
                    timerRef[0]?.cancel()
                    retryInit()
                }
                val dialog = builder.create()
                dialog.setBlurParams(1.0f, true, true)
                dialog.setCanceledOnTouchOutside(false)
                // Any dismissal stops the countdown, so an automatic retry cannot follow a
                // dismissed dialog.
                dialog.setOnDismissListener { timerRef[0]?.cancel() }
                dialog.show()

                // Runs five seconds with one-second ticks, counting the retry label down, and then
                // dismisses the dialog and retries on its own.
                timerRef[0] = object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (!cancelled && dialog.isShowing) {
                            // Integer division truncates the remaining time. For example, 3999 ms
                            // left shows as 3.
                            val secs = (millisUntilFinished / 1000).toInt()
                            (dialog.getButton(DialogInterface.BUTTON_POSITIVE) as? TextView)?.text = "重试($secs)"
                        }
                    }
                    override fun onFinish() {
                        if (!cancelled && dialog.isShowing) {
                            dialog.dismiss()
                            retryInit()
                        }
                    }
                }.start()
            }
        } catch (e: Exception) {
            // If the dialog fails to show, only a log entry remains and no retry is scheduled.
            DiagnosticsLogger.error("TSApplication", "显示服务器不可用弹窗失败: ${e.message}")
        }
    }

    private fun getAppPackageName(): String {
        return packageName
    }

    private fun getProcessName(cxt: Context, pid: Int): String? {
        val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Returns the name of the first running process whose pid matches. A null process list
        // falls through to null.
        am.runningAppProcesses?.let { lists ->
            lists.firstOrNull { it.pid == pid }?.let { return it.processName }
        }
        return null
    }

    /**
     * Tied to the main looper, so the usage task and the timing fields it touches all run on the
     * UI thread.
     */
    private val usageHandler = Handler(Looper.getMainLooper())

    /**
     * Runs every 60 s while tracking is enabled and a foreground interval is open. It adds the
     * whole seconds elapsed, restarts the interval at now, checks the limit and posts itself
     * again. Example: a run 60,500 ms after the start adds 60 s, and the extra 500 ms is dropped
     * when the interval restarts. If tracking is disabled or the interval is closed, it stops
     * rescheduling.
     */
    private val usageReportTask = object : Runnable {
        override fun run() {
            val tracker = UsageTracker.getInstance()
            if (tracker.isEnabled && foregroundStartTime > 0) {
                val elapsed = ((System.currentTimeMillis() - foregroundStartTime) / 1000).toInt()
                tracker.addUsage(elapsed)
                foregroundStartTime = System.currentTimeMillis()
                showTeenModeLimit()
                usageHandler.postDelayed(this, 60_000)
            }
        }
    }

    /**
     * Keeps the limit dialog from reappearing until startUsageTracking resets it or tracking is
     * disabled.
     */
    private var teenModeDialogShown = false

    /**
     * Shows the dialog only for teen mode, only once, and only over a live activity. When there is
     * no such activity it returns without setting the flag, so the next check tries again.
     * Confirming the dialog ends the process.
     */
    private fun showTeenModeLimit() {
        val tracker = UsageTracker.getInstance()
        if (!tracker.isEnabled) {
            teenModeDialogShown = false
            return
        }
        if (tracker.isTeenMode && !teenModeDialogShown) {
            val activity = ActManagerUtils.getInstance().currentActivity ?: return
            if (activity.isFinishing) return
            teenModeDialogShown = true
            KbxxDialogUtils.getInstance().showDialog(activity,
                getString(R.string.teen_mode_limit_title),
                String.format(getString(R.string.teen_mode_limit_desc), tracker.limitMinutes()),
                false,"", getString(com.ixvafen.base.ui.R.string.sure),0,
                0
            ) {
                exitProcess()
            }
        }
    }

    /**
     * Public entry that opens a fresh interval, allows the dialog again, schedules the periodic
     * report and checks the limit at once.
     */
    fun startUsageTracking() {
        foregroundStartTime = System.currentTimeMillis()
        teenModeDialogShown = false
        scheduleUsageReport()
        showTeenModeLimit()
    }

    private fun exitProcess() {
        // Activities are cleared first, then this pid is killed. exitProcess(0) follows the kill
        // call.
        ActManagerUtils.getInstance().clearAllActivity()
        Process.killProcess(Process.myPid())
        kotlin.system.exitProcess(0)
    }

    /** The launcher badge of a signed-in user: the unread count of all conversations, sent when the app goes to the background. */
    private fun sendBadge() {
        // The conversations are read from the IM store, which the signed-in user's IM start opens.
        if (TextUtils.isEmpty(KbxxConfig.getInstance().token) || KbxxIMApplication.getInstance().dbHelper == null) return
        KbxxIM.getInstance().conversationManager.getAll { list ->
            PushModel.getInstance().registerBadge(list.sumOf { it.unreadCount })
        }
    }

    private fun registerForegroundListeners() {
        // The observer is added with observeForever and never removed, so every keepalive state
        // change re-checks call release for the lifetime of the process.
        TravelKeepalive.getState().observeForever(Observer<Long?> {
            releaseCallResources()
        })
        // Every foreground/background transition goes through this listener.
        LockScreenMonitor().start(this, object : LockScreenMonitor.Listener {

            private fun clearLockScreenPassword() {
                // Invoked 1 s after returning to the foreground, and only for a signed-in user
                // with calls enabled.
                AppRouter.getInstance().invoke("chow_check_lock_screen_pwd", null)
            }

            override fun onBack() {
                // The usage interval is closed, and the pending report removed, before the focus
                // check. Even when the early return below keeps inBackground false, counting
                // pauses until the next onFront.
                if (foregroundStartTime > 0) {
                    val elapsed = ((System.currentTimeMillis() - foregroundStartTime) / 1000).toInt()
                    UsageTracker.getInstance().addUsage(elapsed)
                    foregroundStartTime = 0L
                }
                usageHandler.removeCallbacks(usageReportTask)

                // A focused, live activity means the app is not really in the background
                val activity = ActManagerUtils.getInstance().currentActivity
                if (activity != null && !activity.isFinishing && activity.hasWindowFocus()) {
                    return
                }
                // The order matters: releaseCallResources runs only when inBackground is already
                // true.
                inBackground = true
                releaseCallResources()
                sendBadge()
                // Stores the moment of backgrounding in seconds.
                KbxxSharedPreferencesUtil.getInstance().putLong(
                    "lock_start_time",
                    KbxxTimeUtils.getInstance().currentSeconds
                )
            }

            override fun onFront() {
                // Every return to the foreground opens a new usage interval and reschedules the
                // report. The refreshes below run only for a signed-in user.
                inBackground = false
                foregroundStartTime = System.currentTimeMillis()
                showTeenModeLimit()
                scheduleUsageReport()
                if (!TextUtils.isEmpty(KbxxConfig.getInstance().token)) {
                    if (AppEnvironment.getInstance().isCallEnabled) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            clearLockScreenPassword()
                        }, 1000)
                    }
                    ForwardManager.getInstance().resume()
                    CallManager.getInstance().refresh()
                    UserModel.getInstance().fetchMyInfo()
                }
            }
        }, true)
    }

    /**
     * Acts only while backgrounded with keepalive not running. A missing or non-Boolean reply from
     * the calling endpoint counts as not calling. Calls are released only when calls are enabled
     * and no call is active, while forwarding is flushed in every case that passes the first
     * check.
     */
    private fun releaseCallResources() {
        if (inBackground && !TravelKeepalive.isRunning(this)) {
            val isCalling = (AppRouter.getInstance().invoke("rtc_is_calling", null) as? Boolean) ?: false
            if (AppEnvironment.getInstance().isCallEnabled && !isCalling) {
                CallManager.getInstance().releaseAll()
            }
            ForwardManager.getInstance().flush()
        }
    }

    /**
     * Removing before posting keeps at most one report pending. For example, two onFront calls in
     * a row still leave a single task 60 s out.
     */
    private fun scheduleUsageReport() {
        if (!UsageTracker.getInstance().isEnabled) return
        usageHandler.removeCallbacks(usageReportTask)
        usageHandler.postDelayed(usageReportTask, 60_000)
    }

    private fun registerEventHandlers() {
        // Channels are created first so that notifications posted by the message listener have a
        // channel to use.
        createMessageChannel()

        AppRouter.getInstance().registerEndpoint("main_show_home_view") { message ->
            if (message != null) {
                // The message must be an Int, and null messages are ignored. CLEAR_TASK together
                // with NEW_TASK replaces the whole task with MainActivity.
                val from = message as Int
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("from", from)
                startActivity(intent)
            }
            null
        }

        AppRouter.getInstance().registerEndpoint("show_tab_home") { message ->
            val intent = Intent(applicationContext, TabActivity::class.java)
            // NEW_TASK is needed because the activity is started from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            null
        }

        // Another's message (not a noPersist signal) that arrives while the app is in the background is posted as a notification that opens its chat;
        // in the foreground, one from a chat that is not muted plays the message tone.
        IIMServiceHolder.get().addOnNewMsgListener("shell_chat_notification") { msgs ->
            var sound = false
            for (msg in msgs) {
                if (msg.fromUID == KbxxConfig.getInstance().uid || msg.header.noPersist) continue
                val channel = IIMServiceHolder.get().getChannel(msg.channelID, msg.channelType)
                // An unknown channel (null) counts as not muted. Example: a foreground batch of
                // three messages where only one comes from an unmuted chat still plays the tone
                // once.
                if (!inBackground) { sound = sound || channel?.mute != 1; continue }
                // The channel ID's hash is passed as the notification id. The title prefers a
                // non-empty remark over the channel name.
                NotificationHelper.showChatNotification(this, msg.channelID.hashCode(), channel?.channelRemark?.takeIf { it.isNotEmpty() } ?: channel?.channelName,
                    msg.baseContentMsgModel?.displayContent, channel?.mute != 1, msg)
            }
            if (sound) AppRouter.getInstance().invoke("play_new_msg_Media", null)
        }

        AppRouter.getInstance().registerEndpoint("play_new_msg_Media") { message ->
            val ctx = applicationContext
            // The alert is only scheduled here; the endpoint returns null.
            NewMsgAlerts.scheduleAlert(ctx)
            null
        }
    }

    private fun createMessageChannel() {
        // Channels exist only on API 26 and later. Once a channel with an id exists, the system
        // keeps its sound and vibration, so later tone changes do not reach an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = applicationContext.getString(R.string.new_msg_notification)
            val msgId = "im_new_msg_notification"
            val llm = NotificationManager.IMPORTANCE_DEFAULT
            val description = applicationContext.getString(R.string.new_msg_notification_desc)
            val channel = NotificationChannel(msgId, name, llm)
            channel.description = description
            channel.enableVibration(true)
            val sound = MessageToneManager.getNewMsgToneUri(applicationContext)
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            applicationContext.getSystemService(
                    NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
        // Called on every API level. createRtcChannel does its own version check.
        createRtcChannel()
    }

    private fun createRtcChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = applicationContext.getString(R.string.new_rtc_notification)
            val rtcId = "im_new_rtc_notification"
            val llm = NotificationManager.IMPORTANCE_DEFAULT
            val description = applicationContext.getString(R.string.new_rtc_notification_desc)
            val channel = NotificationChannel(rtcId, name, llm)
            channel.description = description
            channel.enableVibration(true)
            // Zero delay, then alternating 100 ms on and off: three 100 ms buzzes.
            channel.vibrationPattern = longArrayOf(0, 100, 100, 100, 100, 100)
            // The sound resolves to a raw resource of this package, by its resource id.
            val soundUri = Uri.parse("android.resource://"
                    + applicationContext.packageName + "/" + R.raw.newrtc)
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            applicationContext.getSystemService(
                    NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }

    companion object {
        /**
         * Null until onCreate runs. It is set in every process.
         */
        var instance: TSApplication? = null
            private set
    }

    /**
     * Only resume is tracked. The reference is not cleared when an activity pauses or is
     * destroyed, which is why the callers above check isFinishing and focus.
     */
    class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            ActManagerUtils.getInstance().currentActivity = activity
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
