/*
 * Builds a VideoWorksListResult through the inherited reflective parser(response, class), with no
 * field-by-field reading here.
 */
package com.iflytek.uvoice.http.parser.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;

import java.io.IOException;

public class VideoWorksListParser extends PagePostParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		VideoWorksListResult result = null;
		try {
			// A reflective failure gives a new, empty result with no base or paging fields parsed,
			// instead of passing the exception on.
			result = (VideoWorksListResult) parser(response, VideoWorksListResult.class);
		} catch (IllegalAccessException e) {
			result = new VideoWorksListResult();
		} catch (InstantiationException e) {
			result = new VideoWorksListResult();
		}
		return result;
	}
}
