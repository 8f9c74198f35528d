/*
 * Wires the message long-press actions into AppRouter: register binds three endpoints and one
 * popup-item method. Choose-chat hands its menu to ChooseChatActivity through a static field
 * before starting it. Forwarding builds one ForwardItem per channel and drives a progress dialog
 * from MsgForwarder callbacks. Delete and revoke both go through post, which sends the message's
 * channel, id and sequence as JSON on one shared background thread. canRevoke decides whether the
 * revoke item appears at all, combining sender, status, age, group role and the user's own role
 * through KbxxRevokeRules.
 */
package com.ixvafen.uikit.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.ChatItemPopupMenu;
import com.ixvafen.base.endpoint.entity.ChooseChatMenu;
import com.ixvafen.base.msgitem.KbxxRevokeRules;
import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.base.utils.KbxxLogUtils;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;
import com.ixvafen.kongbai.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.forward.ForwardItem;
import app.chat.forward.ForwardProgressDialog;
import app.chat.forward.MsgForwarder;
import router.AppRouter;

/**
 * 消息长按菜单的路由："chat_show_choose_chat"（选择会话页）、"forward_with_progress"（多个会话逐条转发，带进度框）、
 * "str_delete_msg"（删除的消息告诉服务端，只对自己删除：POST message/delete），长按菜单的「撤回」（KbxxRevokeRules 允许时；
 * POST message/revoke，服务端给双方发撤回命令）。
 */
final class KbxxChatActions {
    /**
     * One worker thread serves every delete and revoke request, so requests run one at a time in
     * submission order and the caller is never blocked.
     */
    private static final ExecutorService HTTP = Executors.newSingleThreadExecutor();
    /**
     * Media type for every request body sent by post.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private KbxxChatActions() {
    }

    /**
     * The lambdas capture app. They use it to start activities when no activity is current, and to
     * read the revoke label.
     */
    static void register(Context app) {
        AppRouter router = AppRouter.getInstance();
        router.registerEndpoint("chat_show_choose_chat", param -> {
            // Any other param type is ignored; this endpoint always returns null.
            if (!(param instanceof ChooseChatMenu)) return null;
            // The menu travels through a static field rather than the Intent, so it has to be set
            // before the activity starts and reads it.
            ChooseChatActivity.pending = (ChooseChatMenu) param;
            Activity current = ActManagerUtils.getInstance().getCurrentActivity();
            Intent intent = new Intent(current != null ? current : app, ChooseChatActivity.class);
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. With a
            // current activity, the new screen joins that activity's task.
            if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (current != null ? current : app).startActivity(intent);
            return null;
        });
        router.registerEndpoint("forward_with_progress", param -> {
            if (param instanceof Map) forward((Map<?, ?>) param);
            return null;
        });
        router.registerEndpoint("str_delete_msg", param -> {
            // Only messages with a positive messageSeq are reported; zero or negative sequences
            // are skipped silently.
            if (param instanceof KbxxMsg && ((KbxxMsg) param).messageSeq > 0) post("message/delete", (KbxxMsg) param);
            return null;
        });
        // Returning null leaves the revoke item out of this message's popup. Tapping the item
        // posts message/revoke for the tapped message.
        router.setMethod("chat_revoke", "im_chat_popup_item", 90, param -> {
            if (!(param instanceof KbxxMsg) || !canRevoke((KbxxMsg) param)) return null;
            return new ChatItemPopupMenu(0, app.getString(R.string.tx_msg_revoke), (msg, chat) -> post("message/revoke", msg));
        });
    }

    private static boolean canRevoke(KbxxMsg msg) {
        // A message without a positive sequence, or one whose remoteExtra already marks it
        // revoked, is never offered for revoke.
        if (msg.messageSeq <= 0 || msg.remoteExtra != null && msg.remoteExtra.revoke == 1) return false;
        KbxxConfig config = KbxxConfig.getInstance();
        // Role is looked up only in group channels. Elsewhere member stays null and manager is
        // false.
        KbxxChannelMember member = msg.channelType == KbxxChannelType.GROUP
                ? IIMServiceHolder.get().getMember(msg.channelID, msg.channelType, config.getUid()) : null;
        // Role 1 or role 2 counts as manager.
        boolean manager = member != null && (member.role == 1 || member.role == 2);
        // Needs user info with role exactly "internal"; missing user info gives false.
        boolean internal = config.getUserInfo() != null && "internal".equals(config.getUserInfo().role);
        // Now is passed in seconds (currentTimeMillis / 1000) next to msg.timestamp;
        // KbxxRevokeRules makes the final call.
        return KbxxRevokeRules.INSTANCE.canWithdraw(config.getUid().equals(msg.fromUID), msg.status == 1,
                msg.timestamp, System.currentTimeMillis() / 1000, manager, internal);
    }

    @SuppressWarnings("unchecked")
    private static void forward(Map<?, ?> map) {
        // The map has to carry context, msgContent and channelList under these keys; the casts
        // assume those types.
        Context context = (Context) map.get("context");
        KbxxMessageContent content = (KbxxMessageContent) map.get("msgContent");
        List<KbxxChannel> channels = (List<KbxxChannel>) map.get("channelList");
        List<ForwardItem> items = new ArrayList<>();
        for (KbxxChannel channel : channels) {
            KbxxSendOptions options = new KbxxSendOptions();
            // Each channel's receipt setting goes into its own send options, as the send_message
            // endpoint does for normal sends.
            options.setting.receipt = channel.receipt;
            items.add(new ForwardItem(content, channel, options));
        }
        // The dialog total is the channel count; for example, three channels give a total of 3,
        // and onProgress moves it toward that.
        ForwardProgressDialog dialog = new ForwardProgressDialog(context, items.size());
        dialog.show();
        MsgForwarder.getInstance().forwardAll(items, new MsgForwarder.ForwardListener() {
            @Override
            public void onProgress(int current, int total) {
                dialog.updateProgress(current);
            }

            @Override
            public void onFinished(int success, int fail, int pending) {
                // The dialog receives the success, fail and pending counts.
                dialog.showFailure(success, fail, pending);
            }

            @Override
            public void onComplete() {
                dialog.showSuccess();
            }
        });
    }

    /** 带上这条消息（频道、id、序号）发给服务端，在后台线程 */
    private static void post(String path, KbxxMsg msg) {
        // The token is read when the action is submitted, not when the worker runs.
        String token = KbxxConfig.getInstance().getToken();
        HTTP.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("channel_id", msg.channelID).put("channel_type", msg.channelType)
                        .put("message_id", msg.messageID).put("message_seq", msg.messageSeq);
                // The URL is baseUrl with path appended, e.g. base + "message/revoke".
                Request request = new Request.Builder().url(KbxxApiConfig.baseUrl + path).header("token", token)
                        .post(RequestBody.create(body.toString(), JSON)).build();
                // The response is closed by try-with-resources. A non-success status is only
                // logged; there is no retry and nothing reaches the UI.
                try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) KbxxLogUtils.e("chat_actions", path + " HTTP " + response.code());
                }
            } catch (IOException | JSONException e) {
                // Network and JSON errors are logged with the path and otherwise dropped.
                KbxxLogUtils.e("chat_actions", path + " " + e);
            }
        });
    }
}
