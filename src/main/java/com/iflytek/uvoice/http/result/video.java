/*
 * Builds a video record from a JSON object, copying each known key only when it is present. String
 * fields are taken as they are. id, the times and the statuses are read as strings and converted
 * with NumberUtils, so JSON numbers and quoted text both load. Missing keys keep Java defaults:
 * null for the strings and for the boxed updateTime, statusAt and auditStatus, but 0 for id and
 * createTime.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

public class video {
    public String videoUrl; //视频下载地址
    public String arrangeId;
    public int id; //标识
    public String format; // 格式
    public String userId;
    public String name; // 视频名称
    public String duration; // 时长
    public long createTime; // 创建时间
    /**
     * These boxed types can stay null, which lets callers tell a missing value from zero; the
     * primitives id and createTime cannot do that.
     */
    public Long updateTime; //最后更新时间
    public Integer statusAt; //处理状态
    public Integer auditStatus; //审核状态

    public video(JSONObject jsonObject) {
        if (jsonObject.containsKey("videoUrl")) {
            this.videoUrl = jsonObject.getString("videoUrl");
        }

        if (jsonObject.containsKey("name")) {
            this.name = jsonObject.getString("name");
        }

        if (jsonObject.containsKey("arrangeId")) {
            this.arrangeId = jsonObject.getString("arrangeId");
        }

        if (jsonObject.containsKey("format")) {
            this.format = jsonObject.getString("format");
        }

        if (jsonObject.containsKey("userId")) {
            this.userId = jsonObject.getString("userId");
        }

        // The parsed int goes into a primitive, so an absent id reads as 0.
        if (jsonObject.containsKey("id")) {
            this.id = NumberUtils.parseInt(jsonObject.getString("id"));
        }

        if (jsonObject.containsKey("updateTime")) {
            // The parseLong result is auto-boxed into the Long field, which stays null when the
            // key is absent.
            this.updateTime = NumberUtils.parseLong(jsonObject.getString("updateTime"));
        }

        if (jsonObject.containsKey("duration")) {
            this.duration = jsonObject.getString("duration");
        }

        if (jsonObject.containsKey("createTime")) {
            // createTime is a primitive long, so an absent key leaves 0 rather than null.
            this.createTime =  NumberUtils.parseLong(jsonObject.getString("createTime")) ;
        }

        if (jsonObject.containsKey("statusAt")) {
            this.statusAt = NumberUtils.parseInt(jsonObject.getString("statusAt"));
        }

        if (jsonObject.containsKey("auditStatus")) {
            this.auditStatus = NumberUtils.parseInt(jsonObject.getString("auditStatus"));
        }
    }

    @Override
    public String toString() {
        return "video{" +
                "videoUrl='" + videoUrl + '\'' +
                ", arrangeId='" + arrangeId + '\'' +
                ", id=" + id +
                ", format='" + format + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", duration='" + duration + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", statusAt=" + statusAt +
                '}';
    }
}
