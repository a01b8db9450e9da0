/*
 * Base for POST requests: passes Volley method code 1 and logs the URL, and the tag argument
 * becomes the request payload.
 */
package com.iflytek.framework.http;

import com.iflytek.common.util.log.LogUtil;

public abstract class PostRequest extends HttpRequest {
	public PostRequest(String url, ResultCallback callback, String tag) {
		super(1, url, callback, tag);
		LogUtil.debug("url", "post url = " + url);
	}

}
