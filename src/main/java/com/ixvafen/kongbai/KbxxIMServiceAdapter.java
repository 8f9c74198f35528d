package com.ixvafen.kongbai;

import com.ixvafen.imapi.api.IIMService;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.imapi.entity.KbxxMessageGroupByDate;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxMsgReaction;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.entity.KbxxSyncMsgReaction;
import com.ixvafen.imapi.interfaces.ICMDListener;
import com.ixvafen.imapi.interfaces.IConnectionStatus;
import com.ixvafen.imapi.interfaces.IDeleteMsgListener;
import com.ixvafen.imapi.interfaces.INewMsgListener;
import com.ixvafen.imapi.interfaces.IRefreshChannel;
import com.ixvafen.imapi.interfaces.IRefreshMsg;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import java.util.List;

import org.json.JSONObject;

/** Delegates the IM service contract to the KbxxIM singleton's managers. */
public class KbxxIMServiceAdapter implements IIMService {

    /**
     * Every method calls KbxxIM.getInstance() again and the adapter keeps no state, so each call
     * reaches whichever managers the singleton holds at that moment.
     */
    @Override
    public void addCmdListener(String s, ICMDListener icmdListener) {
        KbxxIM.getInstance().getCMDManager().addCmdListener(s, icmdListener);
    }

    /**
     * Registered on the connection manager under key s; removeOnConnectionStatusListener takes the
     * same key to detach it.
     */
    @Override
    public void addOnConnectionStatusListener(String s, IConnectionStatus iConnectionStatus) {
        KbxxIM.getInstance().getConnectionManager().addOnConnectionStatusListener(s, iConnectionStatus);
    }

    /**
     * The key given here is the one removeDeleteMsgListener takes to detach this listener; both go
     * to the message manager.
     */
    @Override
    public void addOnDeleteMsgListener(String s, IDeleteMsgListener iDeleteMsgListener) {
        KbxxIM.getInstance().getMsgManager().addOnDeleteMsgListener(s, iDeleteMsgListener);
    }

    @Override
    public void addOnNewMsgListener(String s, INewMsgListener newMsgListener) {
        KbxxIM.getInstance().getMsgManager().addOnNewMsgListener(s, newMsgListener);
    }

    /**
     * Pairs with removeRefreshChannelInfo, which takes the same key on the channel manager.
     */
    @Override
    public void addOnRefreshChannelInfo(String s, IRefreshChannel iRefreshChannel) {
        KbxxIM.getInstance().getChannelManager().addOnRefreshChannelInfo(s, iRefreshChannel);
    }

    /**
     * Pairs with removeRefreshMsgListener, which takes the same key on the message manager.
     */
    @Override
    public void addOnRefreshMsgListener(String s, IRefreshMsg iRefreshMsg) {
        KbxxIM.getInstance().getMsgManager().addOnRefreshMsgListener(s, iRefreshMsg);
    }

    @Override
    public void deleteChannelMembers(List<KbxxChannelMember> list) {
        KbxxIM.getInstance().getChannelMembersManager().delete(list);
    }

    @Override
    public void deleteWithClientMsgNO(String s) {
        KbxxIM.getInstance().getMsgManager().deleteWithClientMsgNO(s);
    }

    @Override
    public void disconnect(boolean b) {
        KbxxIM.getInstance().getConnectionManager().disconnect(b);
    }

    @Override
    public void fetchChannelInfo(String s, byte b) {
        KbxxIM.getInstance().getChannelManager().fetchChannelInfo(s, b);
    }

    /**
     * Channels are addressed by the pair of id string and type byte. Whatever the manager returns,
     * null included, is passed back unchanged.
     */
    @Override
    public KbxxChannel getChannel(String s, byte b) {
        return KbxxIM.getInstance().getChannelManager().getChannel(s, b);
    }

    @Override
    public List<KbxxChannel> getChannels(List<String> list) {
        return KbxxIM.getInstance().getChannelManager().getChannels(list);
    }

    /**
     * Keyed by channel, but read from the message manager rather than the channel manager.
     */
    @Override
    public long getMaxReactionSeqWithChannel(String s, byte b) {
        return KbxxIM.getInstance().getMsgManager().getMaxReactionSeqWithChannel(s, b);
    }

    @Override
    public long getMaxVersion(String s, byte b) {
        // This version comes from the channel members manager, not the channel manager.
        return KbxxIM.getInstance().getChannelMembersManager().getMaxVersion(s, b);
    }

    @Override
    public KbxxChannelMember getMember(String s, byte b, String s1) {
        return KbxxIM.getInstance().getChannelMembersManager().getMember(s, b, s1);
    }

    @Override
    public List<KbxxChannelMember> getMembers(String s, byte b) {
        return KbxxIM.getInstance().getChannelMembersManager().getMembers(s, b);
    }

    @Override
    public List<KbxxMessageGroupByDate> getMessageGroupByDateWithChannel(String s, byte b) {
        return KbxxIM.getInstance().getMsgManager().getMessageGroupByDateWithChannel(s, b);
    }

    @Override
    public long getMessageOrderSeq(long l, String s, byte b) {
        return KbxxIM.getInstance().getMsgManager().getMessageOrderSeq(l, s, b);
    }

    /**
     * Overloaded with the JSONObject form at the end of the class; both forms go to the message
     * manager.
     */
    @Override
    public KbxxMessageContent getMsgContentModel(String s) {
        return KbxxIM.getInstance().getMsgManager().getMsgContentModel(s);
    }

    @Override
    public List<KbxxMsgReaction> getMsgReactions(String s) {
        return KbxxIM.getInstance().getMsgManager().getMsgReactions(s);
    }

    @Override
    public List<KbxxChannel> getWithChannelIdsAndChannelType(List<String> list, byte b) {
        return KbxxIM.getInstance().getChannelManager().getWithChannelIdsAndChannelType(list, b);
    }

    @Override
    public KbxxMsg getWithClientMsgNO(String s) {
        return KbxxIM.getInstance().getMsgManager().getWithClientMsgNO(s);
    }

    @Override
    public List<KbxxMsg> getWithContentType(int i, long l, int i1) {
        return KbxxIM.getInstance().getMsgManager().getWithContentType(i, l, i1);
    }

    @Override
    public List<KbxxChannel> getWithFollowAndStatus(byte b, int i, int i1) {
        return KbxxIM.getInstance().getChannelManager().getWithFollowAndStatus(b, i, i1);
    }

    @Override
    public List<KbxxMsg> getWithFromUID(String s, byte b, String s1, long l, int i) {
        return KbxxIM.getInstance().getMsgManager().getWithFromUID(s, b, s1, l, i);
    }

    @Override
    public KbxxMsg getWithMessageID(String s) {
        return KbxxIM.getInstance().getMsgManager().getWithMessageID(s);
    }

    @Override
    public void handleCMD(String s, String s1, String s2) {
        KbxxIM.getInstance().getCMDManager().handleCMD(s, s1, s2);
    }

    @Override
    public void registerContentMsg(Class<? extends KbxxMessageContent> cls) {
        // Content classes register on the same message manager that both getMsgContentModel
        // overloads query.
        KbxxIM.getInstance().getMsgManager().registerContentMsg(cls);
    }

    @Override
    public void removeDeleteMsgListener(String s) {
        KbxxIM.getInstance().getMsgManager().removeDeleteMsgListener(s);
    }

    @Override
    public void removeOnConnectionStatusListener(String s) {
        KbxxIM.getInstance().getConnectionManager().removeOnConnectionStatusListener(s);
    }

    @Override
    public void removeRefreshChannelInfo(String s) {
        KbxxIM.getInstance().getChannelManager().removeRefreshChannelInfo(s);
    }

    @Override
    public void removeRefreshMsgListener(String s) {
        KbxxIM.getInstance().getMsgManager().removeRefreshMsgListener(s);
    }

    @Override
    public void saveChannelMembers(List<KbxxChannelMember> list) {
        KbxxIM.getInstance().getChannelMembersManager().save(list);
    }

    @Override
    public void saveMessageReactions(List<KbxxSyncMsgReaction> list) {
        KbxxIM.getInstance().getMsgManager().saveMessageReactions(list);
    }

    @Override
    public void saveOrUpdateChannel(KbxxChannel channel) {
        KbxxIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
    }

    @Override
    public void saveOrUpdateChannels(List<KbxxChannel> list) {
        KbxxIM.getInstance().getChannelManager().saveOrUpdateChannels(list);
    }

    @Override
    public List<KbxxMsg> searchMsgWithChannelAndContentTypes(String s, byte b, long l, int i, int[] ints) {
        return KbxxIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(s, b, l, i, ints);
    }

    @Override
    public List<KbxxMsg> searchWithChannel(String s, String s1, byte b) {
        return KbxxIM.getInstance().getMsgManager().searchWithChannel(s, s1, b);
    }

    /**
     * send, sendMessage and sendWithOptions all forward to the message manager; the adapter adds
     * no defaults of its own.
     */
    @Override
    public void send(KbxxMessageContent kbxxMessageContent, KbxxChannel channel) {
        KbxxIM.getInstance().getMsgManager().send(kbxxMessageContent, channel);
    }

    @Override
    public void sendMessage(KbxxMsg msg) {
        KbxxIM.getInstance().getMsgManager().sendMessage(msg);
    }

    @Override
    public void sendWithOptions(KbxxMessageContent messageContent, KbxxChannel channel, KbxxSendOptions sendOptions) {
        KbxxIM.getInstance().getMsgManager().sendWithOptions(messageContent, channel, sendOptions);
    }

    /**
     * Unlike every other method here, this goes to KbxxIM itself rather than to one of its
     * managers.
     */
    @Override
    public void setDeviceId(String s) {
        KbxxIM.getInstance().setDeviceId(s);
    }

    @Override
    public void setRefreshMsg(KbxxMsg msg, boolean b) {
        KbxxIM.getInstance().getMsgManager().setRefreshMsg(msg, b);
    }

    /**
     * The boolean is the message manager's own result, returned as is.
     */
    @Override
    public boolean updateContentAndRefresh(String s, KbxxMessageContent kbxxMessageContent, boolean b) {
        return KbxxIM.getInstance().getMsgManager().updateContentAndRefresh(s, kbxxMessageContent, b);
    }

    @Override
    public boolean updateRemarkName(String s, byte b, String s1, String s2) {
        return KbxxIM.getInstance().getChannelMembersManager().updateRemarkName(s, b, s1, s2);
    }

    @Override
    public KbxxMessageContent getMsgContentModel(JSONObject jsonObject) {
        return KbxxIM.getInstance().getMsgManager().getMsgContentModel(jsonObject);
    }
}
