/*
 * Parses a text segmentation response: shared fields go into a fresh TextSegmentResult, and when
 * the body is not blank that object is replaced by one that parser builds reflectively from the
 * response.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.TextSegmentResult;

import java.io.IOException;

/**
 * @ClassName: TextSegmentParser 
 * @Description: 文字转语音文本切分
 */
public class TextSegmentParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		TextSegmentResult bs =new TextSegmentResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		
		if (StringUtils2.isNotBlank(bs.body)) {

			try {
				// parser is given the whole response text, not bs.body; if reflection fails, bs
				// keeps the fields set by parserBaseParam.
				bs = (TextSegmentResult)parser(result, TextSegmentResult.class);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			
		}
		
		return bs;
	}
}
