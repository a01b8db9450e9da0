package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.AudioParam;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.SaveArrangeVideoResult;

import java.util.ArrayList;

/**
 * Saves an arranged video: its name, the whole text, the id of its text audit, its format, the
 * audio of each slice and the path of the video on the device. The answer carries the new video's
 * id.
 */
public class SaveArrangeVideoRequest extends JsonPostRequest {

    public String name;
    public String text;
    public String auditId;
    public String format;
    public ArrayList<AudioParam> audioParams;
    public String localUrl;

    public SaveArrangeVideoRequest(ResultCallback callback, String name, String text, String auditId,
                                   String format, ArrayList<AudioParam> audioParams, String localUrl) {
        super(callback, "work/save_arrange_video");
        this.name = name;
        this.text = text;
        this.auditId = auditId;
        this.format = format;
        this.audioParams = audioParams;
        this.localUrl = localUrl;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SaveArrangeVideoResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SaveArrangeVideoResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("text", text);
        data.put("auditId", auditId);
        data.put("format", format);
        JSONArray audios = new JSONArray();
        if (audioParams != null) {
            audios.addAll(audioParams);
        }
        data.put("audioParams", audios);
        data.put("localUrl", localUrl);
        return data;
    }
}
