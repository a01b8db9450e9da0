/*
 * Fetches one payment order by id with the "pay_order_detail" command. PayOrderDetailParser reads
 * the reply into a Pay_order_detailResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.PayOrderDetailParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_detailResult;

/**
 * 获取支付订单详情
 */
public class PayOrderDetailRequest extends BaseUVPostRequest {

    public String payOrderId;

    public PayOrderDetailRequest(ResultCallback callback, String payOrderId) {
        super(callback, "pay_order_detail");
        this.payOrderId = payOrderId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PayOrderDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Pay_order_detailResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        // The order is identified by "pay_order_id". PayOrderPriceRecalRequest uses the same
        // parser and result type but sends "order_no" instead.
        pp.addStringParam("pay_order_id", payOrderId);
        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
