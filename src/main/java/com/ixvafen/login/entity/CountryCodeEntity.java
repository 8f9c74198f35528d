/*
 * Carries one country entry as four strings and flattens it into a Parcel and back, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must agree on field
 * order.
 */
package com.ixvafen.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryCodeEntity implements Parcelable {

    public String code;
    public String name;
    public String pying;
    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out in the order code, name, pying, icon, and the Parcel constructor reads
        // them back in that same order; reordering either side swaps the values.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(pying);
        dest.writeString(icon);
    }

    public static final Creator<CountryCodeEntity> CREATOR = new Creator<CountryCodeEntity>() {
        @Override
        public CountryCodeEntity createFromParcel(Parcel in) {
            return new CountryCodeEntity(in);
        }

        @Override
        public CountryCodeEntity[] newArray(int size) {
            return new CountryCodeEntity[size];
        }
    };

    /**
     * Leaves all four fields null; writeString and readString carry null values through unchanged.
     */
    public CountryCodeEntity() {
    }

    public CountryCodeEntity(Parcel in) {
        code = in.readString();
        name = in.readString();
        pying = in.readString();
        icon = in.readString();
    }
}
