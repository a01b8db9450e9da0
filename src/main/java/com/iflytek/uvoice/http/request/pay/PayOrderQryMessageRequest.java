/*
 * Queries order messages with the "pay_order_qry_message" command, sending the order number, pay
 * type and pay source. The reply goes through the generic BaseResultParser into a BaseResult. No
 * order-specific fields are extracted; any payload stays in the base result.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 订单信息查询
 */
public class PayOrderQryMessageRequest extends BaseUVPostRequest {

    public String orderNo;
    public int payType;
    public int paySource;

    public PayOrderQryMessageRequest(ResultCallback callback, String orderNo, int payType, int paySource) {
        super(callback, "pay_order_qry_message");
        this.orderNo = orderNo;
        this.payType = payType;
        this.paySource = paySource;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("order_no", orderNo);
        // Both int fields are sent as decimal strings; for example, payType 2 becomes "2".
        pp.addStringParam("pay_type", String.valueOf(payType));
        pp.addStringParam("pay_source", String.valueOf(paySource));
        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
