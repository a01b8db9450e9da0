/*
 * Queries tags of one type through the asset/qry_tags JSON endpoint. The body holds only tagType,
 * and Tag_list_qryResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;

public class TagListRequest extends JsonPostRequest {

	public int tagType;

	/**
	 * Chains with a null token; the request body depends only on tagType.
	 */
	public TagListRequest(ResultCallback callback , int tagType){
		this(callback,null,tagType);
	}

	public TagListRequest(ResultCallback callback, String authToken,int tagType) {
		super(callback, "asset/qry_tags");
		this.tagType = tagType;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new Tag_list_qryResult.ResponseParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new Tag_list_qryResult();
	}

	@Override
	public JSONObject buildParams() {
		// A fresh object is built on every call, so the current tagType is the value that gets
		// written.
		JSONObject data = new JSONObject();
		data.put("tagType", tagType);
		return data;
	}
}
