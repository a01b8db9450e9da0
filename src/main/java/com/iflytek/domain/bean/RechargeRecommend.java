/*
 * Records one referral read from a fastjson object: who recommended whom, when, and the award each
 * side received. IDs and phone numbers stay as strings. The recommending user's award and the time
 * become numbers through NumberUtils, and absent keys keep null or 0.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class RechargeRecommend implements Serializable {

    public String recommending_user_id;                //推荐人id
    public String recommending_user_phone;             //推荐人手机
    /**
     * An int, while the recommended user's award is kept as text. Formatting them with
     * PayOrder.getYuan therefore takes the int overload for this one and the String overload for
     * the other.
     */
    public int recommending_user_award_amount;         //推荐人获得奖励金额
    /**
     * Filled from recommended_time, which is read last in the constructor; it is 0 when absent.
     */
    public long recommended_time;                      //推荐时间
    public String recommended_user_id;                 //被推荐人id
    public String recommended_user_phone;              //被推荐人手机
    public String recommended_user_award_amount;       //被推荐人获得奖励金额


    public RechargeRecommend(JSONObject json) {
        if (json.containsKey("recommending_user_id")) {
            recommending_user_id = json.getString("recommending_user_id");
        }
        if (json.containsKey("recommending_user_phone")) {
            recommending_user_phone = json.getString("recommending_user_phone");
        }
        if (json.containsKey("recommending_user_award_amount")) {
            recommending_user_award_amount = NumberUtils.parseInt(json.getString("recommending_user_award_amount"));
        }
        if (json.containsKey("recommended_user_id")) {
            recommended_user_id = json.getString("recommended_user_id");
        }
        if (json.containsKey("recommended_user_phone")) {
            recommended_user_phone = json.getString("recommended_user_phone");
        }
        if (json.containsKey("recommended_user_award_amount")) {
            recommended_user_award_amount = json.getString("recommended_user_award_amount");
        }
        if (json.containsKey("recommended_time")) {
            recommended_time = NumberUtils.parseLong(json.getString("recommended_time"));
        }
    }

}
