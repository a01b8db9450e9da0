/*
 * Holds a tag category's integer number and name, and passes both through a Parcel, the int first
 * and then the string. Its only constructor reads from a Parcel, so a category can't be built any
 * other way.
 */
package com.evdatix.dependency.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 标签分类
 *
 */
public class TagCategory implements Parcelable {
    public int tagNo;
    public String name;

    public String getName() {
        return name;
    }

    public int getTagNo() {
        return tagNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagNo(int tagNo) {
        this.tagNo = tagNo;
    }

    /**
     * Must read in writeToParcel's order: the int tagNo, then name.
     */
    public TagCategory(Parcel in) {
        tagNo = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagNo);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagCategory> CREATOR = new Creator<TagCategory>() {
        @Override
        public TagCategory createFromParcel(Parcel in) {
            return new TagCategory(in);
        }

        @Override
        public TagCategory[] newArray(int size) {
            return new TagCategory[size];
        }
    };
}
