/*
 * Describes one synthesis server read from a JSON object, together with the speaker numbers it
 * supports, and answers whether a given speaker number is among them.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 服务器
 * </p>
 *
 */
public class SynthServer implements Serializable {

    /**
     * "id":1,
     * "name":"合成服务001",
     * "desc":"无法yin屏蔽",
     * "speaker_nos":["-10","-11"]
     */
    public String id;
    public String name;
    public String url;
    public String desc;
    //服务支持的发音人列表
    public ArrayList<String> speaker_nos;

    /**
     * Only keys present in jobj are read, so absent ones leave fields null; speaker_nos stays null
     * unless the array parses.
     */
    public SynthServer(JSONObject jobj) {
        if (jobj.containsKey("id")) {
            this.id = jobj.getString("id");
        }
        if (jobj.containsKey("name")) {
            this.name = jobj.getString("name");
        }
        if (jobj.containsKey("url")) {
            this.url = jobj.getString("url");
        }
        if (jobj.containsKey("desc")) {
            this.desc = jobj.getString("desc");
        }
        if (jobj.containsKey("speaker_nos")) {
            // The value is read back as a string and parsed again into an array; each element is
            // cast to String, so the elements must be JSON strings.
            JSONArray speakerNOs = JSON.parseArray(jobj.getString("speaker_nos"));
            if (speakerNOs != null) {
                this.speaker_nos = new ArrayList<>();
                for (Object o : speakerNOs) {
                    this.speaker_nos.add((String) o);
                }
            }
        }

    }

    /**
     * Returns false when the list is null or empty or when speakerNo is blank; otherwise it scans
     * the list with equals.
     */
    public boolean hasSpeakerNo(String speakerNo) {
        if (speakerSsize() > 0 && !StringUtils2.isBlank(speakerNo)) {
            for (String no : this.speaker_nos) {
                if (speakerNo.equals(no))
                    return true;
            }
        }
        return false;
    }

    public int speakerSsize() {
        return this.speaker_nos != null ? this.speaker_nos.size() : 0;
    }

}
