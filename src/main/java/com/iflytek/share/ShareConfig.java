package com.iflytek.share;

public class ShareConfig {
    /**
     * Both ids start empty and are read each time ShareManager creates a platform SDK handle.
     */
    public static String qqAppId = "";
    public static String wxAppId = "";

    public static void setQqAppId(String str) {
        qqAppId = str;
    }

    public static void setWxAppId(String str, String str2) {
        wxAppId = str;
    }
}
