/*
 * Picks a stream player for a URL by its scheme. A shared instance, created on first use, holds a
 * table that maps http and https to HttpStreamSourceFactory and file to FileStreamSourceFactory.
 * createSource takes the URL's scheme, walks the table in order and asks the first handler that
 * supports that scheme for a new player.
 */
package com.iflytek.musicplayer.streamplayer;

import android.net.Uri;
import android.text.TextUtils;

public class StreamSourceManager {

	public SchemeHandler[] schemeHandlers = null;

	public StreamSourceManager() {
		schemeHandlers = new SchemeHandler[] {
				new SchemeHandler(new String[] { "http", "https" },
						new HttpStreamSourceFactory()),
				new SchemeHandler(new String[] { "file" },
						new FileStreamSourceFactory()) };
	}

	public static StreamSourceManager instance;

	public static StreamSourceManager getInstance() {
		if (instance == null) {
			instance = new StreamSourceManager();
		}
		return instance;
	}

	public StreamPlayer createSource(String url) {
		StreamPlayer ret = null;
		String firstScheme = getScheme2(url);
		if (firstScheme != null) {
			for (int i = 0, l = schemeHandlers.length; i < l; i++) {
				SchemeHandler handler = schemeHandlers[i];
				if (handler.supports(firstScheme)) {
					PlayerFactory factory = handler.getFactory();
					ret = factory.createPlayer();
					break;
				}
			}

		}
		// Null when the URL is null or no handler matches; for example, an ftp URL returns null.
		return ret;
	}

	public final String getScheme2(String url) {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String tmpScheme = uri.getScheme();
		// A URL without a scheme, such as a bare path like /sdcard/a.wav, is treated as file.
		if (TextUtils.isEmpty(tmpScheme)) {
			tmpScheme = "file";
		}
		return tmpScheme;
	}

	public static class SchemeHandler {
		public String[] schemes;
		public PlayerFactory factory;

		public SchemeHandler(String[] schemes, PlayerFactory factory) {
			this.schemes = schemes;
			this.factory = factory;
		}

		public PlayerFactory getFactory() {
			return factory;
		}

		public boolean supports(String scheme) {
			if (scheme == null || schemes == null) {
				return false;
			}
			for (int i = 0, l = schemes.length; i < l; i++) {
				// Comparison ignores case, so HTTP also matches http.
				if (schemes[i].equalsIgnoreCase(scheme)) {
					return true;
				}
			}
			return false;
		}
	}
}
