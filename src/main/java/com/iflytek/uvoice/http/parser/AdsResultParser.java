/*
 * Turns an ad server response into an AdsResult. parseResult takes the raw response bytes, tries a
 * gzip decompression, decodes them as UTF-8 and hands the text to parse. parse reads the rc code,
 * then copies the native block of the first batch_ma entry whose action_type is 1. A parse error
 * is printed and the fields filled so far are kept, so callers get a result object rather than a
 * thrown parse error.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.AdsResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 描述：广告请求字符串解析者
 */
public class AdsResultParser extends BaseResultParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		// Created before parsing so that a failure part-way still returns the fields read up to
		// that point.
		AdsResult result = new AdsResult();
		try {
			JSONObject jsonObject =  JSON.parseObject(json);
			// rc is read only when present; otherwise it keeps AdsResult's default.
			if(jsonObject.containsKey("rc")) {
				result.rc = jsonObject.getInteger("rc");
			}
			if (jsonObject.containsKey("batch_ma")) {
				JSONArray batchAdsJsonArray = jsonObject.getJSONArray("batch_ma");
				JSONObject imgAdsJsonObj = null;
				// Entries are scanned in order and only the first with action_type 1 is kept; for
				// types 2, 1, 1 the second entry is chosen, and with no type 1 at all every native
				// field stays unset.
				for (int index = 0; index < batchAdsJsonArray.size(); ++index) {
					if(batchAdsJsonArray.getJSONObject(index).containsKey("action_type") &&
							batchAdsJsonArray.getJSONObject(index).getInteger("action_type") == 1) {
						// 只要第一条动作类型为1的广告即可
						imgAdsJsonObj = batchAdsJsonArray.getJSONObject(index);
						break;
					}
				}
				// Every ad field comes from the chosen entry's native object, and each is copied
				// only if its key exists.
				if (imgAdsJsonObj != null && imgAdsJsonObj.containsKey("native")) {
					JSONObject adsNativeJsonObj = imgAdsJsonObj.getJSONObject("native");
					if(adsNativeJsonObj.containsKey("image")) {
						result.image = adsNativeJsonObj.getString("image");
					}
					if(adsNativeJsonObj.containsKey("title")) {
						result.title = adsNativeJsonObj.getString("title");
					}
					if(adsNativeJsonObj.containsKey("desc")) {
						result.desc= adsNativeJsonObj.getString("desc");
					}
					if(adsNativeJsonObj.containsKey("text")) {
						result.text= adsNativeJsonObj.getString("text");
					}
					if(adsNativeJsonObj.containsKey("landing")) {
						result.landing = adsNativeJsonObj.getString("landing");
					}
					if(adsNativeJsonObj.containsKey("deep_link")) {
						result.deep_link = adsNativeJsonObj.getString("deep_link");
					}

					// The three URL arrays are appended, one string per element and in server
					// order, to the lists AdsResult already holds.
					if(adsNativeJsonObj.containsKey("impr_url")) {
						JSONArray impr_urlJsonArray = adsNativeJsonObj.getJSONArray("impr_url");
						for (int index = 0; index < impr_urlJsonArray.size(); ++index) {
							result.impr_url.add(impr_urlJsonArray.getString(index));
						}
					}
					if(adsNativeJsonObj.containsKey("click_url")) {
						JSONArray click_urlJsonArray = adsNativeJsonObj.getJSONArray("click_url");
						for (int index = 0; index < click_urlJsonArray.size(); ++index) {
							result.click_url.add(click_urlJsonArray.getString(index));
						}
					}
					if(adsNativeJsonObj.containsKey("deep_link_monitor_url")) {
						JSONArray deep_link_monitor_urlJsonArray = adsNativeJsonObj.getJSONArray("deep_link_monitor_url");
						for (int index = 0; index < deep_link_monitor_urlJsonArray.size(); ++index) {
							result.deep_link_monitor_url.add(deep_link_monitor_urlJsonArray.getString(index));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public BaseResult parseResult(HttpRequest mRequest, int statusCode, long id, byte[] result, Map<String, String> headers) {
		this.mRequest = mRequest;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (result != null) {
			try {
				os.write(result);
				// 先gzip解压缩,解压缩失败不影响解析
				try {
					// On success the buffer is replaced by its decompressed content; if the bytes
					// are not gzip the exception is printed and the original buffer is parsed as
					// plain text.
					os = GzipUtils.decompressGzip(os);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseResult data = parse(os.toString("utf-8"));
				if (data != null) {
					// The raw body is dropped from the result once parsing is done.
					data.body = null;
				}
				return data;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeOutputStream(os);
			}
		}
		// A null byte array, or a failed write or decode, falls back to a plain BaseResult rather
		// than an AdsResult.
		return new BaseResult();
	}
}
