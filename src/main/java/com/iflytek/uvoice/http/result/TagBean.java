/*
 * Plain data holder for a tag; every field is public and each constructor sets only a subset of
 * them, leaving the rest at Java defaults.
 */
package com.iflytek.uvoice.http.result;

public class TagBean {

    public String id;

    public String tagName;

    public int useCount;

    public int isScene;

    public int isConst;

    public long createAt;

    public long updateAt;

    public int sortNo;

    public int statusAt;

    public String higherId;

    public String tagIntro;

    public String iconUrl;

    public String tagRemark;

    public int rank;

    public int tagValue;

    public int tagType;

    public int type;

    public boolean isSecondChecked;
    public boolean isCategoryTag = false;

    public TagBean() {
    }

    public TagBean(String id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }

    /**
     * The type field is set only here; the other constructors leave it at 0.
     */
    public TagBean(String id, String tagName, int type) {
        this.id = id;
        this.tagName = tagName;
        this.type = type;
    }


    /**
     * Only this constructor sets isCategoryTag, which is false otherwise.
     */
    public TagBean(String id, String tagName, boolean isCategoryTag) {
        this.isCategoryTag = isCategoryTag;
        this.id = id;
        this.tagName = tagName;
    }
}
