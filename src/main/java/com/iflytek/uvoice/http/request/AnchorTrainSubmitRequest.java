/*
 * Builds the JSON body of the virtual anchor training submission from the fields set in the
 * constructor. The answer is read with the generic BaseParser into a BaseVideoResult.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * Submits the recordings for training a virtual anchor: the uploaded reading and free recording
 * videos, the anchor's name, gender and gesture, and the text that was read.
 */
public class AnchorTrainSubmitRequest extends JsonPostRequest {

    public String readUrl;
    public String recordUrl;
    public String name;
    public int genderType;
    public int gestureType;
    public String audioText;

    public AnchorTrainSubmitRequest(String readUrl, String recordUrl, String name, int genderType,
                                    int gestureType, String audioText, ResultCallback callback) {
        // The second argument is the API path that this request is posted to.
        super(callback, "anchor/train_submit");
        this.readUrl = readUrl;
        this.recordUrl = recordUrl;
        this.name = name;
        this.genderType = genderType;
        this.gestureType = gestureType;
        this.audioText = audioText;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        // Only the base fields of the answer are parsed. No anchor data is read back.
        return new BaseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseVideoResult();
    }

    /**
     * The keys use the server's camelCase names. Null strings are put into the object as given.
     */
    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        data.put("readUrl", readUrl);
        data.put("recordUrl", recordUrl);
        data.put("name", name);
        data.put("genderType", genderType);
        data.put("gestureType", gestureType);
        data.put("audioText", audioText);
        return data;
    }
}
