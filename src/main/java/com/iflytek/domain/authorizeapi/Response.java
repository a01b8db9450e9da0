/*
 * Generic serializable envelope that pairs a BaseResponse status with an optional body of type T.
 * The body constructor sets the status to ResultCodes.SUCCESS, and the status constructor leaves
 * the body null.
 */
package com.iflytek.domain.authorizeapi;

import java.io.Serializable;

public class Response<T> implements Serializable {
	private BaseResponse baseResult;
	private T body;

	public Response() {
	}

	public Response(BaseResponse baseResult) {
		this.baseResult = baseResult;
	}

	public Response(T body) {
		this.baseResult = ResultCodes.SUCCESS;
		this.body = body;
	}

	public BaseResponse getBaseResult() {
		return baseResult;
	}

	public T getBody() {
		return body;
	}

	public void setBaseResult(BaseResponse baseResult) {
		this.baseResult = baseResult;
	}

	public void setBody(T body) {
		this.body = body;
	}

}
