/*
 * Describes one chooser entry: a type code that picks the share method, an icon resource and a
 * label. The codes differ from the sharing model numbers the dialogs look up.
 */
package com.iflytek.uvoice.share;

/**
 *分享项的属性
 *
 */
public class ShareOption {

    public static final int WECHAT = 2;// 微信好友
    public static final int MOMENT = 3;//朋友圈
    public static final int WEIBO = 1;// 微博
    public static final int QZONE = 4;// QQ空间
    public static final int QQ = 5;// QQ


    public int type;// 分享类型
    public int iconRes;//图标
    public String label;//标题

    public ShareOption(int type, int iconRes, String label) {
        this.type = type;
        this.iconRes = iconRes;
        this.label = label;
    }

}
