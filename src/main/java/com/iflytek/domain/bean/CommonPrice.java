/*
 * Price plan parsed from a fastjson JSONObject: amounts, quantity bounds, plan number, validity,
 * description and sort order. Numeric keys are parsed from their string form with NumberUtils. The
 * amount getters return text formatted by PayOrder.getYuan, not the stored ints.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class CommonPrice implements Serializable {
    public int source_amount;
    public int real_amount;
    public int min_num;
    /**
     * start_at is parsed as an int while end_at stays a string, so the two ends of the validity
     * period are stored in different forms.
     */
    public int start_at;
    public int max_num;
    public int plan_no;
    public String end_at;
    public String desc_info;

    public int common_id;
    public int sort;
    public CommonPrice(JSONObject obj){
        if(obj.containsKey("source_amount"))
            source_amount =NumberUtils.parseInt(obj.getString("source_amount"));
        if(obj.containsKey("sort"))
            sort =NumberUtils.parseInt(obj.getString("sort"));
        if(obj.containsKey("real_amount"))
            real_amount =NumberUtils.parseInt(obj.getString("real_amount"));
        if(obj.containsKey("min_num"))
            min_num =NumberUtils.parseInt(obj.getString("min_num"));
        if(obj.containsKey("start_at"))
            start_at = NumberUtils.parseInt(obj.getString("start_at"));
        if(obj.containsKey("max_num"))
            max_num =NumberUtils.parseInt(obj.getString("max_num"));
        if(obj.containsKey("plan_no"))
            plan_no =NumberUtils.parseInt(obj.getString("plan_no"));
        if(obj.containsKey("end_at"))
            end_at =obj.getString("end_at");
        if(obj.containsKey("desc_info"))
            desc_info =obj.getString("desc_info");
        if(obj.containsKey("common_id"))
            common_id =NumberUtils.parseInt(obj.getString("common_id"));
    }

    /**
     * Returns the string from PayOrder.getYuan, not the int field of the same name, so arithmetic
     * must read real_amount directly.
     */
    public String getReal_amount() {
        return PayOrder.getYuan(real_amount);
    }

    public String getSource_amount() {
        return PayOrder.getYuan(source_amount);
    }


}
