/*
 * A mutable holder for one list entry; nothing is checked, and whether filterName or packageId
 * applies is left to whoever reads filterMode.
 */
package com.evdatix.clip.bean;

/**
 * One entry of a filter or transition list: a builtin effect named by filterName, or a bundled
 * one named by packageId.
 */
public class FilterItem {
    public static final int FILTERMODE_BUILTIN = 0;
    public static final int FILTERMODE_BUNDLE = 1;

    /**
     * Entries default to builtin; setFilterMode stores any int, not only the two constants above.
     */
    private int filterMode = FILTERMODE_BUILTIN;
    private String filterName;
    private String packageId;
    private String filterDesc;
    private int imageId;

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getFilterDesc() {
        return filterDesc;
    }

    public void setFilterDesc(String filterDesc) {
        this.filterDesc = filterDesc;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
