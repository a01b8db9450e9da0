/*
 * Holds one discount offer read from a fastjson object. Dates, descriptions and amounts stay as
 * strings, the source becomes an int through NumberUtils, and any missing key keeps its default.
 * The SOURCE constants give the values discount_source can be compared with, and getPay_amount is
 * the only member here that reformats an amount, through PayOrder.getYuan.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class PayDiscount implements Serializable {

    /**
     * Values 1, 2, 3 and 101 equal PayOrder's PAYTYPE_ALIPAY, PAYTYPE_WXPAY, PAYTYPE_SHENGBI and
     * PAYTYPE_HUAWEI.
     */
    public final static int SOURCE_ALIPAY   =   1;
    public final static int SOURCE_WEIXIN   =   2;
    public final static int SOURCE_SHENGBI   =   3;
    public final static int SOURCE_HUAWEI   =   101;
    public final static int SOURCE_APPLE   =   7;

    public String start_at;                    //开始时间
    public String end_at;                      //结束时间
    public String amount;                      //优惠前金额
    public String desc_info;                   //描述
    public String discount;                   //折扣
    public int discount_source;                //优惠来源
    public String discount_type;               //优惠类型
    public String pay_amount;                  //优惠后金额（实付金额）

    public PayDiscount(JSONObject json) {
        if (json.containsKey("discount")) {
            discount = json.getString("discount");
        }
        if (json.containsKey("start_at")) {
            start_at = json.getString("start_at");
        }
        if (json.containsKey("end_at")) {
            end_at = json.getString("end_at");
        }
        if (json.containsKey("amount")) {
            amount = json.getString("amount");
        }
        if (json.containsKey("desc_info")) {
            desc_info = json.getString("desc_info");
        }
        if (json.containsKey("discount_source")) {
            discount_source = NumberUtils.parseInt(json.getString("discount_source"));
        }
        if (json.containsKey("discount_type")) {
            discount_type = json.getString("discount_type");
        }
        if (json.containsKey("pay_amount")) {
            pay_amount = json.getString("pay_amount");
        }
    }

    /**
     * Treats pay_amount as fen and returns yuan text: 990 fen gives "9.9" and 1000 gives "10". A
     * null pay_amount gives null, because the String overload of getYuan passes null through.
     */
    public String getPay_amount() {
        return PayOrder.getYuan(pay_amount);
    }
}
