/*
 * Static QQ and WeChat app ids that ShareManager reads when it creates SDK clients.
 */
package com.iflytek.share;

public class ShareConfig {
    public static String qqAppId = "";
    public static String wxAppId = "";

    public static void setQqAppId(String appId) {
        qqAppId = appId;
    }

    public static void setWxAppId(String appId, String str2) {
        wxAppId = appId;
    }
}
