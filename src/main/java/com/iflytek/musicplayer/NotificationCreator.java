/*
 * On Android 8.0 (API 26) and later, puts the given service in the foreground with a minimal
 * notification on the "xfpeiyin" channel; on older versions it does nothing.
 */
package com.iflytek.musicplayer;

import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.iflytek.ys.core.log.SdkLog;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class NotificationCreator {


    public static void createLowPriorityNotification(Context context, Service service) {
        if (IflyEnvironment.getOsSdkVersion() >= 26) {
            SdkLog.debug("NotificationCreator", "App not Foreground and beyond 8.0  createLowPriorityNotification");
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "xfpeiyin");
                builder.setAutoCancel(true).setCategory(NotificationCompat.CATEGORY_SERVICE).setOngoing(false).setPriority(NotificationCompat.PRIORITY_MAX);
                // A fixed notification id is used, so repeated calls replace the same
                // notification; any exception in this block is only logged.
                service.startForeground(-972322655, builder.build());
            } catch (Exception e) {
                SdkLog.debugThrowable("NotificationCreator", "createLowPriorityNotification Exception = ", e);
            }
        }
    }

}
