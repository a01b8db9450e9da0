/*
 * Holds the status that marks a successful response, code "0000", which Response(T) assigns.
 */
package com.iflytek.domain.authorizeapi;

public class ResultCodes {
	public static final BaseResponse SUCCESS = new BaseResponse("0000",
			"成功");

	static {
		new BaseResponse("0001", "请求过期");
		new BaseResponse("0002", "鉴权失败");
		new BaseResponse("0003", "参数错误");
		new BaseResponse("0004", "内部错误");
		new BaseResponse("0005", "请求的资源不存在");
		new BaseResponse("0006", "请求失败");
	}
}
