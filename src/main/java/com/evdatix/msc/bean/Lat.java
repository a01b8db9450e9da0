package com.evdatix.msc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognised sentence of an audio file: its text (onebest) and where it begins (bg) and ends
 * (eg) in the audio, in milliseconds written as whole numbers.
 */
public class Lat implements Parcelable {
    private final String onebest;
    private final String bg;
    private final String eg;

    public Lat(String onebest, String bg, String eg) {
        this.onebest = onebest == null ? "" : onebest;
        this.bg = bg;
        this.eg = eg;
    }

    protected Lat(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getOnebest() {
        return onebest;
    }

    public String getBg() {
        return bg;
    }

    public String getEg() {
        return eg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onebest);
        dest.writeString(bg);
        dest.writeString(eg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Lat> CREATOR = new Creator<Lat>() {
        @Override
        public Lat createFromParcel(Parcel in) {
            return new Lat(in);
        }

        @Override
        public Lat[] newArray(int size) {
            return new Lat[size];
        }
    };
}
