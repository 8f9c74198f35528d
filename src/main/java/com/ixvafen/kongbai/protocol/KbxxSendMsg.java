/*
 * Serializes an outgoing message into a SEND frame whose header low nibble carries the flags of
 * its message header.
 */
package com.ixvafen.kongbai.protocol;

import com.ixvafen.imapi.entity.KbxxMsgHeader;
import com.ixvafen.kongbai.message.KbxxWrite;
import com.ixvafen.kongbai.utils.KbxxTypeUtils;

import java.io.UnsupportedEncodingException;

/**
 * 描述: 发送消息包（SEND）
 */
public class KbxxSendMsg {
    // 客户端序号，服务端在 SENDACK 里原样带回
    public int clientSeq;
    public String clientMsgNO;
    public String channelId;
    public byte channelType;
    // 消息内容（JSON）
    public String payload;
    // 消息头的标志随包头带给服务端
    public KbxxMsgHeader header = new KbxxMsgHeader();

    public byte[] encode() throws UnsupportedEncodingException {
        byte[] payloadBytes = KbxxTypeUtils.getInstance().stringToByte(payload);
        // The length is 4 for clientSeq, two prefixed strings, 1 for channelType, and the raw
        // payload bytes with no prefix.
        int length = 4 + KbxxPacket.stringSize(clientMsgNO) + KbxxPacket.stringSize(channelId) + 1 + payloadBytes.length;
        KbxxWrite write = new KbxxWrite(length);
        write.writeInt(clientSeq);
        write.writeString(clientMsgNO);
        write.writeString(channelId);
        write.writeByte(channelType);
        write.writePayload(payload);
        return KbxxPacket.frame(KbxxPacket.SEND, KbxxPacket.flags(header), write.getWriteBytes());
    }
}
