/*
 * Implements IIMService by forwarding every call to the KbxxIM singleton. Each call is routed to
 * one of the singleton's command, connection, message, channel or channel-members managers, except
 * setDeviceId, which goes to the singleton itself. The adapter holds no fields, so it keeps no
 * state and calls KbxxIM.getInstance() afresh on each call; any caching, threading or storage
 * belongs to those managers. Arguments and return values pass through unchanged, so a null or
 * empty result here is whatever the manager returned. Listeners are registered under string keys,
 * and the matching remove methods take the same key to detach them.
 */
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
     * Registered with the command manager under key; handleCMD further down also goes to the
     * command manager.
     */
    @Override
    public void addCmdListener(String key, ICMDListener icmdListener) {
        KbxxIM.getInstance().getCMDManager().addCmdListener(key, icmdListener);
    }

    /**
     * Registered on the connection manager under key tag; removeOnConnectionStatusListener takes the
     * same key to detach it.
     */
    @Override
    public void addOnConnectionStatusListener(String tag, IConnectionStatus iConnectionStatus) {
        KbxxIM.getInstance().getConnectionManager().addOnConnectionStatusListener(tag, iConnectionStatus);
    }

    /**
     * Keyed registration on the message manager; removeDeleteMsgListener with the same key undoes
     * it.
     */
    @Override
    public void addOnDeleteMsgListener(String key, IDeleteMsgListener iDeleteMsgListener) {
        KbxxIM.getInstance().getMsgManager().addOnDeleteMsgListener(key, iDeleteMsgListener);
    }

    /**
     * The new-message listener is passed to the message manager under key, the same manager that
     * takes the delete and refresh listeners.
     */
    @Override
    public void addOnNewMsgListener(String key, INewMsgListener newMsgListener) {
        KbxxIM.getInstance().getMsgManager().addOnNewMsgListener(key, newMsgListener);
    }

    /**
     * Pairs with removeRefreshChannelInfo, which takes the same key; both go to the channel
     * manager.
     */
    @Override
    public void addOnRefreshChannelInfo(String key, IRefreshChannel iRefreshChannel) {
        KbxxIM.getInstance().getChannelManager().addOnRefreshChannelInfo(key, iRefreshChannel);
    }

    /**
     * Pairs with removeRefreshMsgListener on the message manager; setRefreshMsg also goes to that
     * manager.
     */
    @Override
    public void addOnRefreshMsgListener(String key, IRefreshMsg iRefreshMsg) {
        KbxxIM.getInstance().getMsgManager().addOnRefreshMsgListener(key, iRefreshMsg);
    }

    /**
     * Takes a whole list of members in one call, as saveChannelMembers does; both route to the
     * channel-members manager.
     */
    @Override
    public void deleteChannelMembers(List<KbxxChannelMember> list) {
        KbxxIM.getInstance().getChannelMembersManager().delete(list);
    }

    /**
     * The client message number is the same key used by getWithClientMsgNO and
     * updateContentAndRefresh.
     */
    @Override
    public void deleteWithClientMsgNO(String clientMsgNO) {
        KbxxIM.getInstance().getMsgManager().deleteWithClientMsgNO(clientMsgNO);
    }

    /**
     * isLogout is handed to the connection manager unchanged; the adapter adds no teardown of its
     * own.
     */
    @Override
    public void disconnect(boolean isLogout) {
        KbxxIM.getInstance().getConnectionManager().disconnect(isLogout);
    }

    /**
     * Returns nothing, unlike getChannel with the same arguments, so no channel value comes back
     * from this call.
     */
    @Override
    public void fetchChannelInfo(String channelID, byte channelType) {
        KbxxIM.getInstance().getChannelManager().fetchChannelInfo(channelID, channelType);
    }

    @Override
    public KbxxChannel getChannel(String channelID, byte channelType) {
        return KbxxIM.getInstance().getChannelManager().getChannel(channelID, channelType);
    }

    /**
     * Looks up by ID list alone; getWithChannelIdsAndChannelType takes the same kind of list plus
     * a channelType argument.
     */
    @Override
    public List<KbxxChannel> getChannels(List<String> list) {
        return KbxxIM.getInstance().getChannelManager().getChannels(list);
    }

    /**
     * Answered by the message manager, whereas getMaxVersion below, with the same argument shape,
     * is answered by the channel-members manager.
     */
    @Override
    public long getMaxReactionSeqWithChannel(String channelId, byte channelType) {
        return KbxxIM.getInstance().getMsgManager().getMaxReactionSeqWithChannel(channelId, channelType);
    }

    @Override
    public long getMaxVersion(String channelId, byte channelType) {
        return KbxxIM.getInstance().getChannelMembersManager().getMaxVersion(channelId, channelType);
    }

    @Override
    public KbxxChannelMember getMember(String channelId, byte channelType, String uid) {
        return KbxxIM.getInstance().getChannelMembersManager().getMember(channelId, channelType, uid);
    }

    @Override
    public List<KbxxChannelMember> getMembers(String channelId, byte channelType) {
        return KbxxIM.getInstance().getChannelMembersManager().getMembers(channelId, channelType);
    }

    @Override
    public List<KbxxMessageGroupByDate> getMessageGroupByDateWithChannel(String channelId, byte channelType) {
        return KbxxIM.getInstance().getMsgManager().getMessageGroupByDateWithChannel(channelId, channelType);
    }

    @Override
    public long getMessageOrderSeq(long messageSeq, String channelId, byte channelType) {
        return KbxxIM.getInstance().getMsgManager().getMessageOrderSeq(messageSeq, channelId, channelType);
    }

    /**
     * Overloaded with the JSONObject version at the end of the class; both go to the message
     * manager.
     */
    @Override
    public KbxxMessageContent getMsgContentModel(String msgContent) {
        return KbxxIM.getInstance().getMsgManager().getMsgContentModel(msgContent);
    }

    @Override
    public List<KbxxMsgReaction> getMsgReactions(String messageID) {
        return KbxxIM.getInstance().getMsgManager().getMsgReactions(messageID);
    }

    @Override
    public List<KbxxChannel> getWithChannelIdsAndChannelType(List<String> list, byte channelType) {
        return KbxxIM.getInstance().getChannelManager().getWithChannelIdsAndChannelType(list, channelType);
    }

    @Override
    public KbxxMsg getWithClientMsgNO(String clientMsgNO) {
        return KbxxIM.getInstance().getMsgManager().getWithClientMsgNO(clientMsgNO);
    }

    /**
     * oldestOrderSeq and pageSize go through untouched, so how pages are bounded is decided by the
     * message manager.
     */
    @Override
    public List<KbxxMsg> getWithContentType(int type, long oldestOrderSeq, int pageSize) {
        return KbxxIM.getInstance().getMsgManager().getWithContentType(type, oldestOrderSeq, pageSize);
    }

    @Override
    public List<KbxxChannel> getWithFollowAndStatus(byte follow, int status, int pageSize) {
        return KbxxIM.getInstance().getChannelManager().getWithFollowAndStatus(follow, status, pageSize);
    }

    @Override
    public List<KbxxMsg> getWithFromUID(String channelId, byte channelType, String fromUID, long timestamp, int pageSize) {
        return KbxxIM.getInstance().getMsgManager().getWithFromUID(channelId, channelType, fromUID, timestamp, pageSize);
    }

    @Override
    public KbxxMsg getWithMessageID(String messageID) {
        return KbxxIM.getInstance().getMsgManager().getWithMessageID(messageID);
    }

    @Override
    public void handleCMD(String cmdKey, String channelId, String paramJson) {
        KbxxIM.getInstance().getCMDManager().handleCMD(cmdKey, channelId, paramJson);
    }

    /**
     * Takes the class object of a KbxxMessageContent subtype, not an instance; the bound is
     * checked at compile time.
     */
    @Override
    public void registerContentMsg(Class<? extends KbxxMessageContent> cls) {
        KbxxIM.getInstance().getMsgManager().registerContentMsg(cls);
    }

    @Override
    public void removeDeleteMsgListener(String listenerKey) {
        KbxxIM.getInstance().getMsgManager().removeDeleteMsgListener(listenerKey);
    }

    @Override
    public void removeOnConnectionStatusListener(String tag) {
        KbxxIM.getInstance().getConnectionManager().removeOnConnectionStatusListener(tag);
    }

    @Override
    public void removeRefreshChannelInfo(String listenerKey) {
        KbxxIM.getInstance().getChannelManager().removeRefreshChannelInfo(listenerKey);
    }

    @Override
    public void removeRefreshMsgListener(String listenerKey) {
        KbxxIM.getInstance().getMsgManager().removeRefreshMsgListener(listenerKey);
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
    public List<KbxxMsg> searchMsgWithChannelAndContentTypes(String channelId, byte channelType, long oldestOrderSeq, int pageSize, int[] contentType) {
        return KbxxIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(channelId, channelType, oldestOrderSeq, pageSize, contentType);
    }

    /**
     * contentStr sits between channelId and channelType in this signature and is forwarded in that
     * same order.
     */
    @Override
    public List<KbxxMsg> searchWithChannel(String channelId, String contentStr, byte channelType) {
        return KbxxIM.getInstance().getMsgManager().searchWithChannel(channelId, contentStr, channelType);
    }

    /**
     * One of three send paths: content plus channel here, a prebuilt KbxxMsg via sendMessage, and
     * content with KbxxSendOptions via sendWithOptions; all go to the message manager.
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
     * The one method that calls the singleton directly rather than one of its managers.
     */
    @Override
    public void setDeviceId(String uuId) {
        KbxxIM.getInstance().setDeviceId(uuId);
    }

    @Override
    public void setRefreshMsg(KbxxMsg msg, boolean isEnd) {
        KbxxIM.getInstance().getMsgManager().setRefreshMsg(msg, isEnd);
    }

    /**
     * The boolean is the message manager's result returned as is; isRefresh is passed through with
     * the other arguments.
     */
    @Override
    public boolean updateContentAndRefresh(String clientMsgNO, KbxxMessageContent kbxxMessageContent, boolean isRefresh) {
        return KbxxIM.getInstance().getMsgManager().updateContentAndRefresh(clientMsgNO, kbxxMessageContent, isRefresh);
    }

    /**
     * Returns the channel-members manager's boolean unchanged.
     */
    @Override
    public boolean updateRemarkName(String channelId, byte channelType, String uid, String remarkName) {
        return KbxxIM.getInstance().getChannelMembersManager().updateRemarkName(channelId, channelType, uid, remarkName);
    }

    @Override
    public KbxxMessageContent getMsgContentModel(JSONObject jsonObject) {
        return KbxxIM.getInstance().getMsgManager().getMsgContentModel(jsonObject);
    }
}
