package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.framework.http.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The speakers that carry all of the chosen tags. tagIds is the ids joined with ","; a null or
 * blank one asks for all speakers. qryType tells the server which kind of list is meant (0 the
 * plain list).
 */
public class SpeakRequest extends CommonSpeakerSearchRequest {

    public final int qryType;

    public SpeakRequest(ResultCallback callback, String tagIds, int qryType) {
        super(callback, tagIds == null || tagIds.trim().isEmpty() ? null
                : new ArrayList<>(Arrays.asList(tagIds.split(","))));
        this.qryType = qryType;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = super.buildParams();
        data.put("qryType", qryType);
        return data;
    }
}
