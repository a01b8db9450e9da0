/*
 * Turns an image Uri into a filesystem path. A file Uri gives its path directly, and a content Uri
 * is asked for the media data column through the content resolver.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片Uri得到文件路径
 */
public class UriPathUtils {

	/**
	 * file:// 直接取路径；content:// 查询媒体库的文件路径列。得不到路径时返回null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// The cursor is closed on every return, including when the column is missing or the result
		// has no rows.
		try {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				return cursor.getString(index);
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
