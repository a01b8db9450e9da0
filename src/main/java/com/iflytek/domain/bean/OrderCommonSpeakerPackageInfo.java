/*
 * Parses one package option for an order: its name, numeric id and end time. Absent keys keep
 * their defaults.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class OrderCommonSpeakerPackageInfo implements Serializable {
    /**
     *         "name": "畅听包月套餐",
     * 		"endTime": 0,
     * 		"purchased": false,
     * 		"packageId": 130
     */
    public String name;
    public long endTime;
    public boolean purchased;
    public int packageId;


    public OrderCommonSpeakerPackageInfo(JSONObject object) {
        if (object.containsKey("name")) {
            name = object.getString("name");
        }
        if(object.containsKey("packageId")){
            // The id is parsed from its string form by NumberUtils.parseInt.
            packageId = NumberUtils.parseInt(object.getString("packageId"));
        }
        if(object.containsKey("endTime")){
            // Parsed with NumberUtils.parseLong, so a value wider than an int is not cut to 32
            // bits.
            endTime = NumberUtils.parseLong(object.getString("endTime"));
        }
    }

    @Override
    public String toString() {
        return "OrderCommonSpeakerPackageInfo{" +
                "name='" + name + '\'' +
                ", endTime=" + endTime +
                ", purchased=" + purchased +
                ", packageId=" + packageId +
                '}';
    }
}
