/*
 * Maps a works-image save response directly onto Video_works_img_saveResult through the inherited
 * parser method.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Video_works_img_saveResult;

import java.io.IOException;

/**
 * 作品对应图片的保存, Video
 *
 */
public class VideoWorksImgSaveParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		Video_works_img_saveResult result;
		try {
			// On an access or instantiation failure, an empty result is returned instead of
			// letting the exception through.
			result = (Video_works_img_saveResult) parser(json, Video_works_img_saveResult.class);
		} catch (IllegalAccessException e) {
			result = new Video_works_img_saveResult();
		} catch (InstantiationException e) {
			result = new Video_works_img_saveResult();
		}
		return result;
	}

}
