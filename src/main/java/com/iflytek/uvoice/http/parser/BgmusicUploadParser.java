/*
 * Maps an upload response directly onto Bgmusic_uploadResult through the inherited parser method.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Bgmusic_uploadResult;

import java.io.IOException;

/**
 * Bgmusic上传, Bgmusic
 *
 */
public class BgmusicUploadParser extends BaseResultParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		Bgmusic_uploadResult result;
		try {
			// If that method cannot access or instantiate the result class, an empty
			// Bgmusic_uploadResult is returned in place of the exception.
			result = (Bgmusic_uploadResult) parser(json, Bgmusic_uploadResult.class);
		} catch (IllegalAccessException e) {
			result = new Bgmusic_uploadResult();
		} catch (InstantiationException e) {
			result = new Bgmusic_uploadResult();
		}
		return result;
	}
}
