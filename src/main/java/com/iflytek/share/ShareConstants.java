package com.iflytek.share;

/**
 * Fixed values of the share calls: the suffix that makes the app's name the QQ share's site name,
 * and the app key the Weibo client knows the app by (a placeholder here).
 */
public final class ShareConstants {
    public static final String APP_NAME_SUFFIX = " Android";
    public static final String SINA_APP_KEY = "sina_app_key_placeholder";
}
