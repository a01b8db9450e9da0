package com.iflytek.lib.localringset.inter;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Sets a saved audio file as the phone's ring: the file goes into the media store as a ringtone,
 * notification or alarm sound (type as RingtoneManager numbers them) and becomes that default.
 */
public final class LocalRingSetter {

    /**
     * @param key    the ring's key in the caller's catalogue; the file is found by path
     * @param format the file's format, such as "mp3"
     */
    public static void setRing(Context context, String path, String name, String key, String format, int type,
                               LocalRingSetCallback callback) {
        boolean success = false;
        try {
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + ("mp3".equalsIgnoreCase(format) ? "mpeg" : format));
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
                if (uri != null) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                    success = true;
                }
            }
        } catch (Exception e) {
            Log.e("LocalRingSetter", "setRing failed", e);
        }
        if (callback != null) {
            callback.onResult(success, type);
        }
    }
}
