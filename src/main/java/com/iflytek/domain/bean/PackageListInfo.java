/*
 * Parses a package summary entry on top of the base package fields. It reads speaker and style
 * counts through NumberUtils.parseInt, and it reads an image URL list stored as JSON array text.
 */
package com.iflytek.domain.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageListInfo extends PackageBaseInfo {

    public int commonSpeakerNum;//	包含精品发音人数量
    public int styleNum;//	包含风格数量
    public ArrayList<String> speakerImageUrlList;//	发音人图片（套餐发音人数量统计）

    public PackageListInfo(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject.containsKey("commonSpeakerNum")) {
            this.commonSpeakerNum = NumberUtils.parseInt(jsonObject.getString("commonSpeakerNum"));
        }
        if (jsonObject.containsKey("styleNum")) {
            this.styleNum = NumberUtils.parseInt(jsonObject.getString("styleNum"));
        }
        // The list is created whenever the key exists, so it is empty rather than null when
        // parsing yields nothing. fastjson parses the text into strings, and null or empty entries
        // are skipped: ["u1","","u2"] gives [u1, u2].
        if (jsonObject.containsKey("imgUrls")) {
            this.speakerImageUrlList = new ArrayList<>();
            List<String> list = JSON.parseArray(jsonObject.getString("imgUrls"), String.class);
            if (list != null) {
                for (String item : list) {
                    if (!TextUtils.isEmpty(item)) {
                        speakerImageUrlList.add(item);
                    }
                }
            }
        }
    }
}
