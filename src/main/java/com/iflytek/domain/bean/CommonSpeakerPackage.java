/*
 * Holds the id and name of a package listed on a speaker. It is parsed from a fastjson object, and
 * absent keys leave 0 or null.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class CommonSpeakerPackage implements Serializable {
    public int id;
    public String name;

    /**
     * The id goes through getString and then NumberUtils.parseInt, so numeric and quoted ids take
     * the same path.
     */
    public CommonSpeakerPackage(JSONObject jsonObject) {
        if (jsonObject.containsKey("id")) {
            id = NumberUtils.parseInt(jsonObject.getString("id"));
        }
        if (jsonObject.containsKey("name")) {
            name = jsonObject.getString("name");
        }
    }

    @Override
    public String toString() {
        return "CommonSpeakerPackage{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

}
