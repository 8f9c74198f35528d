/*
 * Feeds ImFrameDecoder byte chunks and checks that frames come out whole wherever the chunk
 * boundaries fall. It also checks that a frame with an unaccepted type, or with a length field
 * running past its allowed size, throws IllegalArgumentException.
 */
package com.ixvafen.kongbai.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImFrameDecoderTest {

    @Test
    public void splitsAStreamIntoFramesAcrossChunks() {
        ImFrameDecoder decoder = new ImFrameDecoder();
        List<byte[]> frames = new ArrayList<>();
        // A ping (type 8, one byte), a type-2 frame with a 3-byte body, then a type-5 frame whose
        // two-byte length (0x81 0x01 = 129) and body arrive in later chunks.
        byte[] big = new byte[3 + 129];
        big[0] = 0x50;
        big[1] = (byte) 0x81;
        big[2] = 0x01;
        // This chunk holds the ping and all of the type-2 frame except its last body byte, so only
        // the ping is emitted.
        decoder.accept(new byte[]{(byte) 0x80, 0x20, 0x03, 1, 2}, frames::add);
        assertEquals(1, frames.size());
        // Byte 3 completes the type-2 frame; the type-5 header and the first length byte wait for
        // more input.
        decoder.accept(new byte[]{3, big[0], big[1]}, frames::add);
        assertArrayEquals(new byte[]{0x20, 0x03, 1, 2, 3}, frames.get(1));
        byte[] rest = new byte[big.length - 2];
        System.arraycopy(big, 2, rest, 0, rest.length);
        // The decoder keeps the partial length across chunks: 0x81 adds 1 and signals more, then
        // 0x01 adds 1 × 128, giving 129.
        decoder.accept(rest, frames::add);
        assertEquals(3, frames.size());
        assertArrayEquals(big, frames.get(2));
    }

    @Test
    public void rejectsUnknownTypesAndOverlongLengths() {
        ImFrameDecoder decoder = new ImFrameDecoder();
        assertThrows(IllegalArgumentException.class, () -> decoder.accept(new byte[]{0x10, 0}, f -> { }));
        // A length field running to four bytes is refused rather than read.
        assertThrows(IllegalArgumentException.class,
                () -> decoder.accept(new byte[]{0x20, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x7f}, f -> { }));
    }
}
