/*
 * Response holder carrying two int award amounts, one for the recommending user and one for the
 * recommended user.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.http.BaseResult;

public class User_bind_recommenderResult extends BaseResult {

    public int recommending_award_amount;
    /*被推荐人奖励金额*/
    public int recommended_award_amount;
}
