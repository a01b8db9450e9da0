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
 * Saves an arranged video: its title, description and cover, the audio of each slice and the
 * whole text. videoId names the video to update; a blank one saves a new video, whose id the
 * answer carries.
 */
public class SaveArrangeVideoRequest extends JsonPostRequest {

    public String videoId;
    public String title;
    public String description;
    public String coverUrl;
    public ArrayList<AudioParam> slices;
    public String text;

    public SaveArrangeVideoRequest(ResultCallback callback, String videoId, String title, String description,
                                   String coverUrl, ArrayList<AudioParam> slices, String text) {
        super(callback, "work/save_arrange_video");
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.coverUrl = coverUrl;
        this.slices = slices;
        this.text = text;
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
        data.put("videoId", videoId);
        data.put("title", title);
        data.put("description", description);
        data.put("coverUrl", coverUrl);
        JSONArray audios = new JSONArray();
        if (slices != null) {
            audios.addAll(slices);
        }
        data.put("slices", audios);
        data.put("text", text);
        return data;
    }
}
