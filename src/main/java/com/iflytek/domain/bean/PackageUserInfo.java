/*
 * Extends the package list entry with a validity window. The superclass first takes its own fields
 * from the same JSON object, then startTime and endTime are read as strings and turned into longs
 * through NumberUtils, staying 0 when absent.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

public class PackageUserInfo extends PackageListInfo {

    public long startTime;
    public long endTime;

    public PackageUserInfo(JSONObject json) {
        // Must stay the first statement, as Java requires; it fills the inherited fields that
        // toString prints alongside the two times.
        super(json);
        if (json.containsKey("startTime")) {
            startTime = NumberUtils.parseLong(json.getString("startTime"));
        }
        if (json.containsKey("endTime")) {
            endTime = NumberUtils.parseLong(json.getString("endTime"));
        }
    }


    @Override
    public String toString() {
        return "PackageUserInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", tagList=" + tagList +
                ", labelText='" + labelText + '\'' +
                ", labelColor='" + labelColor + '\'' +
                ", commonSpeakerNum=" + commonSpeakerNum +
                ", styleNum=" + styleNum +
                ", speakerImageUrlList=" + speakerImageUrlList +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
