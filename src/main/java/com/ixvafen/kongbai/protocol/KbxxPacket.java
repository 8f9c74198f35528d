/*
 * Builds and parses the byte frames of the IM protocol. frame and single put the header byte and
 * the variable-length body length in front of a body written with KbxxWrite. Reader walks a
 * received frame past that prefix so that fields can be read in their listed order. type and
 * readFlags split the header byte, and flags builds its low nibble from a message header.
 */
package com.ixvafen.kongbai.protocol;

import com.ixvafen.imapi.entity.KbxxMsgHeader;
import com.ixvafen.kongbai.message.KbxxWrite;
import com.ixvafen.kongbai.utils.KbxxTypeUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 描述: IM 包的类型与包头。包头一字节，高四位为类型，低四位在 SEND、RECV 里是消息头的标志（FLAG_*）；
 * 其后（PING/PONG 除外）是包体长度，每字节 7 位、低位组在前、最高位表示后面还有长度字节（ImFrameDecoder 按此拆包）。
 * 包体用 KbxxWrite 按大端写：字串为两字节 UTF-8 字节数加字节，payload 不带长度、直到包尾。
 */
public final class KbxxPacket {
    /** 客户端 → 服务端：uid、token、deviceId（字串），客户端时间（long，毫秒） */
    public static final int CONNECT = 1;
    /** 服务端 → 客户端：结果（byte，1 成功）、服务端时间（long，毫秒）、RSA 公钥（字串） */
    public static final int CONNACK = 2;
    /** 客户端 → 服务端：clientSeq（int）、clientMsgNO、channelId（字串）、channelType（byte）、payload */
    public static final int SEND = 3;
    /** 服务端 → 客户端：clientSeq（int）、clientMsgNO、messageId（字串）、messageSeq（int）、时间（long，秒）、结果（byte，1 成功） */
    public static final int SENDACK = 4;
    /** 服务端 → 客户端：messageId（字串）、messageSeq（int）、clientMsgNO（字串）、时间（long，秒）、channelId、fromUid（字串）、channelType（byte）、payload */
    public static final int RECV = 5;
    /** 客户端 → 服务端：messageId（字串）、messageSeq（int） */
    public static final int RECVACK = 6;
    /** 客户端 → 服务端：单字节 */
    public static final int PING = 7;
    /** 服务端 → 客户端：单字节 */
    public static final int PONG = 8;
    /** 服务端 → 客户端：原因码（byte）、原因（字串） */
    public static final int DISCONNECT = 9;

    /** SEND、RECV 包头低四位的标志：不存库（KbxxMsgHeader.noPersist） */
    public static final int FLAG_NO_PERSIST = 1;
    /** 显示红点、计未读（KbxxMsgHeader.redDot） */
    public static final int FLAG_RED_DOT = 2;

    /** CONNACK、SENDACK 的成功码 */
    public static final byte REASON_SUCCESS = 1;

    private KbxxPacket() {
    }

    public static int type(byte[] frame) {
        // The high nibble is the type, for example 0x52 gives 5 (RECV), with flag bits 2 in the
        // low nibble.
        return (frame[0] & 0xff) >>> 4;
    }

    /** 消息头的标志，写在 SEND、RECV 包头的低四位 */
    public static int flags(KbxxMsgHeader header) {
        // Both flags set gives 3; the result must stay within four bits to fit the header.
        return (header.noPersist ? FLAG_NO_PERSIST : 0) | (header.redDot ? FLAG_RED_DOT : 0);
    }

    /** 把包头低四位的标志读进消息头 */
    public static void readFlags(byte[] frame, KbxxMsgHeader header) {
        // Does not check the type; it is only meaningful for SEND and RECV frames.
        header.noPersist = (frame[0] & FLAG_NO_PERSIST) != 0;
        header.redDot = (frame[0] & FLAG_RED_DOT) != 0;
    }

    /** 写字串所占字节数（长度前缀加 UTF-8 字节） */
    public static int stringSize(String value) throws UnsupportedEncodingException {
        // The two-byte prefix matches the unsigned short that Reader.readString reads.
        return 2 + KbxxTypeUtils.getInstance().stringToByte(value).length;
    }

    /** 只有包头一字节的包（PING） */
    public static byte[] single(int type) {
        KbxxWrite write = new KbxxWrite(1);
        // PING (7) becomes the single byte 0x70, with no length bytes.
        write.writeByte((byte) (type << 4));
        return write.getWriteBytes();
    }

    /** 给包体加上包头 */
    public static byte[] frame(int type, byte[] body) {
        return frame(type, 0, body);
    }

    /** 给包体加上包头，低四位带上标志 */
    public static byte[] frame(int type, int flags, byte[] body) {
        int lengthBytes = 1;
        // Counts seven-bit groups. For example, a 300-byte body gives 300 >>> 7 = 2, so it needs 2
        // length bytes; a body under 128 bytes needs 1.
        for (int rest = body.length >>> 7; rest > 0; rest >>>= 7) lengthBytes++;
        KbxxWrite write = new KbxxWrite(1 + lengthBytes + body.length);
        // Flags are ORed in unmasked, so values above 15 would spill into the type bits.
        write.writeByte((byte) (type << 4 | flags));
        int rest = body.length;
        do {
            int digit = rest & 0x7f;
            rest >>>= 7;
            // For 300 bytes this writes 0xAC (44 with the continuation bit set), then 0x02.
            write.writeByte((byte) (rest > 0 ? digit | 0x80 : digit));
        } while (rest > 0);
        write.writeBytes(body);
        return write.getWriteBytes();
    }

    /** 按大端读一个完整包（ImFrameDecoder 交出的）的包体 */
    public static final class Reader {
        private final ByteBuffer buffer;

        public Reader(byte[] frame) {
            buffer = ByteBuffer.wrap(frame).order(ByteOrder.BIG_ENDIAN);
            // Skips the header byte.
            buffer.get();
            // Stops after the first length byte whose high bit is clear; for a one-byte PING or
            // PONG there is nothing left to skip.
            while (buffer.hasRemaining() && (buffer.get() & 0x80) != 0) {
                // 跳过长度字节
            }
        }

        public byte readByte() {
            return buffer.get();
        }

        public int readInt() {
            return buffer.getInt();
        }

        public long readLong() {
            return buffer.getLong();
        }

        public String readString() {
            // Masked so lengths of 32768 bytes and above are not read as negative.
            byte[] bytes = new byte[buffer.getShort() & 0xffff];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /** 余下的全部字节（payload） */
        public String readPayload() {
            // Takes everything left, because the payload has no length prefix.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
