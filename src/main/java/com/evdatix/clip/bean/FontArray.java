/*
 * Pairs a string id with an int drawable value and makes the pair Parcelable, so CREATOR can
 * rebuild an instance through the Parcel constructor.
 */
package com.evdatix.clip.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FontArray implements Parcelable {
    public String id = "";
    public int drawable = 0;

    public FontArray(String id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written id first, then drawable, and the Parcel constructor reads them back
        // in that same order, so both sides must change together.
        dest.writeString(this.id);
        dest.writeInt(this.drawable);
    }

    public FontArray(Parcel in) {
        this.id = in.readString();
        this.drawable = in.readInt();
    }

    public static final Parcelable.Creator<FontArray> CREATOR = new Parcelable.Creator<FontArray>() {
        @Override
        public FontArray createFromParcel(Parcel source) {
            return new FontArray(source);
        }

        @Override
        public FontArray[] newArray(int size) {
            return new FontArray[size];
        }
    };
}
