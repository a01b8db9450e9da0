/*
 * Serializable description of one payment platform choice: its type code, display name, icon
 * resource and discount.
 */
package com.iflytek.uvoice.create.pay;

import com.iflytek.domain.bean.PayDiscount;

import java.io.Serializable;

public class PayPlatformItem implements Serializable {
    /**
     * These type codes are the values that updatePayAmount switches on to find a discount source.
     */
    public static final String TYPE_SHENGBI = "1";
    public static final String TYPE_ALIPAY = "2";
    public static final String TYPE_WEIXIN = "3";
    public static final String TYPE_HUAWEI = "101";
    public String type;
    public String name;
    public PayDiscount discount;
    public int icon;

    public PayPlatformItem(String type, String name, int icon, PayDiscount discount) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.discount = discount;
    }
}
