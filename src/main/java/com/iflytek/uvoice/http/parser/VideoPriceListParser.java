/*
 * Builds a Video_price_listResult entirely through the reflective parser, returning a fresh empty
 * result on failure.
 */
package com.iflytek.uvoice.http.parser;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.Video_price_listResult;

import java.io.IOException;

/**
 * 视频价格列表
 */
public class VideoPriceListParser extends PagePostParser  {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		Video_price_listResult bs;
		try {
			bs = (Video_price_listResult)parser(result, Video_price_listResult.class);
		} catch (IllegalAccessException e) {
			// Either reflection failure yields a new empty result instead of null.
			bs = new Video_price_listResult();
		} catch (InstantiationException e) {
			bs = new Video_price_listResult();
		}
		return bs;
	}
}
