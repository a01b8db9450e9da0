/*
 * Pages through payment orders. A single delayed flag picks the command, "delay_pay_order_list" or
 * "pay_order_list", and the "order_status" value, "0" or "1". getDataString adds the paging
 * parameters from ProtocolPageRequest and a fixed works-type filter. PayOrderListParser reads the
 * reply into a Pay_order_listResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.PayOrderListParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_listResult;

/**
 * 订单列表
 */
public class PayOrderListRequest extends ProtocolPageRequest {

    public boolean delayed; //若为true，查询未付款列表，否则查询支付成功列表

    public PayOrderListRequest(boolean isDelayed, ResultCallback callback, int pageIndex, int pageSize) {
        // The command is fixed here, at construction. Changing delayed later changes order_status
        // but not the command, so the two can disagree.
        super(callback, isDelayed ? "delay_pay_order_list" : "pay_order_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        delayed = isDelayed;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PayOrderListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Pay_order_listResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        addPageParams(pp);
        pp.addStringParam("order_status", delayed ? "0" : "1");
        // The filter is sent as the literal string "[1, 6]", not as a JSON array.
        pp.addStringParam("works_types", "[1, 6]");
        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
