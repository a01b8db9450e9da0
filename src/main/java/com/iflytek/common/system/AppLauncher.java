/*
 * Checks whether a package is installed by asking PackageManager for its info, with shortcuts for
 * QQ and WeChat, and opens WeChat through its launcher intent.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 第三方应用是否安装及启动
 */
public class AppLauncher {

    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // Flags 0 requests no extra details; only whether the lookup succeeds matters, and
            // NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_QQ);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_WECHAT);
    }

    /** 打开微信主界面，未安装时不做处理 */
    public static void openWeChat(Context context) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and nothing is started then.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_WECHAT);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
