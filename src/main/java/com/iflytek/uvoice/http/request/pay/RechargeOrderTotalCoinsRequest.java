/*
 * Asks for the total coins from recharge orders with the "recharge_order_total_coins" command. No
 * request-specific parameters are sent. RechargeTotalCoinsParser reads the reply into a
 * Recharge_order_total_coinsResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.RechargeTotalCoinsParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_total_coinsResult;

/**
 * The class holds no state of its own beyond what the base request keeps.
 */
public class RechargeOrderTotalCoinsRequest extends BaseUVPostRequest {

    public RechargeOrderTotalCoinsRequest(ResultCallback callback) {
        super(callback, "recharge_order_total_coins");
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeTotalCoinsParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_order_total_coinsResult();
    }

    @Override
    public String getDataString() {
        RequestParamBuilder builder = new RequestParamBuilder();
        // null is passed instead of a ProtocolParams because the command takes no parameters of
        // its own. Whatever the body holds comes from RequestParamBuilder.
        String params = builder.buildJsonParams(null);
        return params;
    }
}
