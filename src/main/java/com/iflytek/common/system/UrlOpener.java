/*
 * Starts a VIEW intent for a non-empty URL so that any app able to handle it opens it.
 */
package com.iflytek.common.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统浏览器（或能处理该链接的应用）打开链接
 */
public class UrlOpener {

    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context needs NEW_TASK to start an activity; an Activity opens it in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
