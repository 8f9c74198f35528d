/*
 * Builds a fixed-size big-endian packet: callers write fields in order, then getWriteBytes copies
 * out the whole buffer.
 */
package com.ixvafen.kongbai.message;

import com.ixvafen.kongbai.utils.KbxxTypeUtils;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 描述: socket写包工具
 */
public class KbxxWrite {

    private final ByteBuffer buffer;
    private final byte[] bytes;

    /**
     * The length must cover every write, because a put past capacity throws
     * BufferOverflowException.
     */
    public KbxxWrite(int length) {
        buffer = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
        bytes = new byte[length];
    }

    /**
     * All capacity bytes are copied from position zero, so unwritten trailing bytes are zero; the
     * same array is returned each call.
     */
    public byte[] getWriteBytes() {
        //重置为开始位置
        ((Buffer) buffer).position(0);
        //获取数据
        buffer.get(bytes);
        //返回数据
        return bytes;
    }

    public void writeByte(byte body){
        buffer.put(body);
    }

    public void writeShort(int body){
        // Only the low 16 bits are kept, so 70000 is written as 4464.
        buffer.putShort((short) body);
    }

    public void writeInt(int body){
        buffer.putInt(body);
    }

    public void writeLong(long body){
        buffer.putLong(body);
    }

    /** 写入字串数据 */
    public void writeString(String body) throws UnsupportedEncodingException {
        byte[] bodyBytes = KbxxTypeUtils.getInstance().stringToByte(body);
        // The prefix is the converted byte count, not the character count, and above 32767 it
        // wraps negative.
        buffer.putShort((short) bodyBytes.length);
        buffer.put(bodyBytes);
    }

    public void writeBytes(byte[] bytes) {
        buffer.put(bytes);
    }

    /** 写入payload数据  之前不需要 跟字串长度*/
    public void writePayload(String body) throws UnsupportedEncodingException {
        byte[] bodyBytes = KbxxTypeUtils.getInstance().stringToByte(body);
        buffer.put(bodyBytes);
    }
}
