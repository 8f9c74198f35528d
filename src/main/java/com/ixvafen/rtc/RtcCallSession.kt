/*
 * Holds the state of one audio or video call and allows a single current session at a time through
 * acquire. A 60-second timer, started at creation and restarted once the service is ready, ends
 * the call unless the remote user joins. begin starts RtcCallService and then RtcCallSetup. The
 * callee joins the channel directly with the token setup delivers. The caller's token goes to
 * RtcPeerNegotiation, which waits for accepted. join wires Agora events to markConnected, end and
 * fail. end runs once, stops every helper, releases the engine, stops the service and clears
 * current.
 */
package com.ixvafen.rtc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.rtc.entity.RtcJoinToken
import com.ixvafen.rtc.service.RTCModel
import io.agora.rtc2.IRtcEngineEventHandler

class RtcCallSession private constructor(
  context: Context,
  val peer: String,
  val name: String,
  val avatar: String,
  var callType: Int,
  val caller: Boolean,
  var protocol: Int,
) {
  private val app = context.applicationContext
  private val main = Handler(Looper.getMainLooper())
  /**
   * Login uid and token are captured at creation; acquire reuses this session only while they
   * still match the current login.
   */
  val ownerUID = KbxxConfig.getInstance().userInfo.uid.orEmpty()
  val ownerToken = KbxxConfig.getInstance().token.orEmpty()
  private val timeout = Runnable { if (!connected) end(true) }
  /**
   * Used only on the caller side; its token request passes protocol 1 instead of the session's
   * protocol.
   */
  private val negotiation =
    RtcPeerNegotiation(
      peer,
      { done -> RTCModel.getInstance().getJoinToken(peer, callType, 1) { onMain { done(it) } } },
      { join(it) },
      { fail() },
    )
  private val setup =
    RtcCallSetup(
      !caller,
      { done -> RTCModel.getInstance().getJoinToken(peer, callType, protocol) { onMain { done(it) } } },
      { done ->
        RTCModel.getInstance().signalP2P(peer, callType, protocol, !caller) { code, _ ->
          onMain { done(code == 200) }
        }
      },
      {
        // When stopped with peer notification: a connected call is hung up with its duration, an
        // unconnected caller cancels, and an unconnected callee refuses.
        if (connected) RTCModel.getInstance().hangupP2PCall(peer, duration(), callType, if (caller) 1 else 0, null)
        else if (caller) RTCModel.getInstance().cancelP2PCall(callType, peer, null)
        else RTCModel.getInstance().refuseP2PCall(callType, peer, null)
      },
      {
        if (caller) negotiation.ready(it)
        else join(it)
      },
      { fail() },
    )

  var muted = false; var speaker = false; var error = false; var connected = false
  var ended = false; private set; var startedAt = 0L
  var started = false; private set
  var remoteUID = 0; var joinToken: RtcJoinToken? = null
  var changed: (() -> Unit)? = null

  init {
    main.postDelayed(timeout, 60_000)
  }

  fun begin() {
    if (started || ended) return
    started = true
    // A callType of 1 is treated as video here and in join.
    RtcCallService.start(app, callType == 1) { ready ->
      if (ended) return@start
      if (!ready) return@start fail()
      // The 60-second window is restarted so it counts from when the service is ready rather than
      // from creation.
      main.removeCallbacks(timeout)
      main.postDelayed(timeout, 60_000)
      setup.start()
      changed?.invoke()
    }
  }

  fun accepted(from: String, version: Int) {
    // Acceptance only matters to the caller side, which negotiates before joining.
    if (!ended && caller) negotiation.accepted(from, version)
  }

  fun markConnected(uid: Int) {
    // Repeated remote-join events after the first connection are ignored.
    if (ended || connected) return
    remoteUID = uid
    connected = true
    startedAt = SystemClock.elapsedRealtime()
    main.removeCallbacks(timeout)
    changed?.invoke()
  }

  /**
   * Whole seconds since connection, e.g. 65 400 ms elapsed gives 65; 0 before connection.
   */
  fun duration(): Int = if (startedAt == 0L) 0 else ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()

  fun fail() { if (!ended) { error = true; end(true) } }

  fun end(notifyPeer: Boolean) {
    if (ended) return
    ended = true
    // Removes the timeout and any actions queued by onMain, so nothing runs after teardown.
    main.removeCallbacksAndMessages(null)
    negotiation.stop()
    setup.stop(notifyPeer)
    AgoraRTCManager.setEventListener(null)
    AgoraRTCManager.leaveChannel()
    AgoraRTCManager.destroy()
    // Another session may already be current; only this one's own slot is cleared.
    if (current === this) current = null
    RtcCallService.stop(app)
    changed?.invoke()
    // Listener is dropped after the final notification so later calls to end stay silent.
    changed = null
  }

  private fun join(token: RtcJoinToken) {
    if (ended) return
    joinToken = token
    // The token's protocol replaces the session value and is used for later renewals.
    protocol = token.protocol
    AgoraRTCManager.setEventListener(object : AgoraRTCManager.OnAgoraEventListener {
      override fun onLocalJoined(uid: Int) {}
      override fun onRemoteUserJoined(uid: Int) { onMain { markConnected(uid) } }
      override fun onRemoteUserOffline(uid: Int, reason: Int) { onMain { end(false) } }
      override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int) {}
      override fun onLeaveChannel() {}
      override fun onTokenPrivilegeWillExpire() {
        RTCModel.getInstance().getJoinToken(peer, callType, protocol) { renewed -> onMain {
          if (ended) return@onMain
          // The renewed token must belong to the same app, channel and uid
          val current = joinToken
          // Any mismatch, a null result, or a rejected renewal ends the call as failed.
          if (renewed == null || renewed.app_id != current?.app_id || renewed.channel_name != current.channel_name ||
            renewed.uid != current.uid || !AgoraRTCManager.renewToken(renewed.token)) fail() else joinToken = renewed
        } }
      }
      override fun onError(code: Int) { onMain { fail() } }
      override fun onWarning(code: Int) {}
      override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}
      override fun onVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>) {}
    })
    AgoraRTCManager.init(app, callType == 1, token.app_id)
    // Initialisation can fail without throwing, so the engine state is checked before joining.
    if (!AgoraRTCManager.isInitialized()) fail() else AgoraRTCManager.joinChannel(token.token, token.channel_name, callType, token.uid)
    changed?.invoke()
  }

  private fun onMain(action: () -> Unit) {
    // Engine and network callbacks may arrive on other threads; every state change is moved onto
    // the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else main.post { action() }
  }

  companion object {
    var current: RtcCallSession? = null
      private set

    /**
     * Returns the current session when peer, role and login match and it has not ended. It returns
     * null while any other session is current, e.g. a request for peer B during a call with peer
     * A. Otherwise it creates and registers a new session.
     */
    fun acquire(
      context: Context, peer: String, name: String, avatar: String, type: Int,
      caller: Boolean, protocol: Int,
    ): RtcCallSession? = current?.takeIf {
      it.peer == peer && it.caller == caller && !it.ended && it.ownerUID ==
        KbxxConfig.getInstance().userInfo.uid.orEmpty() && it.ownerToken ==
        KbxxConfig.getInstance().token.orEmpty()
    } ?: if (current != null) null else RtcCallSession(
      context, peer, name, avatar, type, caller, protocol,
    ).also { current = it }
  }
}
