/*
 * Stand-in (stubs/server): the IM server's side of the binary packet format the app's client writes and reads (the
 * app's KbxxWrite, ImFrameDecoder, KbxxSendMsg and KbxxPacket), written here on its own so the two sides check each
 * other. A packet is one header byte (type in the high four bits; in SEND and RECV the low four carry the message
 * header's flags, NO_PERSIST and RED_DOT), then, except for PING (7) and PONG (8), the body
 * length in 7-bit groups, low group first, high bit set while more follow; bodies are big-endian, a string is its
 * UTF-8 byte count as two bytes and then the bytes, the payload runs to the end of the packet.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class ImWire {
    static final int CONNECT = 1, CONNACK = 2, SEND = 3, SENDACK = 4, RECV = 5, RECVACK = 6, PING = 7, PONG = 8,
            DISCONNECT = 9;
    /** Header flags of SEND and RECV: the message is not stored; it shows a red dot (counts as unread). */
    static final int NO_PERSIST = 1, RED_DOT = 2;

    private ImWire() {
    }

    /** Reads one packet from the client; {@link #type} is its packet type, {@link #flags} its header's low four bits. */
    static final class In {
        final int type;
        final int flags;
        private final ByteBuffer body;

        In(byte[] packet) {
            ByteBuffer buffer = ByteBuffer.wrap(packet);
            int header = buffer.get() & 0xff;
            type = header >>> 4;
            flags = header & 0x0f;
            if (type == PING) {
                body = ByteBuffer.allocate(0);
                return;
            }
            int length = 0;
            for (int shift = 0; ; shift += 7) {
                int b = buffer.get() & 0xff;
                length |= (b & 0x7f) << shift;
                if ((b & 0x80) == 0) break;
                if (shift >= 21) throw new IllegalArgumentException("length too long");
            }
            if (buffer.remaining() != length) throw new IllegalArgumentException("length " + length + " but " + buffer.remaining());
            body = buffer.slice();
        }

        byte readByte() {
            return body.get();
        }

        int readInt() {
            return body.getInt();
        }

        long readLong() {
            return body.getLong();
        }

        String readString() {
            byte[] bytes = new byte[body.getShort() & 0xffff];
            body.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        String readRest() {
            byte[] bytes = new byte[body.remaining()];
            body.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Builds one packet for the client. */
    static final class Out {
        private final int type;
        private final int flags;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(bytes);

        Out(int type) {
            this(type, 0);
        }

        Out(int type, int flags) {
            this.type = type;
            this.flags = flags;
        }

        Out writeByte(int value) {
            return io(() -> data.writeByte(value));
        }

        Out writeInt(int value) {
            return io(() -> data.writeInt(value));
        }

        Out writeLong(long value) {
            return io(() -> data.writeLong(value));
        }

        Out writeString(String value) {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            return io(() -> {
                data.writeShort(utf8.length);
                data.write(utf8);
            });
        }

        Out writeRest(String value) {
            return io(() -> data.write(value.getBytes(StandardCharsets.UTF_8)));
        }

        byte[] toBytes() {
            byte[] body = bytes.toByteArray();
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(type << 4 | flags);
            if (type == PONG) return packet.toByteArray();
            int rest = body.length;
            do {
                int digit = rest & 0x7f;
                rest >>>= 7;
                packet.write(rest > 0 ? digit | 0x80 : digit);
            } while (rest > 0);
            packet.write(body, 0, body.length);
            return packet.toByteArray();
        }

        private interface Write {
            void run() throws IOException;
        }

        private Out io(Write write) {
            try {
                write.run();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }
    }
}
