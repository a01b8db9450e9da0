package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One speaker of a work voiced by several speakers; the text portions name it by speaker_no.
 */
public class SpeakerSimple implements Serializable {
    private static final long serialVersionUID = 1L;

    public String speaker_no;
    public String speaker_name;
    public String img_url;

    public SpeakerSimple() {
    }

    public SpeakerSimple(JSONObject json) {
        if (json.containsKey("speaker_no")) {
            this.speaker_no = json.getString("speaker_no");
        }
        if (json.containsKey("speaker_name")) {
            this.speaker_name = json.getString("speaker_name");
        }
        if (json.containsKey("img_url")) {
            this.img_url = json.getString("img_url");
        }
    }
}
