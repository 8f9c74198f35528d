/*
 * Splits a byte stream into whole IM frames and hands each one to the consumer. Any unfinished
 * trailing bytes are held until the next accept call, which joins them in front of the new input.
 * A frame's first byte carries its type in the high four bits. A pong is that byte alone, while
 * the other allowed types carry a variable-length body size. Calling clear drops the held bytes.
 */
package com.ixvafen.kongbai.message;

import com.ixvafen.kongbai.protocol.KbxxPacket;

import java.util.Arrays;
import java.util.function.Consumer;

public final class ImFrameDecoder {
    private static final int MAX_FRAME = 1 << 20;
    /**
     * Holds the leftover bytes of an incomplete frame from the previous call, and is empty when
     * there are none.
     */
    private byte[] tail = new byte[0];

    public synchronized void accept(byte[] bytes, Consumer<byte[]> consumer) {
        if (tail.length != 0) {
            byte[] joined = Arrays.copyOf(tail, tail.length + bytes.length);
            System.arraycopy(bytes, 0, joined, tail.length, bytes.length);
            bytes = joined;
        }
        // Cleared before parsing, so if a frame throws, the held bytes are lost as well.
        tail = new byte[0];
        int offset = 0;
        while (offset < bytes.length) {
            int start = offset;
            int type = (bytes[offset++] & 0xff) >>> 4;
            if (type == KbxxPacket.PONG) {
                consumer.accept(new byte[]{bytes[start]});
                continue;
            }
            if (type != KbxxPacket.CONNACK && type != KbxxPacket.SENDACK && type != KbxxPacket.RECV && type != KbxxPacket.DISCONNECT) {
                throw new IllegalArgumentException("Unexpected IM frame type");
            }
            // variable-length body size: 7 bits per byte, high bit means more bytes follow
            int value = 0;
            int read = 0;
            boolean known = false;
            while (offset < bytes.length && read < 4) {
                byte current = bytes[offset++];
                read++;
                // Groups are little-endian, so bytes 0x96 0x01 give 0x16 + (1 << 7) = 150.
                value |= (current & 0x7f) << ((read - 1) * 7);
                if (value > MAX_FRAME) {
                    throw new IllegalArgumentException("IM frame too large");
                }
                if ((current & 0x80) == 0) {
                    known = true;
                    break;
                }
            }
            // Input ended in the middle of the length field. Four continuation bytes is malformed,
            // while fewer means rewind and wait for more input.
            if (!known) {
                if (read == 4) {
                    throw new IllegalArgumentException("Invalid frame length");
                }
                offset = start;
                break;
            }
            // Counts the type byte, the length bytes and the body, so a two-byte length of 150
            // gives 153.
            int packet = offset - start + value;
            if (packet > MAX_FRAME) {
                throw new IllegalArgumentException("IM frame too large");
            }
            if (bytes.length - start < packet) {
                offset = start;
                break;
            }
            consumer.accept(Arrays.copyOfRange(bytes, start, start + packet));
            offset = start + packet;
        }
        // Saved from the start of the incomplete frame, so its header is parsed again on the next
        // call.
        if (offset < bytes.length) {
            tail = Arrays.copyOfRange(bytes, offset, bytes.length);
        }
    }

    public synchronized void clear() {
        tail = new byte[0];
    }
}
