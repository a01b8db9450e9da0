/*
 * Parses a video template detail response into Video_template_detailResult, building a
 * VideoTemplate from the template object in the body JSON.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Video_template_detailResult;

import java.io.IOException;

/**
 * Video模板详细信息的解析者, Video
 *
 */
public class VideoTemplateDetailParser extends BaseResultParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		// Typed as BaseResult for parserBaseParam and cast back below; the cast holds because the
		// object is created right here.
		BaseResult result = new Video_template_detailResult();
		parserBaseParam(result, json);
		Video_template_detailResult modelResult = (Video_template_detailResult) result;
		//模板详情的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			// A body that parses to null is skipped, and so is a body without a template key,
			// leaving template unset.
			if(jsonObject != null) {
				if (jsonObject.containsKey("template")) {
					modelResult.template = new VideoTemplate(jsonObject.getJSONObject("template"));
				}
			}
		}
		return modelResult;
	}

}
