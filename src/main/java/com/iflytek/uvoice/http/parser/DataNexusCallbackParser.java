/*
 * Decodes a DataNexus callback response. parseResult writes the raw bytes to a buffer, decodes
 * them as UTF-8 with no gzip step and passes the text to parse. parse copies code, message,
 * message_cn and the data and errors objects into a DataNexusCallbackResult, reading each only if
 * its key is present. Unlike the parsers here that call parserBaseParam, it reads the top-level
 * keys itself.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.FileUtils;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 描述：DataNexus回调请求字符串解析者
 */
public class DataNexusCallbackParser extends BaseResultParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		DataNexusCallbackResult result = new DataNexusCallbackResult();
		//解析服务器返回的信息
		try {
			// Any failure, such as malformed JSON, is printed, and the result keeps the fields set
			// before it.
			JSONObject jsonObject = JSON.parseObject(json);
			if(jsonObject.containsKey("code")) {
				result.code = jsonObject.getInteger("code");
			}
			if(jsonObject.containsKey("message")) {
				result.message = jsonObject.getString("message");
			}
			if(jsonObject.containsKey("message_cn")) {
				result.message_cn = jsonObject.getString("message_cn");
			}
			if(jsonObject.containsKey("data")) {
				// data and errors stay as raw JSON objects for the caller to read.
				result.data = jsonObject.getJSONObject("data");
			}
			if(jsonObject.containsKey("errors")) {
				result.errors = jsonObject.getJSONObject("errors");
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
				// The response is decoded as plain UTF-8 text.
				BaseResult data = parse(os.toString("utf-8"));
				if (data != null) {
					// The body is cleared once parsing is done.
					data.body = null;
				}
				return data;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeOutputStream(os);
			}
		}
		// A null byte array or a failed write falls back to a plain BaseResult, not a
		// DataNexusCallbackResult, so callers must check the type before casting.
		return new BaseResult();
	}
}
