/*
 * Describes one recharge option read from a fastjson object, keeping every value as raw text and
 * leaving absent keys null. The getters pass coins and the two amounts through PayOrder.getYuan to
 * get yuan text. getSubtract compares the formatted coin and paid values to find how far the coins
 * exceed the payment.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class RechargeTemplate implements Serializable {

    public String id;              //配置id
    public String real_amount;
    public String source_amount;
    public String coins;           //币数
    public String start_at;        //活动开始时间
    public String end_at;          //活动结束时间
    public String desc_info;       //一句话描述
    public String sort;
    public String recharge_coins_type; //充值币类型


    public RechargeTemplate(JSONObject json) {
        if (json.containsKey("id")) {
            id = json.getString("id");
        }
        if (json.containsKey("real_amount")) {
            real_amount = json.getString("real_amount");
        }
        if (json.containsKey("source_amount")) {
            source_amount = json.getString("source_amount");
        }
        if (json.containsKey("coins")) {
            coins = json.getString("coins");
        }
        if (json.containsKey("start_at")) {
            start_at = json.getString("start_at");
        }
        if (json.containsKey("end_at")) {
            end_at = json.getString("end_at");
        }
        if (json.containsKey("desc_info")) {
            desc_info = json.getString("desc_info");
        }
        if (json.containsKey("recharge_coins_type")) {
            recharge_coins_type = json.getString("recharge_coins_type");
        }
        if (json.containsKey("sort")) {
            sort = json.getString("sort");
        }
    }


    /**
     * Returns null when coins is null, since the String overload of getYuan passes null through.
     */
    public String getCoins() {
        return PayOrder.getYuan(coins);
    }

    public String getReal_amount() {
        return PayOrder.getYuan(real_amount);
    }

    public String getSource_amount() {
        return PayOrder.getYuan(source_amount);
    }

    /**
     * Works on the formatted strings. Coins "1200" and real_amount "1000" become "12" and "10", a
     * difference of 2, returned as "2". A difference of 0 or less returns null.
     */
    public String getSubtract() {
        int subtract = NumberUtils.parseInt(getCoins()) - NumberUtils.parseInt(getReal_amount());
        return subtract > 0 ? String.valueOf(subtract) : null;
    }
}
