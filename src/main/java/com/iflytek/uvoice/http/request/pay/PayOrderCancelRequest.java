/*
 * Cancels a payment order with the "pay_order_cancel" command. The class extends
 * ProtocolPageRequest, so getDataString puts the paging parameters in front of the order id, order
 * number and reason. PagePostParser reads the reply into a plain BaseHttpResult, which has no
 * cancel-specific fields.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 取消支付订单
 */
public class PayOrderCancelRequest extends ProtocolPageRequest {

    public String payOrderId;
    public String payOrderNo;
    public String reason;

    /**
     * payOrder is dereferenced at once, so a null order throws NullPointerException here. Its id
     * and pay_no are copied into this request, so reassigning those fields on the PayOrder
     * afterwards does not change what is sent.
     */
    public PayOrderCancelRequest(ResultCallback callback, PayOrder payOrder, String reason) {
        super(callback, "pay_order_cancel");
        this.payOrderId = payOrder.id;
        this.payOrderNo = payOrder.pay_no;
        this.reason = reason;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PagePostParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseHttpResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        // addPageParams fills the paging keys from the base class before the cancel keys are added
        // to the same ProtocolParams.
        addPageParams(pp);
        pp.addStringParam("pay_order_id", payOrderId);
        pp.addStringParam("pay_order_no", payOrderNo);
        pp.addStringParam("reason", reason);

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
