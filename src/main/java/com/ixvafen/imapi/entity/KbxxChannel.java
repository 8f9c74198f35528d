/*
 * Channel record (personal, group or other) identified by the pair channelID and channelType. It
 * carries display, setting and relation fields plus a free-form map from the server. It is
 * Parcelable, so writeToParcel and the Parcel constructor must handle fields in exactly the same
 * order and types.
 */
package com.ixvafen.imapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 频道（个人、群等），按 channelID 与 channelType 定位。
 */
public class KbxxChannel implements Parcelable {
    public String channelID;
    public byte channelType;
    public String channelName;
    // 备注名，非空时优先于 channelName 显示
    public String channelRemark;
    public String avatar;
    public String avatarCacheKey;
    public String category;
    public int robot;
    // 置顶
    public int top;
    // 免打扰
    public int mute;
    // 是否好友 1 是
    public int follow;
    /**
     * UserUtils reads 2 here as blacklisted.
     */
    public int status;
    // 是否开启回执
    public int receipt;
    /**
     * UserUtils reads 1 here as a deleted friend.
     */
    public int isDeleted;
    public int forbidden;
    // 服务端扩展字段，如 member_count、role、msg_rate_limit
    public Map<String, Object> remoteExtraMap;

    public KbxxChannel() {
    }

    public KbxxChannel(String channelID, byte channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel order, so any new field must be added at the same
        // position in the Parcel constructor.
        dest.writeString(channelID);
        dest.writeByte(channelType);
        dest.writeString(channelName);
        dest.writeString(channelRemark);
        dest.writeString(avatar);
        dest.writeString(avatarCacheKey);
        dest.writeString(category);
        dest.writeInt(robot);
        dest.writeInt(top);
        dest.writeInt(mute);
        dest.writeInt(follow);
        dest.writeInt(status);
        dest.writeInt(receipt);
        dest.writeInt(isDeleted);
        dest.writeInt(forbidden);
        // Every map value must be a type that Parcel.writeValue accepts, or writing throws.
        dest.writeMap(remoteExtraMap);
    }

    @SuppressWarnings("unchecked")
    protected KbxxChannel(Parcel in) {
        channelID = in.readString();
        channelType = in.readByte();
        channelName = in.readString();
        channelRemark = in.readString();
        avatar = in.readString();
        avatarCacheKey = in.readString();
        category = in.readString();
        robot = in.readInt();
        top = in.readInt();
        mute = in.readInt();
        follow = in.readInt();
        status = in.readInt();
        receipt = in.readInt();
        isDeleted = in.readInt();
        forbidden = in.readInt();
        // The map is read back as a HashMap, using this class's loader for any nested Parcelables.
        remoteExtraMap = in.readHashMap(KbxxChannel.class.getClassLoader());
    }

    public static final Creator<KbxxChannel> CREATOR = new Creator<KbxxChannel>() {
        @Override
        public KbxxChannel createFromParcel(Parcel source) {
            return new KbxxChannel(source);
        }

        @Override
        public KbxxChannel[] newArray(int size) {
            // The array comes back filled with nulls, as the Creator contract expects.
            return new KbxxChannel[size];
        }
    };
}
