package com.iflytek.lib.localringset.inter;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.iflytek.common.util.FileUtils;

import java.io.File;
import java.io.OutputStream;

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
                // from Android 10 the media store takes no file path from an app: the new entry gets the file's bytes
                boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                values.put(scoped ? MediaStore.MediaColumns.DISPLAY_NAME : MediaStore.MediaColumns.DATA, scoped ? file.getName() : file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, name);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(format).toLowerCase());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : "audio/" + format);
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
                Uri uri = context.getContentResolver().insert(scoped ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
                if (uri != null) {
                    if (scoped) {
                        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                            out.write(FileUtils.readFileBytes(file.getPath()));
                        }
                    }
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
