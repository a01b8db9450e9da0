/*
 * WorksTextPortion is one segment of a work's text with its speaker number, audio URL and
 * duration, built from a fastjson JSONObject. Numeric fields are read as text and parsed by
 * NumberUtils; a missing key leaves the field at null or 0.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class WorksTextPortion implements Serializable {

    public int portion_index; //段落下标
    public String speaker_no; //发音人编号
    public String text_content; //文本内容
    public String audio_url; //音频路径
    public long audio_duration; //音频时长

    /**
     * Counts UTF-16 chars of text_content, and 0 when it is null.
     */
    public int textLength() {
        return text_content != null ? text_content.length() : 0;
    }

    public WorksTextPortion() {

    }

    public WorksTextPortion(JSONObject json) {
        if (json.containsKey("portion_index")) {
            // Read as text, then parsed by NumberUtils.parseInt, as audio_duration is by parseLong
            // below.
            this.portion_index = NumberUtils.parseInt(json.getString("portion_index"));
        }
        if (json.containsKey("speaker_no")) {
            this.speaker_no = json.getString("speaker_no");
        }
        if (json.containsKey("text_content")) {
            this.text_content = json.getString("text_content");
        }
        if (json.containsKey("audio_url")) {
            this.audio_url = json.getString("audio_url");
        }
        if (json.containsKey("audio_duration")) {
            this.audio_duration = NumberUtils.parseLong(json.getString("audio_duration"));
        }
    }

}
