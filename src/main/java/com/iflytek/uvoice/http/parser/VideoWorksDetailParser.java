/*
 * Builds a VideoWorksDetailResult from the response through the reflective parser, falling back to
 * an empty instance on failure.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;

import java.io.IOException;

public class VideoWorksDetailParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		BaseResult model;
		try {
			model = (VideoWorksDetailResult) parser(result, VideoWorksDetailResult.class);
		} catch (IllegalAccessException e) {
			// Either reflection exception produces an empty VideoWorksDetailResult, so callers can
			// always cast the returned model.
			model = new VideoWorksDetailResult();
		} catch (InstantiationException e) {
			model = new VideoWorksDetailResult();
		}
		
		return model;
	}
}
