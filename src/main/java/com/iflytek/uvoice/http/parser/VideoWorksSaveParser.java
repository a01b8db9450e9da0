/*
 * Parses a works save response by binding the whole body JSON to Video_works_saveResult and
 * passing the base fields to its merge method.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Video_works_saveResult;

import java.io.IOException;

/**
 * 作品信息保存, Video
 *
 */
public class VideoWorksSaveParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		BaseResult result = new BaseResult();
		// Base fields go into a plain BaseResult first, because the typed result is only built
		// later from the body.
		parserBaseParam(result, json);
		Video_works_saveResult modelResult = new Video_works_saveResult();
		if(StringUtils2.isNotBlank(result.body)) {
			modelResult = JSON.parseObject(result.body, Video_works_saveResult.class);
			modelResult.merge(result);
		}
		// A blank body returns the empty Video_works_saveResult made above.
		return modelResult == null? new Video_works_saveResult(): modelResult;
	}

}
