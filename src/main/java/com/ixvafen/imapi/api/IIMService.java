/*
 * Declares the facade the module uses for IM work: sending messages, querying and editing the
 * local message store, message reactions, channels, channel members, and keyed listener
 * registration. Callers obtain the single implementation through IIMServiceHolder.get() after it
 * has been registered with IIMServiceHolder.set(). KbxxChannelSettings shows one flow: it reads a
 * row with getChannel, treats null as a missing channel, patches the row and writes it back with
 * saveOrUpdateChannel. Channel types are passed as a byte, the same type as the KbxxChannelType
 * constants.
 */
package com.ixvafen.imapi.api;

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

/**
 * IM 服务门面接口。
 */
public interface IIMService {

    // ---- 基础发送 ----
    void send(KbxxMessageContent msgContent, KbxxChannel kbxxChannel);
    /**
     * Variant of send that also takes a KbxxSendOptions; send and this method start from a content
     * plus a target channel, while sendMessage starts from an already built KbxxMsg.
     */
    void sendWithOptions(KbxxMessageContent msgContent, KbxxChannel kbxxChannel, KbxxSendOptions options);
    void sendMessage(KbxxMsg msg);

    // 注册新的消息类型（拓展机制）
    void registerContentMsg(Class<? extends KbxxMessageContent> kbxxMessageContent);

    /**
     * Command parameters arrive here as a JSON string; KbxxCMD holds a command as a key plus a
     * parsed JSONObject.
     */
    void handleCMD(String cmdKey, String channelId, String paramJson);

    // ---- 本地消息 CRUD ----
    KbxxMsg getWithClientMsgNO(String clientMsgNO);
    KbxxMsg getWithMessageID(String messageID);
    /**
     * The paging inputs are timestamp and pageSize; no offset is passed.
     */
    List<KbxxMsg> getWithFromUID(String channelId, byte channelType, String fromUID, long timestamp, int pageSize);
    /**
     * Pages by oldestOrderSeq plus pageSize, the same cursor pair that
     * searchMsgWithChannelAndContentTypes takes.
     */
    List<KbxxMsg> getWithContentType(int type, long oldestOrderSeq, int pageSize);
    List<KbxxMsg> searchWithChannel(String channelId, String contentStr, byte channelType);
    List<KbxxMsg> searchMsgWithChannelAndContentTypes(String channelId, byte channelType, long oldestOrderSeq, int pageSize, int[] contentType);
    boolean updateContentAndRefresh(String clientMsgNO, KbxxMessageContent messageContent, boolean isRefresh);
    void setRefreshMsg(KbxxMsg msg, boolean isEnd);
    void deleteWithClientMsgNO(String clientMsgNO);
    long getMaxVersion(String channelId, byte channelType);

    // ---- 群回应 / reaction ----
    long getMaxReactionSeqWithChannel(String channelId, byte channelType);
    long getMessageOrderSeq(long messageSeq, String channelId, byte channelType);
    void saveMessageReactions(List<KbxxSyncMsgReaction> kbxxSyncMsgReactionSet);
    List<KbxxMsgReaction> getMsgReactions(String messageID);
    /**
     * Two overloads build a KbxxMessageContent from content given either as raw text or as an
     * already parsed JSONObject; registerContentMsg accepts subclasses of that same base type.
     */
    KbxxMessageContent getMsgContentModel(String msgContent);
    KbxxMessageContent getMsgContentModel(JSONObject msgContent);

    // ---- 频道 ----
    KbxxChannel getChannel(String channelID, byte channelType);
    List<KbxxChannel> getChannels(List<String> channelIds);
    List<KbxxChannel> getWithChannelIdsAndChannelType(List<String> channelIds, byte channelType);
    List<KbxxChannel> getWithFollowAndStatus(byte follow, int status, int pageSize);
    void fetchChannelInfo(String channelID, byte channelType);
    boolean updateRemarkName(String channelId, byte channelType, String uid, String remarkName);
    void saveOrUpdateChannel(KbxxChannel kbxxChannel);
    void saveOrUpdateChannels(List<KbxxChannel> kbxxChannelList);

    // ---- 群成员 ----
    KbxxChannelMember getMember(String channelId, byte channelType, String uid);
    List<KbxxChannelMember> getMembers(String channelId, byte channelType);
    void saveChannelMembers(List<KbxxChannelMember> members);
    void deleteChannelMembers(List<KbxxChannelMember> list);

    // ---- 连接状态 ----
    void disconnect(boolean isLogout);
    /**
     * Listeners are stored under a caller-chosen string key, and each remove method takes that
     * same key, so a caller must keep the key it registered with.
     */
    void addOnConnectionStatusListener(String tag, IConnectionStatus connectionStatus);
    void removeOnConnectionStatusListener(String tag);
    void addOnNewMsgListener(String key, INewMsgListener newMsgListener);
    void addOnRefreshMsgListener(String key, IRefreshMsg iRefreshMsg);
    void removeRefreshMsgListener(String listenerKey);
    void addOnDeleteMsgListener(String key, IDeleteMsgListener deleteMsgListener);
    void removeDeleteMsgListener(String listenerKey);
    void addOnRefreshChannelInfo(String key, IRefreshChannel iRefreshChannel);
    void removeRefreshChannelInfo(String listenerKey);
    void addCmdListener(String key, ICMDListener cmdListener);
    void setDeviceId(String uuId);
    
    // ---- 高层操作 ----
    /** 频道消息按天分组。 */
    List<KbxxMessageGroupByDate> getMessageGroupByDateWithChannel(String channelId, byte channelType);
}
