/*
 * Wraps the friend endpoints of FriendService for the UI and mirrors the server's friend list into
 * the IM channel table. ContactsFragment and other screens read friends from that table.
 * syncFriends is the only method that writes to it here, and agreeFriendApply chains into it so an
 * accepted request is stored before its callback fires. Every method goes through the base model's
 * request helper, and callbacks receive a code: 200 means success, anything else is the server's
 * code with its message.
 */
package com.ixvafen.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.kongbai.KbxxIM;

import java.util.ArrayList;
import java.util.List;

/** 好友：发申请、收到的申请与同意、好友列表（存进 IM 的频道表，follow = 1）。回调都在主线程。 */
public class FriendModel extends KbxxBaseModel {
    /** 一条收到的好友申请；status 0 待处理，1 已同意。 */
    public static class FriendApply {
        public String from_uid;
        public String from_name;
        public String remark;
        public int status;
    }

    /** 好友列表的一项。 */
    public static class Friend {
        public String uid;
        public String name;
        public String remark;
    }

    public interface IAppliesListener {
        void onResult(int code, String msg, List<FriendApply> list);
    }

    /**
     * A single shared instance created eagerly. It holds no per-screen state.
     */
    private static final FriendModel INSTANCE = new FriendModel();

    public static FriendModel getInstance() {
        return INSTANCE;
    }

    private FriendService service() {
        return createService(FriendService.class);
    }

    public void applyAddFriend(String uid, String vercode, String remark, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("to_uid", uid);
        body.put("vercode", vercode);
        body.put("remark", remark);
        // commonListener turns success into (200, "") and passes failures through unchanged. The
        // listener must not be null here.
        request(service().applyAddFriend(body), commonListener(listener));
    }

    public void getApplies(IAppliesListener listener) {
        request(service().getApplies(), new IRequestResultListener<List<FriendApply>>() {
            @Override
            public void onSuccess(List<FriendApply> result) {
                listener.onResult(200, "", result);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure still delivers a non-null empty list, so callers can iterate without a
                // null check.
                listener.onResult(code, msg, new ArrayList<>());
            }
        });
    }

    /** 同意申请，成功后重新同步好友列表再回调。 */
    public void agreeFriendApply(String fromUid, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("from_uid", fromUid);
        request(service().agreeFriendApply(body), commonListener((code, msg) -> {
            // The caller receives the sync's result, not the agree call's result. So an accepted
            // request whose follow-up sync fails is reported with the sync's error code.
            if (code == 200) syncFriends(listener);
            else listener.onResult(code, msg);
        }));
    }

    /** 取好友列表存进频道表：好友 follow = 1，之前是好友而这次不在列表里的改回 0。 */
    public void syncFriends(ICommonListener listener) {
        // The listener may be null here; both branches check it.
        request(service().syncFriends(), new IRequestResultListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
                List<KbxxChannel> channels = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (Friend friend : result) {
                    // Each friend from the server becomes a channel of type 1 with follow and
                    // status set to 1, which is what the friend query reads back.
                    KbxxChannel channel = new KbxxChannel(friend.uid, (byte) 1);
                    channel.channelName = friend.name;
                    channel.channelRemark = friend.remark;
                    channel.follow = 1;
                    channel.status = 1;
                    channels.add(channel);
                    ids.add(friend.uid);
                }
                // Friends stored locally but missing from the server list are saved again with
                // follow 0. For example, local A and B with server B and C gives B and C at 1 and
                // A at 0. An empty server list sets every stored friend to 0. ids is a list, so
                // each lookup is linear.
                for (KbxxChannel old : KbxxIM.getInstance().getChannelManager().getWithFollowAndStatus((byte) 1, 1, Integer.MAX_VALUE)) {
                    if (ids.contains(old.channelID)) continue;
                    old.follow = 0;
                    channels.add(old);
                }
                // Only one save is made, covering both the new friends and the demoted ones.
                KbxxIM.getInstance().getChannelManager().saveOrUpdateChannels(channels);
                if (listener != null) listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) listener.onResult(code, msg);
            }
        });
    }

    private static IRequestResultListener<CommonResponse> commonListener(ICommonListener listener) {
        return new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        };
    }
}
