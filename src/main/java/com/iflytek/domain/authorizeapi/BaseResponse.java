package com.iflytek.domain.authorizeapi;

import java.io.Serializable;

/**
 * The status part of an authorize API answer: a four-digit code ("0000" is success) and its
 * message.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String message;

	public BaseResponse() {
	}

	public BaseResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
