/*
 * Sends lists of forwarded messages one at a time and reports how they end. forwardAll copies the
 * list, then a Timer sends one item every 300 ms, registering each new message in a ForwardCounter
 * first. Send acks and message refreshes from MsgManager are matched against those registrations
 * to count results. Once every item has been sent, the batch ends when nothing is pending or after
 * a further 60 s. doSend checks MsgRateLimiter before each send, and uploadMedia uploads
 * attachments, the cover before the video.
 */
package app.chat.forward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import router.AppRouter;
import com.ixvafen.base.endpoint.entity.KbxxSendMsgMenu;
import com.ixvafen.base.net.ud.ChatAttachmentUploader;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.interfaces.IUploadAttacResultListener;
import com.ixvafen.imapi.msgmodel.KbxxMediaMessageContent;
import com.ixvafen.imapi.msgmodel.KbxxVideoContent;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.manager.MsgManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 消息转发器
 */
public class MsgForwarder {

    private MsgForwarder() {
    }

    /**
     * 转发监听器
     */
    public interface ForwardListener {
        /**
         * current is the success count so far, not the number of items sent.
         */
        void onProgress(int current, int total);

        /**
         * Called instead of onComplete when any item failed or was still unanswered at timeout.
         */
        void onFinished(int success, int fail, int pending);

        void onComplete();
    }

    private static class InstanceHolder {
        static final MsgForwarder instance = new MsgForwarder();

        public static MsgForwarder getInstance() {
            return instance;
        }
    }

    public static MsgForwarder getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 逐条转发消息（带进度回调）
     */
    public void forwardAll(List<ForwardItem> items, ForwardListener listener) {
        // Null or empty input completes at once, without starting the timer or adding listeners.
        if (items == null || items.isEmpty()) {
            if (listener != null) listener.onComplete();
            return;
        }

        // The copy ensures changes to the caller's list cannot shift the timer's indexing.
        final List<ForwardItem> snapshot = new ArrayList<>(items);
        final ForwardCounter counter = new ForwardCounter(snapshot.size());
        final Handler handler = new Handler(Looper.getMainLooper());
        final MsgManager msgManager = KbxxIM.getInstance().getMsgManager();
        // The key is unique per batch, so concurrent forwards add and remove their own listeners
        // without clashing.
        final String ackKey = "forward_" + UUID.randomUUID();

        // Holds per-batch state. The done flag makes finishing one-shot, so later acks, the
        // timeout and the end-of-send check cannot report twice.
        class ForwardTracker {
            final Runnable timeoutRunnable = this::onTimeout;
            boolean done;

            void reportProgress() {
                if (done) return;
                if (listener != null) {
                    listener.onProgress(counter.getSuccessCount(), counter.total);
                }
                tryFinish(false);
            }

            void tryFinish(boolean terminate) {
                if (done) return;
                // Without terminate, it waits until every item has a result; pending also counts
                // items not yet sent.
                if (!terminate && counter.getPending() != 0) return;
                done = true;
                // Cancels the timeout and unhooks the listeners before reporting, so nothing more
                // arrives for this batch.
                handler.removeCallbacks(timeoutRunnable);
                msgManager.removeSendMsgAckListener(ackKey);
                msgManager.removeRefreshMsgListener(ackKey);
                if (listener != null) {
                    // Example: with 3 items, 2 acked ok and 1 rate-limited, success is 2, fail 1
                    // and pending 0, so onFinished(2, 1, 0) is called.
                    if (counter.getFailCount() == 0 && counter.getPending() == 0) {
                        listener.onComplete();
                    } else {
                        listener.onFinished(counter.getSuccessCount(), counter.getFailCount(), counter.getPending());
                    }
                }
            }

            void onAck(KbxxMsg msg) {
                // 状态 0 表示发送中，1 表示发送成功
                if (msg.status == 0) return;
                // Any final status other than 1 counts as a failure. record returns false for acks
                // of messages outside this batch or already counted, so those are ignored.
                if (counter.record(msg.clientMsgNO, msg.status == 1)) {
                    reportProgress();
                }
            }

            void onTimeout() {
                tryFinish(true);
            }
        }
        ForwardTracker tracker = new ForwardTracker();

        if (listener != null) {
            msgManager.addOnSendMsgAckListener(ackKey, tracker::onAck);
            msgManager.addOnRefreshMsgListener(ackKey, (msg, left) -> tracker.onAck(msg));
            // Posted so the initial zero report reaches the listener on the main thread.
            handler.post(() -> listener.onProgress(0, counter.total));
        }

        // 逐条发送，每条间隔 300ms
        Timer timer = new Timer();
        // The Timer runs on its own thread: the first send is immediate, then one follows every
        // 300 ms.
        timer.schedule(new TimerTask() {
            int index = 0;
            @Override
            public void run() {
                ForwardItem item = snapshot.get(index++);
                KbxxMsg node = new KbxxMsg();
                // Registered before sending, so an ack that arrives quickly still matches.
                counter.register(node.clientMsgNO);

                try {
                    node.channelID = item.channel.channelID;
                    node.channelType = item.channel.channelType;
                    node.type = item.content.type;
                    node.baseContentMsgModel = item.content;

                    KbxxChannel channel = item.channel;

                    KbxxSendOptions sendOptions = item.options;
                    if (sendOptions == null) sendOptions = new KbxxSendOptions();

                    boolean sent = doSend(node, channel, sendOptions);
                    // A refused send never produces an ack, so it is counted as failed here and
                    // progress is posted to the main thread.
                    if (!sent) {
                        counter.record(node.clientMsgNO, false);
                        handler.post(tracker::reportProgress);
                    }
                } catch (RuntimeException e) {
                    counter.record(node.clientMsgNO, false);
                    handler.post(tracker::reportProgress);
                }

                // After the last item the timer stops. On the main thread the batch ends now if
                // every result is in; otherwise a 60 s timeout ends it and the rest are reported
                // as pending.
                if (index == snapshot.size()) {
                    timer.cancel();
                    if (listener != null) {
                        handler.post(() -> {
                            tracker.tryFinish(false);
                            if (!tracker.done) {
                                handler.postDelayed(tracker.timeoutRunnable, 60_000);
                            }
                        });
                    }
                }
            }
        }, 0, 300);
    }

    /**
     * 逐条转发（无进度跟踪）
     */
    public void forwardList(List<ForwardItem> items) {
        forwardAll(items, null);
    }

    /**
     * 转发单条消息
     */
    public void forwardMessage(KbxxMsg msg) {
        // The options carry only the original robot ID. If the message has no channel info, a
        // channel is built from the message's ID and type.
        KbxxSendOptions sendOptions = new KbxxSendOptions();
        sendOptions.robotID = msg.robotID;
        KbxxChannel channel = msg.getChannelInfo();
        if (channel == null)
            channel = new KbxxChannel(msg.channelID, msg.channelType);
        doSend(msg, channel, sendOptions);
    }

    /**
     * Returns false without sending while the channel is rate-limited, and shows the wait rounded
     * up to at least one second.
     */
    private boolean doSend(KbxxMsg msg, KbxxChannel channel, KbxxSendOptions sendOptions) {
        if (MsgRateLimiter.getInstance().isRateLimited(channel)) {
            int remaining = MsgRateLimiter.getInstance().getRemainingWait(channel);
            KbxxToastUtils.getInstance().showToast(
                    "发送过快，请 " + Math.max(remaining, 1) + " 秒后再试");
            return false;
        }
        // Recorded before sending, so the next item in a batch sees this send's time. Example:
        // with a 5 s group limit and 300 ms spacing, 5000 − 300 = 4700 ms remain, so the second
        // item is refused with a 5 s wait.
        MsgRateLimiter.getInstance().recordSendLocally(channel);
        AppRouter.getInstance().invoke("send_message", new KbxxSendMsgMenu(channel, sendOptions));
        // The send options are copied onto the message, since sendMessage receives only the
        // message.
        msg.setting = sendOptions.setting;
        msg.header = sendOptions.header;
        msg.expireTime = sendOptions.expire;
        msg.topicID = sendOptions.topicID;
        msg.robotID = sendOptions.robotID;
        KbxxIM.getInstance().getMsgManager().sendMessage(msg);
        return true;
    }

    /**
     * 上传媒体文件
     */
    public void uploadMedia(KbxxMsg msg, IUploadAttacResultListener callback) {
        // Every branch ends by calling callback, either directly or from an uploader callback. It
        // passes true when the content has a usable url.
        switch (msg.type) {
            // 带附件的媒体消息
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
                KbxxMediaMessageContent content = (KbxxMediaMessageContent) msg.baseContentMsgModel;
                // A message that already has a url succeeds without uploading; one with neither a
                // url nor a local path fails.
                if (!TextUtils.isEmpty(content.url)) {
                    callback.onUploadResult(true, content);
                    return;
                }
                if (TextUtils.isEmpty(content.localPath)) {
                    callback.onUploadResult(false, content);
                    return;
                }
                // The message's clientSeq is passed with the local path; on success the returned
                // path becomes content.url.
                ChatAttachmentUploader.getInstance().upload(content.localPath, msg.clientSeq,
                        new ChatAttachmentUploader.IUploadBack() {
                            @Override
                            public void onSuccess(String path) {
                                content.url = path;
                                callback.onUploadResult(true, content);
                            }

                            @Override
                            public void onError() {
                                callback.onUploadResult(false, content);
                            }
                        });
                break;
            // 视频消息：先上传封面，再上传视频
            case 5:
                KbxxVideoContent videoContent = (KbxxVideoContent) msg.baseContentMsgModel;
                // Deferred so it can run either at once or after the cover upload succeeds.
                Runnable uploadVideo = () -> uploadVideo(videoContent, callback, msg);
                if (!TextUtils.isEmpty(videoContent.cover)) {
                    uploadVideo.run();
                } else if (TextUtils.isEmpty(videoContent.coverLocalPath)) {
                    callback.onUploadResult(false, videoContent);
                } else {
                    // The cover upload uses a random dash-free UUID as its key, separate from the
                    // video's clientSeq.
                    ChatAttachmentUploader.getInstance().upload(videoContent.coverLocalPath,
                            UUID.randomUUID().toString().replace("-", ""),
                            new ChatAttachmentUploader.IUploadBack() {
                                @Override
                                public void onSuccess(String path) {
                                    videoContent.cover = path;
                                    uploadVideo.run();
                                }

                                @Override
                                public void onError() {
                                    callback.onUploadResult(false, videoContent);
                                }
                            });
                }
                break;
            default:
                callback.onUploadResult(false, msg.baseContentMsgModel);
                break;
        }
    }

    /**
     * Applies the same url and local-path checks as the attachment branch, but to the video file,
     * and finishes through UploadCallback.
     */
    private void uploadVideo(KbxxVideoContent content, IUploadAttacResultListener callback, KbxxMsg msg) {
        if (!TextUtils.isEmpty(content.url)) {
            callback.onUploadResult(true, content);
            return;
        }
        if (TextUtils.isEmpty(content.localPath)) {
            callback.onUploadResult(false, content);
            return;
        }
        ChatAttachmentUploader.getInstance().upload(content.localPath, msg.clientSeq,
                new UploadCallback(this, content, callback));
    }

}
