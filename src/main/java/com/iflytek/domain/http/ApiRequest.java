/*
 * Abstract base for API POST requests; it only passes the URL, result callback and endpoint on to
 * PostRequest.
 */
package com.iflytek.domain.http;

import com.iflytek.framework.http.PostRequest;
import com.iflytek.framework.http.ResultCallback;

public abstract class ApiRequest extends PostRequest
{

	public ApiRequest(String url, ResultCallback callback,String endpoint)
	{
		super(url, callback,endpoint);
	}


}
