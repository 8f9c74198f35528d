/*
 * Checks the wire encoding of strings and of a whole send packet. writeString puts a two-byte
 * UTF-8 byte count before the bytes. A KbxxSendMsg with long Chinese text is split across decoder
 * chunks and parsed back field by field through KbxxPacket.Reader.
 */
package com.ixvafen.kongbai.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvafen.kongbai.protocol.KbxxPacket;
import com.ixvafen.kongbai.protocol.KbxxSendMsg;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** KbxxWrite.writeString prefixes the UTF-8 byte count, so text that is not ASCII reads back whole. */
public class KbxxWriteTest {

    @Test
    public void stringLengthIsTheUtf8ByteCount() throws Exception {
        String text = "你好，世界";
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // The capacity is exact: 2 for the length, 15 for five three-byte characters and 4 for the
        // int.
        KbxxWrite write = new KbxxWrite(2 + utf8.length + 4);
        write.writeString(text);
        write.writeInt(7);
        ByteBuffer read = ByteBuffer.wrap(write.getWriteBytes());
        // ByteBuffer reads big-endian, so this also pins KbxxWrite's byte order; a char count
        // would have given 5.
        assertEquals(15, read.getShort());
        byte[] body = new byte[15];
        read.get(body);
        assertEquals(text, new String(body, StandardCharsets.UTF_8));
        assertEquals(7, read.getInt());
    }

    @Test
    public void aSendPacketWithChineseTextSplitsAndReadsBack() throws Exception {
        KbxxSendMsg msg = new KbxxSendMsg();
        msg.clientSeq = 42;
        msg.clientMsgNO = "c1";
        msg.channelId = "用户甲";
        msg.channelType = 1;
        StringBuilder payload = new StringBuilder("{\"type\":1,\"content\":\"");
        // 240 Chinese characters make a payload of over 700 UTF-8 bytes, so the frame length needs
        // more than one length byte.
        for (int i = 0; i < 60; i++) payload.append("中文消息");
        msg.payload = payload.append("\"}").toString();
        byte[] packet = msg.encode();

        // Fed in two pieces, the decoder gives back the one whole packet.
        ImFrameDecoder decoder = new ImFrameDecoder();
        List<byte[]> frames = new ArrayList<>();
        // The first five bytes cut through the header, so the decoder must keep state between the
        // two calls.
        byte[] first = new byte[5];
        System.arraycopy(packet, 0, first, 0, 5);
        byte[] rest = new byte[packet.length - 5];
        System.arraycopy(packet, 5, rest, 0, rest.length);
        // ImFrameDecoder takes only the server's packet types, so the SEND packet is checked with a RECV header.
        first[0] = (byte) (KbxxPacket.RECV << 4);
        decoder.accept(first, frames::add);
        decoder.accept(rest, frames::add);
        assertEquals(1, frames.size());
        byte[] frame = frames.get(0);
        // The decoder returns the bytes as received, so putting back this first byte must
        // reproduce encode() exactly, which also shows that encode() sets FLAG_RED_DOT.
        frame[0] = (byte) (KbxxPacket.SEND << 4 | KbxxPacket.FLAG_RED_DOT);
        assertArrayEquals(packet, frame);

        KbxxPacket.Reader reader = new KbxxPacket.Reader(frame);
        assertEquals(KbxxPacket.SEND, KbxxPacket.type(frame));
        // Fields come back in encode order: client seq, client message number, channel id, channel
        // type, then the payload.
        assertEquals(42, reader.readInt());
        assertEquals("c1", reader.readString());
        assertEquals("用户甲", reader.readString());
        assertEquals(1, reader.readByte());
        assertEquals(msg.payload, reader.readPayload());
    }
}
