/*
 * Talks to GroupService and stores what it gets in the IM tables. getMyGroups saves each group as
 * a channel of type 2, with role and member_count in its remote extra map, before calling back.
 * syncMembers saves members into the channel member table, and createGroup only reports success.
 * The list and chat screens read those tables rather than the callback data.
 */
package com.ixvafen.uikit.group.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.uikit.group.GroupEntity;
import com.ixvafen.uikit.group.service.entity.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群：我的群（每个群的频道资料，含 role 与 member_count，存进 IM 的频道表，群列表页从那里读）、建群和群成员（存进 IM 的成员表）。
 * 回调在主线程。
 */
public class GroupModel extends KbxxBaseModel {
    /** 我的群的一项：role 1 是我建的群。 */
    public static class MyGroup extends GroupEntity {
        /**
         * Server fields that are copied into the channel's remoteExtraMap, not into GroupEntity
         * fields.
         */
        public int role;
        public int member_count;
    }

    public interface IMyGroupsListener {
        void onResult(int code, String msg, List<GroupEntity> groups);
    }

    private static final GroupModel INSTANCE = new GroupModel();

    public static GroupModel getInstance() {
        return INSTANCE;
    }

    private GroupService service() {
        return createService(GroupService.class);
    }

    public void getMyGroups(IMyGroupsListener listener) {
        request(service().getMyGroups(), new IRequestResultListener<List<MyGroup>>() {
            @Override
            public void onSuccess(List<MyGroup> result) {
                List<KbxxChannel> channels = new ArrayList<>();
                for (MyGroup group : result) {
                    KbxxChannel channel = new KbxxChannel(group.group_no, (byte) 2);
                    channel.channelName = group.name;
                    channel.avatar = group.avatar;
                    channel.status = 1;
                    channel.remoteExtraMap = new HashMap<>();
                    // role and member_count live only in remoteExtraMap, so any reader must look
                    // them up by these exact keys.
                    channel.remoteExtraMap.put("role", group.role);
                    channel.remoteExtraMap.put("member_count", group.member_count);
                    channels.add(channel);
                }
                // Saved before the callback, so a page that re-reads the channel table on 200
                // already sees these groups.
                KbxxIM.getInstance().getChannelManager().saveOrUpdateChannels(channels);
                // The copy widens List<MyGroup> to List<GroupEntity> for the listener. Its items
                // are still MyGroup objects.
                listener.onResult(200, "", new ArrayList<>(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, new ArrayList<>());
            }
        });
    }

    /** 建群：我和 members（uid）；成功后回调 200。 */
    public void createGroup(String name, List<String> members, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        // members is the list of chosen uids, serialized as a JSON array. The GroupEntity the
        // server returns is not used.
        body.put("members", members);
        request(service().createGroup(body), new IRequestResultListener<GroupEntity>() {
            @Override
            public void onSuccess(GroupEntity result) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }

    /** 群成员存进 IM 的成员表（@ 的成员列表、置顶与撤回的角色从那里读）；存好后 onSaved 在主线程运行。 */
    public void syncMembers(String groupNo, Runnable onSaved) {
        // On failure nothing happens: onSaved never runs and the caller gets no signal.
        request(service().getMembers(groupNo), new IRequestResultListener<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> result) {
                List<KbxxChannelMember> members = new ArrayList<>();
                for (GroupMember row : result) {
                    KbxxChannelMember member = new KbxxChannelMember();
                    member.channelID = groupNo;
                    member.channelType = KbxxChannelType.GROUP;
                    member.memberUID = row.uid;
                    member.memberName = row.name;
                    member.memberRemark = row.remark;
                    member.role = row.role;
                    member.isDeleted = row.is_deleted;
                    member.version = row.version;
                    members.add(member);
                }
                // Saved first, so code in onSaved that reads the member table sees the new rows.
                KbxxIM.getInstance().getChannelMembersManager().save(members);
                onSaved.run();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
}
