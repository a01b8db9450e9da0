/*
 * Asks the server to recalculate the price of a payment order with the "pay_order_price_re_cal"
 * command, identified by its order number.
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
 * 支付订单重新计算价格请求
 */
public class PayOrderPriceRecalRequest extends BaseUVPostRequest {

    public String orderNo;

    public PayOrderPriceRecalRequest(ResultCallback callback, String orderNo) {
        super(callback, "pay_order_price_re_cal");
        this.orderNo = orderNo;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        // The reply is parsed the same way as a "pay_order_detail" reply, into a
        // Pay_order_detailResult.
        return new PayOrderDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Pay_order_detailResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        // The order is identified by "order_no" here, not by "pay_order_id" as in the detail
        // request.
        pp.addStringParam("order_no", orderNo);
        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
