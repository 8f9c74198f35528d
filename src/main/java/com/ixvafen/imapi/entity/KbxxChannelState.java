/*
 * Plain holder of a channel id, a byte type and an int calling value.
 */
package com.ixvafen.imapi.entity;

public class KbxxChannelState {
    public int calling;
    public String channel_id;
    public byte channel_type;
}
