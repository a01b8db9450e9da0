/*
 * Queries common speakers by tag ids and package ids at asset/qry_common_speakers. buildParams
 * assembles a fastjson body that the JsonPostRequest base sends, and
 * CommonSpeakerSearchListResult's ResponseParser reads the reply. The two short constructors fix
 * the page at index 0 with size 999, so callers that don't page get one large first page.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;

import java.util.List;

public class CommonSpeakerSearchRequest extends JsonPostRequest {
	public List<String> tagIds;
	public int pageSize;
	public int pageIndex;
	public List<String> packageIds;

	/**
	 * This form passes null package ids, so the packageIds key is left out of the body.
	 */
	public CommonSpeakerSearchRequest(ResultCallback callback , List<String> tagIds){
		this(callback , tagIds,null , 0 , 999);
	}

	public CommonSpeakerSearchRequest(ResultCallback callback , List<String> tagIds , List<String> packageIds) {
		this(callback , tagIds , packageIds , 0 , 999);
	}

	public CommonSpeakerSearchRequest(ResultCallback callback , List<String> tagIds , List<String> packageIds, int pageIndex , int pageSize) {
		super(callback , "asset/qry_common_speakers",null);
		this.tagIds = tagIds;
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		this.packageIds = packageIds;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new CommonSpeakerSearchListResult.ResponseParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new CommonSpeakerSearchListResult();
	}

	@Override
	public JSONObject buildParams() {
		JSONObject data = new JSONObject();
		data.put("pageSize" , pageSize);
		data.put("pageIndex" , pageIndex);
		// A null list leaves the tagIds key out. An empty list still sends an empty array, because
		// the array is built whenever the reference is non-null. packageIds below follows the same
		// rule.
		if(tagIds != null ){
			JSONArray array = new JSONArray();
			array.addAll(tagIds);
			data.put("tagIds" , array);
		}
		if(packageIds != null) {
			JSONArray array = new JSONArray();
			array.addAll(packageIds);
			data.put("packageIds" , array);
		}
		// needCount is sent as 1 on every call, whatever the paging.
		data.put("needCount" , 1);
		return data;
	}
}
