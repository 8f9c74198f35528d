package com.ixvafen.rtc.entity;

/**
 * @Description: 视频房间
 */
public class VideoRoom {
    /**
     * 房间唯一id
     */
    public String room_id;
}
