/*
 * Pages through recharge orders with the "recharge_order_list" command. Only the paging values are
 * set. RechargeOrderListParser reads the reply into a Recharge_order_listResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.RechargeOrderListParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_listResult;

/**
 * 充值订单列表请求
 */
public class RechargeOrderListRequest extends ProtocolPageRequest {

    public RechargeOrderListRequest(ResultCallback callback, int pageIndex, int pageSize) {
        super(callback, "recharge_order_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeOrderListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_order_listResult();
    }

    @Override
    public String getDataString() {
        // The body comes entirely from the base class's buildParamString; this request adds no
        // keys of its own.
        return buildParamString();
    }
}
