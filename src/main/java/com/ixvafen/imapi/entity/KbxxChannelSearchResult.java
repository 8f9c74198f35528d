/*
 * A Parcelable search hit that pairs a channel with a member-name string. writeToParcel writes the
 * channel and then the name, and the Parcel constructor reads them back in that same order, so
 * both must change together.
 */
package com.ixvafen.imapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KbxxChannelSearchResult implements Parcelable {
    public KbxxChannel imChannel;
    public String containMemberName;

    public KbxxChannelSearchResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.imChannel, flags);
        dest.writeString(this.containMemberName);
    }

    public KbxxChannelSearchResult(Parcel in) {
        // KbxxChannel's class loader lets the nested parcelable be recreated; a null channel reads
        // back as null.
        this.imChannel = in.readParcelable(KbxxChannel.class.getClassLoader());
        this.containMemberName = in.readString();
    }

    public static final Creator<KbxxChannelSearchResult> CREATOR = new Creator<KbxxChannelSearchResult>() {
        @Override
        public KbxxChannelSearchResult createFromParcel(Parcel source) {
            return new KbxxChannelSearchResult(source);
        }

        @Override
        public KbxxChannelSearchResult[] newArray(int size) {
            return new KbxxChannelSearchResult[size];
        }
    };
}
