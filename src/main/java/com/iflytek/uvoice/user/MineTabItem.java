/*
 * Serializable data holder for one entry of the "mine" page navigation. Each entry has an integer
 * type taken from the TYPE_ constants, an icon given as either a resource int or a URL, a label, a
 * red-dot flag and an ItemStatus. Entries can also carry VIP state, days and description. The two
 * constructors set only type, icon source, name and item status. Everything else is filled in
 * afterward, through the public fields or through the setters, which write the same fields.
 */
package com.iflytek.uvoice.user;

import java.io.Serializable;

/**
 * 我的界面导航
 */

public class MineTabItem implements Serializable {

    /**
     * Meant to hold one of the TYPE_ codes below, but nothing in this class checks the range.
     */
    public int type;
    public int icon;
    public String iconUrl;
    public String name;
    public boolean hasRedPoint;
    public ItemStatus itemStatus;
    /**
     * Defaults to NOTLOGIN, so an item reads as logged out until setVipStatus is called.
     */
    public VipStatus vipStatus = VipStatus.NOTLOGIN;
    public int expiredDay;
    public String vipDesc;
    /**
     * Starts as an empty string rather than null, so getTip returns non-null unless null is passed
     * to setTip.
     */
    public String tip = "";
    /**
     * Has no getter or setter, so callers read and write the field directly.
     */
    public boolean needReload = false;


    /**
     * The type codes run from 0 to 16 with no gaps.
     */
    public static final int TYPE_VIP = 0;
    public static final int TYPE_WORKS = 1;
    public static final int TYPE_RECHARGE = 2;
    public static final int TYPE_CONSUMPTION = 3;
    public static final int TYPE_ABOUT = 4;
    public static final int TYPE_RECOMMEND_FDS = 5;
    public static final int TYPE_RECOMMEND_CODE = 6;
    public static final int TYPE_FEEDBACK = 7;
    public static final int TYPE_ANCHOR_SIGN_IN = 8;//主播签约
    public static final int TYPE_CLEAR_CACHE = 9;//清除缓存
    public static final int TYPE_ADS = 10;//我的广告
    public static final int TYPE_DEALS = 11;//我的变现
    public static final int TYPE_RECOMMEND = 12;//我的推荐
    public static final int TYPE_OTHER_SET = 13;//其他设置
    public static final int TYPE_MY_PAY_SPEAKER = 14;//付费主播
    public static final int TYPE_SPEAKER_PACKAGE = 15;//语音包
    public static final int TYPE_INVOICE = 16;//开具发票


    /**
     * Leaves icon at 0, so an item built from a URL has no resource icon.
     */
    public MineTabItem(int type, String iconUrl, String name, ItemStatus itemStatus) {
        this.type = type;
        this.iconUrl = iconUrl;
        this.name = name;
        this.itemStatus = itemStatus;
    }

    /**
     * Leaves iconUrl null. A literal null second argument selects the String constructor instead,
     * because an int parameter cannot take null.
     */
    public MineTabItem(int type, int icon, String name, ItemStatus itemStatus) {
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.itemStatus = itemStatus;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isHasRedPoint() {
        return hasRedPoint;
    }

    public ItemStatus getItemStatus() {
        return itemStatus;
    }

    public int getExpiredDay() {
        return expiredDay;
    }

    public VipStatus getVipStatus() {
        return vipStatus;
    }

    public String getTip() {
        return tip;
    }

    public String getVipDesc() {
        return vipDesc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasRedPoint(boolean hasRedPoint) {
        this.hasRedPoint = hasRedPoint;
    }

    public void setItemStatus(ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setExpiredDay(int expiredDay) {
        this.expiredDay = expiredDay;
    }

    public void setVipStatus(VipStatus vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setVipDesc(String vipDesc) {
        this.vipDesc = vipDesc;
    }

    /**
     * Leaves out iconUrl, vipDesc and needReload, so two items differing only in those print the
     * same.
     */
    @Override
    public String toString() {
        return "MineTabItem{" +
                "type=" + type +
                ", icon=" + icon +
                ", name='" + name + '\'' +
                ", hasRedPoint=" + hasRedPoint +
                ", itemStatus=" + itemStatus +
                ", vipStatus=" + vipStatus +
                ", expiredDay=" + expiredDay +
                ", tip='" + tip + '\'' +
                '}';
    }

    public enum ItemStatus {
        VIP_ITEM,
        START_ITEM,
        MID_ITEM,
        END_ITEM,
        SINGLE_ITEM,
        RECOMMEND_ITEM,
        SPEAKER_PACKAGE_ITEM
    }

    public enum VipStatus {
        NOTLOGIN,
        NOTVIP,
        NORMALVIP,
        EXPIREVIP
    }
}
