/*
 * Fetches one recharge order by id with the "recharge_order_detail" command.
 * RechargeOrderDetailParser reads the reply into a Recharge_order_detailResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.RechargeOrderDetailParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_detailResult;

/**
 * 充值订单详情
 */
public class RechargeOrderDetailRequest extends BaseUVPostRequest {
    public String rechargeOrderId;

    public RechargeOrderDetailRequest(ResultCallback callback, String rechargeOrderId) {
        super(callback, "recharge_order_detail");
        this.rechargeOrderId = rechargeOrderId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeOrderDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_order_detailResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        // The body holds this single key, taken unchanged from the constructor argument.
        pp.addStringParam("recharge_order_id", rechargeOrderId);

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
