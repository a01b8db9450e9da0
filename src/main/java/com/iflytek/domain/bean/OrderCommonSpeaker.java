/*
 * Parses the details of a speaker purchase order from fastjson: order and speaker ids, poster, two
 * amounts, word total, speaker numbers, price text, two type flags and a nested package list.
 * Amounts and flags go through getString and NumberUtils.parseInt. common_id is kept as a String
 * here, while CommonSpeaker stores it as an int. Absent keys leave null, 0 or a null list.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户想购买的精品发音人信息
 */
public class OrderCommonSpeaker implements Serializable {
    public String order_id;
    public String speaker_name;
    public String speaker_poster;
    public String common_id;
    public int real_amount;
    public int source_amount;
    public String total_words;
    public String speaker_nos;
    public String price_desc;
    public int user_speaker_type;
    public int free_type;
    public ArrayList<OrderCommonSpeakerPackageInfo> packageList;

    /**
     * Each key is guarded by containsKey, so a partial object still constructs and the missing
     * fields keep their defaults.
     */
    public OrderCommonSpeaker(JSONObject jsonObject) {
        if (jsonObject.containsKey("order_id")) {
            order_id = jsonObject.getString("order_id");
        }
        if (jsonObject.containsKey("speaker_name")) {
            speaker_name = jsonObject.getString("speaker_name");
        }
        if (jsonObject.containsKey("speaker_poster")) {
            speaker_poster = jsonObject.getString("speaker_poster");
        }
        if (jsonObject.containsKey("common_id")) {
            common_id = jsonObject.getString("common_id");
        }
        if (jsonObject.containsKey("real_amount")) {
            // getString turns a JSON number into text first, so 990 and "990" both reach
            // NumberUtils.parseInt the same way.
            real_amount = NumberUtils.parseInt(jsonObject.getString("real_amount"));
        }
        if (jsonObject.containsKey("source_amount")) {
            source_amount = NumberUtils.parseInt(jsonObject.getString("source_amount"));
        }
        if (jsonObject.containsKey("total_words")) {
            total_words = jsonObject.getString("total_words");
        }
        if (jsonObject.containsKey("speaker_nos")) {
            speaker_nos = jsonObject.getString("speaker_nos");
        }
        if (jsonObject.containsKey("price_desc")) {
            price_desc = jsonObject.getString("price_desc");
        }
        if (jsonObject.containsKey("user_speaker_type")) {
            user_speaker_type = NumberUtils.parseInt(jsonObject.getString("user_speaker_type"));
        }

        if (jsonObject.containsKey("free_type")) {
            free_type = NumberUtils.parseInt(jsonObject.getString("free_type"));
        }
        //精品发音人套餐入口
        if (jsonObject.containsKey("packageList")) {
            // The list exists only when the array is non-null; an empty array gives an empty list.
            // Each element is cast to JSONObject and becomes an OrderCommonSpeakerPackageInfo. A
            // non-object element throws ClassCastException.
            JSONArray packageArray = jsonObject.getJSONArray("packageList");
            if (packageArray != null) {
                packageList = new ArrayList<>();
                for (Object object : packageArray) {
                    JSONObject object1 = (JSONObject) object;
                    OrderCommonSpeakerPackageInfo packageInfo = new OrderCommonSpeakerPackageInfo(object1);
                    packageList.add(packageInfo);
                }
            }
        }
    }

    /**
     * Leaves out free_type and packageList.
     */
    @Override
    public String toString() {
        return "OrderCommonSpeaker{" +
                "order_id='" + order_id + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", speaker_poster='" + speaker_poster + '\'' +
                ", common_id='" + common_id + '\'' +
                ", real_amount=" + real_amount +
                ", source_amount=" + source_amount +
                ", total_words='" + total_words + '\'' +
                ", speaker_nos='" + speaker_nos + '\'' +
                ", price_desc='" + price_desc + '\'' +
                ", user_speaker_type=" + user_speaker_type +
                '}';
    }
}
