/*
 * Runs the full-screen view for a one-to-one voice or video call and keeps it in step with a
 * shared RtcCallSession, which holds the call state so the call can outlive this activity.
 * Companion helpers start the screen as caller or callee, drop a new call while one is active, and
 * bring an existing call back only for the signed-in account's token and uid. Every call property
 * in the activity reads through to the session, and the session's changed hook drives
 * renderSession, which picks the incoming, waiting or connected layout or finishes once the
 * session has ended. Upgrading audio to video goes through RtcVideoUpgrade, and this class
 * supplies the permission step, dialog, IM switch messages and timeout.
 */
package com.ixvafen.rtc

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.image.GlideUtils
import com.ixvafen.base.utils.KbxxLogUtils
import com.ixvafen.base.utils.KbxxPermissions
import com.ixvafen.base.utils.KbxxToastUtils
import com.ixvafen.imapi.api.IIMServiceHolder
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.rtc.entity.RtcJoinToken
import com.ixvafen.rtc.msg.KbxxRTCType
import com.ixvafen.rtc.msg.SwitchVideoRespondContent
import com.ixvafen.rtc.service.RTCModel
import androidx.appcompat.app.AppCompatActivity

class AgoraP2PCallActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TO_UID      = "to_uid"
        const val EXTRA_TO_NAME     = "to_name"
        const val EXTRA_TO_AVATAR   = "to_avatar"
        const val EXTRA_CALL_TYPE   = "call_type"
        const val EXTRA_IS_CALLER   = "is_caller"
        const val EXTRA_RTC_PROTOCOL = "rtc_protocol"

        /**
         * Points at the activity bound to the current session. onCreate sets it after acquiring a
         * session, and onDestroy clears it only from that same instance. Volatile so a read on any
         * thread sees the latest write.
         */
        @Volatile
        internal var activeInstance: AgoraP2PCallActivity? = null

        /**
         * 判断当前是否有通话（会话存在或引擎已加入频道都算）。
         */
        fun isCallActive(): Boolean {
            // A live session counts even when no activity shows it; otherwise the engine is asked
            // whether it is still in a channel.
            if (RtcCallSession.current != null) {
                return true
            }
            return AgoraRTCManager.isInitialized() && AgoraRTCManager.getJoinedChannel() != null
        }

        /**
         * 恢复当前的通话界面。
         * @return true 表示成功找到当前通话会话并发起了界面恢复
         */
        fun resumeActiveCall(context: Context): Boolean {
            val act = activeInstance
            if (act == null) {
                // With no bound activity, the screen is rebuilt from the session alone: peer,
                // name, type, protocol, caller flag and avatar are copied into a new-task intent.
                val session = RtcCallSession.current ?: return false
                // 仅当会话属于当前账号时才恢复页面
                if (session.ownerToken.isEmpty() ||
                    session.ownerToken != KbxxConfig.getInstance().token ||
                    session.ownerUID != KbxxConfig.getInstance().userInfo.uid
                ) {
                    return false
                }
                context.startActivity(
                    buildCalleeIntent(
                        context = context,
                        fromUID = session.peer,
                        fromName = session.name,
                        callType = session.callType,
                        protocol = session.protocol,
                    ).putExtra(EXTRA_IS_CALLER, session.caller)
                        .putExtra(EXTRA_TO_AVATAR, session.avatar)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                return true
            }
            // An existing activity is only reordered to the front with SINGLE_TOP and
            // REORDER_TO_FRONT, so no second instance is created; the intent needs no extras
            // because the state lives in the session.
            val currentToken = KbxxConfig.getInstance()
            // Refuses when the activity is going away or was bound under an empty or different
            // token or another uid, so a switched account never sees the previous user's call.
            if (act.isFinishing || act.isDestroyed ||
                act.ownerToken.isEmpty() ||
                act.ownerToken != currentToken.token ||
                act.ownerUID != currentToken.userInfo.uid
            ) {
                return false
            }
            val intent = Intent(context, AgoraP2PCallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            context.startActivity(intent)
            return true
        }

        /**
         * 构建"作为被叫者"的 Intent。
         */
        fun buildCalleeIntent(
            context: Context,
            fromUID: String,
            fromName: String,
            callType: Int,
            protocol: Int = 1,
        ): Intent {
            // This skips the isCallActive check and the avatar, unlike startAsCallee, so
            // resumeActiveCall can use it while a session still exists and add the remaining
            // extras itself.
            val launchFlags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            return Intent(context, AgoraP2PCallActivity::class.java).apply {
                flags = launchFlags
                putExtra(EXTRA_TO_UID,    fromUID)
                putExtra(EXTRA_TO_NAME,   fromName)
                putExtra(EXTRA_CALL_TYPE, callType)
                putExtra(EXTRA_IS_CALLER, false)
                putExtra(EXTRA_RTC_PROTOCOL, protocol)
            }
        }

        /**
         * 作为主叫者发起通话
         */
        fun startAsCaller(
            context: Context,
            toUID: String,
            toName: String,
            callType: Int,
            toAvatar: String = ""
        ) {
            // If a session exists or the engine is still in a channel, the request is logged and
            // dropped.
            if (isCallActive()) {
                KbxxLogUtils.e("acme_rtc_application", "startAsCaller ignored, call already active, toUID=$toUID")
                return
            }
            // No protocol extra is set because onCreate forces protocol 3 whenever the caller flag
            // is true.
            val intent = Intent(context, AgoraP2PCallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(EXTRA_TO_UID,    toUID)
                putExtra(EXTRA_TO_NAME,   toName)
                putExtra(EXTRA_TO_AVATAR, toAvatar)
                putExtra(EXTRA_CALL_TYPE, callType)
                putExtra(EXTRA_IS_CALLER, true)
            }
            context.startActivity(intent)
        }

        /**
         * 作为被叫者接听通话
         */
        fun startAsCallee(
            context: Context,
            fromUID: String,
            fromName: String,
            callType: Int,
            fromAvatar: String = "",
            protocol: Int = 1,
        ) {
            if (isCallActive()) {
                KbxxLogUtils.e("acme_rtc_application", "startAsCallee ignored, call already active, fromUID=$fromUID")
                return
            }
            val intent = Intent(context, AgoraP2PCallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                putExtra(EXTRA_TO_UID,    fromUID)
                putExtra(EXTRA_TO_NAME,   fromName)
                putExtra(EXTRA_TO_AVATAR, fromAvatar)
                putExtra(EXTRA_CALL_TYPE, callType)
                putExtra(EXTRA_IS_CALLER, false)
                putExtra(EXTRA_RTC_PROTOCOL, protocol)
            }
            context.startActivity(intent)
        }

        /**
         * 取消与 [peer] 的当前通话，即便当前通话页不存在。
         */
        fun cancelCurrentCall(peer: String) {
            // Posted to the main looper so the session is read and ended on the UI thread. The
            // peer check stops a cancel for another user from ending an unrelated call.
            Handler(Looper.getMainLooper()).post {
                val session = RtcCallSession.current
                if (session != null && session.peer == peer) {
                    session.end(false)
                }
            }
        }
    }

    /**
     * Assigned once in onCreate from RtcCallSession.acquire, and all the properties below read
     * through to it. onDestroy touches it only when activeInstance is this, which means it was
     * assigned.
     */
    private lateinit var session: RtcCallSession

    internal val toUID: String get() = session.peer

    private val toName: String get() = session.name

    private val toAvatar: String get() = session.avatar

    private val remoteUID: Int get() = session.remoteUID

    private val ownerToken: String get() = session.ownerToken

    private val ownerUID get() = session.ownerUID

    /**
     * Written by the in-call switches. 1 selects camera permission and the video layouts, and 0
     * selects the audio layout. It is stored in the session, so a rebuilt screen keeps it.
     */
    private var callType: Int
        get() = session.callType
        set(value) {
            session.callType = value
        }

    private var rtcProtocol: Int
        get() = session.protocol
        set(value) {
            session.protocol = value
        }

    private var joinToken: RtcJoinToken?
        get() = session.joinToken
        set(value) {
            session.joinToken = value
        }

    private val isCallConnected: Boolean get() = session.connected

    private val isCaller: Boolean get() = session.caller

    // ── 当前通话参数（数据由 [session] 管理）──
    private var isMuted: Boolean
        get() = session.muted
        set(value) {
            session.muted = value
        }
    private var isSpeakerOn: Boolean
        get() = session.speaker
        set(value) {
            session.speaker = value
        }

    // ── View 引用 ──
    private lateinit var timeTv:           TextView
    private lateinit var hangUpIV:         ImageView
    private lateinit var muteLayout:       View
    private lateinit var muteIV:           ImageView
    private lateinit var answerLayout:     View
    private lateinit var videoAnswerLayout: View
    private lateinit var audioLayout:      View
    private lateinit var videoLayout:      View
    private lateinit var speakerIV:        ImageView
    private lateinit var smallRenderer:    TextureView
    private lateinit var fullRenderer:     TextureView
    private lateinit var userLayout:       View
    private lateinit var coverView:        View
    private lateinit var avatarIv:         ImageView
    private lateinit var nameTv:           TextView
    private lateinit var waitingAnswerTv:  TextView
    private lateinit var minimizeIv:       ImageView
    private lateinit var switchVideoIV:    View
    private lateinit var switchAudioIV:    View
    private var videoDialog: AlertDialog? = null
    /**
     * Created lazily on first use. In order, the lambdas check permissions and the token, show the
     * incoming-request dialog, send a video request with a toast, send a response status, apply
     * video locally, send an audio switch with a not-available toast, and schedule a callback 30
     * seconds later on outgoingTimeoutHandler.
     */
    private val videoUpgrade: RtcVideoUpgrade by lazy {
        RtcVideoUpgrade(
            { callback -> authorizeVideoUpgrade(callback) },
            { callback ->
                videoDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.request_video)
                    .setPositiveButton(R.string.answer) { _, _ ->
                        videoDialog = null
                        callback(true)
                    }
                    .setNegativeButton(R.string.other_refuse) { _, _ ->
                        videoDialog = null
                        callback(false)
                    }
                    .setCancelable(false)
                    .show()
            },
            {
                sendRTCSwitchMessage(KbxxRTCType.im_video_switch_video, null)
                KbxxToastUtils.getInstance().showToast(getString(R.string.request_video_send))
            },
            { status -> sendRTCSwitchMessage(KbxxRTCType.im_video_switch_video_respond, status) },
            { applySwitchToVideo() },
            {
                sendRTCSwitchMessage(KbxxRTCType.im_video_switch_audio, null)
                KbxxToastUtils.getInstance().showToast(getString(R.string.rtc_call_not_available))
            },
            { onTimeout ->
                outgoingTimeoutHandler.postDelayed({ onTimeout() }, 30_000L)
            }
        )
    }

    // ── 计时器 ──
    private var timerRunnable: Runnable? = null
    /**
     * Both handlers run on the main looper. Keeping them separate lets onDestroy clear every
     * pending timeout without touching the timer's own callback.
     */
    private val timerHandler = Handler(Looper.getMainLooper())
    private val outgoingTimeoutHandler = Handler(Looper.getMainLooper())

    // ─────────────────────────────────────────────────────────────
    // 生命周期
    // ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_p2p_call_layout)

        // The caller flag defaults to true, so an intent without it is treated as outgoing. A
        // caller always uses protocol 3, while a callee reads it from the extra and defaults to 1.
        val peerUID = intent.getStringExtra(EXTRA_TO_UID).orEmpty()
        val isCallerIntent = intent.getBooleanExtra(EXTRA_IS_CALLER, true)
        val protocol = if (isCallerIntent) {
            3
        } else {
            intent.getIntExtra(EXTRA_RTC_PROTOCOL, 1)
        }
        // With no peer, or with a protocol other than 1 or 3, the screen closes before any session
        // is acquired.
        if (peerUID.isBlank() || protocol !in listOf(1, 3)) {
            finish()
            return
        }
        val existingActivity = activeInstance
        if (existingActivity != null && existingActivity !== this &&
            !existingActivity.isFinishing && !existingActivity.isDestroyed) {
            // 已有另一个通话页承载当前通话，避免重复承载同一通话
            finish()
            return
        }
        val peerName = intent.getStringExtra(EXTRA_TO_NAME).orEmpty()
        val peerAvatar = intent.getStringExtra(EXTRA_TO_AVATAR).orEmpty()
        val callType = intent.getIntExtra(EXTRA_CALL_TYPE, 0)

        // A null result closes the screen and leaves activeInstance untouched, so the activity
        // already holding the call keeps it.
        val acquiredSession = RtcCallSession.acquire(
            this, peerUID, peerName, peerAvatar, callType, isCallerIntent, protocol
        )
        if (acquiredSession == null) {
            finish()
            return
        }
        session = acquiredSession
        activeInstance = this

        initViews()

        // Every session change re-renders the screen. onDestroy clears this hook so a destroyed
        // activity is never called back.
        session.changed = {
            renderSession()
        }

        renderSession()

        // Only a caller whose session has not yet started asks for permissions and begins the
        // call. A caller brought back through resumeActiveCall finds started already true, and a
        // callee waits for acceptCall.
        if (isCaller && !session.started) {
            checkCallPermissions {
                session.begin()
            }
        }
    }

    override fun onDestroy() {
        // 仅当本实例仍是当前通话页时才释放视频与会话绑定。
        if (activeInstance === this) {
            AgoraRTCManager.detachVideo(remoteUID)
            videoUpgrade.close()
            videoDialog?.dismiss()
            videoDialog = null
            session.changed = null
            activeInstance = null
            // 配置变更（如屏幕旋转）导致的重建不结束通话。
            val finishingForGood = isFinishing && !isChangingConfigurations
            // The ended check stops a second end, for example when renderSession already finished
            // the screen because the session had ended.
            if (finishingForGood && !session.ended) {
                session.end(true)
            }
        }
        // These run for every instance, including a duplicate that finished early, so no timer
        // tick or timeout callback outlives the activity.
        outgoingTimeoutHandler.removeCallbacksAndMessages(null)
        stopTimer()
        super.onDestroy()
    }

    internal fun onPeerAccepted(peer: String, protocol: Int) {
        // Passes the peer's acceptance and its protocol on to the session.
        session.accepted(peer, protocol)
    }

    fun hangUpAndFinish() {
        session.end(false)
    }

    /**
     * Back is swallowed because finishing would end the call through onDestroy; minimizeIv moves
     * the task to the back instead.
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 禁用返回键，只能通过按钮挂断
    }

    // ─────────────────────────────────────────────────────────────
    // View 初始化
    // ─────────────────────────────────────────────────────────────

    private fun initViews() {
        timeTv            = findViewById(R.id.timeTv)
        hangUpIV          = findViewById(R.id.hangUpIV)
        muteLayout        = findViewById(R.id.muteLayout)
        muteIV            = findViewById(R.id.muteIV)
        answerLayout      = findViewById(R.id.answerLayout)
        videoAnswerLayout = findViewById(R.id.videoAnswerLayout)
        audioLayout       = findViewById(R.id.audioLayout)
        videoLayout       = findViewById(R.id.videoLayout)
        speakerIV         = findViewById(R.id.speakerIV)
        smallRenderer     = findViewById(R.id.smallRenderer)
        fullRenderer      = findViewById(R.id.fullRenderer)
        userLayout        = findViewById(R.id.userLayout)
        coverView         = findViewById(R.id.coverView)
        avatarIv          = findViewById(R.id.avatarIv)
        nameTv            = findViewById(R.id.nameTv)
        waitingAnswerTv   = findViewById(R.id.waitingAnswerTv)
        minimizeIv        = findViewById(R.id.minimizeIv)
        switchVideoIV     = findViewById(R.id.switchVideoIV)
        switchAudioIV     = findViewById(R.id.switchAudioIV)

        nameTv.text = toName
        if (toAvatar.isNotEmpty()) {
            GlideUtils.getInstance().showImg(this, toAvatar, avatarIv)
        }

        // Both the answer layout and its icon accept the call; acceptCall ignores repeat taps once
        // the session has started.
        hangUpIV.setOnClickListener { hangUp() }
        minimizeIv.setOnClickListener { moveTaskToBack(true) }
        switchVideoIV.setOnClickListener { requestSwitchToVideo() }
        switchAudioIV.setOnClickListener { doSwitchToAudio() }
        answerLayout.setOnClickListener { acceptCall() }
        findViewById<View>(R.id.answerIv).setOnClickListener { acceptCall() }
        // Each toggle stores the new value in the session first, then applies it to the engine and
        // swaps the icon. renderSession later redraws both icons from the session.
        muteLayout.setOnClickListener {
            isMuted = !isMuted
            AgoraRTCManager.muteLocalAudio(isMuted)
            muteIV.setImageResource(
                if (isMuted) R.mipmap.ic_mute_hover else R.mipmap.ic_mute
            )
        }
        speakerIV.setOnClickListener {
            isSpeakerOn = !isSpeakerOn
            AgoraRTCManager.setSpeakerphoneOn(isSpeakerOn)
            speakerIV.setImageResource(
                if (isSpeakerOn) R.mipmap.ic_handfree_hover else R.mipmap.ic_handfree
            )
        }
        findViewById<View>(R.id.switchCameraIV).setOnClickListener {
            AgoraRTCManager.switchCamera()
        }
    }

    // ─────────────────────────────────────────────────────────────
    // 权限检查
    // ─────────────────────────────────────────────────────────────

    private fun checkCallPermissions(onGranted: () -> Unit) {
        val permissions: Array<String>
        val desc: String
        // callType 1 needs the camera and the microphone, and any other value needs only the
        // microphone. A denial or a cancelled rationale finishes the screen, which ends the
        // session through onDestroy.
        if (callType == 1) {
            permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            desc = getString(R.string.camera_permissions_desc)
        } else {
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            desc = getString(R.string.microphone_permissions_des)
        }
        KbxxPermissions.getInstance().checkPermissions(
            object : KbxxPermissions.IPermissionResult {
                override fun onResult(result: Boolean) {
                    if (result) {
                        onGranted()
                    } else {
                        finish()
                    }
                }
                override fun clickResult(isCancel: Boolean) {
                    if (isCancel) finish()
                }
            },
            this, desc, *permissions
        )
    }

    // ─────────────────────────────────────────────────────────────
    // 通话流程控制（主叫/被叫共通）
    // ─────────────────────────────────────────────────────────────

    private fun acceptCall() {
        // Guards against double taps and against taps after the call has ended. renderSession runs
        // straight after begin, so the callee moves to the waiting layout at once.
        if (session.started || session.ended) {
            return
        }
        checkCallPermissions {
            session.begin()
            renderSession()
        }
    }

    private fun connectionFailed() {
        session.fail()
    }

    private fun hangUp() {
        session.end(true)
    }

    // ─────────────────────────────────────────────────────────────
    // UI 更新
    // ─────────────────────────────────────────────────────────────

    private fun renderSession() {
        // An ended session always closes the screen, with an error toast first when session.error
        // is set. This also covers a session ended elsewhere, for example through
        // cancelCurrentCall.
        if (session.ended) {
            if (session.error) {
                KbxxToastUtils.getInstance().showToast(getString(R.string.rtc_connection_err))
            }
            finish()
            return
        }
        // When connected, the icons are resynced from the session because a new activity starts
        // with the layout's default images. Remote video is attached only for callType 1.
        if (isCallConnected) {
            showActiveCallUI()
            // 同步静音 / 扬声器按钮状态
            muteIV.setImageResource(if (isMuted) R.mipmap.ic_mute_hover else R.mipmap.ic_mute)
            speakerIV.setImageResource(if (isSpeakerOn) R.mipmap.ic_handfree_hover else R.mipmap.ic_handfree)
            if (callType == 1) {
                AgoraRTCManager.setupRemoteVideo(fullRenderer, remoteUID)
            }
            return
        }

        // When not connected, a caller, or a callee who has already started, sees the waiting
        // layout; only a callee who has not yet answered sees the answer buttons.
        if (isCaller || session.started) {
            showCallerWaitingUI()
        } else {
            showCalleeIncomingUI()
        }
    }

    private fun showCalleeIncomingUI() {
        waitingAnswerTv.visibility = View.GONE

        coverView.visibility = View.VISIBLE
        muteLayout.visibility = View.GONE
        audioLayout.visibility = View.GONE
        videoLayout.visibility = View.GONE

        // A video call shows the video answer layout and an audio call shows the plain one, never
        // both.
        if (callType == 1) {
            videoAnswerLayout.visibility = View.VISIBLE
            answerLayout.visibility = View.GONE
        } else {
            answerLayout.visibility = View.VISIBLE
            videoAnswerLayout.visibility = View.GONE
        }
    }

    private fun showCallerWaitingUI() {
        waitingAnswerTv.visibility = View.VISIBLE
        coverView.visibility       = View.VISIBLE
        muteLayout.visibility      = View.GONE
        answerLayout.visibility    = View.GONE
        videoAnswerLayout.visibility = View.GONE
        audioLayout.visibility     = View.GONE
        videoLayout.visibility     = View.GONE
    }

    private fun showActiveCallUI() {
        waitingAnswerTv.visibility    = View.GONE
        answerLayout.visibility       = View.GONE
        videoAnswerLayout.visibility = View.GONE
        muteLayout.visibility         = View.VISIBLE

        if (callType == 1) {
            coverView.visibility       = View.GONE
            fullRenderer.visibility    = View.VISIBLE
            userLayout.visibility      = View.GONE
            smallRenderer.visibility   = View.VISIBLE
            videoLayout.visibility     = View.VISIBLE
            audioLayout.visibility     = View.GONE
            // 显示本地预览
            AgoraRTCManager.setupLocalVideo(smallRenderer)
        } else {
            coverView.visibility       = View.VISIBLE
            fullRenderer.visibility    = View.GONE
            userLayout.visibility      = View.VISIBLE
            smallRenderer.visibility   = View.GONE
            audioLayout.visibility     = View.VISIBLE
            videoLayout.visibility     = View.GONE
        }

        // showActiveCallUI runs on every connected render, so startTimer returns early when a
        // timer is already running.
        startTimer()
    }

    private fun requestSwitchToVideo() {
        // Only a connected audio call can ask for video; RtcVideoUpgrade carries the exchange from
        // here.
        if (!isCallConnected || callType != 0) {
            return
        }
        videoUpgrade.request()
    }

    private fun doSwitchToAudio() {
        // The audio switch is sent to the peer first and then applied locally, with no
        // confirmation from the peer, unlike the video upgrade.
        sendRTCSwitchMessage(KbxxRTCType.im_video_switch_audio, null)
        applySwitchToAudio()
    }

    private fun applySwitchToVideo(): Boolean {
        // Returns false with no side effects when the call is not connected or the screen is going
        // away.
        if (!isCallConnected || isFinishing || isDestroyed) {
            return false
        }
        // The service type changes before the camera does. If local video cannot be enabled, the
        // service is set back to audio so the two stay in step.
        if (!RtcCallService.updateType(true)) {
            return false
        }
        if (!AgoraRTCManager.enableLocalVideo(true)) {
            RtcCallService.updateType(false)
            return false
        }
        callType = 1
        coverView.visibility = View.GONE
        fullRenderer.visibility = View.VISIBLE
        userLayout.visibility = View.GONE
        smallRenderer.visibility = View.VISIBLE
        audioLayout.visibility = View.GONE
        videoLayout.visibility = View.VISIBLE
        isSpeakerOn = true
        AgoraRTCManager.setupLocalVideo(smallRenderer)
        AgoraRTCManager.setupRemoteVideo(fullRenderer, remoteUID)
        return true
    }

    private fun applySwitchToAudio() {
        // Any pending upgrade is cancelled and an open request dialog is closed before the layout
        // switches back to audio.
        videoUpgrade.cancel()
        videoDialog?.dismiss()
        videoDialog = null
        callType = 0
        coverView.visibility = View.VISIBLE
        fullRenderer.visibility = View.GONE
        userLayout.visibility = View.VISIBLE
        smallRenderer.visibility = View.GONE
        audioLayout.visibility = View.VISIBLE
        videoLayout.visibility = View.GONE
        AgoraRTCManager.enableLocalVideo(false)
        RtcCallService.updateType(false)
        isSpeakerOn = false
        speakerIV.setImageResource(R.mipmap.ic_handfree)
    }

    private fun sendRTCSwitchMessage(type: Int, status: Int?) {
        // Sends a personal-channel IM message to the peer that is not persisted and raises no red
        // dot. Only a response carries a SwitchVideoRespondContent with the status; the other
        // switch types have no content.
        val msg = KbxxMsg()
        msg.channelID = toUID
        msg.channelType = KbxxChannelType.PERSONAL
        msg.type = type
        msg.header.noPersist = true
        msg.header.redDot = false
        if (status != null) {
            val content = SwitchVideoRespondContent()
            content.status = status
            msg.content = content.encodeMsg().toString()
            msg.baseContentMsgModel = content
        }
        IIMServiceHolder.get().sendMessage(msg)
    }

    fun onSwitchAudio() {
        // The peer switched to audio, so the change is applied locally without sending a message
        // back, unlike doSwitchToAudio.
        applySwitchToAudio()
    }

    fun onSwitchVideoRequest() {
        // Video requests and responses from the peer are ignored unless the call is connected and
        // still audio.
        if (!isCallConnected || callType != 0) {
            return
        }
        videoUpgrade.incoming()
    }

    fun onSwitchVideoRespond(status: Int) {
        if (!isCallConnected || callType != 0) {
            return
        }
        videoUpgrade.response(status)
    }

    private fun authorizeVideoUpgrade(callback: (Boolean) -> Unit) {
        // authorized makes the handler act only once, since onResult can be reached both from the
        // permission library and from the cancel path in clickResult.
        var authorized = false
        KbxxPermissions.getInstance().checkPermissions(object : KbxxPermissions.IPermissionResult {
            override fun onResult(result: Boolean) {
                if (authorized) {
                    return
                }
                authorized = true
                // The upgrade also fails if the screen is closing or another activity has taken
                // over the call.
                if (!result || isFinishing || isDestroyed || activeInstance !== this@AgoraP2PCallActivity) {
                    callback(false)
                    return
                }
                // A fresh token is fetched for the peer on the current protocol. It is accepted
                // only if it names the same app, channel and uid as the stored token and the
                // engine renews with it; otherwise a not-available toast shows and the upgrade is
                // refused.
                val oldToken = joinToken
                RTCModel.getInstance().getJoinToken(toUID, 1, rtcProtocol) { refreshedToken ->
                    runOnUiThread {
                        // Checked again on the UI thread because the activity may have been
                        // destroyed while the request was in flight.
                        if (isFinishing || isDestroyed || activeInstance !== this@AgoraP2PCallActivity) {
                            callback(false)
                            return@runOnUiThread
                        }
                        if (refreshedToken == null ||
                            refreshedToken.app_id != oldToken?.app_id ||
                            refreshedToken.channel_name != oldToken?.channel_name ||
                            refreshedToken.uid != oldToken?.uid ||
                            !AgoraRTCManager.renewToken(refreshedToken.token)
                        ) {
                            KbxxToastUtils.getInstance().showToast(getString(R.string.rtc_call_not_available))
                            callback(false)
                            return@runOnUiThread
                        }
                        // The token is stored in the session only after a successful renew, so a
                        // failure keeps the old token.
                        joinToken = refreshedToken
                        callback(true)
                    }
                }
            }

            override fun clickResult(isCancel: Boolean) {
                if (isCancel && !authorized) {
                    onResult(false)
                }
            }
        }, this, getString(R.string.camera_permissions_desc), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    private fun startTimer() {
        if (timerRunnable != null) return
        timerRunnable = object : Runnable {
            override fun run() {
                // Elapsed time comes from the session, so a rebuilt screen continues the count.
                // For example, 125 seconds shows as 02:05. Minutes are not wrapped into hours, so
                // 3725 seconds shows as 62:05.
                val seconds = session.duration()
                timeTv.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                // The runnable re-posts itself every second until stopTimer removes it.
                timerHandler.postDelayed(this, 1000)
            }
        }
        timerHandler.post(timerRunnable!!)
    }

    private fun stopTimer() {
        timerRunnable?.let { timerHandler.removeCallbacks(it) }
        // Clearing the field lets a later startTimer call start the timer again.
        timerRunnable = null
    }
}
