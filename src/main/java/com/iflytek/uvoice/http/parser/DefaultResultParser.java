/*
 * Returns an empty BaseResult for responses whose body needs no parsing, and ignores the JSON text
 * entirely.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;

/**
 * 默认的解析者，该解析者主要是给某些不需要解析的接口使用，即只关心返回code和msg
 */
public class DefaultResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		return new BaseResult();
	}

}
