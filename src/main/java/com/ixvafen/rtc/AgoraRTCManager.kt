/*
 * Wraps one process-wide Agora RtcEngine for audio and video calls and forwards its callbacks to a
 * single registered listener. The expected order is init, then setEventListener, then joinChannel,
 * then leaveChannel or destroy. While no engine exists, nearly every other method does nothing.
 * The shared state is the engine, the channel name written by the join and leave callbacks, and
 * callType. callType decides whether preview is stopped on leave, and enableLocalVideo flips it.
 * destroy clears everything, so init can run again afterwards.
 */
package com.ixvafen.rtc

import android.content.Context
import android.util.Log
import android.view.TextureView
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas

object AgoraRTCManager {
    // Agora App ID
    private const val TAG = "AgoraRTCManager"
    const val APP_ID = "YOUR_AGORA_APP_ID"

    /**
     * Null until init succeeds, and null again after destroy or a failed create; isInitialized
     * reads exactly this.
     */
    private var engine: RtcEngine? = null
    /**
     * Set by the join-success callback and cleared both by the leave callback and directly by
     * leaveChannel and destroy, so it can read null before the engine confirms the leave.
     */
    private var joinedChannel: String? = null
    /**
     * Set by joinChannel and, only on full success, by enableLocalVideo; leaveChannel and destroy
     * read it to decide whether the camera preview needs stopping.
     */
    private var callType = 0 // 0: audio, 1: video

    // Events listener
    private var onAgoraEventListener: OnAgoraEventListener? = null

    /**
     * Engine callbacks are forwarded here, and all except network quality and volume reports are
     * logged first; elapsed times, the token string and total volume are dropped on the way.
     */
    interface OnAgoraEventListener {
        fun onRemoteUserJoined(uid: Int)
        fun onRemoteUserOffline(uid: Int, reason: Int)
        fun onLocalJoined(uid: Int)
        fun onLeaveChannel()
        fun onError(code: Int)
        fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int)
        fun onWarning(code: Int)
        fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int)
        fun onVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>)
        fun onTokenPrivilegeWillExpire()
    }

    /**
     * Initialize Agora engine
     * Must be called before joinChannel
     */
    fun init(context: Context, isVideoCall: Boolean, appId: String) {
        // A second init is ignored entirely, so a later call with a different isVideoCall or appId
        // has no effect until destroy runs.
        if (engine != null) {
            Log.w(TAG, "engine already initialized, skip")
            return
        }

        try {
            val config = RtcEngineConfig().apply {
                mContext = context.applicationContext
                mAppId = appId
                // Each callback reads onAgoraEventListener at the moment it fires, so a listener
                // set or cleared after init still takes effect.
                mEventHandler = object : IRtcEngineEventHandler() {
                    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                        Log.d(TAG, "onJoinChannelSuccess: channel=$channel, uid=$uid, elapsed=$elapsed")
                        joinedChannel = channel
                        onAgoraEventListener?.onLocalJoined(uid)
                    }

                    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
                        Log.d(TAG, "onLeaveChannel: totalDuration=${stats.totalDuration}")
                        joinedChannel = null
                        onAgoraEventListener?.onLeaveChannel()
                    }

                    override fun onUserJoined(uid: Int, elapsed: Int) {
                        Log.d(TAG, "onUserJoined: uid=$uid, elapsed=$elapsed")
                        onAgoraEventListener?.onRemoteUserJoined(uid)
                    }

                    override fun onUserOffline(uid: Int, reason: Int) {
                        Log.d(TAG, "onUserOffline: uid=$uid, reason=$reason")
                        onAgoraEventListener?.onRemoteUserOffline(uid, reason)
                    }

                    override fun onError(err: Int) {
                        Log.e(TAG, "onError: $err")
                        onAgoraEventListener?.onError(err)
                    }

                    fun onWarning(warn: Int) {
                        Log.w(TAG, "onWarning: $warn")
                        onAgoraEventListener?.onWarning(warn)
                    }

                    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                        Log.d(TAG, "onFirstRemoteVideoDecoded: uid=$uid, width=$width, height=$height")
                        onAgoraEventListener?.onFirstRemoteVideoDecoded(uid, width, height)
                    }

                    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                        onAgoraEventListener?.onNetworkQuality(uid, txQuality, rxQuality)
                    }

                    override fun onTokenPrivilegeWillExpire(token: String) {
                        Log.w(TAG, "onTokenPrivilegeWillExpire: need to renew token")
                        onAgoraEventListener?.onTokenPrivilegeWillExpire()
                    }

                    override fun onAudioVolumeIndication(
                        speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>,
                        totalVolume: Int
                    ) {
                        onAgoraEventListener?.onVolumeIndication(speakers)
                    }
                }
            }

            engine = RtcEngine.create(config)
            engine?.apply {
                // Set communication channel profile for calls
                setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)

                // Set audio profile and scenario
                setAudioProfile(3, 8)

                // Always enable audio by default (for voice messages and audio calls)
                enableAudio()

                // Always enable the video engine; local capture only for video calls
                enableVideo()
                // The video module is always on, so a call can switch to video later through
                // enableLocalVideo; only camera capture follows isVideoCall.
                enableLocalVideo(isVideoCall)

                // Enable volume indication
                enableAudioVolumeIndication(200, 3, false)

                Log.d(TAG, "Agora engine initialized successfully")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create Agora engine: ${e.message}", e)
            // Also undoes the assignment when create succeeded but a setup call threw, so a
            // half-configured engine is not kept.
            engine = null
        }
    }

    /**
     * Join RTC channel
     * @param token RTC token
     * @param channelName Channel name
     * @param callType 0: audio, 1: video
     * @param uid User ID
     */
    fun joinChannel(token: String, channelName: String, callType: Int, uid: Int) {
        // Requires init first; without an engine nothing is stored, no listener is called, and the
        // call just returns.
        if (engine == null) {
            Log.e(TAG, "engine not initialized, cannot join channel")
            return
        }

        // Stored before the join result is known, so a failed join still leaves callType at the
        // requested value.
        this.callType = callType

        try {
            if (callType == 1) {
                // Video call: enable speakerphone by default, then start preview and camera
                engine?.setEnableSpeakerphone(true)
                engine?.startPreview()
            } else {
                // Audio call: disable speakerphone by default (use earpiece) and disable video streaming
                engine?.setEnableSpeakerphone(false)
                // Audio calls also mute the local video stream; a later enableLocalVideo(true)
                // unmutes it.
                engine?.muteLocalVideoStream(true)
            }

            // Keep local audio enabled
            engine?.enableLocalAudio(true)

            // Configure channel options
            val options = ChannelMediaOptions().apply {
                clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
                publishMicrophoneTrack = true
                // With callType 1, camera publishing and video subscription are both on. Any other
                // value is treated as audio: the client still joins as a broadcaster, but
                // publishes and subscribes to audio only.
                publishCameraTrack = (callType == 1)  // Only publish video for video calls
                autoSubscribeAudio = true
                autoSubscribeVideo = (callType == 1)  // Only subscribe video for video calls
            }

            // Join channel
            val result = engine?.joinChannel(token, channelName, uid, options)
            Log.d(TAG, "joinChannel result=$result, channelName=$channelName, callType=$callType")

            // A null result from the safe call is also unequal to ERR_OK and is reported as -1.
            if (result != Constants.ERR_OK) {
                Log.e(TAG, "joinChannel failed: errorCode=$result")
                onAgoraEventListener?.onError(result ?: -1)
            }
        } catch (e: Exception) {
            Log.e(TAG, "joinChannel exception: ${e.message}", e)
            onAgoraEventListener?.onError(-1)
        }
    }

    /**
     * Leave channel
     */
    fun leaveChannel() {
        engine?.apply {
            if (callType == 1) {
                stopPreview()
            }
            leaveChannel()
        }
        // Cleared immediately instead of waiting for the onLeaveChannel callback, which clears it
        // again.
        joinedChannel = null
    }

    /**
     * Destroy engine and release resources
     */
    fun destroy() {
        engine?.apply {
            if (callType == 1) {
                stopPreview()
            }
            leaveChannel()
            // Destroys the library's shared engine; events that fire once the listener is cleared
            // below are not forwarded.
            RtcEngine.destroy()
        }
        engine = null
        joinedChannel = null
        onAgoraEventListener = null
        Log.d(TAG, "Agora engine destroyed")
    }

    /**
     * Setup local video view
     */
    fun setupLocalVideo(view: TextureView) {
        // Uid 0 names the local user; RENDER_MODE_HIDDEN fills the view and crops the overflow.
        engine?.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0))
    }

    /**
     * Setup remote video view
     */
    fun setupRemoteVideo(view: TextureView, uid: Int) {
        engine?.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    /**
     * Detach local video view and, for a non-zero uid, the remote one
     */
    fun detachVideo(uid: Int) {
        engine?.setupLocalVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        if (uid != 0) {
            engine?.setupRemoteVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
    }

    /**
     * Enable or disable local video capture and publishing.
     */
    fun enableLocalVideo(enabled: Boolean): Boolean {
        val rtcEngine = engine ?: return false

        // Every step runs even if an earlier one failed, so the engine may end up partly switched;
        // the five results are combined below.
        val enableResult = rtcEngine.enableLocalVideo(enabled)
        val muteResult = rtcEngine.muteLocalVideoStream(!enabled)
        val mediaOptions = ChannelMediaOptions().apply {
            publishCameraTrack = enabled
            autoSubscribeVideo = enabled
        }
        val optionsResult = rtcEngine.updateChannelMediaOptions(mediaOptions)
        val remoteMuteResult = rtcEngine.muteAllRemoteVideoStreams(!enabled)
        val previewResult = if (enabled) rtcEngine.startPreview() else rtcEngine.stopPreview()
        // Speakerphone follows the mode, on for video and off for audio, matching joinChannel's
        // choice; its result does not count toward success.
        rtcEngine.setEnableSpeakerphone(enabled)

        val success = listOf(enableResult, muteResult, optionsResult, remoteMuteResult, previewResult)
            .all { it == Constants.ERR_OK }
        Log.d(
            TAG,
            "video mode=$enabled capture=$enableResult publish=$muteResult options=$optionsResult subscribe=$remoteMuteResult preview=$previewResult"
        )
        // Example: enabling video where startPreview returns an error leaves success false and
        // callType unchanged, and the branch below calls enableLocalVideo(false) to revert.
        if (success) {
            callType = if (enabled) 1 else 0
        }
        // The rollback passes enabled as false, so it cannot recurse again; its own result is
        // ignored and this call still returns false.
        if (!success && enabled) {
            enableLocalVideo(false)
        }
        return success
    }

    /**
     * Mute/Unmute local audio
     */
    fun muteLocalAudio(muted: Boolean) {
        engine?.muteLocalAudioStream(muted)
    }

    /**
     * Mute/Unmute local video
     */
    fun muteLocalVideo(muted: Boolean) {
        engine?.muteLocalVideoStream(muted)
    }

    /**
     * Mute/Unmute all remote audio
     */
    fun muteAllRemoteAudio(muted: Boolean) {
        engine?.muteAllRemoteAudioStreams(muted)
    }

    /**
     * Mute/Unmute all remote video
     */
    fun muteAllRemoteVideo(muted: Boolean) {
        engine?.muteAllRemoteVideoStreams(muted)
    }

    /**
     * Switch to front/back camera
     */
    fun switchCamera() {
        engine?.switchCamera()
    }

    /**
     * Enable/Disable speaker phone
     */
    fun setSpeakerphoneOn(enabled: Boolean) {
        engine?.setEnableSpeakerphone(enabled)
    }

    /**
     * Get current joined channel
     */
    fun getJoinedChannel(): String? = joinedChannel

    /**
     * Get call type (0: audio, 1: video)
     */
    fun getCallType(): Int = callType

    /**
     * Check if engine is initialized
     */
    fun isInitialized(): Boolean = engine != null

    /**
     * Set event listener
     */
    fun setEventListener(listener: OnAgoraEventListener?) {
        onAgoraEventListener = listener
    }

    /**
     * Renew RTC token
     */
    fun renewToken(token: String): Boolean {
        // Without an engine the fallback -7 is used, so a missing engine or any non-zero engine
        // result yields false.
        val result = engine?.renewToken(token) ?: -7  // engine not initialized
        Log.d(TAG, "renewToken result=$result")
        return result == 0  // 0 = Constants.ERR_OK
    }
}
