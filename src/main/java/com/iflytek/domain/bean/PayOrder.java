/*
 * Models a payment order parsed from a fastjson object and supplies the fen-to-yuan formatter that
 * PayDiscount, RechargeOrder and RechargeTemplate also call. The constructor copies each known
 * key, turning numeric ones into ints or longs, and leaves absent keys at null or 0. Amounts are
 * held as integer fen. The String getters turn them into yuan text on each call, and paySuccess
 * tests order_status against ORDERSTATUS_SUCCESS.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class PayOrder implements Serializable {

    /**
     * Codes held in pay_type. PAYTYPE_FREE is 4, and PAYTYPE_HUAWEI is 101, apart from the small
     * sequential codes.
     */
    public final static int PAYTYPE_ALIPAY = 1;

    public final static int PAYTYPE_WXPAY = 2;

    public final static int PAYTYPE_SHENGBI = 3;

    public final static int PAYTYPE_FREE = 4;

    public final static int PAYTYPE_HUAWEI = 101;

    /**
     * Codes held in order_status. Only ORDERSTATUS_SUCCESS is checked in this class, by
     * paySuccess.
     */
    public final static int ORDERSTATUS_ORDER = 0;

    public final static int ORDERSTATUS_SUCCESS = 1;

    public final static int ORDERSTATUS_CANCEL = 2;

    public final static int ORDERSTATUS_LOCK = 3;

    public final static int PAY_ORDER_WORK_TYPE_H5 = 8;

    /**
     * Null in gives null out. Otherwise the text is parsed with NumberUtils.parseInt and formatted
     * by the int overload.
     */
    public static String getYuan(String str) {
        if (null != str) {
            return getYuan(NumberUtils.parseInt(str));
        }
        return null;
    }

    // converts an amount in fen to yuan, dropping a trailing ".0"
    public static String getYuan(int amount) {
        // Dividing by 100.0 forces double arithmetic, so 1990 gives "19.9" and 5 gives "0.05".
        // Integer division would drop the fraction.
        String text = String.valueOf(amount/100.0);
        // Whole amounts print as, say, "20.0", so 2000 ends as "20". "19.9" keeps its decimal
        // because only the exact ".0" suffix is cut.
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text;
    }

    public String id;              //订单id
    public String sn;              //随机数
    public String order_name;      //商品名称
    public String user_id;         //用户id
    public String works_id;        //作品id
    public int real_amount;        //实付金额（优惠后）
    public int source_amount;      //原始金额
    public int pay_amount;
    public int total_words;        //总字数
    public String order_no;        //订单号
    public int order_status;       //订单状态
    public int pay_type;           //支付方式
    public int works_type;         //作品类型
    public String gen_type;        //合成类型
    public String pay_no;          //流水号
    public String source_type;
    public String create_at;       //创建时间
    public long pay_time;          //支付时间

    /**
     * Int flag, exposed by getIsRing under a bean-style name.
     */
    public int is_ring;

    public int scene_real_amount;      //场景实付金额（优惠后）
    public int scene_source_amount;    //场景原始金额
    public int scene_no;               //场景编号

    public int h5_real_amount;
    public int audio_real_amount;

    public int gen_status;


    /**
     * Each key is checked with containsKey first, so absent keys never reach the parsers. Most
     * numeric keys are fetched as strings and converted by NumberUtils rather than read natively.
     */
    public PayOrder(JSONObject json) {

        if (json.containsKey("id")) {
            id = json.getString("id");
        }
        if (json.containsKey("sn")) {
            sn = json.getString("sn");
        }
        if (json.containsKey("order_name")) {
            order_name = json.getString("order_name");
        }
        if (json.containsKey("user_id")) {
            user_id = json.getString("user_id");
        }
        if (json.containsKey("works_id")) {
            works_id = json.getString("works_id");
        }
        if (json.containsKey("real_amount")) {
            real_amount = NumberUtils.parseInt(json.getString("real_amount"));
        }
        if (json.containsKey("source_amount")) {
            source_amount = NumberUtils.parseInt(json.getString("source_amount"));
        }
        if (json.containsKey("pay_amount")) {
            pay_amount = NumberUtils.parseInt(json.getString("pay_amount"));
        }
        if (json.containsKey("total_words")) {
            total_words = NumberUtils.parseInt(json.getString("total_words"));
        }
        if (json.containsKey("order_no")) {
            order_no = json.getString("order_no");
        }
        if (json.containsKey("order_status")) {
            order_status = NumberUtils.parseInt(json.getString("order_status"));
        }
        if (json.containsKey("gen_status")) {
            gen_status = NumberUtils.parseInt(json.getString("gen_status"));
        }
        if (json.containsKey("pay_type")) {
            pay_type = NumberUtils.parseInt(json.getString("pay_type"));
        }
        if (json.containsKey("works_type")) {
            // Unlike the other numeric keys, works_type goes through fastjson's getInteger and is
            // unboxed into the int field.
            works_type = json.getInteger("works_type");
        }
        if (json.containsKey("gen_type")) {
            gen_type = json.getString("gen_type");
        }
        if (json.containsKey("pay_no")) {
            pay_no = json.getString("pay_no");
        }
        if (json.containsKey("source_type")) {
            source_type = json.getString("source_type");
        }
        if (json.containsKey("create_at")) {
            create_at = json.getString("create_at");
        }
        if (json.containsKey("pay_time")) {
            // pay_time is the only long in the order, while create_at stays as raw text.
            pay_time = NumberUtils.parseLong(json.getString("pay_time"));
        }

        if (json.containsKey("is_ring")) {
            is_ring = NumberUtils.parseInt(json.getString("is_ring"));
        }
        if (json.containsKey("scene_real_amount")) {
            scene_real_amount = NumberUtils.parseInt(json.getString("scene_real_amount"));
        }
        if (json.containsKey("scene_source_amount")) {
            scene_source_amount = NumberUtils.parseInt(json.getString("scene_source_amount"));
        }
        if (json.containsKey("scene_no")) {
            scene_no = NumberUtils.parseInt(json.getString("scene_no"));
        }

        if (json.containsKey("h5_real_amount")) {
            h5_real_amount = NumberUtils.parseInt(json.getString("h5_real_amount"));
        }
        if (json.containsKey("audio_real_amount")) {
            audio_real_amount = NumberUtils.parseInt(json.getString("audio_real_amount"));
        }
    }


    public int getIsRing() {
        return is_ring;
    }

    /**
     * These amount getters return yuan strings in place of the int fen fields. For example, a
     * real_amount of 2500 gives "25" and 2550 gives "25.5".
     */
    public String getPay_amount() {
        return getYuan(pay_amount);
    }

    public String getReal_amount() {
        return getYuan(real_amount);
    }

    public String getScene_real_amount() {
        return getYuan(scene_real_amount);
    }

    public String getScene_source_amount() {
        return getYuan(scene_source_amount);
    }

    public String getSource_amount() {
        return getYuan(source_amount);
    }

    /**
     * True only when order_status is 1. A missing order_status leaves 0, which is
     * ORDERSTATUS_ORDER, so the result is false.
     */
    public boolean paySuccess() {
        return (ORDERSTATUS_SUCCESS == order_status) ? true : false;
    }

    @Override
    public String toString() {
        // Prints the raw fen values, not the yuan strings the getters return.
        return "PayOrder{" +
                "id='" + id + '\'' +
                ", sn='" + sn + '\'' +
                ", order_name='" + order_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", works_id='" + works_id + '\'' +
                ", real_amount=" + real_amount +
                ", source_amount=" + source_amount +
                ", pay_amount=" + pay_amount +
                ", total_words=" + total_words +
                ", order_no='" + order_no + '\'' +
                ", order_status=" + order_status +
                ", pay_type=" + pay_type +
                ", works_type=" + works_type +
                ", gen_type='" + gen_type + '\'' +
                ", pay_no='" + pay_no + '\'' +
                ", source_type='" + source_type + '\'' +
                ", create_at='" + create_at + '\'' +
                ", pay_time=" + pay_time +
                ", is_ring=" + is_ring +
                ", scene_real_amount=" + scene_real_amount +
                ", scene_source_amount=" + scene_source_amount +
                ", scene_no=" + scene_no +
                '}';
    }
}
