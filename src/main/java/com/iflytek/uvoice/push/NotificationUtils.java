/*
 * Posts a push notification. showNotification gets the notification manager and makes sure the
 * push channel exists on Android 8 and later. It then builds the notification with the app's icon,
 * the title, the text and both intents. Finally it posts the notification under a fresh id from a
 * counter that all calls share.
 */
package com.iflytek.uvoice.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows a received push message as a notification on the app's push channel.
 */
public final class NotificationUtils {
    private static final String CHANNEL_ID = "push_message";
    /**
     * Starts at 1 each time the process starts, so ids from an earlier run are used again.
     */
    private static int nextId = 1;

    private NotificationUtils() {
    }

    /**
     * contentIntent runs on a tap, deleteIntent when the notification is swiped away.
     */
    public static void showNotification(Context context, PendingIntent contentIntent, PendingIntent deleteIntent,
                                        String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager nothing is shown and no id is used.
        if (manager == null) {
            return;
        }
        // Channels exist only from API 26. The channel is made once and then reused, so a change
        // to its name or importance here does not reach a channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An app without an icon (0) falls back to the system chat icon, because a notification
        // needs a small icon.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);
        // The lock keeps two threads from reading the same nextId, so each notification gets its
        // own id and none replaces another.
        synchronized (NotificationUtils.class) {
            manager.notify(nextId++, builder.build());
        }
    }
}
