/*
 * Holds one speaker line of a payment order as read from a fastjson object. Every value is kept as
 * the raw string except common_id, which NumberUtils turns into an int. The no-argument
 * constructor leaves all fields null or 0 so callers can fill them directly, while the JSON
 * constructor sets only keys that are present.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class PayOrderSpeaker implements Serializable {

    /**
     * Not read by the JSON constructor, so it stays null unless a caller assigns it.
     */
    public String order_name;
    public String id;              //明细id
    public String pay_order_id;    //订单id
    public String speaker_id;      //发音人id
    public String speaker_name;    //发音人名字
    public String speaker_poster;  //发音人头像
    public String content;         //内容
    /**
     * Kept as text, unlike PayOrder's int amounts. Formatting it as yuan goes through
     * PayOrder.getYuan(String), which returns null for null.
     */
    public String real_amount;     //优惠后金额
    public String source_amount;   //原始金额
    public String speed;           //语速
    public String sound;           //音量
    public String sort;            //排序
    public String bg_music_id;     //背景音乐
    public String total_words;     //总字数
    public int common_id;

    public PayOrderSpeaker() {}

    public PayOrderSpeaker(JSONObject json) {
        if (json.containsKey("id")) {
            id = json.getString("id");
        }
        if (json.containsKey("pay_order_id")) {
            pay_order_id = json.getString("pay_order_id");
        }
        if (json.containsKey("speaker_name")) {
            speaker_name = json.getString("speaker_name");
        }
        if (json.containsKey("speaker_id")) {
            speaker_id = json.getString("speaker_id");
        }
        if (json.containsKey("speaker_poster")) {
            speaker_poster = json.getString("speaker_poster");
        }
        if (json.containsKey("content")) {
            content = json.getString("content");
        }
        if (json.containsKey("real_amount")) {
            real_amount = json.getString("real_amount");
        }
        if (json.containsKey("source_amount")) {
            source_amount = json.getString("source_amount");
        }
        if (json.containsKey("speed")) {
            speed = json.getString("speed");
        }
        if (json.containsKey("sound")) {
            sound = json.getString("sound");
        }
        if (json.containsKey("sort")) {
            sort = json.getString("sort");
        }
        if (json.containsKey("bg_music_id")) {
            bg_music_id = json.getString("bg_music_id");
        }
        if (json.containsKey("total_words")) {
            total_words = json.getString("total_words");
        }

        if (json.containsKey("common_id")) {
            // The only field converted to a number; a missing key leaves it 0.
            common_id = NumberUtils.parseInt(json.getString("common_id"));
        }
    }
}
