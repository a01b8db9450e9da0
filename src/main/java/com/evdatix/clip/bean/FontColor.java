/*
 * Pairs a string id with a color string and makes the pair Parcelable, so CREATOR can rebuild an
 * instance through the Parcel constructor.
 */
package com.evdatix.clip.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FontColor implements Parcelable {
    public String id = "";
    public String color = "";

    public FontColor(String id, String color) {
        this.id = id;
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id then color must match the read order in the Parcel constructor; both are
        // strings, so a swap would not fail at runtime.
        dest.writeString(this.id);
        dest.writeString(this.color);
    }

    public FontColor(Parcel in) {
        this.id = in.readString();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<FontColor> CREATOR = new Parcelable.Creator<FontColor>() {
        @Override
        public FontColor createFromParcel(Parcel source) {
            return new FontColor(source);
        }

        @Override
        public FontColor[] newArray(int size) {
            return new FontColor[size];
        }
    };
}
