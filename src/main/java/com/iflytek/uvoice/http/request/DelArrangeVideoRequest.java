/*
 * Deletes arranged videos by id through the work/del_arrange_video JSON endpoint. buildParams puts
 * the id list in the body, and the generic BaseParser reads the reply into a BaseVideoResult.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.List;

public class DelArrangeVideoRequest extends JsonPostRequest {

    public List<String> videoIds;

    public DelArrangeVideoRequest(ResultCallback callback, List<String> videoIds) {
        super(callback, "work/del_arrange_video");
        this.videoIds = videoIds;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseVideoResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        // The List itself is stored in the JSONObject, and fastjson writes it as a JSON array when
        // the body is serialized.
        data.put("videoIds", videoIds);
        return data;
    }

}
