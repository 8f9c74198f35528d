/*
 * Wires peer-to-peer calling into the app: init registers call message content types and chat item
 * views, router endpoints that other modules query or trigger, a command listener for live call
 * signalling, and a message listener for audio/video switching during a call. An incoming invite
 * either opens AgoraP2PCallActivity as callee at once or, while the app is in the background, is
 * kept in the pending fields and shown as a high-importance notification. The
 * app_is_running_background endpoint consumes that stored call on return to the foreground, while
 * cancel commands and cancel_rtc_notification clear it. Offline command batches are reduced to at
 * most one call to start.
 */
package com.ixvafen.rtc

import router.AppRouter

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.ixvafen.base.config.AppContextHolder
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.endpoint.entity.MsgConfig
import com.ixvafen.base.endpoint.entity.RTCMenu
import com.ixvafen.base.msgitem.KbxxMsgItemViewManager
import com.ixvafen.base.utils.AndroidUtilities
import com.ixvafen.base.utils.KbxxLogUtils
import com.ixvafen.base.utils.KbxxPermissions
import com.ixvafen.base.utils.KbxxToastUtils
import com.ixvafen.base.utils.NotificationCompatUtil
import com.ixvafen.base.utils.UserUtils
import com.ixvafen.imapi.api.IIMServiceHolder
import com.ixvafen.imapi.entity.KbxxCMD
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.rtc.entity.RtcOfflineMsg
import com.ixvafen.rtc.msg.KbxxRTCType
import com.ixvafen.rtc.msg.MultiMsgContent
import com.ixvafen.rtc.msg.MultiRTCProviderItem
import com.ixvafen.rtc.msg.P2PRTCProviderItem
import com.ixvafen.rtc.msg.RTCDataContent
import com.ixvafen.rtc.msg.RTCMsgContent
import com.ixvafen.rtc.msg.SwitchVideoRespondContent

object KbxxUIRTCApplication {

    /**
     * One fixed id is shared by the show, cancel and foreground paths, so each newer incoming call
     * notification replaces the previous one and a single cancel removes it.
     */
    private const val CALL_NOTIFICATION_ID = 9527

    // Incoming call remembered while the app is in the background
    private var pendingCallUID  = ""
    private var pendingCallName = ""
    private var pendingCallType = 0
    /**
     * Read only while pendingCallUID is non-empty, and the background invite path writes it
     * together with the UID, so the value used belongs to the stored call.
     */
    private var pendingCallProtocol = 1

    fun init() {
        registerMsgTypes()
        registerEndpoints()
        registerCmdListener()
        registerMsgListener()
    }

    private fun registerMsgTypes() {
        IIMServiceHolder.get().registerContentMsg(RTCDataContent::class.java)
        IIMServiceHolder.get().registerContentMsg(RTCMsgContent::class.java)
        IIMServiceHolder.get().registerContentMsg(MultiMsgContent::class.java)
        IIMServiceHolder.get().registerContentMsg(SwitchVideoRespondContent::class.java)
        // P2P call messages are drawn by P2PRTCProviderItem; the second provider is registered
        // under a literal type value.
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(
            KbxxRTCType.Kbxx_P2P_CALL,
            P2PRTCProviderItem()
        )
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(
            -7,
            MultiRTCProviderItem()
        )
    }

    private fun registerEndpoints() {
        // Lets other modules probe whether this call module is present; it always answers true.
        AppRouter.getInstance().registerEndpoint("is_register_rtc") { true }
        // Entry from the chat menu: it takes an RTCMenu, returns null in every case, and either
        // shows a toast or requests permissions before starting an outgoing call.
        AppRouter.getInstance().registerEndpoint("im_p2p_call") { m ->
            if (m !is RTCMenu) return@registerEndpoint null
            val callType = m.callType
            val channel = m.iConversationContext.chatChannelInfo
            // The display name prefers the channel remark, then the channel name, then an empty
            // string.
            val (channelID, remark) = channel.let {
                it.channelID to if (!TextUtils.isEmpty(it.channelRemark)) it.channelRemark else (it.channelName ?: "")
            }
            val activity = m.iConversationContext.chatActivity
            val userUtils = UserUtils.getInstance()
            // A call is allowed only to a personal channel that is not the user's own uid, where
            // none of the friend-deleted, friend-relation or blacklist checks returns true, status
            // is not 2 and forbidden is not 1; any failing condition ends with the toast.
            val canCall = (channel.channelType == KbxxChannelType.PERSONAL
                    && channelID != KbxxConfig.getInstance().uid
                    && !userUtils.checkMyFriendDelete(channelID)
                    && !userUtils.checkFriendRelation(channelID)
                    && !userUtils.checkBlacklist(channelID)
                    && channel.status != 2
                    && channel.forbidden != 1)
            if (!canCall) {
                KbxxToastUtils.getInstance().showToast(activity.getString(R.string.rtc_call_not_available))
                return@registerEndpoint null
            }
            // Call type 1 needs camera and microphone; any other value needs only the microphone.
            val permissions =
                if (callType == 1)
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                else
                    arrayOf(Manifest.permission.RECORD_AUDIO)

            val appName = activity.getString(com.ixvafen.base.ui.R.string.app_name)
            // The rationale text is formatted with the app name; for call type 1 the camera
            // explanation is put in front, separated by a blank line.
            var desc = String.format(activity.getString(R.string.microphone_permissions_des), appName)
            if (callType == 1) {
                desc = String.format(activity.getString(R.string.camera_permissions_desc), appName) + "\n\n" + desc
            }
            KbxxPermissions.getInstance().checkPermissions(object : KbxxPermissions.IPermissionResult {
                override fun onResult(result: Boolean) {
                    if (result) {
                        // Only a granted result starts the call, using the application context
                        // rather than the chat activity; a denial or cancel does nothing.
                        AgoraP2PCallActivity.startAsCaller(
                            AppContextHolder.get(),
                            channelID,
                            remark,
                            callType
                        )
                    }
                }
                override fun clickResult(isCancel: Boolean) {}
            }, activity, desc, *permissions)
            return@registerEndpoint null
        }
        AppRouter.getInstance().registerEndpoint("rtc_is_calling") {
            // Reports whether a call screen is active, the same check that makes a live invite be
            // ignored.
            AgoraP2PCallActivity.isCallActive()
        }
        // True only for the P2P call message type; the argument is cast to Int, so an argument of
        // another type throws.
        AppRouter.getInstance().registerMatchEndpoint("", "chat_show_bubble") {
            (it as Int) == KbxxRTCType.Kbxx_P2P_CALL
        }
        AppRouter.getInstance().registerEndpoint("msg_config9989") {
            MsgConfig(false)
        }
        // Coming back to the foreground opens the call that arrived in the background
        AppRouter.getInstance().registerEndpoint("app_is_running_background") { background ->
            if (background == false && pendingCallUID.isNotEmpty()) {
                // If a call screen is already active, the stored call and its notification are
                // left as they are; otherwise the fields are copied to locals and cleared before
                // starting, so a later foreground event does not start the same call again.
                if (!AgoraP2PCallActivity.isCallActive()) {
                    NotificationCompatUtil.cancel(AppContextHolder.get(), CALL_NOTIFICATION_ID)
                    val uid  = pendingCallUID
                    val name = pendingCallName
                    val type = pendingCallType
                    val pcp = pendingCallProtocol
                    pendingCallUID  = ""
                    pendingCallName = ""
                    pendingCallType = 0
                    AgoraP2PCallActivity.startAsCallee(AppContextHolder.get(), uid, name, type, protocol = pcp)
                }
            }
            null
        }
        AppRouter.getInstance().registerEndpoint("cancel_rtc_notification") {
            // Dismisses the incoming call notification and forgets the stored background call.
            NotificationCompatUtil.cancel(AppContextHolder.get(), CALL_NOTIFICATION_ID)
            pendingCallUID  = ""
            pendingCallName = ""
            pendingCallType = 0
            null
        }
        // Offline commands: invites not cancelled, hung up or refused later start a call
        AppRouter.getInstance().registerEndpoint("rtc_offline_data") { data ->
            if (data !is List<*>) return@registerEndpoint null
            // The cast is unchecked; an element that is not a KbxxCMD fails only when the loop
            // reads it.
            @Suppress("UNCHECKED_CAST")
            val cmds = data as List<KbxxCMD>
            val pendingInvites = mutableListOf<RtcOfflineMsg>()
            for (cmd in cmds) {
                // Commands are replayed in list order, so a cancel, hangup or refuse removes only
                // invites already collected for the same channel id and type. Example: invoke on
                // A, invoke on B, cancel on A leaves only B; cancel on A followed by a new invoke
                // on A keeps the new invite.
                when (cmd.cmdKey) {
                    "rtc.p2p.invoke" -> {
                        val fromUID   = cmd.paramJsonObject.optString("from_uid")
                        val callType  = cmd.paramJsonObject.optInt("call_type")
                        val channelId = cmd.paramJsonObject.optString("channel_id")
                        // A missing channel_type becomes 0 through optInt before the byte
                        // conversion, and both fields must match exactly in the removal below.
                        val channelType = cmd.paramJsonObject.optInt("channel_type").toByte()
                        if (channelId.isNotEmpty() && fromUID.isNotEmpty()) {
                            val protocol: Int = cmd.paramJsonObject.optInt("rtc_version", 1)
                            // Only protocol versions 1 and 3 are accepted; a missing rtc_version
                            // counts as 1, and any other version skips just this invite.
                            if (protocol != 1 && protocol != 3) continue
                            pendingInvites.add(RtcOfflineMsg(channelId, channelType, fromUID, callType, protocol))
                        }
                    }
                    "rtc.p2p.cancel", "rtc.p2p.hangup", "rtc.p2p.refuse" -> {
                        val channelId  = cmd.paramJsonObject.optString("channel_id")
                        val channelType = cmd.paramJsonObject.optInt("channel_type").toByte()
                        pendingInvites.removeAll { it.channelId == channelId && it.channelType == channelType }
                    }
                }
            }
            if (pendingInvites.isNotEmpty()) {
                // Only the last surviving invite in list order is started; any others are
                // dropped.
                val latest = pendingInvites.last()
                val fromUID  = latest.invokeUID
                val callType = latest.callType
                // Own-uid invites are dropped only here, so if the last surviving invite is from
                // the user's own uid, no call is started at all.
                if (fromUID.isNotEmpty() && fromUID != KbxxConfig.getInstance().uid) {
                    // The caller's name comes from a channel looked up by uid with channel type 1;
                    // a missing channel gives an empty name.
                    val channel = IIMServiceHolder.get().getChannel(fromUID, 1)
                    val fromName = channel?.let {
                        if (!TextUtils.isEmpty(it.channelRemark)) it.channelRemark else it.channelName ?: ""
                    } ?: ""
                    AgoraP2PCallActivity.startAsCallee(AppContextHolder.get(), fromUID, fromName, callType, protocol = latest.protocol)
                }
            }
            null
        }
    }

    private fun registerCmdListener() {
        IIMServiceHolder.get().addCmdListener("kbxx_rtc_application") { cmd ->
            if (cmd == null || TextUtils.isEmpty(cmd.cmdKey) || cmd.paramJsonObject == null) return@addCmdListener
            when (cmd.cmdKey) {
                "rtc.p2p.invoke" -> {
                    if (!cmd.paramJsonObject.has("from_uid")) return@addCmdListener
                    val fromUID = cmd.paramJsonObject.optString("from_uid")
                    // Invites without a sender or from the user's own uid are dropped, and so is
                    // an invite arriving while a call screen is active; that one is only logged,
                    // not stored.
                    if (TextUtils.isEmpty(fromUID) || fromUID == KbxxConfig.getInstance().uid) return@addCmdListener
                    if (AgoraP2PCallActivity.isCallActive()) {
                        KbxxLogUtils.e("kbxx_rtc_application",
                            "ignore rtc.p2p.invoke from=$fromUID, call already active")
                        return@addCmdListener
                    }
                    val callType = cmd.paramJsonObject.optInt("call_type")
                    val protocol: Int = cmd.paramJsonObject.optInt("rtc_version", 1)
                    if (protocol != 1 && protocol != 3) return@addCmdListener
                    val channel  = IIMServiceHolder.get().getChannel(fromUID, 1)
                    val fromName = channel?.let {
                        if (!TextUtils.isEmpty(it.channelRemark)) it.channelRemark else it.channelName ?: ""
                    } ?: ""
                    val ctx = AppContextHolder.get()
                    // In the background the invite overwrites any earlier stored call and its
                    // notification, since there is one pending slot and one notification id; in
                    // the foreground the callee screen opens at once.
                    if (AndroidUtilities.isBackground(ctx)) {
                        pendingCallUID  = fromUID
                        pendingCallName = fromName
                        pendingCallType = callType
                        pendingCallProtocol = protocol
                        showIncomingCallNotification(ctx, fromUID, fromName, callType, protocol)
                    } else {
                        AgoraP2PCallActivity.startAsCallee(ctx, fromUID, fromName, callType, protocol = protocol)
                    }
                }
                "rtc.p2p.cancel", "rtc.p2p.hangup", "rtc.p2p.refuse" -> {
                    // Live cancel commands are matched by the uid parameter; the stored background
                    // call is cleared only when it came from that uid, while cancelCurrentCall
                    // receives the uid in either case.
                    val uid = cmd.paramJsonObject.optString("uid")
                    if (uid.isEmpty()) return@addCmdListener
                    if (pendingCallUID == uid) {
                        pendingCallUID  = ""
                        pendingCallName = ""
                        pendingCallType = 0
                        NotificationCompatUtil.cancel(AppContextHolder.get(), CALL_NOTIFICATION_ID)
                    }
                    AgoraP2PCallActivity.cancelCurrentCall(uid)
                }
                "rtc.p2p.accept" -> {
                    val fromUID = cmd.paramJsonObject.optString("from_uid")
                    val version: Int = cmd.paramJsonObject.optInt("rtc_version", 1)
                    // The accept is posted to the main thread and delivered to the current
                    // RtcCallSession if one exists; with no session it has no effect.
                    Handler(Looper.getMainLooper()).post {
                        RtcCallSession.current?.accepted(fromUID, version)
                    }
                }
            }
        }
    }

    private fun registerMsgListener() {
        // Only personal-channel messages from the peer of the active call screen are handled; all
        // others are skipped, as is every message when no call screen is active.
        IIMServiceHolder.get().addOnNewMsgListener("kbxx_rtc_switch") { msgs ->
            for (msg in msgs) {
                val activity = AgoraP2PCallActivity.activeInstance ?: continue
                if (msg.channelType != KbxxChannelType.PERSONAL) continue
                if (msg.fromUID != activity.toUID) continue
                when (msg.type) {
                    KbxxRTCType.im_video_switch_audio -> {
                        // Each handler checks again on the UI thread that the same activity
                        // instance is still active, so a switch arriving after the call screen
                        // changed is not delivered to the old one.
                        AgoraP2PCallActivity.activeInstance?.runOnUiThread {
                            if (AgoraP2PCallActivity.activeInstance === activity) {
                                activity.onSwitchAudio()
                            }
                        }
                    }
                    KbxxRTCType.im_video_switch_video -> {
                        AgoraP2PCallActivity.activeInstance?.runOnUiThread {
                            if (AgoraP2PCallActivity.activeInstance === activity) {
                                activity.onSwitchVideoRequest()
                            }
                        }
                    }
                    KbxxRTCType.im_video_switch_video_respond -> {
                        // A respond message whose content is not a SwitchVideoRespondContent is
                        // skipped.
                        val content = msg.baseContentMsgModel as? SwitchVideoRespondContent ?: continue
                        AgoraP2PCallActivity.activeInstance?.runOnUiThread {
                            if (AgoraP2PCallActivity.activeInstance === activity) {
                                activity.onSwitchVideoRespond(content.status)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showIncomingCallNotification(
        ctx: Context,
        fromUID: String,
        fromName: String,
        callType: Int,
        protocol: Int
    ) {
        // The content intent carries this caller, name, call type and protocol, the same data kept
        // in the pending fields, so tapping the notification opens the callee screen for that
        // call.
        val intent = AgoraP2PCallActivity.buildCalleeIntent(ctx, fromUID, fromName, callType, protocol)
        val body = ctx.getString(if (callType == 1) R.string.invitation_video_call else R.string.invite_join_call)
        val channelName = ctx.getString(R.string.new_rtc_notification)
        // Android vibration pattern in milliseconds: wait 0, vibrate 4000, pause 2000, vibrate
        // 4000.
        val vibrates = longArrayOf(0, 4000, 2000, 4000)
        // High importance lets the notification show as heads-up on Android versions with
        // notification channels; the other arguments go to NotificationCompatUtil as given.
        val channel = NotificationCompatUtil.Channel(
            "im_new_rtc_notification", channelName,
            android.app.NotificationManager.IMPORTANCE_HIGH,
            null, 1, vibrates
        )
        val builder = NotificationCompatUtil.createNotificationBuilder(
            ctx, channel, fromName, body, intent
        )
        builder.setSmallIcon(R.mipmap.ic_logo)
        // Posting under the shared id replaces any earlier incoming call notification.
        NotificationCompatUtil.notify(ctx, CALL_NOTIFICATION_ID, builder.build())
    }
}
