/*
 * Base for GET requests: passes Volley method code 0 and logs the URL, and the tag argument
 * becomes the request payload.
 */
package com.iflytek.framework.http;

import com.iflytek.common.util.log.LogUtil;

public abstract class GetRequest extends HttpRequest {
	public GetRequest(String url, ResultCallback callback, String tag) {
		super(0, url, callback, tag);
		LogUtil.debug("url", "get url = " + url);
	}
}
