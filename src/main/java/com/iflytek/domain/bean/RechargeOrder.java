/*
 * Models a coin recharge order parsed from a fastjson object. Ids and amounts stay as strings,
 * while counts, codes and times become numbers. Missing keys keep their defaults, which matters
 * for the checks: paySuccess and getRechargeStatus read recharge_status, and isExpired reads
 * status_at. getCoins and getPayAmount reuse PayOrder.getYuan, so coins and pay_amount are divided
 * by 100 for display.
 */
package com.iflytek.domain.bean;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class RechargeOrder implements Serializable {

    /**
     * Codes held in pay_type. 1, 2 and 101 share values with PayOrder's ALIPAY, WXPAY and HUAWEI
     * codes, while 3 to 9 are specific to recharges.
     */
    public final static int PAYTYPE_ALIPAY = 1;

    public final static int PAYTYPE_WXPAY = 2;

    public final static int PAYTYPE_TASK = 3;

    public final static int PAYTYPE_PRESENT = 4;

    public final static int PAYTYPE_INVITEFRIENDS = 5;

    public final static int PAYTYPE_FDSRECOMMEND = 6;

    public final static int PAYTYPE_INTERNAL_PAY = 7;

    public final static int PAYTYPE_QUSTIONNAIRE = 8;

    public final static int PAYTYPE_VIP = 9;

    public final static int PAYTYPE_HUAWEI = 101;

    /**
     * Codes held in recharge_status. Only RECHARGESTATUS_SUCCESS changes the result of
     * getRechargeStatus and paySuccess.
     */
    public final static int RECHARGESTATUS_ORDER = 0;

    public final static int RECHARGESTATUS_SUCCESS = 1;

    public final static int RECHARGESTATUS_CANCEL = 2;

    public final static int RECHARGESTATUS_LOCK = 3;

    public String id;                  //订单id
    public int coins;                  //币数量
    public String surplus_coins;       //剩余币数
    public String user_id;             //用户id
    public String source_amount;       //原始金额
    public String pay_amount;          //优惠后金额
    public String real_amount;
    public String source_type;          //来源
    public String recharge_no;         //充值单号
    public String sn;                  //随机数
    public int pay_type;               //支付方式
    public String pay_no;              //流水号
    public int recharge_status;        //充值状态
    /**
     * Parsed as a long here, whereas PayOrder keeps its create_at as text.
     */
    public long create_at;             //创建时间
    public long pay_time;              //支付时间
    public long expiration_time;       //失效时间
    public int status_at;              //状态，3 表示已失效

    public RechargeOrder(JSONObject json) {
        if (json.containsKey("id")) {
            id = json.getString("id");
        }
        if (json.containsKey("recharge_no")) {
            recharge_no = json.getString("recharge_no");
        }
        if (json.containsKey("user_id")) {
            user_id = json.getString("user_id");
        }
        if (json.containsKey("pay_type")) {
            pay_type = NumberUtils.parseInt(json.getString("pay_type"));
        }
        if (json.containsKey("source_amount")) {
            source_amount = json.getString("source_amount");
        }
        if (json.containsKey("real_amount")) {
            real_amount = json.getString("real_amount");
        }
        if (json.containsKey("pay_amount")) {
            pay_amount = json.getString("pay_amount");
        }
        if (json.containsKey("coins")) {
            coins  = (NumberUtils.parseInt(json.getString("coins")));
        }
        if (json.containsKey("surplus_coins")) {
            surplus_coins = json.getString("surplus_coins");
        }
        if (json.containsKey("recharge_status")) {
            recharge_status = NumberUtils.parseInt(json.getString("recharge_status"));
        }
        if (json.containsKey("sn")) {
            sn = json.getString("sn");
        }
        if (json.containsKey("source_type")) {
            source_type = json.getString("source_type");
        }
        if (json.containsKey("pay_no")) {
            pay_no = json.getString("pay_no");
        }
        if (json.containsKey("pay_time")) {
            pay_time = NumberUtils.parseLong(json.getString("pay_time"));
        }
        if (json.containsKey("create_at")) {
            create_at = NumberUtils.parseLong(json.getString("create_at"));
        }
        if (json.containsKey("expiration_time")) {
            expiration_time = NumberUtils.parseLong(json.getString("expiration_time"));
        }
        if (json.containsKey("expiration_time")) {
            expiration_time = NumberUtils.parseLong(json.getString("expiration_time"));
        }

        if (json.containsKey("status_at")) {
            // Read with fastjson's getInteger and unboxed into the int field, unlike the other
            // codes, which go through NumberUtils.
            status_at = json.getInteger("status_at");
        }
    }

    /**
     * Formats the coin count through the int overload, so 500 coins give "5" and 250 give "2.5".
     */
    public String getCoins() {
        return PayOrder.getYuan(coins);
    }

    /**
     * pay_amount is text, so this uses the String overload, and a null pay_amount stays null.
     */
    public String getPayAmount() {
        return PayOrder.getYuan(pay_amount);
    }

    /**
     * Starts from the failure text and replaces it only for status 1. ORDER (0), CANCEL (2), LOCK
     * (3) and unknown codes all return the failure text.
     */
    public String getRechargeStatus() {
        String status = "充值失败";
        switch (recharge_status) {
            case RECHARGESTATUS_ORDER:
                break;
            case RECHARGESTATUS_SUCCESS:
                status = "充值成功";
                break;
            case RECHARGESTATUS_CANCEL:
                break;
            default:
                break;
        }
        return status;
    }

    public boolean isExpired() {

        // Writes status_at to Android's debug log under the class's simple name on every call.
        Log.d(getClass().getSimpleName(), "isExpired: " + status_at);
        // Expired only when status_at is exactly 3. A missing key leaves 0, which reads as not
        // expired.
        return status_at == 3? true: false;
    }

    /**
     * True only for recharge_status 1. A missing status leaves 0, RECHARGESTATUS_ORDER, and gives
     * false.
     */
    public boolean paySuccess() {
        return (RECHARGESTATUS_SUCCESS == recharge_status) ? true : false;
    }
}
