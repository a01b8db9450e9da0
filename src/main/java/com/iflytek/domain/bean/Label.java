package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A coloured label shown on a speaker, work, banner or template: its text and its colour as
 * "#RRGGBB".
 */
public class Label implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public String rgb;

    public Label() {
    }

    public Label(JSONObject json) {
        if (json.containsKey("text")) {
            this.text = json.getString("text");
        }
        if (json.containsKey("rgb")) {
            this.rgb = json.getString("rgb");
        }
    }
}
