/*
 * Holds one membership plan offered for a speaker: its plan id, descriptions, enabled status,
 * duration, sort position, timestamps, and sale and crossed-out amounts. The constructor copies
 * each key that is present and turns numeric values from their string form into int or long via
 * NumberUtils. The two getters pass the int amounts to PayOrder.getYuan for display.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class SpeakerVipPrice implements Serializable{
    public String id;//会员计划号(方案号)
    public String vip_desc;//	会员计划描述信息（无需展示）
    public String amount_desc;//	会员详细描述（用于用户界面展示）
    public int status_at;//会员状态 1-启用，0-未启用
    public int vip_time;//会员时长
    public long create_at;//创建时间
    public long update_at;//更新时间
    public int source_amount;
    public int real_amount;
    /**
     * Parsed as an int here, whereas SpeakerPrice keeps its sort as a String.
     */
    public int sort;

    public SpeakerVipPrice(JSONObject jPrice)
    {
        if(jPrice.containsKey("id"))
        {
            id = jPrice.getString("id");
        }
        if(jPrice.containsKey("source_amount"))
        {
            source_amount= NumberUtils.toInt(jPrice.getString("source_amount"));
        }
        if(jPrice.containsKey("sort"))
        {
            sort= NumberUtils.toInt(jPrice.getString("sort"));
        }

        if(jPrice.containsKey("real_amount"))
        {
            real_amount= NumberUtils.toInt(jPrice.getString("real_amount"));
        }

        if(jPrice.containsKey("vip_time"))
        {
            vip_time= NumberUtils.toInt(jPrice.getString("vip_time"));
        }

        if(jPrice.containsKey("status_at"))
        {
            status_at= NumberUtils.toInt(jPrice.getString("status_at"));
        }

        if(jPrice.containsKey("create_at"))
        {
            create_at= NumberUtils.toLong(jPrice.getString("create_at"));
        }

        if(jPrice.containsKey("update_at"))
        {
            update_at= NumberUtils.toLong(jPrice.getString("update_at"));
        }

        if(jPrice.containsKey("vip_desc"))
        {
            vip_desc= jPrice.getString("vip_desc");
        }

        if(jPrice.containsKey("amount_desc"))
        {
            amount_desc= jPrice.getString("amount_desc");
        }
    }

    public String getReal_amount() {
        return PayOrder.getYuan(real_amount);
    }

    public String getSource_amount() {
        return PayOrder.getYuan(source_amount);
    }
}
