/*
 * Maps a text-audit response straight onto CommAuditTextResult through the inherited parser
 * method.
 */
package com.iflytek.uvoice.http.parser;

import android.annotation.TargetApi;
import android.os.Build;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.CommAuditTextResult;

import java.io.IOException;

/**
 * Comm文本审核, Comm
 *
 */
public class CommAuditTextParser extends BaseResultParser {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public BaseResult parse(String json) throws IOException {
		// Made up front so that, when parser throws, the exception is printed and this empty
		// result is returned.
		CommAuditTextResult result = new CommAuditTextResult();
		try {
			result = (CommAuditTextResult) parser(json, CommAuditTextResult.class);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return result;
	}

}
