/*
 * Holds one speaker right read from a fastjson object: a common_id plus start and end times, each
 * turned into a number by NumberUtils and left at 0 when its key is absent.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class SeniorSpeakerRight implements Serializable {

    /**
     * A fixed literal, unlike Scene.KEY, which is derived from the class name.
     */
    public final static String KEY = "SeniorSpeakerRight";

    public int common_id;
    public long start_at;
    public long end_at;

    public SeniorSpeakerRight(JSONObject json) {
        if (json.containsKey("common_id")) {
            common_id = NumberUtils.parseInt(json.getString("common_id"));
        }
        if (json.containsKey("start_at")) {
            start_at = NumberUtils.parseLong(json.getString("start_at"));
        }
        if (json.containsKey("end_at")) {
            end_at = NumberUtils.parseLong(json.getString("end_at"));
        }
    }
}
