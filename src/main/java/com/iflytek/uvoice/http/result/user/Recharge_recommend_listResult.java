/*
 * Paged response with recommendation totals and an accumulating list of RechargeRecommend entries.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.RechargeRecommend;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;
import java.util.List;

public class Recharge_recommend_listResult extends BasePagePostResult {

    /*总金币数*/
    public int total_coin_amount;
    /*推荐人数*/
    public int total_user_count;
    /*推荐列表*/
    public ArrayList<RechargeRecommend> rechargeRecommends;


    /**
     * Creates the list on the first call and appends every element. A null argument makes addAll
     * throw NullPointerException.
     */
    public void add(List<RechargeRecommend> list){
        if (rechargeRecommends == null){
            rechargeRecommends = new ArrayList<>();
        }
        rechargeRecommends.addAll(list);
    }
    /**
     * Formats total_coin_amount by delegating to PayOrder.getYuan.
     */
    public String getCoinAmount(){
        return PayOrder.getYuan(total_coin_amount);
    }

    @Override
    public int size(){
        return rechargeRecommends != null ? rechargeRecommends.size() : 0;
    }
}
