/*
 * Holds one tag: its identifier, display name, sort order, description, remark, icon address and
 * owning category number, with plain getters and setters. It is Parcelable, but only tagNo and
 * name are written and read, in that order. A Tag rebuilt from a Parcel keeps its other fields at
 * their initial values: empty strings, sort 0 and a null catNo.
 */
package com.evdatix.dependency.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 标签实体
 *
 */
public class Tag implements Parcelable {
    public String tagNo;        //标签号(标签标识)
    public String name = "";   //标签名
    public int sort;           //排序
    public String desc = "";   //标签描述
    public String remark = ""; //备注
    public String iconUrl = "";//icon地址
    public String catNo;//所在标签分类

    public Tag(String tagNo, String name) {
        this.tagNo = tagNo;
        this.name = name;
    }

    public Tag(String tagNo, String name, int sort, String desc, String remark, String iconUrl, String catNo) {
        this.tagNo = tagNo;
        this.name = name;
        this.sort = sort;
        this.desc = desc;
        this.remark = remark;
        this.iconUrl = iconUrl;
        this.catNo = catNo;
    }

    public String getCatNo() {
        return catNo;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getSort() {
        return sort;
    }

    public String getTagNo() {
        return tagNo;
    }

    public void setCatNo(String catNo) {
        this.catNo = catNo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTagNo(String tagNo) {
        this.tagNo = tagNo;
    }

    /**
     * Reads must follow writeToParcel's order, tagNo then name. desc, remark and iconUrl keep the
     * empty strings from their field initializers.
     */
    public Tag(Parcel in) {
        tagNo = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagNo);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild Tag objects and arrays from a Parcel.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
