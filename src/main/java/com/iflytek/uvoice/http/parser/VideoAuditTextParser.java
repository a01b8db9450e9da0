/*
 * Maps the response to a video text review onto a VideoAuditTextResult by reflection through
 * parser, keeping an empty instance if reflection or JSON parsing fails.
 */
package com.iflytek.uvoice.http.parser;

import android.annotation.TargetApi;
import android.os.Build;

import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.uvoice.http.result.VideoAuditTextResult;

import java.io.IOException;

import org.json.JSONException;

/**
 * @ClassName: VideoAuditTextParser
 * @Description: 用户上传视频文本审核
 */
public class VideoAuditTextParser extends BaseParser {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public BaseVideoResult parse(String result) throws IOException {
		VideoAuditTextResult bs = new VideoAuditTextResult();
		try {
			// On any of the three caught exceptions, bs stays the empty instance created above, so
			// null is never returned.
			bs = (VideoAuditTextResult) parser(result, VideoAuditTextResult.class);
		} catch ( IllegalAccessException | InstantiationException | JSONException e) {
			e.printStackTrace();
		}

		return bs;
	}
}
