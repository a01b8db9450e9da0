/*
 * Sends the "pay_order_coins_confirm" command with a single "pay_order_id" parameter.
 * PayOrderCoinsConfirmParser reads the reply into a Pay_order_coins_confirmResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.PayOrderCoinsConfirmParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_coins_confirmResult;

/**
 * The constructor stores the only request-specific value, and getDataString reads it when the body
 * is built.
 */
public class PayOrderCoinsConfirmRequest extends BaseUVPostRequest{

    public String payOrderId;

    public PayOrderCoinsConfirmRequest(ResultCallback callback, String payOrderId) {
        super(callback, "pay_order_coins_confirm");
        this.payOrderId = payOrderId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PayOrderCoinsConfirmParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Pay_order_coins_confirmResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        // The body holds this single key. A null payOrderId is passed to addStringParam unchanged,
        // and ProtocolParams decides how it is encoded.
        pp.addStringParam("pay_order_id", payOrderId);
        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
